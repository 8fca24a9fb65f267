/*
 * Draws an AdditiveSineWaveform as a row of vertical sliders, one per weight. When detail is on,
 * it also draws + and - buttons and a 0–2 value scale. One static slider is reshaped and revisited
 * for every weight, and short-lived WeightModel objects tie it to a waveform index. The two
 * EditWeightButton models are re-pointed at the current waveform on every visit. Edits go through
 * the "weights" child of the current editor's bean when one exists, and otherwise straight to the
 * waveform.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;

import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.widgets.AbstractButton;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

public class AdditiveWaveformVisualization extends ZoomableVisualization {

	/**
	 * Button shapes are in unit coordinates, stacked at the right edge beyond the slider area,
	 * which ends at x 0.9.
	 */
	static AbstractButton plus = new AbstractButton("+", new Rectangle2D.Double(0.9, 0.3, 0.07, 0.2));
	static AbstractButton minus = new AbstractButton("-", new Rectangle2D.Double(0.9, 0.08, 0.07, 0.2));

	/** A slider for adjusting weights. */
	static Slider genSlider = new Slider(new Rectangle2D.Double(0, 0, 1, 1), false, true);

	/**
	 * Instance models shared across visits. Their waveform field holds whichever waveform was
	 * drawn last.
	 */
	EditWeightButton plusButton = new EditWeightButton("+", null);

	EditWeightButton minusButton = new EditWeightButton("-", null);

	public void visit(GraphicVisitor vis, Object object) {
		if (object == null) {
			return;
		}
		if (!(object instanceof AdditiveSineWaveform)) {
			return;
		}
		AdditiveSineWaveform waveform = (AdditiveSineWaveform) object;
		if (vis.beginObject(object, true)) {
			// Detail 0 hides the buttons and scale. Detail 1 uses the text font and hides slider
			// labels. Any other nonzero value uses the label font and shows them.
			if (detailedView() != 0) {
				plusButton.waveform = waveform;
				minusButton.waveform = waveform;
				plus.visit(vis, plusButton);
				minus.visit(vis, minusButton);
				StyleSheet ss = StyleSheet.get();
				vis.setFont(detailedView() == 1 ? ss.getTextFont() : ss.getLabelFont());
				vis.setPaint(ss.getForeground(Widget.ACTIVE));
				// The scale matches sliders spanning y 0.08 to 0.88 over values 0 to getMax 2, so
				// value v sits at 0.08 + 0.4v, for example 1 at 0.48.
				vis.doText("2", 0.03f, 0.88f);
				vis.doText("1.5", 0.03f, 0.68f);
				vis.doText("1", 0.03f, 0.48f);
				vis.doText("0.5", 0.03f, 0.28f);
				vis.doText("0", 0.03f, 0.08f);
				genSlider.setShowLabel(detailedView() != 1);
			} else {
				genSlider.setShowLabel(false);
			}
			int n = waveform.getWeights().length;
			for (int i = 0; i < n; ++i) {
				// Slider i starts at x 0.1 + 0.8·i/n and is 0.5/n wide. For n = 4, slider 1 spans
				// x 0.3 to 0.425, leaving gaps between sliders. With no weights the loop draws
				// nothing.
				genSlider.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(0.1 + (((double) i) / (double) n) * 0.8, 0.08, 1.0 / (double) n * 0.5, 0.8)));
				WeightModel m = new WeightModel(waveform, i);
				genSlider.visit(vis, m);
			}

			vis.endObject(object);
		}
	}

	class WeightModel extends Slider.NumberModel {
		AdditiveSineWaveform waveform;

		int weight;

		WeightModel(AdditiveSineWaveform waveform, int weight) {
			this.waveform = waveform;
			this.weight = weight;
		}

		public Object clone() {
			return new WeightModel(waveform, weight);
		}

		/**
		 * Equal when both models point at the same waveform instance and the same weight index.
		 */
		public boolean equals(Object obj) {
			if (obj == null || obj.getClass() != getClass()) {
				return false;
			}
			WeightModel m = (WeightModel) obj;
			return (m.waveform == waveform && m.weight == weight);
		}

		public double getMax() {
			return 2;
		}

		/**
		 * Shows the weight in decibels as 20·log10(value), so 0.5 gives about -6.02. Values at or
		 * below 0.0001 show "-oo" instead of the log of a near-zero number.
		 */
		public String getLabel() {
			double value = waveform.getWeight(weight);
			if (value <= 0.0001) {
				return "-oo";
			}
			return decimalFormat.format(20.0 * Math.log(value) / Math.log(10.0));
		}

		public double getValue() {
			return waveform.getWeight(weight);
		}

		public void setValue(double v) {
			if (waveform == null)
				return;
			// Snaps tiny values to exactly 0, which getLabel then shows as "-oo".
			if (v <= 0.0001) {
				v = 0.0;
			}
			Editor editor;
			// The chained condition assigns editor during evaluation, and short-circuiting keeps
			// it from being read when the view is not an Editor.
			if (GraphicContext.get().getView() instanceof Editor && (editor = (Editor) GraphicContext.get().getView()).getBean() != null && editor.getBean().getChild("weights") != null) {
				// An index beyond the bean's children is appended as a new value instead.
				if (weight < editor.getBean().getChild("weights").getChildCount()) {
					editor.getBean().getChild("weights").getChild(weight).setValue(new Double(v));
				} else {
					editor.getBean().getChild("weights").addValue("0", v);
				}
			} else {
				waveform.setWeight(weight, v);
				waveform.resetColor();
			}
		}
	}

	class EditWeightButton extends AbstractButton.ActionModel {
		AdditiveSineWaveform waveform;

		String sign;

		EditWeightButton(String sign, AdditiveSineWaveform waveform) {
			this.sign = sign;
			this.waveform = waveform;
		}

		public Object clone() {
			return new EditWeightButton(sign, waveform);
		}

		public String toString() {
			return sign + " - " + waveform;
		}

		public boolean equals(Object obj) {
			if (obj == null || obj.getClass() != getClass()) {
				return false;
			}
			EditWeightButton b = (EditWeightButton) obj;
			return (b.waveform == waveform && b.sign.equals(sign));
		}

		/**
		 * "+" appends a weight of 0.25, and the other sign removes the last weight. In the bean
		 * path this is done by the child named after the last index. The direct path removes only
		 * when at least one weight exists. Both paths reset the waveform's color.
		 */
		public void action() {
			Editor editor;
			if (GraphicContext.get().getView() instanceof Editor && (editor = (Editor) GraphicContext.get().getView()).getBean() != null && editor.getBean().getChild("weights") != null) {
				if (sign == "+") {
					editor.getBean().getChild("weights").addValue("0", 0.25);
				} else {
					editor.getBean().getChild("weights").removeValue("" + (waveform.getWeights().length - 1));
				}
				waveform.resetColor();
			} else {
				if (sign == "+") {
					waveform.setWeight(waveform.getWeights().length, 0.25);
				} else if (waveform.getWeights().length > 0) {
					waveform.removeWeight(waveform.getWeights().length - 1);
				}
				waveform.resetColor();
			}
		}
	}
}
