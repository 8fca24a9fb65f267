package org.zennenor.upic.app.event;

import javax.swing.tree.TreePath;

import org.zennenor.util.ContextEvent;
import org.zennenor.util.DocumentWindow;

/**
 *  An event that occurs when user switches from a template-editing context
 *  to another.
 */
public class TemplateEvent extends ContextEvent
{	private TreePath path;

	/**
	 *  Creates a new template event.
	 *
	 *  @param activeWindow the active window from which this event originates.
	 *  @param source the source of the event.
	 *  @param path the path to the new active template.
	 */
	public TemplateEvent(DocumentWindow activeWindow, Object source, TreePath path)
	{
		super(activeWindow, source);
		this.path = path;
	}

	/**
	 *  Notifies the specified listener by calling
	 *  <CODE>activeTemplateChanged</CODE>.
	 *
	 *  @param listener the listener.
	 */
	public final void handle(Object listener)
	{
		// Listeners that are not TemplateListeners are skipped silently, so any mix of listener
		// types can be passed in.
		if(listener instanceof TemplateListener)
			((TemplateListener)listener).activeTemplateChanged(this);
	}

	public final TreePath getPath()
	{
		return path;
	}
}
