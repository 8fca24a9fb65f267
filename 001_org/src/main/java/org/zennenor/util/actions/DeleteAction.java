/*
 * Removes the selected items from the workspace's selection as a single undoable command and
 * reports the outcome through reportStatus. Status level 2 marks the refusals and level 1 marks
 * success.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;

public class DeleteAction extends DocumentAction {

	private static ResourceBundle bundle = HighCContext.getBundle(DeleteAction.class);

	public DeleteAction(DocumentWindow documentWindow) {
		super(documentWindow, bundle.getString("Delete"));
	}
	
	public void actionPerformed(ActionEvent e) {

		Collection<Object> nodes;
		Workspace documentWindow;
		
		documentWindow = (Workspace) context;
		// Without a workspace or a selection there is nothing to act on, and no status is shown.
		if (documentWindow == null || documentWindow.getSelection() == null) {
			return;
		}
		// An empty selection model and a model with nothing selected get different messages.
		if (documentWindow.getSelection().getItemCount() == 0) {
			documentWindow.reportStatus(2, bundle.getString("No objects to delete."));
			return;
		}
		nodes = documentWindow.getSelection().getSelectedItems();
		if (nodes.size() == 0) {
			documentWindow.reportStatus(2, bundle.getString("Select the objects to delete."));
			return;
		}
		// The count is taken before removal, so the message reports how many items were asked to
		// be removed.
		int removed = nodes.size() ;
		// Wrapping the removal in beginCommand and endCommand makes it one undo step.
		documentWindow.getUndoManager().beginCommand(bundle.getString("Delete"));
		documentWindow.getSelection().removeItems(nodes);
		documentWindow.getUndoManager().endCommand();
		documentWindow.reportStatus(1, MessageFormat.format(bundle.getString("{0} objects deleted."), new Integer(removed)));
	}
	public Object getValue(String name) {
		// Identity comparison, so only the ACCELERATOR_KEY constant itself matches. The key is
		// Backspace with no modifiers.
		if (name == ACCELERATOR_KEY) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0);
		} else {
			return super.getValue(name);
		}
	}
}
