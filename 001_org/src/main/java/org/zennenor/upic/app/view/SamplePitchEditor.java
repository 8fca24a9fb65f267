/*
 * Asks for the perceived pitch of a sample in a modal input dialog seeded with the waveform's
 * current default pitch, and stores the parsed number. When the parent view is a BeanView, the
 * value goes only to its "defaultPitch" bean property. Otherwise it is set directly on the
 * waveform. A cancelled dialog (null) or text that does not parse as a double changes nothing.
 */
package org.zennenor.upic.app.view;

import javax.swing.JOptionPane;

import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.widgets.ActivatableModel;

public final class SamplePitchEditor extends ActivatableModel {
	
	public SamplePitchEditor(SampleWaveformVisualization v, SampleWaveform w, BaseView p) {
		visualization = v;
		waveform = w;
		parent = p;
	}
	
	public Object clone() {
		return new SamplePitchEditor(visualization, waveform, parent);
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}		
		SamplePitchEditor cmp = (SamplePitchEditor) o;
		return parent == cmp.parent && waveform == cmp.waveform;
    }
	
    public void activate() {
    	String pitch = JOptionPane.showInputDialog(parent, SampleWaveformVisualization.bundle.getString("Indicate the actual perceived pitch. (0 means recompute)"), ""+waveform.getDefaultPitch());
    	if (pitch != null) {
    		try {
	    		// Double.parseDouble accepts forms such as "440" or "4.4e2", and surrounding
	    		// whitespace.
	    		double p = Double.parseDouble(pitch);
	    		if (parent instanceof BeanView) {
	    			BeanView bv = (BeanView) parent;
	    			if (bv.getBean()!=null && bv.getBean().getProperty("defaultPitch")!=null) {
	    				bv.getBean().getProperty("defaultPitch").setAndNotify(new Double(p));
	    				return;
	    			}
	    			// A BeanView parent without that property also returns here, so
	    			// setDefaultPitch is reached only for parents that are not BeanViews.
	    			return;
	    		}
	    		waveform.setDefaultPitch(p);
    		} catch (NumberFormatException e) {
    			// invalid input is ignored
    		}
	    }
    }
    
	private SampleWaveform waveform;
	private BaseView parent;
	private final SampleWaveformVisualization visualization;
}
