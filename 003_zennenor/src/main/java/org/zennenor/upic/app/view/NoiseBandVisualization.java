package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.NoiseBandWaveform;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.ValueModel;

/**
 * Draws two sliders for a NoiseBandWaveform, density at y 0.3 and spread at y 0.6. Outside
 * miniature mode each has a text label at its left; in miniature mode they span the width.
 */
public class NoiseBandVisualization extends ZoomableVisualization
{
//-----------------------------------------------------------------------------
    private static ResourceBundle  labels = ObfuscatedContext
                                                .getBundleFor(NoiseBandVisualization.class);

    /**
     * Both sliders are static and shared, so shape and label visibility are set on every visit.
     */
    private static Slider       spreadSlider = new Slider(new Rectangle2D.Double(0.25, 0.6, 0.7, 0.1), true, true);
    private static Slider       densitySlider = new Slider(new Rectangle2D.Double(0.25, 0.3, 0.7, 0.1), true, true);

//-----------------------------------------------------------------------------
    public void visit(Painter p, Object obj)
    {
        if(!(obj instanceof NoiseBandWaveform))
            return;

        NoiseBandWaveform band = (NoiseBandWaveform)obj;

        // When enter fails, nothing is drawn and leave is not called.
        if(!p.enterNode(obj, true))
            return;

        StyleSheet ss = StyleSheet.get();

        if(getMode() != 0)
        {
            p.setFont(getMode() == 1 ? ss.getTextFont()
                                     : ss.getLabelFont());
            p.setPaint(ss.getForeground(1));
            p.drawString(labels.getString("density:"), 0.03f, 0.3f);
            densitySlider.setShowLabel(getMode() != 1);
            densitySlider.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(0.25, 0.3, 0.7, 0.1)));
        }
        else
        {
            densitySlider.setShowLabel(false);
            densitySlider.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(0.01, 0.3, 0.95, 0.1)));
        }
        // Parameter 1 is the density and 0 the spread.
        densitySlider.visit(p, new BandModel(band, 1));

        if(getMode() != 0)
        {
            p.setFont(getMode() == 1 ? ss.getTextFont()
                                     : ss.getLabelFont());
            p.setPaint(ss.getForeground(1));
            p.drawString(labels.getString("spread:"), 0.03f, 0.6f);
            spreadSlider.setShowLabel(getMode() != 1);
            spreadSlider.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(0.25, 0.6, 0.7, 0.1)));
        }
        else
        {
            spreadSlider.setShowLabel(false);
            spreadSlider.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(0.01, 0.6, 0.95, 0.1)));
        }
        spreadSlider.visit(p, new BandModel(band, 0));

        p.leaveNode(obj);
    }

//=============================================================================
    /**
     * A parameter of the band: 0 the spread, up to 80, 1 the density, up to 1. Models built on
     * each visit compare equal for the same band and parameter.
     */
    static final class BandModel extends ValueModel
    {
        private final NoiseBandWaveform band;
        private final int               parameter;

        BandModel(NoiseBandWaveform band, int parameter)
        {
            this.band = band;
            this.parameter = parameter;
        }

        public double getValue()
        {
            return parameter == 0 ? band.getSpread() : band.getDensity();
        }

        public void setValue(double value)
        {
            if(!setThroughBean(band, parameter == 0 ? "spread" : "density", new Double(value)))
            {
                if(parameter == 0)
                    band.setSpread(value);
                else
                    band.setDensity(value);
            }
            band.resetColor();
        }

        public double getMaximum()
        {
            return parameter == 0 ? 80 : 1;
        }

        public Object clone()
        {
            return new BandModel(band, parameter);
        }

        public boolean equals(Object o)
        {
            return o instanceof BandModel && ((BandModel)o).band == band && ((BandModel)o).parameter == parameter;
        }
    }
}
