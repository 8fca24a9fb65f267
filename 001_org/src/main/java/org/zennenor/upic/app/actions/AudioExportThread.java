/*
 * Renders a piece, or chosen sounds from it, into a 16-bit signed big-endian mono buffer on a
 * background thread, then writes that buffer to the given stream in an audio file type picked from
 * the file name. The constructor decides which sounds to render and builds the renderer. run()
 * then computes the buffer, writes it with AudioSystem, and reports progress and errors through
 * the listener's status line. When the listener is a PieceWorkspace it also gets started, computed
 * and stopped calls around the render. The output stream is closed on every path through run().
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

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundPlayer;
import org.zennenor.upic.model.SoundRenderer;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;

final class AudioExportThread extends Thread {
	private SoundRenderer renderer;
	private OutputStream out;
	private File file;
	private DocumentWindow listener;
	
	AudioExportThread(Workspace listener, Piece doc, OutputStream out, File file, boolean selectionOnly) {
		if (doc == null)
			return;
		Collection items = null;

		double start = -1;
		double end = -1;
		
		if (selectionOnly) {
			// If the selection is not a SoundSelection, items stays null. Start and end stay -1
			// when only the selection is exported.
			if (listener.getSelection() instanceof SoundSelection) {
				items = listener.getSelection().getSelectedItems();
			}
		} else {
			start = 0;
			end = doc.getDuration();
			ContextProviderVisualization vis;
			// The assignment inside the condition caches the visualization. Short-circuiting
			// checks that the filter is non-null and non-empty before isVisible is used. With no
			// filter, or an empty one, items stays null.
			if (listener.getActiveView() != null && listener.getActiveView().getVisualization() instanceof ContextProviderVisualization 
					&& (vis = (ContextProviderVisualization) listener.getActiveView().getVisualization()).filter() != null
					&& vis.filter().size() > 0) {
				List sounds = doc.getSounds();
				items = new ArrayList();
				for (int i = 0; i < sounds.size(); i++) {
					if (vis.isVisible((Sound) sounds.get(i)))
						items.add(sounds.get(i));
				}
			}
		}
		// The listener is cast to PieceWorkspace here, so any other Workspace makes the
		// constructor throw ClassCastException.
		this.renderer = new SoundRenderer(doc,
				items, SoundPlayer.getVolume(), start, end, (PieceWorkspace) listener);
		this.out = out;
		this.file = file;
		this.listener = listener;
	}
	
	public final void run() {
		if (listener instanceof PieceWorkspace)
			((PieceWorkspace) listener).started();
		// compute and reset run only when precompute leaves a buffer.
		renderer.precompute();
		if (renderer.getBuffer() != null) {
			renderer.compute();
			renderer.reset();
		}
		
		// A null buffer ends the export with no status message: the stream is closed, stopped is
		// sent, and nothing is written.
		if (renderer.getBuffer() == null) {
			try {
				out.close();
			} catch (IOException e) {
			}
			if (listener instanceof PieceWorkspace)
				((PieceWorkspace) listener).stopped();
			return;
		}
		if (listener instanceof PieceWorkspace) {
			((PieceWorkspace) listener).computed();
		}
		
        try {
			listener.reportStatus(1, ExportAction.bundle.getString("writing ")
        					+ file.getName() + "...");
			// 16 bit; mono; signed; big endian
            AudioFormat format = new AudioFormat((float) renderer.getSampleRate(), 16, 1, true,
            			true);
    		ByteArrayInputStream in = new ByteArrayInputStream(renderer.getBuffer());
    		AudioFileFormat.Type type = ExportAction.typeForFileName(file.getName());
    		// The frame count is the byte count divided by two because each mono 16-bit frame
    		// takes two bytes. For example, 88200 bytes give 44100 frames, one second at 44100 Hz.
    		AudioInputStream stream = new AudioInputStream(in, format, renderer.getBuffer().length / 2);
			// A -1 result is reported as a failure. Any other result counts as success.
			if (AudioSystem.write(stream, type, out) == -1) {
				listener.reportStatus(2, ExportAction.bundle.getString("Could not write ") + file.getName());
			} else {
				// The extension, with a leading dot, is saved as the preferred export format only
				// after a successful write.
				HighCContext.getInstance().setPreference("preferredExportFormat", "." + type.getExtension());
				listener.reportStatus(1, ExportAction.bundle.getString("file ") + file.getName()
						+ ExportAction.bundle.getString(" written"));
			}
        } catch (IOException e) {
        	listener.reportStatus(2, ExportAction.bundle.getString("Could not write ") + file.getName()
        			+ ": " + e.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
        	listener.reportStatus(2, ExportAction.bundle.getString("Could not write ") + file.getName()
        			+ ": " + e.getLocalizedMessage());
        } finally {
        	// Closing here covers both success and the caught exceptions. A failure to close is
        	// reported like a write error.
        	try {
        		out.close();
        	} catch (IOException e) {
        		listener.reportStatus(2, ExportAction.bundle.getString("Could not write ") + file.getName()
        				+ ": " + e.getLocalizedMessage());
        	}
        }
	}
}
