/*
 * Draws a ChamberlinNoiseBand as two horizontal sliders, distortion below resonance. Each slider
 * gets a fresh ValueModel on every visit: item 0 maps to resonance and item 1 maps to distortion.
 * Text labels appear only when detail is on. Edits go through the current editor's bean when that
 * bean has a "resonance" child, and otherwise through the band's own setters. The band's color is
 * reset either way.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.ChamberlinNoiseBand;
import org.zennenor.util.Context;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

public class ChamberlinNoiseBandVisualization extends ZoomableVisualization {
	static ResourceBundle res = Context.getResources(ChamberlinNoiseBandVisualization.class);

	/**
	 * Shapes are in unit coordinates. The sliders sit right of x 0.25, leaving room for the labels
	 * drawn at x 0.02.
	 */
	static Slider resonance = new Slider(new Rectangle2D.Double(0.25, 0.6, 0.7, 0.1), true, true);

	static Slider distortion = new Slider(new Rectangle2D.Double(0.25, 0.3, 0.7, 0.1), true, true);

	static Rectangle2D rect = new Rectangle2D.Double();

	public void visit(GraphicVisitor vis, Object obj) {
		if (obj == null) {
			return;
		}
		if (!(obj instanceof ChamberlinNoiseBand)) {
			return;
		}
		ChamberlinNoiseBand noise = (ChamberlinNoiseBand) obj;
		if (vis.beginObject(noise, true)) {
			StyleSheet ss = StyleSheet.get();

			// Detail 1 uses the text font and hides the slider's value label. Any other nonzero
			// level uses the label font and shows it.
			if (detailedView() != 0) {
				vis.setFont(detailedView() == 1 ? ss.getTextFont() : ss.getLabelFont());
				vis.setPaint(ss.getForeground(Widget.ACTIVE));
				vis.doText(res.getString("distortion:"), 0.02f, 0.3f);
				distortion.setShowLabel(detailedView() != 1);
			} else {
				distortion.setShowLabel(false);
			}
			distortion.visit(vis, new ValueModel(noise, 1));

			if (detailedView() != 0) {
				vis.setFont(detailedView() == 1 ? ss.getTextFont() : ss.getLabelFont());
				vis.setPaint(ss.getForeground(Widget.ACTIVE));
				vis.doText(res.getString("resonance:"), 0.02f, 0.6f);
				resonance.setShowLabel(detailedView() != 1);
			} else {
				resonance.setShowLabel(false);
			}
			resonance.visit(vis, new ValueModel(noise, 0));

			vis.endObject(noise);
		}
	}

	class ValueModel extends Slider.NumberModel {
		ChamberlinNoiseBand noise;

		/**
		 * 0 selects resonance; any other value selects distortion.
		 */
		int item;

		ValueModel(ChamberlinNoiseBand noise, int item) {
			this.noise = noise;
			this.item = item;
		}

		public Object clone() {
			return new ValueModel(noise, item);
		}

		public boolean equals(Object o) {
			if (o == null || o.getClass() != getClass()) {
				return false;
			}
			ValueModel m = (ValueModel) o;
			// Equal when both models point at the same band instance and the same item.
			return (m.noise == noise && m.item == item);
		}

		public double getValue() {
			if (item == 0) {
				return noise.getResonance();
			} else {
				return noise.getDistortion();
			}
		}

		public void setValue(double v) {
			Editor editor;
			// Whether the bean path is taken depends only on the bean having a "resonance" child,
			// even when the distortion is being set.
			if (GraphicContext.get().getView() instanceof Editor && (editor = (Editor) GraphicContext.get().getView()).getBean() != null && editor.getBean().getChild("resonance") != null) {
				if (item == 0) {
					editor.getBean().getChild("resonance").setValue(new Double(v));
				} else {
					editor.getBean().getChild("distortion").setValue(new Double(v));
				}
				noise.resetColor();
			} else {
				if (item == 0) {
					noise.setResonance(v);
				} else {
					noise.setDistortion(v);
				}
				noise.resetColor();
			}
		}
	}
}
