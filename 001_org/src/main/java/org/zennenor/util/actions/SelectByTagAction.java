/*
 * Selects or deselects every item in the workspace's selection model that carries a given tag. The
 * tag comes from the "tag" parameter or, when that is absent, from an input dialog. The select
 * flag, fixed at construction, chooses both the direction and the action's label. All changes
 * happen between beginUpdate and endUpdate, and afterwards the status shows the total number of
 * selected items.
 */
package org.zennenor.util.actions;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.Workspace;
import org.zennenor.util.misc.Taggable;
import org.zennenor.util.selection.SelectionModel;

public class SelectByTagAction extends DocumentAction
{
	private static java.util.ResourceBundle bundle = org.zennenor.util.HighCContext.getBundle(SelectByTagAction.class);
	private boolean select=true;
	/**
	* Creates a new SelectByTagAction 
	*/
	public SelectByTagAction(DocumentWindow context)
	{
		this(context,true);
	}
	/**
	* Creates a new SelectByTagAction 
	*/
	public SelectByTagAction(DocumentWindow context, boolean select)
	{
		super(context,(select?bundle.getString("Select"):bundle.getString("Deselect")));
		this.select=select;
	}
	/**
	* <p>Selects/Unselects objects by tags</p>
	*/
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		Workspace workspace=(Workspace)context;
		SelectionModel selApi=(SelectionModel)workspace.getSelection();
		if (selApi==null || selApi.getItemCount()==0)
		{workspace.reportStatus(2,bundle.getString("No objects to select"));return;}
		String tag;
		if ((tag=(String)getParameter("tag",String.class))==null)
		{
			tag=javax.swing.JOptionPane.showInputDialog(getMainWindow(),
			select?bundle.getString("Enter the tag to select"):bundle.getString("Enter the tag to deselect"));
		}
		if (tag!=null)
		{
			// Surrounding spaces are trimmed before matching; a cancelled dialog gives null and
			// ends the action without a status message.
			tag=tag.trim().intern();
			selApi.beginUpdate();
			// Every item is cast to Taggable, so an item that does not implement it throws a
			// ClassCastException during the loop.
			for(Taggable o : (java.util.Collection<Taggable>)selApi.getItems())
			{
				if ((o)!=null)
				{
					if (select)
					{
						// Selecting also requires isSelectable, while deselecting removes any
						// tagged item regardless.
						if (o.hasTag(tag))
						{if (selApi.isSelectable(o)) {selApi.setSelected(o,true);}}
					}
					else
					{
						if (o.hasTag(tag)) selApi.setSelected(o,false);
					}
				}
			}
			selApi.endUpdate();
		}
		else return;
		// Reports the total selected count, not the number changed, e.g. 2 already selected plus 3
		// newly matched items shows 5.
		setStatusInfo(1,
		java.text.MessageFormat.format(bundle.getString("Selected {0} objects"), new Object[] {new Integer(selApi.getSelectedCount())} ));
	}
}
