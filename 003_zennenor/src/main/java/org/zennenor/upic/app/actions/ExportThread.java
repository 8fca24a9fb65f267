/*
 * Background worker that renders a piece to PCM samples and writes them as an audio file. The
 * constructor picks which sounds to render and the time range; run then precomputes and renders,
 * and reports progress through the LevelConverter callbacks started, stopped and computed and
 * through status messages on the editor context.
 */
package org.zennenor.upic.app.actions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.model.AudioRenderer;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Playback;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;

final class ExportThread extends Thread {

	private AudioRenderer encoder;
	private OutputStream output;
	private File outputFile;
	private EditorContext document;

	ExportThread(WorkspaceController workspace, Piece piece, OutputStream thisOutput, File thisOuputFile, boolean selectionOnly) {
		if (piece == null) {
			return;
		}
		// A null filter renders every sound; with selectionOnly the filter stays null unless the
		// selection tool is a SoundSelection, and both times stay -1.
		Collection filter = null;
		double startTime = -1;
		double stopTime = -1;
		if (selectionOnly) {
			if (workspace.getSelectionTool() instanceof SoundSelection) {
				filter = workspace.getSelectionTool().getSelectedItems();
			}
		} else {
			startTime = 0d;
			stopTime = piece.getDuration();
			if (workspace.getActiveView() != null && workspace.getActiveView().getVisualization() instanceof ContextProviderVisualization) {
				ContextProviderVisualization pv = (ContextProviderVisualization)workspace.getActiveView().getVisualization();
				// When the active visualization has a non-empty filter, only the sounds it reports
				// visible are exported, in piece order.
				if (pv.filter() != null && pv.filter().size() > 0) {
					List sounds = piece.getSounds();
					filter = new ArrayList();
					for (int i=0; i<sounds.size(); i++) {
						if (pv.isVisible((Sound)sounds.get(i))) {
							filter.add(sounds.get(i));
						}
					}
				}
			}
		}
		encoder = new AudioRenderer(piece, filter, Playback.getDefault(), startTime, stopTime, (LevelConverter)workspace);
		output = thisOutput;
		outputFile = thisOuputFile;
		document = workspace;
	}

	public final void run() {
		if (document instanceof LevelConverter) {
			((LevelConverter)document).started();
		}
		// If precompute leaves no output buffer, rendering is skipped and the stopped callback
		// ends the run without writing anything.
		encoder.precompute();
		if (encoder.getOutput() != null) {
			encoder.render();
			encoder.finishOscillators();
		}
		if (encoder.getOutput() == null) {
			if (document instanceof LevelConverter) {
				((LevelConverter)document).stopped();
			}
			return;
		}
		if (document instanceof LevelConverter) {
			((LevelConverter)document).computed();
		}
		try {
			document.setStatus(1, ExportAudio.bundle.getString("writing ")+outputFile.getName()+"...");
			float sampleRate = (float)encoder.getSampleRate();
			AudioRenderer.defaultQuality();
			// Samples are read as signed 16-bit big-endian mono at the renderer's sample rate.
			AudioFormat encodingFormat = new AudioFormat(sampleRate, 16, 1, true,true);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(encoder.getOutput());
			AudioFileFormat.Type type = ExportAudio.typeForFileName(outputFile.getName());
			AudioInputStream destination = new AudioInputStream(
				inputStream, 
				encodingFormat, 
				encoder.getOutput().length/AudioRenderer.defaultQuality());
			// AudioSystem.write returns the number of bytes written; -1 is reported as a failure,
			// while a success stores the extension as preferredExportFormat, which
			// ExportAudio.getPreferredFormat reads.
			if (AudioSystem.write(destination, type, output) == -1) {
			
				document.setStatus(2, ExportAudio.bundle.getString("Could not write ")+outputFile.getName());
			} else {
				ObfuscatedContext.getInstance().setPreference("preferredExportFormat", "."+type.getExtension());
				document.setStatus(1, ExportAudio.bundle.getString("file ")+outputFile.getName()+ExportAudio.bundle.getString(" written"));				
			}
		} catch (IOException ex) {
			// IOException and IllegalArgumentException, which AudioSystem.write throws for a file
			// type it cannot produce from this format, both end in the same failure status with
			// the exception text.
			document.setStatus(2, ExportAudio.bundle.getString("Could not write ")+outputFile.getName()+": "+ex.getLocalizedMessage());
		} catch (IllegalArgumentException ex1) {
			document.setStatus(2, ExportAudio.bundle.getString("Could not write ")+outputFile.getName()+": "+ex1.getLocalizedMessage());
		}
	}
}
