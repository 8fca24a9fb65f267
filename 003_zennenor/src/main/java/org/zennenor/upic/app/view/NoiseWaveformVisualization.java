package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.Noise;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.widgets.ChoiceModel;
import org.zennenor.util.view.widgets.MultipleChoice;
import org.zennenor.util.view.widgets.StyleSheet;

/**
 * Draws the mode of a Noise as a choice of six buttons, or as the name of the mode in miniature
 * mode.
 */
public class NoiseWaveformVisualization extends ZoomableVisualization
{
//-----------------------------------------------------------------------------
    private static ResourceBundle  labels = ObfuscatedContext
                                                .getBundleFor(NoiseWaveformVisualization.class);

    private static MultipleChoice  modeChoice = new MultipleChoice(new Rectangle2D.Double(0.1, 0.05, 0.8, 0.9), false);

//-----------------------------------------------------------------------------
    public void visit(Painter p, Object obj)
    {
        if(!(obj instanceof Noise))
            return;

        Noise noise = (Noise)obj;

        // When enter fails, nothing is drawn and leave is not called.
        if(!p.enterNode(obj, true))
            return;

        if(getMode() != 0)
            modeChoice.visit(p, new ModeModel(noise));
        else
        {
            StyleSheet ss = StyleSheet.get();
            p.setFont(ss.getTextFont());
            p.setPaint(ss.getForeground(1));
            p.drawString(label(noise.getMode()), 0.01f, 0.18f);
        }

        p.leaveNode(obj);
    }

    /**
     * The name of a noise mode, or "-" for an unknown one.
     */
    static String label(int mode)
    {
        switch(mode)
        {
            case 0: return labels.getString("WhiteNoise");
            case 1: return labels.getString("PinkNoise");
            case 2: return labels.getString("Silent");
            case 3: return labels.getString("Constant");
            case 4: return labels.getString("Random");
            case 5: return labels.getString("RandomTriangle");
        }
        return "-";
    }

//=============================================================================
    /**
     * The six modes of a noise; models built on each visit compare equal for the same noise.
     */
    static final class ModeModel extends ChoiceModel
    {
        private final Noise noise;

        ModeModel(Noise noise)
        {
            this.noise = noise;
        }

        public int getCount()
        {
            return 6;
        }

        public boolean isSelected(int index)
        {
            return index == noise.getMode();
        }

        /**
         * The mode is set only when selected, through the view's bean if there is one, else on
         * the noise itself.
         */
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
}
