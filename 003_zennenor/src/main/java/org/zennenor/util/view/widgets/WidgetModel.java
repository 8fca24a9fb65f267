package org.zennenor.util.view.widgets;

import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.RenderContext;

/**
 * Common data representation for selectable, interactive widgets.
 * 
 * <p>
 * Extending classes must implement the methods clone() and equals().
 * 
 * 
 *
 */
public abstract class WidgetModel implements Cloneable {
	/**
	 * True when there is no render context or the component is not a BeanView; a BeanView also
	 * needs an active interaction.
	 */
	public boolean isInteractive(){
		RenderContext context;
		if ((context=RenderContext.current())==null)
			return true;

		if (!(context.getComponent() instanceof BeanView))
			return true;
		
		if (
			context.getComponent().getInteractor()==null ||
			!context.getComponent().getInteractor().isActive()
		)
			return false;
		
		return true;
	}
	
	public abstract Object clone() throws CloneNotSupportedException;
	public abstract boolean equals(Object o);

}
