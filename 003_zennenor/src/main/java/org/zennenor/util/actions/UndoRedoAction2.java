package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.Toolkit;

import javax.swing.AbstractAction;

import org.zennenor.util.DocumentUndoManager;
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.project.Document;

/**
 * An action bound to an editor: it acts on the editor's document, inside its undo history.
 */
public abstract class UndoRedoAction2 extends AbstractAction {
	protected EditorContext context;

	public UndoRedoAction2(EditorContext context, String name) {
		super(name);
		this.context = context;
	}

	public final Document getDocument() {
		return context == null ? null : context.getDocument();
	}

	/** The document the action acts on, or null when there is none. */
	public Object isValidContext() {
		return context == null ? null : context.getDocument();
	}

	/** The modifier of menu shortcuts on this platform. */
	public final int getAcceleratorMask() {
		try {
			return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		} catch (java.awt.HeadlessException e) {
			return java.awt.event.InputEvent.CTRL_MASK;
		}
	}

	public final DocumentUndoManager getUndoManager() {
		return context.getUndoManager();
	}

	public final Container getMainWindow() {
		return context == null ? ObfuscatedContext.getMainContainer() : context.getContainer();
	}

	/** Ends an edit still open in the editor, so it can be undone as a whole. */
	public void prepare() {
		getUndoManager().endUpdate();
	}

	/** A setting of the editor, or the default value when it has none. */
	public final Object getParameter(String name, Object defaultValue) {
		Object value = context == null ? null : context.getSetting(name, Object.class);
		return value == null ? defaultValue : value;
	}

	public void firePropertyChange(String name, Object oldValue, Object newValue) {
		super.firePropertyChange(name, oldValue, newValue);
	}
}
