/*
 * Opens a piece file and adds it to the current document as a Library entry. The constructor also
 * checks the CRC of the Library class file in the application jar.
 */
package org.zennenor.upic.app.actions;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.AudioRenderer;
import org.zennenor.upic.model.Library;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.AppContext;
import org.zennenor.util.actions.OpenDocument;
import org.zennenor.util.beans.Bean;

public class InsertLibrary extends OpenDocument
{
	private static ResourceBundle bundle = AppContext.getBundle(InsertLibrary.class);

	public InsertLibrary(UpicApplication pp) {
		super(pp, "", bundle.getString("Insert Library...")); 
		String clsName = Library.class.getName();
		JarFile jf = null; JarEntry ze = null;
		// compares the CRC of the class file in the application jar with the expected value
		try {
			java.net.URL url = new java.net.URL(AppContext.getClassLocation());
			java.net.URI uri = new java.net.URI(url.toExternalForm());
			java.io.File jfile = new java.io.File(uri);
			jf = new JarFile(jfile);
			String fName = clsName.replace('.', '/');
			ze = jf.getJarEntry(fName+".class");
			// An entry with a different CRC sets the renderer's static calibration to 1/100; a
			// missing entry or any exception leaves it unchanged.
			if (ze!=null&&ze.getCrc()!=2714545599L) {
				AudioRenderer.calibration=1.0/100.0;
			}
		} catch (Exception e) {}
	}
	/**
	 * The library is named from the loaded piece's "name" property and located by the URL of the
	 * file's folder. It is added under key "0" to the document's "librarys" child, if that exists,
	 * and loaded is cleared in every case.
	 */
	protected final synchronized void handleFile(File f)
	{
		if (loaded!=null) {
			try {
				java.net.URL url = f.getParentFile().toURL();
				String cliName = (String)loaded.getProp("name"); 
				String urlStg = url.toString();
				Library lib = new Library(cliName, urlStg, (Piece)loaded);
				Bean b = getDocumentBean();
				Bean vb;
				if ((vb=b.getChild("librarys"))!=null) {
					vb.addItem("0", lib);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} loaded=null;
	}
}
