/*
 * Draws a noise band waveform as two horizontal sliders, density above spread in unit space, each
 * bound to the waveform through a ValueModel that reads and writes one of its two parameters. In
 * detailed views the sliders leave room on the left for localized captions and show their own
 * value labels at level 2; in the compact view they widen to nearly the full width without labels.
 * Slider edits go through the current Editor's bean when one is available, otherwise straight to
 * the waveform.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.NoiseBandWaveform;
import org.zennenor.util.Context;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.View;
import org.zennenor.util.view.widgets.Slider;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

/**
 * <p>A simple 2-dimensional representation of a noise band waveform, using
 * Slider widgets.</p>
 */
public class NoiseBandVisualization extends ZoomableVisualization {
   static ResourceBundle res = Context.getResources(NoiseBandVisualization.class);
   /**
    * Slider widgets are static and shared by all instances; their shape and label flag are reset
    * on every visit before drawing.
    */
   static Slider spread = new Slider(new Rectangle2D.Double(0.25, 0.6, 0.7, 0.1), 
												 true, true);
   static Slider density = new Slider(new Rectangle2D.Double(0.25, 0.3, 0.7, 0.1), 
												  true, true);
	static Rectangle2D rect = new Rectangle2D.Double();
	
   public void visit(GraphicVisitor w, Object obj) {
      if (null != obj && (!(obj instanceof NoiseBandWaveform))) return;
      
      NoiseBandWaveform wav = (NoiseBandWaveform)obj;
      
      if (wav == null) return;
		
      // Drawing happens only when beginObject accepts the object, and endObject closes it.
      if (w.beginObject(obj, true)) {
         StyleSheet curSheet = StyleSheet.get();

         if (detailedView() != 0) {
            w.setFont(detailedView() == 1 
							 ? curSheet.getTextFont() : curSheet.getLabelFont());
            w.setPaint(curSheet.getForeground(Widget.ACTIVE));
            w.doText(res.getString("density:"), .03f, .3f);
				// Value labels show at detail level 2 but not at level 1.
				density.setShowLabel(detailedView() != 1);
				density.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(.25, .3, .7, .1)));
         } else {
				density.setShowLabel(false);
				density.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(.01, .3, .95, .1)));
			}
			density.visit(w, new ValueModel(wav, 1));
			
         if (detailedView() != 0) {
            w.setFont(detailedView() == 1 
							 ? curSheet.getTextFont() : curSheet.getLabelFont());
            w.setPaint(curSheet.getForeground(Widget.ACTIVE));
            w.doText(res.getString("spread:"), .03f, .6f);
				spread.setShowLabel(detailedView() != 1);
				spread.setShape(StyleSheet.defaultShape(new Rectangle2D.Double(.25, .6, .7, .1)));
         } else {
				spread.setShowLabel(false);
				spread.setShape(new Rectangle2D.Double(.01, .6, .95, .1));
			}
			spread.visit(w, new ValueModel(wav, 0));

			w.endObject(obj);
      }
   }
	
	/**
	 * Adapts one waveform parameter to a slider: item 0 is spread with maximum 80, any other item
	 * is density with maximum 1.
	 */
	class ValueModel extends Slider.NumberModel {
		NoiseBandWaveform w;
		int item;
		
		ValueModel(NoiseBandWaveform w, int item) {
			this.w = w;
			this.item = item;
		}
		
		public Object clone() {
			return new ValueModel(w, item);
		}
		
		/**
		 * Equal when bound to the same waveform instance and the same item.
		 */
		public boolean equals(Object o) {
			if (null == o || o.getClass() != this.getClass()) return false;
			ValueModel m = (ValueModel)o;
			return m.w == w && m.item == item;
		}
		
		public double getValue() {
			if (item == 0) return w.getSpread();
			else return w.getDensity();
		}
		
		/**
		 * In an Editor whose bean has a "spread" child, the value is routed as a Double through
		 * the bean's spread or density child; otherwise the waveform setter is called. Both paths
		 * reset the waveform's colour.
		 */
		public void setValue(double value) {
			View v = GraphicContext.get().getView();
			if (v instanceof Editor) { // route changes
				Editor e = (Editor)GraphicContext.get().getView();
				if (!(e.getBean() == null || e.getBean().getChild("spread") == null)) {
					if (item == 0)
						e.getBean().getChild("spread").setValue(new Double(value));
					else
						e.getBean().getChild("density").setValue(new Double(value));
					w.resetColor();
					return;
				}
			}
			if (item == 0) w.setSpread(value);
			else w.setDensity(value);
			w.resetColor();
		}
		
		public double getMax() {
			if (item == 0) return 80;
			else return 1;
		}
	}	
}
