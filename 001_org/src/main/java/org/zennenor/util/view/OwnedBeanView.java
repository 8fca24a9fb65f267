/*
 * A BeanView that also records the Workspace owning it, which getOwner returns.
 */
package org.zennenor.util.view;

import org.zennenor.util.Workspace;
import org.zennenor.util.beans.BeanNode;

public class OwnedBeanView extends BeanView
{	private Workspace owner;

	public OwnedBeanView(Workspace owner_, Object model_)
	{	this(owner_, model_, null);
	}

	private OwnedBeanView(Workspace owner_, Object model_, Visualization visualization_)
	{	super(model_, null);
		owner = owner_;
	}

	public OwnedBeanView(Workspace owner_, BeanNode bean_, Visualization visualization_)
	{	super(bean_, visualization_);
		owner = owner_;
	}

	public final Workspace getOwner()
	{	return owner;
	}
}
