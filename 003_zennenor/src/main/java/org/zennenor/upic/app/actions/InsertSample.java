/*
 * Menu action that imports an audio file as a new sample waveform of the current piece and, when
 * the selection is a SoundSelection, places a sound that plays it. actionPerformed checks the
 * restrictions value, asks for a file with the extensions from getExtensions, and passes it
 * straight to openFile without the inherited open flow.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.actions.AbstractOpenFile;
import org.zennenor.util.beans.BeanNode;

public class InsertSample extends AbstractOpenFile {

	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(org.zennenor.upic.app.actions.InsertSample.class);

	public InsertSample(LevelConverter context) {
		super(context, bundle.getString("Insert Audio File..."));
	}

	public String[] getExtensions() {
		boolean containsAIFF = false;
		AudioFileFormat.Type[] types = AudioSystem.getAudioFileTypes();
		for (int i=0; i<types.length; i++) {
			if (types[i].getExtension().equals("aiff")) {
				containsAIFF = true;
			}
		}
		// The list holds every writer type plus ".flac" and, when no type reports aiff, ".aiff";
		// e.g. three types without AIFF give five entries, with ".flac" at index 3 and ".aiff" at
		// index 4.
		String[] result = containsAIFF ? new String[types.length+1] : new String[types.length+2];
		for (int i=0; i<types.length; i++) {
			
			result[i] = "."+types[i].getExtension();
		}
		result[types.length] = ".flac";
		if (!containsAIFF) {

			result[types.length+1] = ".aiff";
		}
		return result;
	}

	public String getExtensionsDescription() {
		StringBuffer strExtensions = new StringBuffer();
		String[] extensions = getExtensions();
		for (int i=extensions.length-1; i>=0; i--) {		
			strExtensions.append("*"+extensions[i]);
			if (i>0) strExtensions.append(", ");
		}
		return bundle.getString("Audio Files (")+strExtensions.toString()+")";
	}

	protected final boolean accept(InputStream stream, File file) {
		return true;
	}
	
	protected final void openFile(File source) {
		try {
			LevelConverter context;
			if ((context = (LevelConverter)this.context) == null) return;
			if (context.getPiece() == null) { return; }
			URL waveURL = source.toURL();
			String name = source.getName();
			// Only an extension after the first character is stripped, so "kick.wav" becomes
			// "kick" but ".wav" keeps its full name.
			if (name.lastIndexOf('.')>0) {
			
				name = name.substring(0, name.lastIndexOf('.'));
			}
			// The name is checked against the piece's existing waveforms before the waveform takes
			// it.
			String uniqueName = context.getPiece().checkUniqueName(name, context.getPiece().getWaveforms());
			SampleWaveform waveform = new SampleWaveform();
			waveform.setName(uniqueName);
			waveform.setRelative(true);
			waveform.setPath(waveURL.toString());
			waveform.setParent(context.getPiece());
			BeanNode node;
			// The waveform is attached under the "waveforms" node only when that node exists;
			// otherwise it is built but not added.
			if ((node = getDocumentBean().findChild("waveforms")) != null) {
			
				node.addAttribute("0", waveform);
			}
			waveform.resetColor();
			if (context.getSelection() instanceof SoundSelection) {
			
				((SoundSelection)context.getSelection()).clearSelection();
 				// The new sound spans from time 0 to the waveform's duration at its default pitch
 				// with a flat envelope, and replaces the cleared selection.
 				SimpleSound newSound = new SimpleSound();
 				newSound.setEnvelope(":base:flat");
 				newSound.setWaveform(uniqueName);
 				newSound.setPoint(0, new TimePoint(0d, waveform.getDefaultPitch()));
 				newSound.setPoint(1, new TimePoint(waveform.duration(), waveform.getDefaultPitch()));
 				((SoundSelection)context.getSelection()).pasteItem(newSound);
			}
		} catch (MalformedURLException ex) { ex.printStackTrace(); }
	}
	
	public void actionPerformed(ActionEvent e) {
		if (ObfuscatedContext.getInstance().getParams().getRestrictions() == 0) {
			File file;
			if ((file = chooseFile(getDirectory(), getExtensions(), getExtensionsDescription())) != null) {
				openFile(file);
			}
		} else {
			ObfuscatedContext.getInstance().showPurchaseDialog(bundle.getString("You need to purchase HighC to import audio files. Would you like to buy it now?"));
		}
	}
}
