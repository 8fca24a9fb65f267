/*
 * For each selected TaggedItem child of the selection's root, flag true adds the "tag" setting's
 * tag when it is absent, and flag false removes it when present. The changes are grouped between
 * beginCompoundEdit and endCompoundEdit, named "Set Tag" or "Unset Tag". Without a tag, or when
 * the selection is not a BeanSelection, nothing is done.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.misc.TaggedItem;
import org.zennenor.util.selection.BeanSelection;

/**
 * Sets (or unsets) the chosen tag on the selected items, as one edit.
 */
public class CreateTagAction extends AbstractAction {
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(CreateTagAction.class);
	private final WorkspaceController context;
	private final boolean flag;

	public CreateTagAction(WorkspaceController context) {
		this(context, true);
	}

	public CreateTagAction(WorkspaceController context, boolean flag) {
		super(flag ? bundle.getString("Set Tag") : bundle.getString("Unset Tag"));
		this.context = context;
		this.flag = flag;
	}

	public void actionPerformed(ActionEvent e) {
		String tag = (String) context.getSetting("tag", String.class);
		if (tag == null || !(context.getSelection() instanceof BeanSelection)) {
			return;
		}
		BeanSelection selection = (BeanSelection) context.getSelection();
		BeanNode root = selection.getBean();
		context.getUndoManager().beginCompoundEdit(flag ? bundle.getString("Set Tag") : bundle.getString("Unset Tag"));
		try {
			for (int i = 0; root != null && i < root.getChildCount(); i++) {
				Object item = root.getChild(i).getBean();
				if (!(item instanceof TaggedItem)) {
						continue;
				}
				if (!selection.isSelected(item)) {
					continue;
				}
				int index = ((TaggedItem) item).getTags().indexOf(tag);
				BeanNode tags = root.getChild(i).findChild("tags");
				// Items whose bean node has no "tags" child cannot be changed and are skipped.
				if (tags == null) {
					continue;
				}
				// The index check keeps a tag from being added twice to an item that already has
				// it; a new tag is added under the attribute name "0".
				if (flag && index < 0) {
					tags.addAttribute("0", tag);
				} else if (!flag && index >= 0) {
					// Removal uses the tag's position as the attribute name, e.g. index 1 removes
					// attribute "1".
					tags.removeAttribute(String.valueOf(index));
				}
			}
		} finally {
			// In finally, so the compound edit is closed even if the loop throws.
			context.getUndoManager().endCompoundEdit();
		}
	}
}
