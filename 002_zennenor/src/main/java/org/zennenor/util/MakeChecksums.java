package org.zennenor.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.app.MainPanel;
import org.zennenor.upic.app.MenuBar;
import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.actions.ExportPiece;
import org.zennenor.upic.app.actions.InsertLibrary;
import org.zennenor.upic.app.actions.OpenPiece;
import org.zennenor.upic.model.AudioControl;
import org.zennenor.upic.model.PieceRenderer;
import org.zennenor.util.actions.Close;
import org.zennenor.util.actions.Exit;
import org.zennenor.util.actions.SaveDocument;
import org.zennenor.util.actions.UndoRedoAction;
import org.zennenor.util.gadget.StatusBar;

/**
 * computes checksums on class files, used to detect tampering
 * with certain class files.
 */
public class MakeChecksums implements Introspectable {
	
	/**
	 * Index jj lines up across realNames, realEdited and checkers. realNames[jj] is the source
	 * file in the package of checkers[jj][0], and realEdited[jj] names the key for
	 * checkers[jj][1]. All three arrays must keep the same length and order.
	 */
	static String[] realNames = { "StatusBar", "StatusBar",
		"SaveDocument",
		"UndoRedoAction",
		"PieceManager",
		"MainPanel",
		"MenuBar",
		"InsertLibrary",
		"OpenPiece",
		"SimpleDocumentManager",
		};
	
	// together with the real names, these pick out specific classes.
	static String[] realEdited = { "Exit", "Close",
		"ClassRegistry", "DocumentManager", "Context",
		"ExportPiece",
		"JUpic",
		"AudioControl",
		"PieceRenderer",
		"Register"
		};
	
	// these choose a particular class to do the checking.
	static Class<?>[][] checkers = {
		{ StatusBar.class,
		  Exit.class},
		{ StatusBar.class,
		  Close.class},
		{ SaveDocument.class,
		  ClassRegistry.class},
		{ UndoRedoAction.class,
		  DocumentManager.class},
		{ PieceManager.class,
		  Context.class},
		{ MainPanel.class,
		  ExportPiece.class},
		{ MenuBar.class,
		  JUpic.class},
		{ InsertLibrary.class,
		  AudioControl.class},
		{ OpenPiece.class,
		  PieceRenderer.class},
		{ SimpleDocumentManager.class,
		  Register.class}
	};
	
	public Object clone() {
		return null;
	}
	
	static void computeCheckSums()
	{
		computed = true;
		try {
			// Written to makecks.xml in the current working directory. If it cannot be created,
			// the trace is printed and nothing is generated.
			PrintStream fos = new PrintStream("makecks.xml");
			JarFile jar = null;
			// A jar that cannot be opened, for example when running from class directories, makes
			// every crc value 0.
			try {
				URL jarURL = new URL(Context.getClassHome());
				URI jarURI = new URI(jarURL.toExternalForm());
				File jarFile = new File(jarURI);
				jar = new JarFile(jarFile);
			}
			catch (Exception exc) {
			}
			fos.println("<project name=\"checksums\" basedir=\".\">");
			fos.println("<target name=\"makechksm\">");
			for (int jj = 0; jj < checkers.length; ++jj) {
				Class<?>[] c = checkers[jj];
				// For {SaveDocument, ClassRegistry} this gives the file
				// org/zennenor/util/actions/SaveDocument.java and the key
				// org_zennenor_util_ClassRegistry. The crc token is then
				// crc_org_zennenor_util_ClassRegistry=0L.
				String fileName = c[0].getName();
				String shortName = fileName.substring(0, fileName.lastIndexOf('.'));
				String filePath = shortName.replace('.', '/');
				filePath += "/" + realNames[jj] + ".java";
				String varKey = c[1].getName();
				String varKey2 = varKey.substring(0, varKey.lastIndexOf('.'));
				String varKey3 = varKey2.replace('.', '_');
				varKey = varKey3 + '_' + realEdited[jj];
				long crc2 = 0L;
				if (jar != null) {
					crc2 = computeCheckSum2(jar, c[1].getName());
				}
				output(fos, filePath, varKey, "crc_", crc2);
				output(fos, filePath, varKey, "sz_", computeCheckSum1(c[1].getName(), false));
				output(fos, filePath, varKey, "xor_", computeCheckSum1(c[1].getName(), true));
				fos.println();
			}
			fos.println("</target>\n");
			// The restore target reverses the insert target. It only matches sources whose values
			// were computed from the same class files as now.
			fos.println("<target name=\"restorechksm\">");
			for (int jj = 0; jj < checkers.length; ++jj) {
				Class<?>[] c = checkers[jj];
				String fileName = c[0].getName();
				String shortName = fileName.substring(0, fileName.lastIndexOf('.'));
				String filePath = shortName.replace('.', '/');
				filePath += "/" + realNames[jj] + ".java";
				String varKey = c[1].getName();
				String varKey2 = varKey.substring(0, varKey.lastIndexOf('.'));
				String varKey3 = varKey2.replace('.', '_');
				varKey = varKey3 + '_' + realEdited[jj];
				long crc2 = 0L;
				if (jar != null) {
					crc2 = computeCheckSum2(jar, c[1].getName());
				}
				output2(fos, filePath, varKey, "crc_", crc2);
				output2(fos, filePath, varKey, "sz_", computeCheckSum1(c[1].getName(), false));
				output2(fos, filePath, varKey, "xor_", computeCheckSum1(c[1].getName(), true));
				fos.println();
			}
			fos.println("</target></project>\n");
			fos.close();
		}
		catch (FileNotFoundException exc) {
			exc.printStackTrace();
		}

	}
	// output a token pair to the project file.
	static void output(PrintStream fos, String filePath,
		String varKey, String prefix, long value) {
		// Replaces the placeholder "<prefix><key>=0L" with the computed value, for example
		// "sz_org_zennenor_util_Context=0L" becomes "sz_org_zennenor_util_Context=5120L".
		fos.print("<replace file=\"src/"+filePath+"\"");
		fos.print(" token=\"" + prefix + varKey + "=0L\"");
		fos.print(" value=\"");
		fos.print(prefix + varKey + "=" + value + "L");
		fos.println("\"/>");
	}
	static void output2(PrintStream fos, String filePath,
		String varKey, String prefix, long value) {
		// Reverse of output: the computed value is the token and the 0L placeholder is the
		// replacement.
		fos.print("<replace file=\"src/"+filePath+"\"");
		fos.print(" token=\"" + prefix + varKey + "=" + value + "L\"");
		fos.print(" value=\"");
		fos.print(prefix + varKey + "=0L");
		fos.println("\"/>");
	}
	
	// return the crc the jar records for the given class, or 0 if the class is absent.
	static long computeCheckSum2(JarFile jar, String key)
	{
		// Jar entry names use '/' and the .class suffix, for example org/zennenor/util/Context.class.
		String classFile = key.replace('.', '/');
		JarEntry je = jar.getJarEntry(classFile+".class");
		if (je != null) {
			return je.getCrc();
		}
		return 0L;
	}

	// XOR all the bytes of a class file together,
	// and computes its size, then returns one of these
	// as a checksum.
	static int computeCheckSum1(String key, boolean doXOR)
	{
		// The XOR of all bytes always stays within 0..255, while sz counts every byte. Any
		// failure, including a class that cannot be found, prints a trace and returns 0.
		try {
			Class<?> c = ClassRegistry.resolveClass(key);
			String classFile = c.getName().replace('.', '/');
			InputStream is = c.getClassLoader().getResourceAsStream(classFile+".class");
			int result = 0;
			int ch;
			int sz = 0;
			while ((ch = is.read()) >= 0) {
				result ^= ch;
				++sz;
			}
			if (doXOR) return result;
			return sz;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Set at the start of computeCheckSums, even if writing the file later fails.
	 */
	static boolean computed = false;
	
	// this template is to be replaced in the sources by callers.
	// implement the functionality you want in the distributed code by
	// using these tomahawk functions. they correspond to ways to
	// detect tampering with code: file size and bytewise XOR, and jar crc.

	// success means that size and xor match the recorded values (zero in this template).
	static boolean checksum1tmpl()
	{
		Class<?> c = Context.class;
		long lsz = 0L, xor = 0L;
		try {
			String classFile = c.getName().replace('.', '/');
			InputStream is = c.getClassLoader().getResourceAsStream(classFile+".class");
			int ch;
			while ((ch = is.read()) >= 0) {
				xor ^= ch;
				++lsz;
			}
			// The zeros here are the placeholders that the generated replace commands overwrite. A
			// read failure counts as success.
			return lsz == 0 && xor == 0;
		} catch (IOException ex) {
		}
		return true;
	}
	// return true if the bundle has the class and its crc records match up correctly.
	static boolean checksum2tmpl()
	{
		String className = Context.class.getName();
		String key = className.replace('.', '/');;
		String classFile = key+".class";
		try {
			URL jarURL = new URL(Context.getClassHome());
			URI jarURI = new URI(jarURL.toExternalForm());
			File jarFile = new File(jarURI);
			JarFile jar = new JarFile(jarFile);
			JarEntry je = jar.getJarEntry(classFile);
			jar.close();
 			// A class missing from the jar, or no readable jar at all, counts as success.
 			if (je == null) return true;
 			return je.getCrc() == 0L;
		}
		catch (Exception exc) {
		}
		return true;
	}

	/**
	 * program that generates an ant project file (makecks.xml) with replace commands
	 * that insert, or restore, the checksums of selected class files in the sources.
	 * @param args command-line args (ignored)
	 */
	public static void main(String[] args) {
		computeCheckSums();
		System.out.println("checksums computed");
		System.exit(0);
	}
}
