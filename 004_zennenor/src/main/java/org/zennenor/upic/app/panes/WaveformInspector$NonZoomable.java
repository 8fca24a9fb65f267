package org.zennenor.upic.app.panes;

import org.zennenor.upic.app.view.WaveformSpectrumVisualization;
import org.zennenor.upic.app.view.WaveshapeVisualization;
import org.zennenor.util.DocumentController;
import org.zennenor.util.DocumentWindow;

/**
 * Uses the same three-pane layout, but the first pane is a BeanModelPane instead of a zoomable
 * view.
 */
public class WaveformInspector$NonZoomable extends WaveformInspector {

	public WaveformInspector$NonZoomable(DocumentWindow mgr) {
		super(new ActivatablePane[] { new BeanModelPane((DocumentController) mgr), new DefaultStatePane(new WaveshapeVisualization()), new DefaultStatePane(new WaveformSpectrumVisualization()) });
	}

}
