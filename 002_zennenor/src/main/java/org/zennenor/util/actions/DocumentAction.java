/*
 * Action base bound to a DocumentManager, kept as the inherited context and cast back in each
 * accessor that reaches the manager, so those accessors need a non-null context. Firing a property
 * change first makes this action's document the current one in the global Context.
 */
package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;

import org.zennenor.util.CommandManager;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.project.Document;

/**
 * An action specifically dealing with documents.
 */
public abstract class DocumentAction extends ContextualAction  {

  private static final long serialVersionUID = 1L;

  public DocumentAction(DocumentManager dm, String name) {
    super(name, dm);
  }

  /**
   * prepare runs before listeners are notified, so they see this action's document as current.
   */
  public void firePropertyChange(String a,Object o1,Object o2) {
    prepare();
    super.firePropertyChange(a,o1,o2);
  }

  public void prepare() {
      if ((Context.get() != null) && (context != null))
          Context.get().setCurrentDocumentContext((DocumentManager) context);
  }

  public String getName() {
      return ((String) getValue(NAME));
  }

  public Document getDocument() {
    return ((DocumentManager) context).getDocument();
  }

  public Bean getDocumentBean() {
      return ((DocumentManager) context).getDocumentBean();
  }

  public Container getMainWindow() {
      return ((DocumentManager) context).getMainWindow();
  }

  public Frame getMainFrame() {
      return ((DocumentManager) context).getMainFrame();
  }

  public void setStatusInfo(int level,String msg) {
      ((DocumentManager) context).setStatusInfo(level,msg);
  }

  /** For internal classes only. */
  CommandManager getUndoManager() {
      return ((DocumentManager) context).getUndoManager();
  }

  /**
   * Strips a trailing ellipsis from the menu name: "Save As..." gives the title "Save As".
   */
  protected String getDialogTitle() {
      String s = ((String) getValue(NAME));
      if (s.endsWith("..."))
          s = s.substring(0,s.length()-3);
      return s;
  }

  /**
   * Platform menu shortcut modifier from the default Toolkit, used by the Copy and Cut
   * accelerators.
   */
  public static int getAcceleratorMask() {
    return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
  }

}
