/*
 * A PickingVisitor that accepts only nodes claimed by one of the interactor's hit targets, or
 * nodes with a child so the walk can reach deeper ones. The entity "background" is never visited.
 */
package org.zennenor.util.view;

import org.zennenor.util.view.interaction.transitions.ShapeTarget;

final class InteractorFilter extends PickingVisitor
{	private final Interactor interactor;

	InteractorFilter(Interactor interactor_)
	{	interactor = interactor_;
	}

	public final boolean isValidNode(ViewNode n)
	{	if(super.isValidNode(n))
		{	for(int k = 0; k < interactor.hits.size(); k++)
			{	if(((ShapeTarget) interactor.hits.get(k)).hasTarget(n))
				{	return true;
				}
			}
			// Unclaimed leaves are rejected.
			if(n.child == null)
			{	return false;
			}
			return true;
		}
		return false;
	}

	public final boolean shouldVisit(Object entity)
	{	if(entity == "background")
		{	return false;
		}
		return true;
	}
}
