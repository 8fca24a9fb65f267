package org.zennenor.util.actions;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.misc.Taggable;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.view.MainVisualization;

/** Shows or hides the objects carrying a given tag, by updating the
 * filter set of the view's visualization. Hidden objects are deselected. */
public class ShowTagged extends ViewAction  {

	private static final long serialVersionUID = 1L;
	static ResourceBundle res =  Context.getResources(ShowTagged.class);

	/**
	 * True hides tagged objects and false shows them. The constructor receives the opposite flag.
	 */
	boolean hide = false;

	public ShowTagged(SimpleDocumentManager cont) {
		this(cont,true);
	}
	
	public ShowTagged(SimpleDocumentManager cont, boolean show) {
		super(cont, show?res.getString("Show"):res.getString("Hide") );
		hide = !show;
	}

		/** Show or hide the tagged objects. */
	@SuppressWarnings("unchecked")
	public void actionPerformed(java.awt.event.ActionEvent a) {
		if ((getView()==null) 
		   || !(getView().getVisualization() 
		   		instanceof MainVisualization )) return;
		SimpleDocumentManager c = (SimpleDocumentManager)context;

		// get the user parameter
		String  t = (String)getParameter("tag",String.class);
		if (t==null) t = JOptionPane.showInputDialog(
						getMainWindow(), hide?
					res.getString("Enter the tag to hide"):
					res.getString("Enter the tag to show"));
		if (t==null) return;
		t = t.trim().intern();

		int count=0;
		MainVisualization v = (MainVisualization) getView().getVisualization();
		// The filter set holds the hidden objects. A null filter becomes an empty set so objects
		// can be added.
		HashSet f = v.filter();
		if (f==null) f = new HashSet();
		ObjectSelection sel = (ObjectSelection) c.getSelection();
		sel.startChanges();
		for (Taggable o : ((Collection<Taggable>)sel.selectionSet())) {
			if (o==null) continue;
			if (hide) {
				// make sure the filter set has all the items that are 'filtered'
				if (o.hasTag(t)) {
					// Hidden objects are deselected so the selection holds nothing that is out of
					// view.
					if (sel.isSelected(o))
						sel.setSelected(o, false);
					// Counts only newly hidden objects, so hiding the same tag twice reports 0 the
					// second time.
					if (!f.contains(o)){
						count++;
						f.add(o);
					}
				}
			} else {
				// Showing removes only tagged objects that are currently in the filter.
				if ((o.hasTag(t)) && (f.contains(o))) {
					count++;
					f.remove(o);
				}
			}
		}
		// Written back because a new set may have replaced a null filter.
		v.setFilter(f);
		sel.endChanges();
		c.setStatusInfo(1, MessageFormat.format(hide?res.getString("Hiding {0} sounds"):res.getString("Showing {0} items"), count));
	}

}
