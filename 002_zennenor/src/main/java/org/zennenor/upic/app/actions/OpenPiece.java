/*
 * Opens piece documents, extending the inherited open action so MIDI files are accepted alongside
 * its own formats. A file whose name ends in a MIDI extension is parsed by MidiLoader, and any
 * other file goes to the inherited loader. The single-argument constructor also runs checkSum2,
 * which opens the jar at the class home and swallows any exception it meets.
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

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.PieceRenderer;
import org.zennenor.upic.model.midi.MidiLoader;
import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.actions.OpenDocument;

public class OpenPiece extends OpenDocument
{
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(OpenPiece.class);
	/**
	 * isMidi matches these case-sensitively, so only the lower and upper case forms listed here
	 * are recognized. A name like song.Mid matches none of them.
	 */
	static final String midiExts[] = { ".mid", ".midi", ".MID", ".MIDI" };
	public OpenPiece(PieceManager context)
	{
		super(context);
		checkSum2();
	}

	public OpenPiece(DocumentManager context, String title)
	{
		// A null or empty title is replaced by the localized "Open {0}..." text, with the default
		// document name in place of {0}.
		super(context, title, (title != null && title.length() > 0) ?
				title : MessageFormat.format(res.getString(
						"Open {0}..."),
						new Object[]
								{ Context.get().getParams().defaultDocumentName() }
				));
	}

	public OpenPiece(DocumentManager context, String title, String file)
	{
		super(context, file, title);
	}

	/**
	 * Looks up PieceRenderer's class entry in the jar at Context.getClassHome(). If an entry is
	 * obtained and its CRC differs from checkSum, ClassRegistry.refresh is called.
	 */
	void checkSum2()
	{
		long checkSum = 0;
		String className = PieceRenderer.class.getName();

		Object userData = null;
		try
		{
			URL url = new URL(Context.getClassHome());
			URI uri = new URI(url.toExternalForm());
			File jarFile0 = new File(uri);
			JarFile jarFile = new JarFile(jarFile0);
			// A class name a.b.C becomes the jar entry a/b/C.class.
			String simpleName = className.replace('.', '/');
			String zipEntryName = simpleName + ".class";
			JarEntry entry = 
				checkSum == 0 ? 
						null :
							jarFile.getJarEntry(zipEntryName);
			if ( entry != null )
			{
				if ( entry.getCrc() != checkSum )
				{
					ClassRegistry.refresh();
				}
			}
		} catch ( Exception e )
		{
			// Failures are ignored
		}
	}

	public String[] getExtensions()
	{
		String exts[] = super.getExtensions();
		// Example: two inherited extensions give an array of six, with the four MIDI ones at
		// indexes 2 to 5.
		String newExts[] = new String[exts.length+midiExts.length];
		System.arraycopy(exts, 0, newExts, 0, exts.length);
		
		// Add in supported file types
		for (int i=0; i < midiExts.length; ++i)
		{
			newExts[i+exts.length] = midiExts[i];
		}
		return newExts;
	}

	public String getExtensionsDescription()
	{
		return "MIDI or UPIC files (*.upic|*.upiz|*.mid)";
	}

	protected boolean isCompressedFormat(File f)
	{
		return super.isCompressedFormat(f);
	}
	
	protected boolean isMidi(File f)
	{
		if ( f == null )
			return false;
		for (int i=0; i < midiExts.length; ++i )
		{
			if ( f.getName().endsWith(midiExts[i]) )
				return true;
		}
		return false;
	}
	
    /**
     * For a MIDI file, the same stream is given to both the MidiLoader constructor and parse.
     */
    protected Object load(InputStream is, File f)
    {
    	if ( ! isMidi(f) )
    		return super.load(is, f);
    	else
	        // Read in the contents
	        return new MidiLoader(is).parse(is);
    }
    
}
