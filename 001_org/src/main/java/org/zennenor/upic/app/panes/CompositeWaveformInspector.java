package org.zennenor.upic.app.panes;

import org.zennenor.util.DocumentWindow;

/**
 * Adds nothing to ContextProviderInspector yet; the frame must also be an PieceWorkspace and a
 * Workspace.
 */
public class CompositeWaveformInspector extends ContextProviderInspector {

	
	public CompositeWaveformInspector(DocumentWindow frame) {
		super(frame);
	}


	

	
	
}
