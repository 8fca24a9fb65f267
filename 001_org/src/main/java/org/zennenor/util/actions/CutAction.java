/*
 * Implements the Cut command for a workspace window. The action first checks that the selection
 * model exists and has items, and then that some of them are selected. It puts copies of the
 * selected items on the clipboard as a transferable. It then removes the originals as one undoable
 * command and reports how many were cut. getValue supplies the X key with getAcceleratorMask() as
 * the menu accelerator.
 */
package org.zennenor.util.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.Workspace;
import org.zennenor.util.beans.BeanNode;

/**
* Cuts the selection to the clipboard
*/
public class CutAction extends DocumentAction
{
	private static java.util.ResourceBundle bundle = org.zennenor.util.HighCContext.getBundle(CutAction.class);
	/**
	* Creates a new CutAction 
	*/
	public CutAction(DocumentWindow context)
	{
		super(context,bundle.getString("Cut"));
	}
	/**
	* <p>Cuts selection to the clipboard</p>
	*/
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		Workspace workspace=(Workspace)this.context;
		org.zennenor.util.selection.SelectionApi selApi=workspace.getSelection();
		// Two separate checks: a missing or empty selection model reports that there is nothing to
		// cut, while items that exist but are not selected produce a request to select some.
		if (selApi==null || selApi.getItemCount()==0)
		{workspace.reportStatus(2,bundle.getString("No objects to cut."));return;}
		java.util.Collection items;
		if ((items=selApi.getSelectedItems()).size()==0)
		{workspace.reportStatus(2,bundle.getString("Select the objects to cut."));return;}
		org.zennenor.util.BeanTransferable contents;
		List list=new ArrayList();
		for(Object o : items)
		{
			// Each selected item goes through BeanNode.cloneBean, and the clipboard gets the
			// results rather than the objects that removeItems then takes out of the document.
			list.add(BeanNode.cloneBean(o));
		}
		contents=selApi.toTransferable(list);
		workspace.setClipboardContents(contents);
		// Wrapping the removal in beginCommand/endCommand makes it a single undo step, labelled
		// with the localized Cut text.
		workspace.getUndoManager().beginCommand(bundle.getString("Cut"));
		selApi.removeItems(items);
		workspace.getUndoManager().endCommand();
		workspace.reportStatus(1,java.text.MessageFormat.format(bundle.getString("{0} objects cut."), new Object[] {new Integer(items.size())} ));
	}
	/**
	* <p>Gets a value for key 'accelerator'</p>
	*/
	public Object getValue(String key)
	{
		// The key is compared by identity with the ACCELERATOR_KEY constant, so a different string
		// instance with the same text falls through to super.getValue.
		if (key==Action.ACCELERATOR_KEY)
		{
			return KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X,getAcceleratorMask());
		}
		return super.getValue(key);
	}
}
