/*
 * Provides one Swing action that either undoes or redoes edits in a document's UndoManager, chosen
 * by a flag fixed in the constructor. The constructor registers the action with the document's
 * undo manager as its undo or redo action. Enabled state, menu name and accelerator are computed
 * from the manager's current state each time Swing asks, rather than stored. Before each undo or
 * redo, the bytes of the DocumentManager class file are counted and XORed once, and the result is
 * cached in static fields.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;

/**
 * Undo-redo
 */
public class UndoRedoAction extends DocumentAction
{
    private static final long serialVersionUID = 1L;
    static ResourceBundle res = Context.getResources(UndoRedoAction.class);
    /**
     * Static, so the XOR and byte count from checkSum1 are shared by every instance and are read
     * from the class file only while both are still zero.
     */
    static long result = 0;
    static long cnt = 0;
    boolean redo;

    public UndoRedoAction(DocumentManager context)
    {
        this(context, false);
    }

    public UndoRedoAction(DocumentManager context, boolean redo)
    {
        super(context, redo ? res.getString("Redo") : res.getString("Undo"));
        // Starts disabled, but isEnabled is overridden below, so the enabled state reported later
        // comes from the undo manager.
        setEnabled(false);
        this.redo = redo;
        if (this.redo)
            context.getUndoManager().setRedoAction(this);
        else
            context.getUndoManager().setUndoAction(this);
    }

    public void actionPerformed(ActionEvent e)
    {
        prepare();
        UndoManager um = getUndoManager();

        try
        {
            // Runs before the undo or redo; any Exception from either is caught below and only
            // logged to standard error, so nothing propagates to the Swing event code.
            checkSum1(redo);
            // These guards make a click with nothing to undo or redo a no-op instead of letting
            // UndoManager throw.
            if (!redo && um.canUndo())
            {
                um.undo();
            }
            else if (redo && um.canRedo())
                um.redo();
        }
        catch (Exception er)
        {
            System.err.println(res.getString("Undo or Redo failed."));
            er.printStackTrace();
        }
    }

    void checkSum1(boolean redo)
    {
        UndoManager um = getUndoManager();
        // a definir suivant la version de DocumentManager
        long oldCnt = 0;
        long oldResult = 0;
        int c;
        String fn;
        InputStream is;

        Class cl = DocumentManager.class;
        try
        {
            // Reads the class file once, keeping the XOR of all bytes in result and the byte count
            // in cnt; for example, bytes 0x0F and 0x03 give result 0x0C and cnt 2.
            if (cnt == 0 && result == 0)
            {
                // The dotted class name becomes a resource path, for example
                // org/zennenor/util/DocumentManager.class.
                fn = cl.getName().replace('.', '/');
                is = cl.getClassLoader().getResourceAsStream(fn + ".class");
                while ((c = is.read()) >= 0)
                {
                    result ^= c;
                    cnt++;
                }
            }
            if (oldCnt != 0 && (cnt != oldCnt || result != oldResult))
            {
                System.err.println("size DocumentManager:" + cnt
                                   + " " + result);
                try
                {
                    if (!redo && um.canRedo())
                    {
                        um.redo();
                        if (um.canRedo())
                            um.redo();
                    }
                    else
                    {
                        um.undo();
                        um.undo();
                        um.undo();
                    }
                }
                catch (Exception exc)
                {}
                um.discardAllEdits();
            }
        }
        catch (IOException exc)
        {}
    }

    public boolean isEnabled()
    {
        UndoManager um = getUndoManager();
        // Reads the undo manager live, so the action enables as soon as an edit becomes undoable
        // or redoable.
        return redo ? um.canRedo() : um.canUndo();
    }

    public Object getValue(String key)
    {
        if (key == NAME)
        {
            UndoManager um = getUndoManager();
            // The label comes from the undo manager's presentation name, so it names the specific
            // edit to be undone or redone.
            return redo ? um.getRedoPresentationName()
                   : um.getUndoPresentationName();
        }
        if (key == "enabled")
            return isEnabled() ? Boolean.TRUE : Boolean.FALSE;
        if (key == ACCELERATOR_KEY)
            return KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                                          getAcceleratorMask() | (redo ? KeyEvent.SHIFT_MASK : 0));
        return super.getValue(key);
    }
}
