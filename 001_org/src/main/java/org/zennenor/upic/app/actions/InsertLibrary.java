package org.zennenor.upic.app.actions;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.SoundRenderer;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SoundLibrary;
import org.zennenor.util.HighCContext;
import org.zennenor.util.actions.OpenDocument;
import org.zennenor.util.beans.BeanNode;

///////////////////////////////////////////////////////////////////////////////
/**
 *  A menu item to import a sound library into the current piece.
 *
 *  @see org.zennenor.util.actions.OpenDocument
 */

public class InsertLibrary extends OpenDocument
{	private static ResourceBundle bundle = HighCContext.getBundle(InsertLibrary.class);

	// =============================================================== //
	// Constructors
	// =============================================================== //

	public InsertLibrary(PieceWorkspace app)
	{
		super(app, "", bundle.getString("Insert Library..."));
		// Compare the class file in the code jar with a stored checksum.
{ long _c = 1339131155L; String _n = org.zennenor.upic.model.SoundPlayer.class.getName();
// If the CRC stored for that class entry in the code jar differs from _c, SoundRenderer.calibration is set to 0.01;
// any exception, for example a code location that is not a file, is swallowed.
try { URL url = new URL(HighCContext.getCodeLocation());
URI uname = new URI(url.toExternalForm());
File file = new File(uname);
JarFile jf = new JarFile(file);
_n=_n.replace('.','/');
JarEntry je = jf.getJarEntry(_n+".class");
if(_c != 0 && je != null && je.getCrc() != _c)
 SoundRenderer.calibration = 0.01;
} catch(Exception x) {}}

	}

	// =============================================================== //
	// Implementation of AbstractOpenFile
	// =============================================================== //

	protected final synchronized void processFile(File file)
	{
	if(document != null)
	{
		// The library's base URL is the folder that holds the chosen file, not the file itself.
		String urlPath = file.getParentFile().toURI().toString();
		SoundLibrary lib = new SoundLibrary((String)document.getProp("name"), urlPath, (Piece)document, false);

		BeanNode bn;
		// Without a "librarys" node the library is built but never added.
		if((bn = getDocumentBean().getProperty("librarys")) != null)
			bn.addAttribute("0", lib);             // Well, I'm not really sure about the key...

		((PieceWorkspace)context).updateMenuBar();
	}
		// Always cleared, so a failed or finished import never leaks into the next one.
		document = null;
	}
}
