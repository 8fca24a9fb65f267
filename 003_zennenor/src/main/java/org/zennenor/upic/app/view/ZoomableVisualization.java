package org.zennenor.upic.app.view;

import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.RenderContext;

/**
 * A visualization that shows more as it is drawn larger.
 */
public abstract class ZoomableVisualization extends DefaultVisualization {
	/**
	 * The detail to draw: 0 for a thumbnail (under 40 pixels high), 1 for a small view (under
	 * 150 pixels), 2 otherwise.
	 */
	public int getMode() {
		RenderContext c = RenderContext.current();
		if (c == null || c.getComponent() == null) {
			return 2;
		}
		int h = c.getComponent().getHeight();
		return h < 40 ? 0 : h < 150 ? 1 : 2;
	}
}
