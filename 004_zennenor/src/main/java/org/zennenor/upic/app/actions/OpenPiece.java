/*
 * Opens documents in UPIC or MIDI format. getExtensions adds four MIDI suffixes to those of the
 * base opener. readPiece then picks the reader by the file's suffix, and the base class handles
 * anything that is not MIDI. The application constructor also checks the CRC of the AudioRenderer
 * class file in the application jar.
 */
package org.zennenor.upic.app.actions;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.AudioRenderer;
import org.zennenor.upic.model.midi.MidiPieceReader;
import org.zennenor.util.AppContext;
import org.zennenor.util.ClassCache;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.actions.OpenDocument;

public class OpenPiece extends OpenDocument
{
	private static ResourceBundle bundle = AppContext.getBundle(
		OpenPiece.class);

	public OpenPiece(UpicApplication pp)
	{
		super(pp);
		String clsName = AudioRenderer.class.getName();
		JarFile jf = null; JarEntry ze = null;
		// compares the CRC of the class file in the application jar with the expected value
		try {
			java.net.URL url = new java.net.URL(AppContext.getClassLocation());
			java.net.URI uri = new java.net.URI(url.toExternalForm());
			java.io.File jfile = new java.io.File(uri);
			jf = new JarFile(jfile);
			String fName = clsName.replace('.', '/');
			ze = jf.getJarEntry(fName+".class");
			// A different CRC clears the class cache; a missing entry or any exception leaves it
			// untouched.
			if (ze!=null&&ze.getCrc()!=1906356659L)
				ClassCache.clear();
		} catch (Exception e) {}
	}

	/**
	 * A null or empty title is replaced by "Open <default document name>...", and the given title
	 * is still passed through unchanged.
	 */
	public OpenPiece(DocumentWindow pp, String title)
	{
		super(pp, title, title!=null&&!title.equals("")?title:
			MessageFormat.format(bundle.getString("Open {0}..."),
			AppContext.getInstance().getParams().defaultDocumentName()));
	}

	public OpenPiece(DocumentWindow pp, String title, String key)
	{
		super(pp, key, title); 
	}

	/**
	 * Suffix matching uses endsWith, which is case-sensitive, so only these four spellings count
	 * as MIDI; ".Mid", for example, falls through to the base reader.
	 */
	private static String[] midiExtensions = {".mid", ".midi", ".MID", ".MIDI"};

	public String[] getExtensions()
	{
		String[] base = super.getExtensions();
		String[] exts = new String[base.length+midiExtensions.length];
		System.arraycopy(base, 0, exts, 0, base.length);
		for (int i=0; i<midiExtensions.length; i++)
			exts[i+base.length]=midiExtensions[i];
		return exts;
	}

	public String getExtensionsDescription()
	{
		return "MIDI or UPIC files (*.upic|*.upiz|*.mid)";
	}

	protected final boolean isAcceptable(File f) { return super.isAcceptable(f); }

	protected final Object readPiece(InputStream is, File f)
	{
		// A null file is treated as not MIDI and goes to the base reader.
		boolean midi=false;
		if (f!=null) for (int i=0; i<midiExtensions.length;i++)
			if (f.getName().endsWith(midiExtensions[i])) {
				midi=true;
				break;
			}
		if (midi) {
			MidiPieceReader reader = new MidiPieceReader(is);
			Object result = reader.toPiece();
			return result;
		} else {
			return super.readPiece(is, f);
		}
	}
}
