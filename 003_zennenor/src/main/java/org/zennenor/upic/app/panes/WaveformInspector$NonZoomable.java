package org.zennenor.upic.app.panes;

import org.zennenor.upic.app.view.WaveformSpectrumVisualization;
import org.zennenor.upic.app.view.WaveshapeVisualization;

/**
 * Same three-pane layout as WaveformInspector, but the main view has no zoom wrapper.
 */
public class WaveformInspector$NonZoomable extends WaveformInspector
{
//-----------------------------------------------------------------------------
    public WaveformInspector$NonZoomable()
    {
        super(new InspectorPane[] {
            new NonZoomableMainView(),
            new VisualizationPane(new WaveshapeVisualization()),
            new VisualizationPane(new WaveformSpectrumVisualization())
        });
    }

//-----------------------------------------------------------------------------
}
