/*
 * Lets the user pick one audio file and loads it into the sample waveform. Activation opens a
 * Swing file chooser that starts in the most recently used directory, accepts files only and
 * filters by the visualization's audio extensions. The chosen path is passed as a "file:" string
 * to SampleWaveformVisualization.applyPath, together with the waveform and the callback view.
 * Cancelling or a dialog error does nothing.
 */
package org.zennenor.upic.app.view;

import java.io.File;

import javax.swing.JFileChooser;

import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.util.HighCContext;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.widgets.ActivatableModel;

public final class SampleFileAction extends ActivatableModel {

	public SampleFileAction(SampleWaveformVisualization v, SampleWaveform w, BaseView c) {
		visualization = v;
		waveform = w;
		callback = c;
	}
	
	public Object clone() {
		return new SampleFileAction(visualization, waveform, callback);
	}
	
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}		
		SampleFileAction cmp = (SampleFileAction) o;
		// Equal when the callback and waveform are the same objects; the visualization is ignored.
		return callback == cmp.callback && waveform == cmp.waveform;
    }

	public void activate() {
    	File file;
		JFileChooser chooser = new JFileChooser(RecentFiles.lastDirectory());
		chooser.setDialogTitle(SampleWaveformVisualization.bundle.getString("Choose an audio file"));
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(
			HighCContext.createFileFilter(SampleWaveformVisualization.audioExtensions, visualization.getExtensionsDescription()));
		int returnVal = chooser.showOpenDialog(HighCContext.getMainContainer());
		// Only ERROR_OPTION and CANCEL_OPTION map to no file; any other return, such as
		// APPROVE_OPTION, takes the selection.
		switch (returnVal) {
		    case JFileChooser.ERROR_OPTION:
		    case JFileChooser.CANCEL_OPTION:
		        file = null;
		        break;
		    default:
				file = chooser.getSelectedFile();
		    	break;
		}
		chooser.setVisible(false);
		if (file != null) {
			// A file /tmp/a.wav becomes the string "file:/tmp/a.wav".
			String filename = "file:"+file.toString();
			SampleWaveformVisualization.applyPath(waveform, callback, filename);
		}
    }

	private SampleWaveform waveform;
	private BaseView callback;
	private final SampleWaveformVisualization visualization;
}
