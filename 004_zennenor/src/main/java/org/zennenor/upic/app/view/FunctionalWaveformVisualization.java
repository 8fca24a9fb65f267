/*
 * Draws a waveform as its parent visualization does, then, for a functional waveform, writes its
 * definition text in black on top of the drawing.
 */
package org.zennenor.upic.app.view;

import java.awt.Color;

import org.zennenor.upic.model.FunctionalWaveform;
import org.zennenor.util.view.Painter;

/**
 * Draws a functional waveform with its definition written below it.
 */
public class FunctionalWaveformVisualization extends WaveformVisualization {

    public void visit(Painter painter, Object o) {
        super.visit(painter, o);
        // Any other object gets only the parent's drawing.
        if (o instanceof FunctionalWaveform) {
            painter.setColor(Color.BLACK);
            painter.drawString(((FunctionalWaveform) o).getDefinition(), 0.01f, 0.05f);
        }
    }
}
