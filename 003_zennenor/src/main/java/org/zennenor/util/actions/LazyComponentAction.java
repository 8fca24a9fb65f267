/*
 * Base action that holds a component, either given directly or created on first use from a class
 * name through createComponent with the stored EditorContext. Its "selected" value reflects
 * whether that component exists and is visible.
 */
package org.zennenor.util.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;

public abstract class LazyComponentAction
	extends AbstractAction 
{
 
	Component component;
	private EditorContext application = null;
	private String className;

	static
	{
		ObfuscatedContext.getBundleFor(LazyComponentAction.class);
	}
	
	public LazyComponentAction(final EditorContext application, 
							   final String name, final String className)
	{
		super(name);
		this.application = application;
		this.className = className;
	}
	
	public LazyComponentAction(final EditorContext application, 
							   final String name, final Component component)
	{
		super(name);
		this.application = application;
		this.component = component;
		className = null;
	}

	public void actionPerformed(final ActionEvent event) 
	{
		// Creation is attempted only while no component is held; once one exists, later calls keep
		// it. With neither a component nor a class name, only the error status is set.
		if (component == null)
		{
			if (className != null)
			{
				component = (Component) ObfuscatedContext.getInstance().createComponent(this.className, this.application);
				if (component != null)
				{
					// A new component is named after the action and hidden, so subclasses decide
					// when and where to show it.
					component.setName((String) getValue(Action.NAME));
					component.setVisible(false);
				}
			}
			if (component == null)
			{
				ObfuscatedContext.getInstance().setStatus(4, "Could not instantiate class " + this.className);
			}
		}
	}

	public Object getValue(final String key) 
	{
		if (key == "selected")
		{
			return component != null && component.isVisible() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
		}
		else
		{
			return super.getValue(key);
		}
	}
}
