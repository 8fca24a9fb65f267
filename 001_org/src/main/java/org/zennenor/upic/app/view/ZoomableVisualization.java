package org.zennenor.upic.app.view;

import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.ViewPainter;

public abstract class ZoomableVisualization extends DefaultVisualization {
	// 0: not painted in a bean view, 1: narrow bean view, 2: bean view wider than 400
	protected static int getZoomLevel() {
		// Reads the view currently being painted. The width test is strict, so exactly 400 counts
		// as narrow.
		BaseView currentView = ViewPainter.current().getView();
		if (currentView instanceof BeanView) {
			if (currentView.getWidth() > 400)
				return 2;
			else
				return 1;
		} else {
			return 0;
		}
	}
}
