/*
 * Draws a noise band waveform as two horizontal sliders: density, which is parameter index 1, at y
 * 0.3, and spread, which is index 0, at y 0.6. Each slider is bound to a NoiseBandParamSlider for
 * the waveform. Text labels from the class's resource bundle are drawn only when the current
 * canvas is an EditorCanvas. The sliders are static and shared by every instance, and nothing is
 * drawn unless painter.begin accepts the model.
 */
package org.zennenor.upic.app.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.NoiseBandWaveform;
import org.zennenor.util.AppContext;
import org.zennenor.util.view.EditorCanvas;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.widgets.Slider;

/**
 * Visualization for {@link NoiseBandWaveform}s.
 * Similar to {@link AdditiveWaveformVisualization} this view only renders
 * sliders to adjust parameters.
 */
public class NoiseBandVisualization
extends Visualization
{
	private static ResourceBundle 
		bundle = AppContext.getBundle(
			NoiseBandVisualization.class);
	
	private static Rectangle2D.Double 
		r1 = new Rectangle2D.Double();
	private static Slider spreadSlider = new Slider(new Rectangle2D.Double(0.3,0.6,0.9,0.1),true);
	private static Slider densitySlider = new Slider(new Rectangle2D.Double(0.3,0.3,0.9,0.1),true);
	private static Font labelFont = Font.decode("Dialog-PLAIN-9");

	/**
	 * This is true only when the current view context's canvas is an editor, and it is checked
	 * again before each label.
	 */
	private static boolean isEditing()
	{
		ModelCanvas c = ViewContext.getCurrent().getCanvas();
		return c instanceof EditorCanvas;
	}
	
	public void visit(Painter painter, Object model)
	{
        if (!(model instanceof NoiseBandWaveform)) return;
        NoiseBandWaveform w = (NoiseBandWaveform)model;
        
        if (w == null) return;
        if (!painter.begin(model, true)) return;

        if (isEditing()) {
            painter.setFont(labelFont);
            painter.setPaint(Color.BLACK);
            // The label sits at the same y as the density slider, starting at x 0.05, to the left
            // of the slider's start at 0.3.
            painter.drawString(bundle.getString("density:"), 0.05f, 0.3f);
        }
        densitySlider.visit(painter,new NoiseBandParamSlider(this,w,1));
        if (isEditing()) {
            painter.setFont(labelFont);
            painter.setPaint(Color.BLACK);
            painter.drawString(bundle.getString("spread:"), 0.05f, 0.6f);
        }
        spreadSlider.visit(painter,new NoiseBandParamSlider(this,w,0));
        painter.end(model);
	}
}
