/*
 * Adds a tag to, or removes it from, every selected child of the selection's root object, inside
 * one undo command. The mode is fixed at construction: true sets and false unsets. The tag comes
 * from the "tag" parameter, or else from an input dialog.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.misc.Taggable;
import org.zennenor.util.selection.SelectionModel;

public class SetTagAction extends DocumentAction {
		
	private static ResourceBundle bundle = HighCContext.getBundle(SetTagAction.class);
	private boolean setting = true;

	public SetTagAction(DocumentWindow documentWindow) {
		this(documentWindow, true);
	}
	
	public SetTagAction(DocumentWindow documentWindow, boolean mode) {
		super(documentWindow, (mode) ? bundle.getString("Set") : bundle.getString("Unset"));
		setting = mode;
	}

	public void actionPerformed(ActionEvent e) {
		Workspace doc;
		SelectionModel sel;
		
		doc = ((Workspace) context);
		sel = (SelectionModel) doc.getSelection();

		// Nothing selected: a level-2 status message, and no change.
		if (sel == null || sel.getSelectedCount() == 0) {
			doc.reportStatus(2, bundle.getString("Select some sounds to set/unset a tag."));
			return;
		}
		
		String tag = (String) getParameter("tag", String.class);
		if (tag == null) {
			tag = JOptionPane.showInputDialog(
				getMainWindow(),
				(setting) ? bundle.getString("Enter the tag to set") : bundle.getString("Enter the tag to unset")
			);
		}
		// Cancelling the input dialog yields null and ends without change.
		if (tag == null) {
			return;
		}
	
		// Interning matters because removal below compares by reference; it finds a tag only when
		// the stored string is the same interned instance.
		tag = tag.trim().intern();

		BeanNode root;
		List<BeanNode> children;
		root = sel.getSelectable();
		root.getChildCount();
		children = root.getChildren();
		doc.getUndoManager().beginCommand((setting) ? bundle.getString("Set Tag") : bundle.getString("Unset Tag"));
		for (int i = 0; i < children.size(); i++) {
			BeanNode child = children.get(i);
			if (sel.isSelected(child.getValue())) {
				// Each selected child's value must implement Taggable, or the cast throws
				// ClassCastException.
				Taggable particular = (Taggable) child.getValue();
				if (!setting) {
					// Only the first matching tag is removed, addressed by its index as a string
					// key.
					int index = -1;
					for (int j = 0; j < particular.getTagCount(); j++) {
						if (particular.getTag(j) == tag) {
							index = j;
							break;
						}
					}
					if (index >= 0) {
						child.getProperty("tags").removeAttribute(String.valueOf(index)); 
					}
				} else {
					// A tag that is already present is not added again; new tags go in under key
					// "0".
					if (!particular.hasTag(tag)) {
						child.getProperty("tags").addAttribute("0" , tag); 
					}
				}
			}
		}
		doc.getUndoManager().endCommand();
		// The count covers every selected item, including those left unchanged.
		doc.reportStatus(1, MessageFormat.format(bundle.getString("{0} objects changed"), new Integer(sel.getSelectedCount())));
	}
}
