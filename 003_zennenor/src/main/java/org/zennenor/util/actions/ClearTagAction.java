/*
 * Removes the "tag" setting's tag from the TaggedItem children of the selection's root. With flag
 * true only selected items are changed; with flag false every item is. All removals happen between
 * beginCompoundEdit and endCompoundEdit under the name "Clear Tag".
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
 * Removes the chosen tag from the selected items (or from every item), as one edit.
 */
public class ClearTagAction extends AbstractAction {
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(ClearTagAction.class);
	private final WorkspaceController context;
	private final boolean flag;

	public ClearTagAction(WorkspaceController context) {
		this(context, true);
	}

	public ClearTagAction(WorkspaceController context, boolean flag) {
		super(flag ? bundle.getString("Clear Tag from Selection") : bundle.getString("Clear Tag"));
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
		context.getUndoManager().beginCompoundEdit(bundle.getString("Clear Tag"));
		try {
			for (int i = 0; root != null && i < root.getChildCount(); i++) {
				Object item = root.getChild(i).getBean();
				if (!(item instanceof TaggedItem)) {
						continue;
				}
				// The position found here names the attribute to remove. For example, a tag at
				// index 2 is removed as attribute "2".
				int index = ((TaggedItem) item).getTags().indexOf(tag);
				BeanNode tags = root.getChild(i).findChild("tags");
				// When flag is false, !flag is already true, so selection state is ignored; items
				// without a "tags" child node are skipped.
				if (index >= 0 && tags != null && (!flag || selection.isSelected(item))) {
					tags.removeAttribute(String.valueOf(index));
				}
			}
		} finally {
			// In finally, so the compound edit is closed even if a removal throws.
			context.getUndoManager().endCompoundEdit();
		}
	}
}
