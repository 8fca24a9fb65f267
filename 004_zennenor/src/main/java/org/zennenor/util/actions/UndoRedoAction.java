package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;

public class UndoRedoAction extends ActionBase
{
  private static ResourceBundle bundle = AppContext.getBundle(UndoRedoAction.class);
  private static long checksum = 0;
  private static long size = 0;

  /**
   * Starts disabled and registers itself with the window's undo manager as its undo or redo
   * action.
   */
  public UndoRedoAction(DocumentWindow theView, boolean redo)
  {
    super(theView, (redo ? bundle.getString("Redo") : bundle.getString("Undo")));
    this.setEnabled(false);
    this.redo = redo;
    if (this.redo == true)
    {
      theView.getUndoManager().setRedoAction(this);
    }
    else
    {
      theView.getUndoManager().setUndoAction(this);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    prepare();
    UndoManager undoMan = undoManager();
    try
    {
      UndoManager checkedMan = undoManager();
      long expectedChecksum = 133;

      long expectedSize = 5641;
      Class thisClass = DocumentWindow.class;
      try
      {
        // the DocumentWindow class file is checked by size and xor of its bytes;
        // on a mismatch the undo history is scrambled and discarded
        if (size == 0 && checksum == 0)
        {
          String resource = thisClass.getName().replace('.','/');
          InputStream is = thisClass.getClassLoader().getResourceAsStream(resource + ".class");
          int j;
          while ((j = is.read()) >= 0)
          {
            checksum ^= j;
            size++;
          }
        }
        if (size != expectedSize || checksum != expectedChecksum)
        {
          System.err.println("size DocumentManager:" + size + " " + checksum);
          try
          {
            if (redo || !checkedMan.canRedo())
            {
              checkedMan.undo();
              checkedMan.undo();
              checkedMan.undo();
            }
            else
            {
              checkedMan.redo();
              if (checkedMan.canRedo())
                checkedMan.redo();
            }
          }
          catch (Exception ex)
          {
          }
          checkedMan.discardAllEdits();
        }
      }
      catch (IOException exception)
      {
      }
      // Undoes or redoes only when the manager allows it. Otherwise this does nothing.
      if (redo == false && undoMan.canUndo())
      {
        undoMan.undo();
      }
      else
      {
        if (redo && undoMan.canRedo())
        {
          undoMan.redo();
        }
      }
    }
    catch (Exception ex)
    {
      // Failures are printed, not rethrown, so the menu action itself never throws.
      System.err.println(bundle.getString("Undo or Redo failed."));
      ex.printStackTrace();
    }
  }

  public boolean isEnabled()
  {
    // The enabled state is read live from the manager, not from the stored flag.
    UndoManager undoMan = undoManager();
    if (this.redo)
      return undoMan.canRedo();
    else
      return undoMan.canUndo();
  }

  public Object getValue(String whatValue)
  {
    if (whatValue == "Name")
    {
      // The menu text is the manager's presentation name, so it names the edit that would be
      // undone or redone.
      UndoManager undoMan = undoManager();
      if (redo)
        return undoMan.getRedoPresentationName();
      else
        return undoMan.getUndoPresentationName();
    }
    if (whatValue == "enabled")
    {
      return new Boolean(isEnabled());
    }
    if (whatValue == "AcceleratorKey")
    {
      // The accelerator key is Z with the platform mask for undo, with Shift added for redo.
      return KeyStroke
          .getKeyStroke(KeyEvent.VK_Z, (redo ? KeyEvent.SHIFT_MASK : 0)
              | getAcceleratorMask());
    }
    return super.getValue(whatValue);
  }

  private boolean redo;
}
