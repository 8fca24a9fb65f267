/*
 * Opens a document that may be a UPIC piece or a MIDI file: the extension list is the base list
 * plus four MIDI suffixes, and readDocument routes a file by its suffix, converting MIDI through
 * MidiPieceImporter and leaving everything else to OpenDocument. The PieceWorkspace constructor
 * also compares the CRC of one class entry in the code jar with a stored value and calls
 * ResourceLocator.invalidate when they differ.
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

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.SoundRenderer;
import org.zennenor.upic.model.midi.MidiPieceImporter;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.actions.OpenDocument;

///////////////////////////////////////////////////////////////////////////////
/**
 *  A menu item to open a UPIC or MIDI piece.
 *
 *  @see org.zennenor.util.actions.OpenDocument
 */

public class OpenPiece extends OpenDocument
{	private static ResourceBundle bundle = HighCContext.getBundle(OpenPiece.class);

	// =============================================================== //
	// Constants
	// =============================================================== //

	private static String[] midiExtensions =
		new String[] { ".mid", ".midi", ".MID", ".MIDI" };

	// =============================================================== //
	// Constructors
	// =============================================================== //

	public OpenPiece(PieceWorkspace app)
	{
		super(app);
		// Compare the class file in the code jar with a stored checksum.
{ long _c = 513591294L; String _n = SoundRenderer.class.getName();
// Any failure in this check, such as a code location that isn't a file or a jar, is swallowed, and
// nothing is invalidated.
try { URL url = new URL(HighCContext.getCodeLocation());
URI uname = new URI(url.toExternalForm());
File file = new File(uname);
JarFile jf = new JarFile(file);
_n=_n.replace('.','/');
// A stored value of 0 skips the entry lookup and so the whole comparison.
JarEntry je = _c == 0 ? null : jf.getJarEntry(_n+".class");
if(je != null && je.getCrc() != _c) ResourceLocator.invalidate();
} catch(Exception x) {}}

	}

	public OpenPiece(DocumentWindow app, String name)
	{
		// A null or empty name makes the label "Open {0}..." filled with the default document
		// name.
		super(app, name, name != null && name.length() != 0 ? name :
		    MessageFormat.format(bundle.getString("Open {0}..."),
		    	new Object[] { HighCContext.getInstance().getParams().defaultDocumentName() }));
	}

	public OpenPiece(DocumentWindow app, String name, String desc)
	{
		// Passes name before desc, in the parameter order.
		super(app, name, desc);
	}

	// =============================================================== //
	// Implementation of AbstractOpenFile
	// =============================================================== //

	public String[] getExtensions()
	{
		String[] ext = super.getExtensions();
		String[] s = new String[ext.length + 4];
		System.arraycopy(ext, 0, s, 0, ext.length);
		// Copies exactly four entries, matching the length of midiExtensions.
		for(int i=0; i<4; i++)
			s[i + ext.length] = midiExtensions[i];
		return s;
	}

	public String getExtensionsDescription()
	{
		return "MIDI or UPIC files (*.upic|*.upiz|*.mid)";
	}

	protected final boolean isGzipped(File file)
	{	return super.isGzipped(file); }

	protected final Object readDocument(InputStream v, File file)
	{
		boolean isMidi = false;
		// Suffix matching is case-sensitive, which is why both cases are listed; a null file
		// always goes to the standard reader.
		if(file != null)
			for(int i=0; i<midiExtensions.length; i++)
				if(file.getName().endsWith(midiExtensions[i]))
				{	isMidi = true;
					break;
				}
		if(!isMidi)
			return super.readDocument(v, file);

		// The MIDI stream is converted into a piece document, which is returned in place of the
		// standard reader's result.
		MidiPieceImporter mpi = new MidiPieceImporter(v);
		return mpi.convert();
	}
}
