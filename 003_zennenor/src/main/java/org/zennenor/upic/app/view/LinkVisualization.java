/*
 * Holds the display settings for the modulation links of a context and draws them. visit looks up
 * the two sounds of a link in the model of the component being rendered and draws a dashed line
 * between their start points. The show flag turns drawing off.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Line2D;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;

/**
 * Draws the modulation links between the sounds of the viewed context: a line from the start of
 * the modulator to the start of the modulated sound.
 */
public class LinkVisualization extends DefaultInspectable {
	/**
	 * Dashed: 3 units drawn, then 3 left blank.
	 */
	private static BasicStroke stroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 3f, 3f }, 0f);
	private boolean show = true;
	private boolean showModulationAmplitude = false;
	private Color color = new Color(0.6f, 0.3f, 0.6f);

	/**
	 * Equal when both flags and the colour match, so two instances with the same settings compare
	 * equal.
	 */
	public boolean equals(Object o) {
		return o instanceof LinkVisualization && show == ((LinkVisualization) o).show
				&& showModulationAmplitude == ((LinkVisualization) o).showModulationAmplitude && color.equals(((LinkVisualization) o).color);
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isShowModulationAmplitude() {
		return showModulationAmplitude;
	}

	public void setShowModulationAmplitude(boolean show) {
		showModulationAmplitude = show;
	}

	public void visit(Painter p, Link link) {
		if (!show) {
			return;
		}
		RenderContext c = RenderContext.current();
		// Outside a render, or when the rendered model is not a ContextProvider, nothing is drawn.
		Object model = c == null || c.getComponent() == null ? null : c.getComponent().getModel();
		if (!(model instanceof ContextProvider)) {
			return;
		}
		Sound from = ((ContextProvider) model).getSound(link.getFrom()), to = ((ContextProvider) model).getSound(link.getTo());
		// A link whose ends do not name sounds of this context is skipped.
		if (from == null || to == null) {
			return;
		}
		p.setPaint(color);
		p.setStroke(stroke);
		// x is each sound's start time, and y is the linear form of its start value as
		// TimePoint.fToLinear gives it.
		p.paintShape(new Line2D.Double(from.getStart(), TimePoint.fToLinear(from.startval()), to.getStart(), TimePoint.fToLinear(to.startval())), false);
	}
}
