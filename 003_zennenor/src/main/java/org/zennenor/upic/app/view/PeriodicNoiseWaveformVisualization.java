package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.PeriodicNoise;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.widgets.ChoiceModel;
import org.zennenor.util.view.widgets.MultipleChoice;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.ValueModel;

/**
 * Draws the mode of a PeriodicNoise as a choice of two buttons and its spread as a slider, or the
 * mode and the rounded spread as text in miniature mode.
 */
public class PeriodicNoiseWaveformVisualization extends ZoomableVisualization
{
//-----------------------------------------------------------------------------
    private static ResourceBundle  labels = ObfuscatedContext
                                                .getBundleFor(PeriodicNoiseWaveformVisualization.class);

    private static MultipleChoice  modeChoice = new MultipleChoice(new Rectangle2D.Double(0.1, 0.5, 0.8, 0.4), false);
    private static Slider          spreadSlider = new Slider(new Rectangle2D.Double(0.1, 0.1, 0.8, 0.3), true, true);

//-----------------------------------------------------------------------------
    public void visit(Painter p, Object obj)
    {
        if(!(obj instanceof PeriodicNoise))
            return;

        PeriodicNoise noise = (PeriodicNoise)obj;

        // When enter fails, nothing is drawn and leave is not called.
        if(!p.enterNode(obj, true))
            return;

        if(getMode() != 0)
        {
            modeChoice.visit(p, new ModeModel(noise));
            spreadSlider.visit(p, new SpreadModel(noise));
        }
        else
        {
            StyleSheet ss = StyleSheet.get();
            p.setFont(ss.getTextFont());
            p.setPaint(ss.getForeground(1));
            p.drawString(label(noise.getMode()) + " " + Math.round(noise.getSpread()), 0.01f, 0.18f);
        }

        p.leaveNode(obj);
    }

    /**
     * The name of a periodic noise mode, or "-" for an unknown one.
     */
    static String label(int mode)
    {
        switch(mode)
        {
            case 0: return labels.getString("Square");
            case 1: return labels.getString("Triangle");
        }
        return "-";
    }

//=============================================================================
    /**
     * The two modes of a periodic noise; models built on each visit compare equal for the same
     * noise.
     */
    static final class ModeModel extends ChoiceModel
    {
        private final PeriodicNoise noise;

        ModeModel(PeriodicNoise noise)
        {
            this.noise = noise;
        }

        public int getCount()
        {
            return 2;
        }

        public boolean isSelected(int index)
        {
            return index == noise.getMode();
        }

        public void setSelected(int index, boolean value)
        {
            if(value && !setThroughBean(noise, "mode", new Integer(index)))
                noise.setMode(index);
            noise.resetColor();
        }

        public String getLabel(int index)
        {
            return label(index);
        }

        public Object clone()
        {
            return new ModeModel(noise);
        }

        public boolean equals(Object o)
        {
            return o instanceof ModeModel && ((ModeModel)o).noise == noise;
        }
    }

    /**
     * The spread on a scale of powers of two: 0 is a spread of 1, 1 a spread of 2^14 = 16384.
     */
    static final class SpreadModel extends ValueModel
    {
        private final PeriodicNoise noise;

        SpreadModel(PeriodicNoise noise)
        {
            this.noise = noise;
        }

        public double getValue()
        {
            return Math.log(noise.getSpread()) / Math.log(2) / 14.0;
        }

        public void setValue(double value)
        {
            double spread = Math.pow(2, 14.0 * value);
            if(!setThroughBean(noise, "spread", new Double(spread)))
                noise.setSpread(spread);
            noise.resetColor();
        }

        public Object clone()
        {
            return new SpreadModel(noise);
        }

        public boolean equals(Object o)
        {
            return o instanceof SpreadModel && ((SpreadModel)o).noise == noise;
        }
    }
}
