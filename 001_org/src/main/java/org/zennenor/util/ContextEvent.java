/*
 * Event base that records the owning document window as well as the source; subclasses define
 * handle to apply the event to a target object.
 */
package org.zennenor.util;

import java.util.EventObject;

public abstract class ContextEvent extends EventObject
{
	private DocumentWindow owner;

	public ContextEvent(DocumentWindow owner,Object source)
	{
		super(source);
		this.owner = owner;
	}

	public abstract void handle(Object object);

	public final DocumentWindow getOwner()
	{
		return owner;
	}
}
