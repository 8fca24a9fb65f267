package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.BeanSelection;

/**
 * Sets a property of every selected item to a value chosen once by captureValue, as one edit.
 */
public abstract class PropertyAction extends UndoRedoAction2 {
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(PropertyAction.class);
	private final String propertyName;

	public PropertyAction(EditorContext context, String propertyName, String name) {
		super(context, name);
		this.propertyName = propertyName;
	}

	/** Asks for the value; false cancels the action. */
	public abstract boolean captureValue();

	/** The value for one selected item, or null to leave it. */
	public abstract Object getValueFor(Object item);

	public void actionPerformed(ActionEvent e) {
		if (!(((WorkspaceController) context).getSelection() instanceof BeanSelection) || !captureValue()) {
			return;
		}
		BeanSelection selection = (BeanSelection) ((WorkspaceController) context).getSelection();
		BeanNode root = selection.getBean();
		int changed = 0;
		getUndoManager().beginCompoundEdit((String) getValue(NAME));
		try {
			for (int i = 0; root != null && i < root.getChildCount(); i++) {
				BeanNode child = root.getChild(i);
				if (child == null || !selection.isSelected(child.getBean())) {
					continue;
				}
				Object value = getValueFor(child.getBean());
				if (value != null && child.findChild(propertyName) != null) {
					child.setByName(propertyName, value);
					changed++;
				}
			}
		} finally {
			getUndoManager().endCompoundEdit();
		}
		context.setStatus(1, java.text.MessageFormat.format(bundle.getString("{0} objects changed"), new Object[] { new Integer(changed) }));
	}
}
