/*
 * Draws an additive sine waveform as a row of vertical sliders inside the painter's unit box, with
 * one slot per weight. In an editor canvas it also places "+" and "-" buttons, each bound to a
 * WeightCountAction for the same waveform, and three dB labels on the left edge. The buttons and
 * the slider are static and shared by every instance, so each visit moves the one slider into
 * place before drawing it. Nothing is drawn unless painter.begin accepts the model, and
 * painter.end closes the drawing.
 */
package org.zennenor.upic.app.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.view.EditorCanvas;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.widgets.Button;
import org.zennenor.util.view.widgets.Slider;

/**
 * Visualization for {@link AdditiveSineWaveform}s, rendering a set of sliders to adjust the contributions
 * of the individual sine tones.
 */
public class AdditiveWaveformVisualization extends Visualization {
    private static Button increaseButton = new Button("+", new Rectangle2D.Double(0.9, 0.25, 0.07, 0.2));
    private static Button decreaseButton = new Button("-", new Rectangle2D.Double(0.9, 0.05, 0.07, 0.2));
    
    private static Rectangle2D.Double 
        valueRect = new Rectangle2D.Double();
    private static Slider weightSlider = new Slider(new Rectangle2D.Double(0,0,1,1),false);
    private static Font labelFont = Font.decode("Dialog-PLAIN-9");
    
    public AdditiveWaveformVisualization() {
    }

    public void visit(Painter painter, Object model) {
        if (!(model instanceof AdditiveSineWaveform)) return;
        AdditiveSineWaveform w = (AdditiveSineWaveform)model;
        
        if (w == null) return;
        // Returning here skips painter.end, so begin and end stay paired.
        if (!painter.begin(model, true)) return;
        
        ModelCanvas c = ViewContext.getCurrent().getCanvas();
        if (c instanceof EditorCanvas) {
            // When editing, add +/- buttons to the canvas and draw scale labels
            increaseButton.visit(painter, new WeightCountAction(this, "+", w));
            decreaseButton.visit(painter, new WeightCountAction(this, "-", w));
            
            painter.setFont(labelFont);
            painter.setPaint(Color.BLACK);
            painter.drawString("0db", 0, 0.8f);
            painter.drawString("-15", 0, 0.5f);
            painter.drawString("-30", 0, 0f);
        }
    
        
        int cnt = w.getWeights().length;
        for (int i=0; i < cnt; i++) {
            // Slot i starts at 0.1 + 0.8·i/cnt and is half a slot wide, so the sliders span x from
            // 0.1 to 0.9; with 4 weights, slot 1 starts at 0.3 and is 0.125 wide.
            weightSlider.setRectangle(new Rectangle2D.Double(0.1+i/(double)cnt*0.8,0.05,1./cnt*0.5,0.95));
            // A weight of zero or below gets no slider, which leaves its slot empty.
            if (w.getWeight(i) > 0) {
                AdditiveWeightSlider ws = new AdditiveWeightSlider(this,w,i);
                weightSlider.visit(painter, ws);
            }
        }
        
        painter.end(model);
    }
}
