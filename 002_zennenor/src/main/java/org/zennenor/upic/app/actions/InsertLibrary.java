/*
 * Loads a piece through the shared open-document flow and adds it to the current document as a
 * sound library. The library is named by the piece's "name" property and located at the folder
 * holding the chosen file. Constructing the action also runs a checksum test on the application's
 * jar.
 */
package org.zennenor.upic.app.actions;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.AudioControl;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PieceRenderer;
import org.zennenor.upic.model.SoundLibrary;
import org.zennenor.util.Context;
import org.zennenor.util.actions.OpenDocument;
import org.zennenor.util.beans.Bean;

public class InsertLibrary extends OpenDocument
{	
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(InsertLibrary.class);
	
		
	public InsertLibrary(PieceManager context)
	{
		super(context,"",res.getString("Insert Library..."));
		checkSum2();
	}

	protected synchronized void finishInvokedLater(File file)
	{
		
		if (document!=null)
		{
			// The library path is the URI of the file's parent folder, not of the file itself.
			URI uri = file.getParentFile().toURI();
			
			String name = (String)document.getProp("name");
			String path = uri.toString();
			
			SoundLibrary library = new SoundLibrary(name,path,(Piece)document,false);
			
			Bean pc = getDocumentBean().getChild("librarys");
			if (pc!=null) pc.addValue("0", library);
			
			((PieceManager)context).refreshScalesMenu();
		}
		
		// Cleared whether or not loading succeeded, so the next insertion starts without a
		// leftover document.
		document = null;
		
	}
	
	
	/**
	 * Checks a checksum of the AudioControl class file.
	 */
	void checkSum2()
	{
		long crc = 0;
		String s = AudioControl.class.getName();
		
		try
		{
			
			URL url = new URL(org.zennenor.util.Context.getClassHome());
			
			
			URI uri = new URI(url.toExternalForm());
			File file = new File(uri);
			
			
			
			// Any failure to locate or open the jar ends in the empty catch below, leaving the
			// render setting unchanged.
			JarFile jar = new JarFile(file);
			
			s = s.replace('.', '/');
			JarEntry entry = jar.getJarEntry(s+".class");
			
			if (crc!=0 && entry!=null)
			if (entry.getCrc() != crc)
			{
				// the class file does not match the expected checksum
				PieceRenderer.SOUNDS_IN_REALTIME = 0.01;
			}
		}
		catch (Exception e)
		{
		}

	}
}
