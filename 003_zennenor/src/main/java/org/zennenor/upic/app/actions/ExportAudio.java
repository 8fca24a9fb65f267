/*
 * Menu action that saves the open piece as an audio file, either whole or only the selected
 * sounds. It offers extensions from the installed audio writers, and exportTo hands the piece and
 * target stream to an ExportThread that renders and writes in the background. A restrictions value
 * other than zero replaces the save flow with a purchase prompt.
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
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.AbstractSaveFile;

public class ExportAudio extends AbstractSaveFile {

	static ResourceBundle bundle = ObfuscatedContext.getBundleFor(ExportAudio.class);
	private boolean selectionOnly = false;
	/**
	 * Parallel to extensionNames, so index i of one matches index i of the other and both arrays
	 * must change together; AIFF appears twice because both "aiff" and "aif" map to it.
	 */
	public static AudioFileFormat.Type[] exportTypes = new AudioFileFormat.Type[] {
		AudioFileFormat.Type.AIFF,
		AudioFileFormat.Type.AIFC,
		AudioFileFormat.Type.WAVE,
		AudioFileFormat.Type.AIFF,
		AudioFileFormat.Type.SND,
		AudioFileFormat.Type.AU
	};
	
	private static String[] extensionNames = new String[] {
		"aiff","aifc","wav","aif","snd","au"
	};
	
	public ExportAudio(EditorContext context, boolean selectionOnly) {
		super(context, selectionOnly ? bundle.getString("Export Selection...") : bundle.getString("Export..."));
		this.selectionOnly = selectionOnly;
	}
	
	public final String[] getExportExtensions() {
		boolean containsAIFF = false;
		AudioFileFormat.Type[] types = AudioSystem.getAudioFileTypes();
		for (int i=0; i<types.length; i++) {
			if (types[i].getExtension().equals("aiff")) {
				containsAIFF = true;
			}
		}
		// One extra slot is reserved when no writer reports aiff, so ".aiff" is always offered;
		// e.g. three types without AIFF give a four-element array with ".aiff" last.
		String[] result = !containsAIFF ? new String[types.length+1] : new String[types.length];
		for (int i=0; i<types.length; i++) {
			
			result[i] = "."+types[i].getExtension();
		}
		if (!containsAIFF) {

			result[types.length] = ".aiff";
		}
		return result;
	}

	public final String getExtensionsDescription() {
		StringBuffer strExtensions = new StringBuffer();
		String[] extensions = getExportExtensions();
		for (int i=extensions.length-1; i>=0; i--) {		
			strExtensions.append("*"+extensions[i]);
			if (i>0) strExtensions.append(", ");
		}
		return bundle.getString("Audio Files (")+strExtensions.toString()+")";
	}
	
	public final String getPreferredFormat() {

		// Falls back to ".aiff" until ExportThread stores the extension of a successful export
		// under the same key.
		String preferredFormat = (String)ObfuscatedContext.getInstance().getPreference((Object)"preferredExportFormat", ".aiff");
		return preferredFormat;
	}
	
	/**
	 * Returns the audio file type matching the extension of the given file name,
	 * or the first export type if none matches.
	 */
	public static AudioFileFormat.Type typeForFileName(String fileName) {

		fileName = fileName.toLowerCase();
		// Endings are tried in order with endsWith, so "aiff" wins over "aif"; e.g. "Take.AIF"
		// lowercases to "take.aif", fails "aiff", "aifc" and "wav", matches index 3 and yields
		// AIFF, while "take.mp3" matches nothing and falls back to AIFF.
		for (int i=0; i<extensionNames.length; i++) {
			if (fileName.endsWith(extensionNames[i])) return exportTypes[i];
		}
		return exportTypes[0];
	}

	public final void writeText(Writer wr) {
	}

	public final void exportTo(OutputStream stream, File source) {
		Piece piece;
		if ((piece = (Piece)context.getDocument()) == null) { return; }
		ExportThread thread = new ExportThread((WorkspaceController)context, piece, stream, source, selectionOnly);
		thread.start();
	}
	
	public void actionPerformed(ActionEvent e) {
		if (ObfuscatedContext.getInstance().getParams().getRestrictions() == 0) {
			super.actionPerformed(e);
		} else {
			ObfuscatedContext.getInstance().showPurchaseDialog(bundle.getString("You need to purchase HighC to export audio files. Would you like to buy it now?"));
		}
	}
}
