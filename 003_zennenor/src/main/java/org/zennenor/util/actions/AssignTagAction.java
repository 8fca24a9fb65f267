/*
 * Reads the "tag" setting and walks the direct children of the selection's root bean. Each
 * TaggedItem whose tags contain that tag is selected when flag is true and deselected when it is
 * false. Nothing happens without a tag or when the selection is not a BeanSelection.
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
 * Selects (or deselects) the items carrying the chosen tag.
 */
public class AssignTagAction extends AbstractAction {
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(AssignTagAction.class);
	private final WorkspaceController context;
	private final boolean flag;

	public AssignTagAction(WorkspaceController context) {
		this(context, true);
	}

	public AssignTagAction(WorkspaceController context, boolean flag) {
		super(flag ? bundle.getString("Select Tagged") : bundle.getString("Deselect Tagged"));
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
		// endUpdate runs in finally, so the update opened here is closed even if the loop throws.
		selection.beginUpdate();
		try {
			// A null root gives zero iterations, so only the update bracket runs.
			for (int i = 0; root != null && i < root.getChildCount(); i++) {
				Object item = root.getChild(i).getBean();
				if (!(item instanceof TaggedItem)) {
						continue;
				}
				if (((TaggedItem) item).getTags().indexOf(tag) >= 0) {
					selection.setSelected(item, flag);
				}
			}
		} finally {
			selection.endUpdate();
		}
	}
}
