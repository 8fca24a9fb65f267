/*
 * Toggles a component in and out of a container. The component is created or supplied through
 * ComponentAction, then removed and hidden, or shown and added with the stored constraints. On a
 * JTabbedPane the new tab is selected. Each toggle relayouts the container and fires a "selected"
 * change.
 */
package org.zennenor.util.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * An action that toggles a Component visibility using a JComponent as
 * container.
 */
@SuppressWarnings ("serial")
public final
class ToggleVisibilityAction extends ComponentAction
{
    private JComponent container;
    private String constraints;

    /**
     * Construct an Action that toggles the specified component's
     * visisbility state.
     */
    public
    ToggleVisibilityAction (org.zennenor.util.DocumentWindow context,
                            Component component, JComponent container,
                            String constraints)
    {
	// The component must not be null, since its name becomes the action name.
	super (context, component.getName(), component);

	this.container = container;
	this.constraints = constraints;
    }

    public
    ToggleVisibilityAction (org.zennenor.util.DocumentWindow context,
                            String className, String name, JComponent container, String layout)
    {
        super (context, name, className);

	this.container = container;
	// Constraints are the action name, which a JTabbedPane uses as the tab title when given a
	// String.
	this.constraints = name;
    }

    public final
    void actionPerformed(ActionEvent event)
    {
        super.actionPerformed (event);

	// A null component here means creation failed, and the container is left unchanged.
	if (component == null) {
	    return;
	}

	int oldSelected = 0;

        if (component.isVisible ()) {
	    container.remove (component);

	    component.setVisible (false);
	    oldSelected = 0;

	} else {
	    oldSelected = 1;
	    component.setVisible (true);
	    container.add (component, constraints);

	    if (container instanceof JTabbedPane) {
		// select the tab just added
		int last = ((JTabbedPane) container).getTabCount() - 1;

		((JTabbedPane) container).setSelectedIndex (last);
	     }
	}

	// Revalidation is needed after adding or removing a child so the layout is recomputed.
	container.revalidate ();
	container.repaint ();

	// A value of 1 means the component is now shown and fires false to true; 0 fires true to
	// false.
	firePropertyChange("selected",
                           oldSelected == 0 ? Boolean.TRUE : Boolean.FALSE,
                           oldSelected != 0 ? Boolean.TRUE : Boolean.FALSE);
    }
}
