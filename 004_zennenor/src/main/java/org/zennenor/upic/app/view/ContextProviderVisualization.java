/*
 * Renders a context provider's sounds through a SoundVisualization over a ScoreGrid background,
 * after scaling time so the provider's whole duration spans one horizontal unit. When links or
 * modulation amplitudes are enabled, each modulator link is then drawn on the "foreground" layer
 * by a LinkVisualization, between its own begin and end calls. Link curves start hidden here, and
 * subclasses can switch them on through getLinks.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.AffineTransform;
import java.util.List;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.Painter;

/**
 * Visualization for {@link ContextProvider}s.
 */
public class ContextProviderVisualization extends MainVisualization {
	private LinkVisualization links = new LinkVisualization();
	
	public ContextProviderVisualization() {
		super(new SoundVisualization(),new ScoreGrid());
		links.show = false;
	}

	protected final List getItems(Object obj) {
		if (obj instanceof ContextProvider)
			return ((ContextProvider)obj).getSounds();
		else 
			return null;
	}
	

	public void visit(Painter gzr, Object obj) {
		if (obj == null) return;
		
		AffineTransform tempOut;
		AffineTransform at = new AffineTransform();
		
		double n = ((ContextProvider)obj).getDuration();
		// A zero or negative duration falls back to 1, which keeps the scale finite; a duration of
		// 8 gives an x scale of 0.125.
		if (n <= 0) n = 1;
		at.scale(1/n, 1);
		tempOut = gzr.pushTransform(at);
		
		super.visit(gzr,obj);
				
		if (links.isShow() || links.isShowModulationAmplitude()) {
			
			if (gzr.beginLayer("foreground")) {
				ContextProvider comp = (ContextProvider)obj;
				for (int i=0; i < comp.getModulatorCount(); i++) {
					Link l = comp.getModulator(i);
					if (gzr.begin(l,false)) {
						links.visit(gzr,l);
						gzr.end(l);
					}
				}
				gzr.endLayer("foreground");
			}
		}
		
		// Popping with the value that pushTransform returned undoes the duration scale for
		// whatever is drawn afterwards.
		gzr.popTransform(tempOut);
	}
		
	public ScoreGrid getScoreGrid() {
		return (ScoreGrid)getBackground(); 
	}
	
	public SoundVisualization getSounds() {
		return (SoundVisualization)getListVisualization(); 
	}
	
	public LinkVisualization getLinks() {
		return links;
	}

	public void setLinks(LinkVisualization l) {
		links = l;
	}

}
