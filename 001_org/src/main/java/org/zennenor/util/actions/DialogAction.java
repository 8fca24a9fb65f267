package org.zennenor.util.actions;

import java.awt.Window;
import java.awt.event.ActionEvent;

import org.zennenor.util.DocumentWindow;

/**
 * Shows or hides a component, created from its class name on first use, in a dialog of the
 * window's frame, or in a frame of its own when there is no window.
 */
@SuppressWarnings ("serial")
public class DialogAction extends ComponentAction
{
    private DocumentWindow owner;
    private Window window;

    public DialogAction (DocumentWindow context, String name, String className)
    {
	super (context, name, className);
	owner = context;
    }

    public void actionPerformed (ActionEvent event)
    {
	super.actionPerformed (event);
	if (component == null)
	    return;
	if (window == null) {
	    String title = (String) getValue (NAME);
	    if (owner != null && owner.getFrame () != null) {
		SelectionDialog dialog = new SelectionDialog (this, owner.getFrame (), title, false);
		dialog.getContentPane ().add (component);
		window = dialog;
	    } else {
		VisibilityFrame frame = new VisibilityFrame (this, title);
		frame.getContentPane ().add (component);
		window = frame;
	    }
	    component.setVisible (true);
	    window.pack ();
	}
	window.setVisible (!window.isVisible ());
    }

    public Object getValue (String key)
    {
	if (key == "selected")
	    return window != null && window.isVisible () ? Boolean.TRUE : Boolean.FALSE;
	return super.getValue (key);
    }

    static void forwardPropertyChange (DialogAction action, String name, Boolean oldValue, Boolean newValue)
    {
	action.firePropertyChange (name, oldValue, newValue);
    }
}
