/*
 * Menu action that adds the folder of a chosen file to the current piece as a SoundLibrary, named
 * after the name property of the inherited document field. The constructor also compares the CRC
 * of the Playback class entry inside the jar at the class path with a fixed value.
 */
package org.zennenor.upic.app.actions;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.AudioRenderer;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Playback;
import org.zennenor.upic.model.SoundLibrary;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.actions.OpenDocument;
import org.zennenor.util.beans.BeanNode;

public class InsertLibrary extends OpenDocument {

	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(org.zennenor.upic.app.actions.InsertLibrary.class);

	public InsertLibrary(LevelConverter context) {
		super(context, "", bundle.getString("Insert Library..."));
		String className = Playback.class.getName();
		URL audioRcrURL = null;
		try {
			audioRcrURL = new URL(ObfuscatedContext.getClassPath());
			URI uri = new URI(audioRcrURL.toExternalForm());
			File audioRcrFile = new File(uri);
 			JarFile audioRcrJar = new JarFile(audioRcrFile);
			className = className.replace('.', '/');
			className += ".class";
			JarEntry entry = audioRcrJar.getJarEntry(className);
			long crc = 2125626405L;
			// On a CRC mismatch the renderer's oscillatorCapacity is set to 0.01; a missing entry,
			// or any exception such as a class path that is not a jar file, leaves it unchanged.
			if (crc != 0 && entry != null && entry.getCrc() != crc) {
				AudioRenderer.oscillatorCapacity = 0.01d;
			}
		} catch (Exception ex) {
			// ignored
		}
	}
	
	protected final synchronized void openFile(File source) {
		if (document != null) {
			URI libURI = source.getParentFile().toURI();
			String name = (String)document.getProp("name");
			SoundLibrary lib = new SoundLibrary(name, libURI.toString(), ((Piece)document), false);
			BeanNode node;
			if ((node = getDocumentBean().findChild("librarys")) != null) {
				node.addAttribute("0", lib);
			}
			((LevelConverter)context).refresh();
		}
		// Cleared on every call, so a later open never reuses this document.
		document = null;
	}
}
