package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.interaction.interactors.Drag;

/**
 * Moves the point grabbed by a HandleMove to the mouse, snapped to the grid. A point dragged onto
 * its neighbour in time is removed, while the sound keeps two points.
 */
class CrazyIterator extends Drag {
	private final HandleMove move;

	CrazyIterator(HandleMove move) {
		this.move = move;
	}

	public void perform(EventObject event) {
		if (move.pointBean == null || move.point == null) return;
		TimePoint p = move.snapToGrid(move.toTimePoint(this, event));
		Bean sound = move.pointBean.getParent().getParent();
		SimpleSound s = (SimpleSound) sound.getValue();
		int i = move.handle;
		if (s.getPointCount() > 2 && (i > 0 && p.getT() <= s.getPoint(i - 1).getT()
				|| i < s.getPointCount() - 1 && p.getT() >= s.getPoint(i + 1).getT())) {
			SimpleSound copy = (SimpleSound) sound.copyObject();
			copy.setPoint(i, null);
			sound.setValue(copy);
			move.pointBean = null;
			move.repaint();
			return;
		}
		move.pointBean.setValue(new TimePoint(p.getT(), p.getF()));
		move.point = (TimePoint) move.pointBean.getValue();
		move.repaint();
	}
}
