package org.zennenor.upic.app.panes;

import org.zennenor.util.WorkspaceController;

/**
 * The inspector of a waveform made of sounds.
 */
public class CompositeWaveformInspector extends ContextProviderInspector {
	public CompositeWaveformInspector(WorkspaceController workspace) {
		super(workspace);
	}
}
