/*
 * Exports the open piece as an audio file through the save flow inherited from FileSaveAction,
 * labelled for either the whole piece or only the selection. The file chooser gets the extensions
 * that the running audio system reports. typeForFileName maps a chosen name back to an audio type
 * through two static arrays that line up by index. Writing happens on an AudioExportThread started
 * from writeToStream, and actionPerformed lets the action run only when there are no licensing
 * restrictions.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.zennenor.upic.model.Piece;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.FileSaveAction;

/**
 * An action to export the content of the current Piece to an audio file.
 */
public class ExportAction extends FileSaveAction {
	static ResourceBundle bundle = HighCContext.getBundle(ExportAction.class);
	private boolean selectionOnly = false;
	/**
	 * Lines up by index with extensionNames, so both "aiff" and "aif" map to AIFF; entry 0 is also
	 * the fallback type.
	 */
	public static AudioFileFormat.Type [] fileTypes = new AudioFileFormat.Type[] {
		AudioFileFormat.Type.AIFF,
		AudioFileFormat.Type.AIFC,
		AudioFileFormat.Type.WAVE,
		AudioFileFormat.Type.AIFF,
		AudioFileFormat.Type.SND,
		AudioFileFormat.Type.AU
	};
	private static String extensionNames [] = {"aiff", "aifc", "wav", "aif", "snd", "au"};
	public final String [] getExtensions() {
		int i;
		i = 0;
		// Shadows the static fileTypes; this list comes from the installed audio system, not from
		// the table above.
		AudioFileFormat.Type [] fileTypes = AudioSystem.getAudioFileTypes();
		boolean aiff = false;
		for (i = 0; i < fileTypes.length; i++) {
			if (fileTypes[i].getExtension().equals("aiff")) {
				aiff = true;
			}
		}
		// One extra slot is kept for ".aiff" when no reported type uses that extension; reported
		// "wav" and "au" give ".wav", ".au", ".aiff".
		String [] extensionNames = new String[aiff ? fileTypes.length : fileTypes.length + 1];
		for (i = 0; i < fileTypes.length; i++) {
			extensionNames[i] = "." + fileTypes[i].getExtension();
		}
		if (!aiff) {
			// add .aiff when the system does not list it
			extensionNames[fileTypes.length] = ".aiff";
		}
		return extensionNames;
	}
	public final String getFileDescription() {
		int i;
		StringBuffer sb = new StringBuffer();
		String [] names = getExtensions();
		// Walks the list backwards, so [".wav", ".au", ".aiff"] becomes "*.aiff, *.au, *.wav"
		// between the localized "Audio Files (" prefix and a closing parenthesis.
		for (i = names.length-1; i >= 0; i--) {
			sb.append("*");
			sb.append(names[i]);
			if (i > 0) sb.append(", ");
		}
		return bundle.getString("Audio Files (") + sb.toString() + ")";
	}
	public final String getDefaultExtension() {
		return ((String)HighCContext.getInstance().getPreference("preferredExportFormat", ".aiff"));
	}
	public ExportAction(DocumentWindow context, boolean selectionOnly) {
		super(context, selectionOnly ? bundle.getString("Export Selection...") : bundle.getString("Export..."));

		this.selectionOnly = selectionOnly;
	}
	public static AudioFileFormat.Type typeForFileName(String fileName) {
		String nm = fileName.toLowerCase();
		int i;
		for (i = 0; i < extensionNames.length; i++) {
			// Matches the lowercased suffix without a dot, and the first match wins: "Take.WAV"
			// gives WAVE, and an unknown name falls through to AIFF.
			if (nm.endsWith(extensionNames[i])) 
				return fileTypes[i];
		}	
		return fileTypes[0];
	}
	public final void writeContent(Writer writer) {
	}
	public final void writeToStream(OutputStream os, File f) {
		Piece piece;
		if ((piece = (Piece)((DocumentWindow)context).getDocument()) == null) {
			return;
		}
		AudioExportThread thread = new AudioExportThread((Workspace)context, piece, os, f, selectionOnly);
		// Export runs asynchronously, so this returns before any audio is written; the stream and
		// file are handed to the thread.
		thread.start();
	}
	public void actionPerformed(ActionEvent ae) {
    	// export is only available when no restrictions apply.
		if (HighCContext.getInstance().getParams().getRestrictions() == 0) {
			super.actionPerformed(ae);
		} else {
		 	// Any nonzero restriction value shows the registration prompt instead of running the
		 	// inherited save flow.
		 	HighCContext.getInstance().showRegistrationDialog(
		 			bundle.getString("You need to purchase HighC to export audio files. Would you like to buy it now?"));
		}
	}
}
