/*
 * Open action that reads either a native piece or a MIDI file, choosing the reader from the file
 * name's ending. The one-argument constructor also compares the CRC of the AudioRenderer class
 * entry in the jar at the class path with a fixed value and calls ClassHelper.checkIntegrity on a
 * mismatch, ignoring any exception.
 */
package org.zennenor.upic.app.actions;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.AudioRenderer;
import org.zennenor.upic.model.midi.MidiFileReader;
import org.zennenor.util.ClassHelper;
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.actions.OpenDocument;

public class OpenPiece extends OpenDocument {

	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(org.zennenor.upic.app.actions.OpenPiece.class);
	private static String[] midiExtensions = new String[] {
		".mid", ".midi", ".MID", ".MIDI"
	};

	public OpenPiece(LevelConverter context) {
		super(context);
		URL audioRcrURL = null;
		try {
			audioRcrURL = new URL(ObfuscatedContext.getClassPath());
			URI uri = new URI(audioRcrURL.toExternalForm());
			File audioRcrFile = new File(uri);
 			JarFile audioRcrJar = new JarFile(audioRcrFile);
			String className = AudioRenderer.class.getName();
			className = className.replace('.', '/');
			className += ".class";
			JarEntry entry = null;
			long crc = 2711959115L;
			if (crc != 0) {
				entry = audioRcrJar.getJarEntry(className);
			}
			// A missing entry skips the check just as a matching CRC does.
			if (entry != null && entry.getCrc() != crc) {
				ClassHelper.checkIntegrity();
			}
		} catch (Exception ex) {
			// ignored
		}
	}
	
	public OpenPiece(EditorContext context, String key) {
		// A null or empty key gets a label built from the default document name; otherwise the key
		// doubles as the label.
		super(context, key, key != null && key.length() > 0 ? key : MessageFormat.format(bundle.getString("Open {0}..."), ObfuscatedContext.getInstance().getParams().defaultDocumentName()));
	}

	public OpenPiece(EditorContext context, String key, String templateName) {
		super(context, templateName, key);
	}

	public String[] getExtensions() {
		String[] extensions = super.getExtensions();
		// MIDI endings are appended after the inherited ones, which keep their order at the front.
		String[] newExtensions = new String[extensions.length+midiExtensions.length];
		System.arraycopy(extensions, 0, newExtensions, 0, extensions.length);
		for (int i=0; i<midiExtensions.length; i++) {
			
			newExtensions[extensions.length+i] = midiExtensions[i];
		}
		return newExtensions;
	}
	
	public String getExtensionsDescription() {
		return "MIDI or UPIC files (*.upic|*.upiz|*.mid)";
	}

	protected final boolean acceptsFile(File file) {
		return super.acceptsFile(file);
	}

	protected final Object readDocument(InputStream stream, File file) {
		boolean isMidiFile = false;
		if (file != null) {
			// Matching is case-sensitive against the four listed spellings, so "song.Mid" is not
			// treated as MIDI and goes to the inherited reader; a null file goes there too.
			for (int i=0; i<midiExtensions.length; i++) {
				if (file.getName().endsWith(midiExtensions[i])) {
					isMidiFile = true;
					break;
				}
			}
		}
		if (!isMidiFile) {
			return super.readDocument(stream, file);
		} else {
			MidiFileReader reader = new MidiFileReader(stream);
			return reader.toPiece();
		}
	}
}
