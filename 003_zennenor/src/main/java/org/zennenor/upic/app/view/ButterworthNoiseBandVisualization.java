/*
 * Draws two horizontal sliders for a Butterworth noise band, width at height 0.3 and resonance at
 * 0.6, with text labels beside them outside mode 0. Both sliders are static and shared by every
 * instance. Each visit gives them a new model bound to the band and a parameter index.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.ButterworthNoiseBand;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;

public class ButterworthNoiseBandVisualization extends ZoomableVisualization
{
//-----------------------------------------------------------------------------
    private static ResourceBundle  labels = ObfuscatedContext
                                                .getBundleFor(ButterworthNoiseBandVisualization.class);

//-----------------------------------------------------------------------------
    private static Slider       resonanceSlider;
    private static Slider       widthSlider;

//-----------------------------------------------------------------------------
    public void visit(Painter p, Object obj)
    {
        if(!(obj instanceof ButterworthNoiseBand))
            return;

        ButterworthNoiseBand note = (ButterworthNoiseBand)obj;
        if(note == null)
            return;

        if(!p.enterNode(obj, true))
            return;

        StyleSheet ss = StyleSheet.get();

        // mode 0 is the miniature rendering, mode 1 the tooltip rendering
        if(getMode() != 0)
        {
            p.setFont(getMode() == 1 ? ss.getTextFont()
                                     : ss.getLabelFont());
            p.setPaint(ss.getForeground(1));
            // The text sits at x 0.02, to the left of the sliders, which start at x 0.25.
            p.drawString(labels.getString("width:"), 0.02f, 0.3f);
            widthSlider.setShowLabel(getMode() != 1);
        }
        else
            widthSlider.setShowLabel(false);

        // Index 1 selects the width parameter; the resonance slider below uses index 0.
        ButterworthSliderModel model = new ButterworthSliderModel(this, note, 1);
        widthSlider.visit(p, model);

        if(getMode() != 0)
        {
            p.setFont(getMode() == 1 ? ss.getTextFont()
                                     : ss.getLabelFont());
            p.setPaint(ss.getForeground(1));
            p.drawString(labels.getString("resonance:"), 0.02f, 0.6f);
            // Sliders show their own labels only in modes other than 0 and 1.
            resonanceSlider.setShowLabel(getMode() != 1);
        }
        else
            resonanceSlider.setShowLabel(false);
        model = new ButterworthSliderModel(this, note, 0);
        resonanceSlider.visit(p, model);

        p.leaveNode(obj);
    }

//-----------------------------------------------------------------------------
    static
    {
        // Each slider spans x 0.25 to 0.95 and is 0.1 high, at y 0.6 and 0.3, level with the two
        // labels.
        resonanceSlider = new Slider(new Rectangle2D.Double(0.25, 0.6, 0.7, 0.1), true, true);
        widthSlider = new Slider(new Rectangle2D.Double(0.25, 0.3, 0.7, 0.1), true, true);

        new Rectangle2D.Double();
    }
}
