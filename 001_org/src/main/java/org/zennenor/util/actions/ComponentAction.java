/*
 * Creates a Swing component the first time the action fires, either from a class name through the
 * shared HighCContext or by using a component passed in. It then reports the component's
 * visibility as the action's "selected" value. Subclasses call actionPerformed first and then work
 * with the component field.
 */
package org.zennenor.util.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;

/**
 * An Action that displays a Component.
 */
@SuppressWarnings ("serial")
public abstract
class ComponentAction extends AbstractAction
{
    static {
	HighCContext.getBundle (ComponentAction.class);
    }

    private DocumentWindow context;
    // Package-visible so subclasses in this package, such as ToggleVisibilityAction, can show,
    // hide or re-parent the created component.
    Component component;
    private String className;

    public
    ComponentAction (DocumentWindow context, String name, String className)
    {
	super (name);

        this.context = context;
	this.className = className;
    }

    public
    ComponentAction (DocumentWindow context, String name, Component component)
    {
	super (name);

        this.context = context;
	this.component = component;
	// With no class name, actionPerformed never tries to create anything and uses the given
	// component as is.
	this.className = null;// reassure us that we cannot create it
    }

    public
    void actionPerformed(ActionEvent event)
    {
	if (component == null) {// create
	    if (className != null) {
		component =
		    (Component) HighCContext.getInstance ().createInstance
                        (className, context);

		component.setName ((String) getValue (NAME));
		// New components start hidden, so the first toggle by a subclass shows them.
		component.setVisible (false);
	    }

	    // If creation returns null, the field stays null, a level 4 status is shown, and the next
	    // invocation tries again.
	    if (component == null) {
                HighCContext.getInstance ().showStatus
                    (4,
                     "Could not instantiate class " + className);
            }
	}
    }

    public
    Object getValue (String key)
    {
	if (key == "selected") {
	    // Before creation, "selected" is false.
	    if (component != null && component.isVisible()) {
		return Boolean.TRUE;
	    } else {
		return Boolean.FALSE;
	    }

	} else {
	    return super.getValue (key);
	}
    }
}
