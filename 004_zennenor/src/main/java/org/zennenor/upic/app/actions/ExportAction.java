/*
 * Exports the open piece as an audio file and supplies the file dialog with its extensions,
 * description and default suffix. The extension list comes from the audio formats the running Java
 * sound system reports, plus ".aiff" if that is missing. save hands the piece, stream and file to
 * an AudioExportThread and returns at once, so writing runs off the caller's thread.
 */
package org.zennenor.upic.app.actions;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.zennenor.upic.model.Piece;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.actions.SaveToFileAction;

public class ExportAction extends SaveToFileAction
{
	static ResourceBundle bundle = AppContext.getBundle(ExportAction.class);
	/**
	 * Parallel to extensionNames by index, so AIFF appears twice, once for "aiff" and once for
	 * "aif".
	 */
	static public AudioFileFormat.Type[] fileTypes = new AudioFileFormat.Type[]{
		AudioFileFormat.Type.AIFF,
		AudioFileFormat.Type.AIFC,
		AudioFileFormat.Type.WAVE,
		AudioFileFormat.Type.AIFF,
		AudioFileFormat.Type.SND,
		AudioFileFormat.Type.AU
	};

	private static String[] extensionNames = new String[]
		{"aiff", "aifc", "wav", "aif", "snd", "au" };

	public ExportAction(DocumentWindow pp)
	{
		super(pp, bundle.getString("Export..."));
	}

	/**
	 * For example, if the system reports only WAVE and AU, the result is {".wav", ".au", ".aiff"}.
	 */
	public final String[] getExtensions()
	{
		AudioFileFormat.Type types[] = AudioSystem.getAudioFileTypes();
		boolean hasAiff = false;
		for (int i=0; i<types.length; i++) {
			if (types[i].getExtension().equals("aiff"))
				hasAiff=true;
		}
		String exts[] = new String [hasAiff?types.length:types.length+1];
		for (int i=0; i<types.length; i++) {
			exts[i] = "."+types[i].getExtension();
		}
		if (!hasAiff) exts[types.length]=".aiff";
		return exts;
	}

	public final String getDescription()
	{
		StringBuffer sb = new StringBuffer();
		String[] extensions = getExtensions();
		// Walks backwards, so the description lists the extensions in reverse order.
		for (int i=extensions.length-1; i>=0; i--) {
			sb.append("*"); sb.append(extensions[i]);
			if (i>0) sb.append(", ");
		}
		return bundle.getString("Audio Files (")+sb.toString()+")";
	}	

	public final String getDefaultExtension()
	{
		return (String)AppContext.getInstance().getPreference(
			"preferredExportFormat", ".aiff");
	}

	/**
	 * Matches by suffix after lowercasing; "Song.AIF" misses "aiff", "aifc" and "wav", then
	 * matches "aif" and yields AIFF, and an unknown suffix also falls back to AIFF.
	 */
	static AudioFileFormat.Type fileTypeFor(String forName)
	{
		forName=forName.toLowerCase();
		for (int i=0; i<extensionNames.length; i++) {
			if (forName.endsWith(extensionNames[i])) return fileTypes[i];
		}
		return fileTypes[0];
	}

	public final void writeContent(Writer writer) { }
	public final void save(OutputStream nullOutputStream, File file) {
		Piece doc;
		// With no document open nothing is exported.
		if ((doc=(Piece)((DocumentWindow)window).getDocument())==null) return;
		AudioExportThread exportThread = new AudioExportThread(
			(DocumentWindow)window, doc, nullOutputStream, file);
		exportThread.start();
	}
}
