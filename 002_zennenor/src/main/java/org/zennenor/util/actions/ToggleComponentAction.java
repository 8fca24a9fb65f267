package org.zennenor.util.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;

/** Base for actions that toggle a component on and off. The component is
 * either given directly or instantiated from a class name when first needed.
 * The "selected" value reports whether the component is visible. */
public abstract class ToggleComponentAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	static ResourceBundle res =  Context.getResources(ToggleComponentAction.class);

	DocumentManager context;
	/**
	 * Given directly, or null until the first actionPerformed when built from a class name.
	 */
	Component component;
	/**
	 * Null when the component was given directly. makeComponent then returns null.
	 */
	String componentClass;

	/** Make an action which toggles a component of the given class on/off. */
	public ToggleComponentAction(DocumentManager c, String name, String cclass) {
		super(name);
		context = c;
		componentClass = cclass;
	}
	
	public ToggleComponentAction(DocumentManager c, String name, Component comp) {
		super(name);
		context = c;
		component = comp;
		componentClass = null;
	}
	

	/** Makes the component to toggle. This is only done when needed.
	 * Returns null if no component class is set. */
	protected Component makeComponent() {
		if (componentClass!=null) {
			Component c = (Component) Context.get()
				.testAndInstantiate(componentClass, context);
			if (c==null) return null;
			// Named after the action and hidden, so the first toggle shows it.
			c.setName((String)getValue(AbstractAction.NAME));
			c.setVisible(false);
			return c;
		} else return null;
	}

	public void actionPerformed(ActionEvent e) {
		// create the instance if we need it.
		if (component==null) {
			component = makeComponent(); 
			if (component==null) Context.get().setStatusInfo(
				4,"Could not instantiate class " + componentClass);
		}
	}

	@Override
	public Object getValue(String key) {
		// False while no component exists or while it is hidden.
		if (key=="selected")
			return (component==null) || (!component.isVisible())
				? Boolean.FALSE: Boolean.TRUE;
		else return super.getValue(key);
	}

	public Component getComponent() { return component; }

}
