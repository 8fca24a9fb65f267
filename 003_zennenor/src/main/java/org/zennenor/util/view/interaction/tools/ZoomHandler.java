/*
 * Maps each drag of a zoom tool to view scaling: the pointer's offset from the anchor in the
 * shared drag state sets both scale factors, which are applied about the anchor to a copy of the
 * stored transform.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.interaction.triggers.DragTrigger;

final class ZoomHandler extends DragTrigger {
	private final Zoom.DragState owner;
	
	ZoomHandler(Zoom.DragState owner){
		this.owner=owner;
	}
	
	public final void action(EventObject e){
		if (owner.transform==null) return;
		Point2D cursor= Zoom.DragState.ownerOf(owner).toViewingSpace(getPoint(e));
		
		AffineTransform zoom=(AffineTransform)owner.transform.clone();
		
		// determine zoom factors from cursor offset, doubling every 0.1 units
		double dx=cursor.getX()-owner.anchor.getX();
		double dy=cursor.getY()-owner.anchor.getY();
		// The factor is 2 to the power 10·dx: dx 0.1 gives 2, dx -0.2 gives 0.25 and dx 0 gives 1.
		double zx=Math.pow(Math.exp(Math.log(2f)/0.1),dx);
		double zy=Math.pow(Math.exp(Math.log(2f)/0.1),dy);
		zoom.translate(owner.anchor.getX(), owner.anchor.getY());
		zoom.scale(zx,zy);
		zoom.translate(-owner.anchor.getX(), -owner.anchor.getY());
		Zoom.DragState.ownerOf(owner).getView().setTransform(zoom);
		Zoom.DragState.ownerOf(owner).getView().repaint();
	}
}
