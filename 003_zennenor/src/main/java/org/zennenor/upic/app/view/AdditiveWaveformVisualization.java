/*
 * Draws the editor for an additive sine waveform: one vertical slider per weight across the width,
 * plus increase and decrease buttons and a column of value labels outside mode 0. The slider and
 * both buttons are static widgets shared by every instance, and they are reshaped or given fresh
 * models on each visit. The two button models belong to the instance and are pointed at the
 * waveform being drawn.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.widgets.AbstractButton;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;

public class AdditiveWaveformVisualization extends ZoomableVisualization
{
//-----------------------------------------------------------------------------
    private static AbstractButton increaseButton =
                                            new AbstractButton("+",
                                                new Rectangle2D.Double(0.9, 0.3, 0.07, 0.2));
    private static AbstractButton decreaseButton =
                                            new AbstractButton("-",
                                                new Rectangle2D.Double(0.9, 0.08, 0.07, 0.2));

    /**
     * One slider instance draws every weight; visit sets its shape again before each use.
     */
    private static Slider weightSlider =
                                            new Slider(new Rectangle2D.Double(0.0, 0.0, 1.0, 1.0), false, true);

//-----------------------------------------------------------------------------
    private WaveformButtonModel     increaseAction = new WaveformButtonModel(this, "+", null);
    private WaveformButtonModel     decreaseAction = new WaveformButtonModel(this, "-", null);

//-----------------------------------------------------------------------------
    public void visit(Painter p, Object obj)
    {
        if(!(obj instanceof AdditiveSineWaveform))
            return;

        AdditiveSineWaveform wave = (AdditiveSineWaveform)obj;
        if(wave == null)
            return;

        // Nothing is drawn if the painter declines the node, and leaveNode is only called once the
        // node has been entered.
        if(!p.enterNode(obj, true))
            return;

        // mode 0 is the miniature rendering, mode 1 the tooltip rendering
        if(getMode() != 0)
        {
            // Pointed at the waveform being drawn, since one instance may visit different
            // waveforms.
            increaseAction.waveform = wave;
            decreaseAction.waveform = wave;

            increaseButton.visit(p, increaseAction);
            decreaseButton.visit(p, decreaseAction);

            StyleSheet ss = StyleSheet.get();

            p.setFont(getMode() == 1 ? ss.getTextFont()
                                     : ss.getLabelFont());
            p.setPaint(ss.getForeground(1));

            // The labels run from y 0.08 to 0.88 in steps of 0.2, the same span as the sliders'
            // bottom and top edges.
            p.drawString("2", 0.03f, 0.88f);
            p.drawString("1.5", 0.03f, 0.68f);
            p.drawString("1", 0.03f, 0.48f);
            p.drawString("0.5", 0.03f, 0.28f);
            p.drawString("0", 0.03f, 0.08f);

            // Sliders show their own labels only in modes other than 0 and 1.
            weightSlider.setShowLabel(getMode() != 1);
        }
        else
            weightSlider.setShowLabel(false);

        int      len     = wave.getWeights().length;

        for(int i = 0; i < len; ++i)
        {
            // Slider i starts at x 0.1 + 0.8 i/len and is 0.5/len wide; with four weights they
            // start at 0.1, 0.3, 0.5 and 0.7 and are each 0.125 wide. An empty weight array draws
            // no slider.
            weightSlider.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(0.1 + ((double)i / (double)len) * 0.8, 0.08, 1. / (double)len * 0.5, 0.8)));

            // A fresh model for each weight ties the shared slider to index i of this waveform.
            WeightSliderModel model = new WeightSliderModel(this, wave, i);
            weightSlider.visit(p, model);
        }

        p.leaveNode(obj);
    }

//-----------------------------------------------------------------------------
}
