package org.zennenor.util.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.zennenor.util.DocumentManager;

/** Toggles a component on and off by adding it to or removing it from
 * a parent container at the given position. */
public class ToggleViewAction extends ToggleComponentAction {

	private static final long serialVersionUID = 1L;

	JComponent parent;
	String position;

	/** Make an action which toggles the component on/off.. into the specfied
		container. */
	public ToggleViewAction(DocumentManager c, Component comp, 
												JComponent parent, String pos) {
		// The action takes the component's name as its own.
		super(c,comp.getName(),comp);
		this.parent = parent;
		position  = pos;
	}
	
	/** Make an action which toggles the component on/off.. into the specfied
		container. */
	public ToggleViewAction(DocumentManager c, String cclass, 
									String name, JComponent parent, String pos) {
		super(c,name,cclass);
		this.parent = parent;
		// Position is the constraint passed to parent.add.
		position = (pos==null)?name:pos; // defaults to the action name
	}
	

	

	public void actionPerformed(ActionEvent e) {

		super.actionPerformed(e);
		// Nothing to toggle if the component could not be made.
		if (component==null) return;

		boolean on = false;
		// Visibility is the toggle state: a visible component is in the parent and gets removed.
		if (component.isVisible()) { // turn off
			parent.remove(component);
			component.setVisible(false);
		} else {	// turn on
			on = true;
			component.setVisible(true);
			parent.add(component,position);

			/* Bring to front if tabbed. */
			if (parent instanceof JTabbedPane) {
				// Selects the last tab, where the added component is expected to sit.
				int tc = ((JTabbedPane)parent).getTabCount()-1;
				((JTabbedPane)parent).setSelectedIndex(tc);
			}
		}

		// Layout and painting are redone after adding or removing the component.
		parent.revalidate();
		parent.repaint();

		// Fires "selected" with old and new values so listeners see the new state.
		firePropertyChange( "selected", 
						on?Boolean.FALSE:Boolean.TRUE, 
						on?Boolean.TRUE:Boolean.FALSE );
	}

}
