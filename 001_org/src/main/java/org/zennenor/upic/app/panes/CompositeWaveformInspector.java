package org.zennenor.upic.app.panes;

import org.zennenor.util.DocumentWindow;

/**
 * Adds nothing to ContextProviderInspector yet; the frame must also be an Application2 and a
 * Workspace.
 */
public class CompositeWaveformInspector extends ContextProviderInspector {

	
	public CompositeWaveformInspector(DocumentWindow frame) {
		super(frame);
	}


	

	
	
}
