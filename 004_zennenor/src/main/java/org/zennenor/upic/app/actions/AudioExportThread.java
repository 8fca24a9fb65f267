/*
 * Renders a piece into a sample buffer on a background thread, then writes that buffer to an
 * output stream as an audio file whose type comes from the file name. run calls precompute on the
 * AudioRenderer, then render and finish while a buffer exists. It then wraps the buffer as 16-bit
 * signed big-endian mono frames and passes it to AudioSystem.write. Progress and errors go to the
 * listener through reportStatus; started, computed and stopped are sent only when the listener is
 * a UpicApplication. The stream is closed on both the early-return path and the write path.
 */
package org.zennenor.upic.app.actions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.AudioRenderer;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;

 final class AudioExportThread extends Thread
{
	AudioExportThread(DocumentWindow listener, Piece model, OutputStream out, File file)
	{
		// Only the renderer is built here; the actual rendering is left to run.
		renderer = new AudioRenderer(model, null, AudioPlayer.getMode(), 
			(UpicApplication) listener);

		this.out = out;
		this.file = file;
		this.listener = listener;
	}

	public final void run()
	{			
		if (listener instanceof UpicApplication)
			((UpicApplication) listener).started();
		renderer.precompute();
		// A null buffer after precompute means nothing is rendered, so render and finish are
		// skipped.
		if (renderer.getBuffer() != null) {
			renderer.render();
			renderer.finish();
		}

		// The buffer is still null, so there is nothing to write: the stream is closed, stopped is
		// signalled, and no status message is reported.
		if (renderer.getBuffer() == null) {
			try {
				out.close();
			}
			catch (IOException e) { }
			if (listener instanceof UpicApplication)
				((UpicApplication) listener).stopped();
			return;
		}
		if (listener instanceof UpicApplication)
			((UpicApplication) listener).computed();
			
		try {
			listener.reportStatus(
				1, 
	ExportAction.bundle.getString("writing ")+file.getName()+"...");
			// One 16-bit sample per mono frame makes each frame 2 bytes, which is what the frame
			// count below relies on.
			AudioFormat format = 
				new AudioFormat(
					(float) renderer.getSampleRate(),
					16, // sample size in bits
					1, // channels
					true, // signed
					true // big endian	
					);
			ByteArrayInputStream bais = 
				new ByteArrayInputStream(renderer.getBuffer());
			// The length is in frames, not bytes; for example, 88200 bytes at a 44100 Hz sample
			// rate give 44100 frames, or one second.
			AudioInputStream inf = new AudioInputStream(
				bais, 
				format, 
				renderer.getBuffer().length/2);
			AudioFileFormat.Type type = ExportAction.fileTypeFor(file.getName());
					
			// A result of -1 is reported as a failure. Otherwise the chosen extension is stored as
			// the preferred export format.
			if (AudioSystem.write(inf, type, out) == -1)
				listener.reportStatus(
					2, 
	ExportAction.bundle.getString("Could not write ")+file.getName());
			else {
				AppContext.getInstance().putPreference(
					"preferredExportFormat", "."+type.getExtension());
				listener.reportStatus(
					1, 
	ExportAction.bundle.getString("file ")+file.getName()+
	ExportAction.bundle.getString(" written"));
			}
		}
		catch (IOException e) {
			listener.reportStatus(
				2, 
				ExportAction.bundle.getString("Could not write ")+file.getName()+": "+e.getLocalizedMessage());
		}
		catch (IllegalArgumentException e) {
			listener.reportStatus(
				2, 
				ExportAction.bundle.getString("Could not write ")+file.getName()+": "+e.getLocalizedMessage());
		}
		finally {
			// The stream is closed whether or not writing succeeded, and a failure to close is
			// reported too.
			try {
				out.close();
			}
			catch (IOException e) {
				listener.reportStatus(
					2, 
					ExportAction.bundle.getString("Could not write ")+file.getName()+": "+e.getLocalizedMessage());
			}
		}
	}	
	private AudioRenderer renderer;
	private OutputStream out;
	private File file;
	private DocumentWindow listener;
}
