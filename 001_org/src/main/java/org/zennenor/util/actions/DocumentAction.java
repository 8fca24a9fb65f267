/*
 * Base for actions bound to one DocumentWindow, held as the context; subclasses reach its
 * document, document bean, window and frame, and report status through it. When the context is
 * null, the window and frame come from HighCContext instead. The document, bean and status methods
 * cast the context without a check, so they need it non-null.
 */
package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.Document;

/**
 * An action on the document of a DocumentWindow, which is its context.
 */
@SuppressWarnings ("serial")
public abstract class DocumentAction extends ContextAction
{
    public DocumentAction (DocumentWindow context, String name)
    {
	super (name, context);
    }

    /** Public so the undo manager and loaders can update the action's state. */
    public void firePropertyChange (String name, Object oldValue, Object newValue)
    {
	super.firePropertyChange (name, oldValue, newValue);
    }

    public String getName ()
    {
	return (String) getValue (NAME);
    }

    /** The name without a trailing "...", used as dialog title. */
    public String getBaseName ()
    {
	String s = getName ();
	// Only a trailing "..." is cut, so "Save As..." gives "Save As"; a null name stays null.
	if (s != null && s.endsWith ("..."))
	    s = s.substring (0, s.length () - 3);
	return s;
    }

    public Document getDocument ()
    {
	return ((DocumentWindow) context).getDocument ();
    }

    public BeanNode getDocumentBean ()
    {
	return ((DocumentWindow) context).getDocumentBean ();
    }

    public Container getMainWindow ()
    {
	return context == null ? HighCContext.getMainContainer () : ((DocumentWindow) context).getWindow ();
    }

    public Frame getMainFrame ()
    {
	return context == null ? HighCContext.getMainFrame () : ((DocumentWindow) context).getFrame ();
    }

    public void setStatusInfo (int level, String message)
    {
	((DocumentWindow) context).reportStatus (level, message);
    }

    // Returns the toolkit's menu shortcut modifier, which subclasses pair with a key code to build
    // their accelerator keystroke.
    public static int getAcceleratorMask ()
    {
	return Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask ();
    }
}
