package org.zennenor.upic.app;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.view.DocumentView;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.PointTrackingView;

/**
 * The view of the whole piece of a window; its tool tip names the sound under the mouse.
 */
public class OverviewVisualization extends DocumentView {
	public OverviewVisualization(WorkspaceController workspace) {
		super(workspace);
		setToolTipText("");
	}

	public String getToolTipText(MouseEvent e) {
		return getToolTipText(this, e);
	}

	/** The name, waveform and envelope of the sound under the mouse in the view, or null. */
	public static String getToolTipText(ModelView view, MouseEvent e) {
		if (view.getInteractor() == null || view.getWidth() == 0) {
			return null;
		}
		Point2D p = view.getInteractor().getView() == view ? view.getInteractor().toViewingSpace(e.getPoint()) : null;
		if (p == null) {
			return null;
		}
		PointTrackingView tracker = new PointTrackingView();
		tracker.begin(view, p);
		for (GraphicNode n = tracker.getCurrentNode(); n != null; n = n.child) {
			if (n.item instanceof Sound) {
				Sound s = (Sound) n.item;
				return s instanceof SimpleSound ? s.getName() + " (" + ((SimpleSound) s).getWaveform() + ", " + ((SimpleSound) s).getEnvelope() + ")" : s.getName();
			}
		}
		return null;
	}
}
