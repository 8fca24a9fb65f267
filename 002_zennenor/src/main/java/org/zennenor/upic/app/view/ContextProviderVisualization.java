/*
 * Draws a ContextProvider's sounds over a score grid, with time scaled so that the provider's
 * duration fills one unit of width. The sounds come from items and are drawn by the superclass's
 * list visualization. When links are shown, each modulator Link is then drawn in the "foreground"
 * annotation under the same scaling.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.AffineTransform;
import java.util.List;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.MainVisualization;

public class ContextProviderVisualization extends MainVisualization {
	/**
	 * Only stored and compared in equals; nothing in this class reads it while drawing.
	 */
	boolean showSoundAttributes = false;

	LinkVisualization links = new LinkVisualization();

	public ContextProviderVisualization() {
		super(new SoundVisualization(), new ScoreGrid());
	}

	/**
	 * The cast assumes super.equals already returns false for objects of another class; otherwise
	 * it throws ClassCastException.
	 */
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		ContextProviderVisualization v = (ContextProviderVisualization) obj;
		return (showSoundAttributes == v.showSoundAttributes && links.equals(v.links));
	}

	protected List items(Object obj) {
		if (obj instanceof ContextProvider) {
			return ((ContextProvider) obj).getSounds();
		}
		return null;
	}

	public void visit(GraphicVisitor vis, Object obj) {
		if (obj == null) {
			return;
		}
	
		// Scales x by 1/duration, so with duration 8 a time of 4 lands at 0.5. A duration of zero
		// or less is treated as 1, which avoids dividing by zero or mirroring.
		AffineTransform old = new AffineTransform();
	
		// Any non-null obj that is not a ContextProvider throws ClassCastException here.
		double d = ((ContextProvider) obj).getDuration();
		if (d <= 0)
			d = 1;
		old.scale(1.0 / d, 1.0);
		Object pushedTransform = vis.pushTransform(old);
	
		super.visit(vis, obj);
	
		// Drawn inside the pushed transform so the links line up with the scaled sounds.
		// endAnnotation runs only when beginAnnotation succeeded.
		if ((links.isShow() || links.isShowModulationAmplitude()) && vis.beginAnnotation("foreground")) {
			ContextProvider cp = (ContextProvider) obj;
			for (int ii = 0; ii < cp.getModulatorCount(); ++ii) {
				Link l = cp.getModulator(ii);
				if (vis.beginObject(l, false)) {
					links.visit(vis, l);
					vis.endObject(l);
				}
			}
			vis.endAnnotation("foreground");
		}
	
		// Pops the transform pushed above, after both sounds and links are drawn.
		vis.popTransform(pushedTransform);
	}

	/**
	 * The casts here and in getSounds hold because the constructor installs a ScoreGrid and a
	 * SoundVisualization.
	 */
	public ScoreGrid getScoreGrid() {
		return (ScoreGrid) getBackground();
	}

	public SoundVisualization getSounds() {
		return (SoundVisualization) getListVisualization();
	}

	public LinkVisualization getLinks() {
		return links;
	}

	public void setLinks(LinkVisualization links) {
		this.links = links;
	}

	public boolean isShowSoundAttributes() {
		return showSoundAttributes;
	}

	public void setShowSoundAttributes(boolean b) {
		showSoundAttributes = b;
	}
}
