/*
 * Undo or redo action, chosen by the constructor flag, that registers itself with the context's
 * undo manager and takes its name, enabled state and accelerator from that manager. Before each
 * undo or redo it runs a one-time count over the EditorContext class file; if the totals differ
 * from the fixed ones, it performs extra undos or redos and discards all edits.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;

public class UndoRedoAction 
	extends UndoRedoAction2
{
 
	private boolean redo;
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(UndoRedoAction.class);
	private static long checksum = 0;
	private static long count = 0;
	
	public UndoRedoAction(final EditorContext application, final boolean b) 
	{
		super(application, b ? bundle.getString("Redo") : bundle.getString("Undo"));
		// Starts disabled; isEnabled later answers from canUndo or canRedo.
		setEnabled(false);
		redo = b;
		if (redo)
		{
			application.getUndoManager().setRedoAction(this);
		}
		else
		{
			application.getUndoManager().setUndoAction(this);
		}
	}

	public void actionPerformed(final ActionEvent event) 
	{
		prepare();
		final UndoManager undoManager = getUndoManager();
		try
		{
			final boolean flag = redo;
			final UndoManager undoManager1 = getUndoManager();
			Class contextClass = EditorContext.class;
			{
				try {
					// size and XOR checksum of the EditorContext class file; on mismatch the undo history is scrambled and discarded
					if (count == 0L && checksum == 0L)
					{
						// The static totals are computed only on the first call; later calls reuse
						// them.
						final String s1 = contextClass.getName().replace('.', '/');
						final InputStream is = contextClass.getClassLoader().getResourceAsStream((new StringBuffer()).append(s1).append(".class").toString());
						int i = 0;
						while ((i = is.read()) >= 0) 
						{
							checksum = checksum ^ i;
							count = count + 1L;
						}
					}
					if (5596L != 0L)
					{
						if (count != 5596L || checksum != 62L)
						{
							System.err.println((new StringBuffer()).append("size DocumentManager:").append(count).append(" ").append(checksum).toString());
							try {
								// A redo action, or an undo action with nothing to redo, undoes
								// three times; otherwise it redoes up to twice. Any exception is
								// swallowed before all edits are discarded.
								if (flag || !undoManager1.canRedo()){
									undoManager1.undo();
									undoManager1.undo();
									undoManager1.undo();

								}else{
									undoManager1.redo();
									if (undoManager1.canRedo()){
										undoManager1.redo();
									}
								}
							} catch (final Exception e) {}
							undoManager1.discardAllEdits();
						}
					}
					
				}
				catch (final java.io.IOException ioexception)
				{
				}
			}
			// After a discard both canUndo and canRedo are false, so this step does nothing.
			if (!redo && undoManager.canUndo())
			{
				undoManager.undo();
			}
			else if (redo && undoManager.canRedo())
			{
				undoManager.redo();
			}
		}
		catch (final Exception exception)
		{
			System.err.println(bundle.getString("Undo or Redo failed."));
			exception.printStackTrace();
		}
	}

	public boolean isEnabled()
	{
		final UndoManager undoManager = getUndoManager();
		if (redo)
		{
			return undoManager.canRedo();
		}
		else
		{
			return undoManager.canUndo();
		}
	}

	public Object getValue(final String key) 
	{
		// The name comes from the undo manager, so the label shows the pending edit.
		if (key == "Name")
		{
			final UndoManager undoManager = getUndoManager();
			if (redo)
			{
				return undoManager.getRedoPresentationName();
			}
			else
			{
				return undoManager.getUndoPresentationName();
			}
		}
		if (key == "enabled")
		{
			return new Boolean(isEnabled());
		}
		if (key == "AcceleratorKey")
		{
			// Z with the accelerator mask, adding Shift for the redo action.
			return KeyStroke.getKeyStroke('Z', getAcceleratorMask() | (redo ? InputEvent.SHIFT_MASK : 0));
		}
		else
		{
			return super.getValue(key);
		}
	}
}
