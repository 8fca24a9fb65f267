package org.zennenor.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * a module names a class to instantiate at startup, together with the jar
 * files where the class can be found. this implements the bare minimum needed
 * to bring in outside jar files and instantiate the classes they contain.
 */
public class Module implements Introspectable {

	/**
	 * the human-readable name of this module.
	 */
	String name = "";
	/**
	 * the full name of the class to instantiate at startup.
	 */
	String className = "";
	/**
	 * a comma-separated list of jar files where the class(es) can be found.
	 */
	String jarFileList = "";
	/**
	 * the proprietors of this module.
	 */
	String copyrightInfo = "";
	
	/**
	 * Compares all four fields, so each must be non-null on this module.
	 */
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {return false;}
		Module om = (Module) o;
		return om.name.equals(name) && om.className.equals(className) &&
			   om.jarFileList.equals(jarFileList) && om.copyrightInfo.equals(copyrightInfo);
	}
	
	public Object clone() {
		Module m = new Module();
		m.name = name;
		m.className = className;
		m.jarFileList = jarFileList;
		m.copyrightInfo = copyrightInfo;
		return m;
	}
	
	// add the jar(s) to the class path.
	boolean loadJars(String[] jarFiles, Context context)
	{
		// Each jar in the list is located and registered. An empty list is accepted.
		if (jarFiles.length == 0) return true;
		boolean allFound = true;
		for (int i = 0; i < jarFiles.length; i++) {
		// register this loader with the class registry.
		// first try to find the jar file at a known location in the app.
		String firstJar = jarFiles[i];
		// A jar already registered under the same name is not looked up again.
		if (!ClassRegistry.isLoaded(firstJar)) {
			try {
				// Search order: extensions/, then lib/, then the application root. For "x.jar"
				// that is extensions/x.jar first. On platform 2 only, the main class home is tried
				// last.
				URL jarURL = Context.getAppPartURL("extensions/" + firstJar);
				
				if (jarURL == null) {
					jarURL = Context.getAppPartURL("lib/" + firstJar);
					
				}
				if (jarURL == null) {
					jarURL = Context.getAppPartURL(firstJar);
				}
				if (jarURL == null && Context.platform == 2) {
					// fall back to the main class home.
					String mainJarString = Context.getClassHome();
					// if the path appears to be absolute, add the standard "file:" prefix.
					if (mainJarString.startsWith("/") || mainJarString.startsWith(File.separator)) {
						mainJarString = "file:" + mainJarString;
					}
					jarURL = new URL(mainJarString);
				}
				URLClassLoader jarLoader = null;
				if (jarURL != null) {
					// The parent is this class's loader, so classes in the jar can see the
					// application's classes.
					jarLoader = URLClassLoader.newInstance(new URL[] { jarURL },
						getClass().getClassLoader());
				}
				if (jarLoader != null) {
					ClassRegistry.registerLoader(jarLoader, firstJar);
					continue;
				}
				// When no URL is found, the jar is skipped without failing. Only the caught
				// exceptions lead to the warning and false.
				if (jarLoader == null) {
					continue;
				}
			}
			catch (NullPointerException npe) {
				System.err.println(npe.getMessage());
		 	}
			catch (MalformedURLException mue) {
				System.err.println(mue.getMessage());
		 	}
		 	System.err.println("Warning: could not find the jar file:" + firstJar);
			allFound = false;
		}
		}
		return allFound;
	}
	// load & instantiate the documents, if it makes sense to do so.
	public void initialize(Context context) {
		// first load the classes indicated by jarFiles
		if (jarFileList != null && !"".equals(jarFileList)) {
			// Tokens are trimmed and empty ones between commas are skipped. "a.jar, b.jar" gives
			// a.jar and b.jar.
			StringTokenizer tokenizer = new StringTokenizer(jarFileList, ",");
			List jarFiles = new ArrayList();
			while (tokenizer.hasMoreTokens()) {
				jarFiles.add(tokenizer.nextToken().trim());
			}
			
			// The result is ignored, and instantiation is tried even if the jar was not found.
			loadJars((String[]) jarFiles.toArray(new String[0]), context);
		}
		// now call testAndInstantiate for the class.
		if (context.testAndInstantiate(className, context.currentDocumentContext) == null) {
			System.err.println("Warning: could not load module " + this.toString());
		}
	}
	/**
	 * @return the class name of the extension.
	 */
	public String getClassName() {
		return className;
	}
	/**
	 * @return the name of the extension.
	 */
	public String getName() {
		return name;
	}
	/**
	 * a list of jars, where each one is separated from other names by commas.
	 * @return a single or comma-separeated list of jar names.
	 */
	public String getJarFiles() {
		return jarFileList;
	}
	/**
	 * 
	 * @param jarfiles a list of jars, where each one is separated from other names by commas.
	 */
	public void setJarFiles(String jarfiles) {
		jarFileList = jarfiles;
	}
	/**
	 * @param s the name to set
	 */
	public void setName(String s) {
		name = s;
	}
	/**
	 * @param s the className to set
	 */
	public void setClassName(String s) {
		className = s;
	}

	/**
	 * @param s the copyrightInfo to set
	 */
	public void setCopyrightInfo(String s) {
		copyrightInfo = s;
	}
	/**
	 * @return the copyrightInfo
	 */
	public String getCopyrightInfo() {
		return copyrightInfo;
	}
	
	public String toString() {
		// Without a name this gives className(jarFileList), for example com.x.Ext(ext.jar).
		if (name == null || "".equals(name)) {
			return this.className+"("+jarFileList+")";
		}
		return name;
	}
}
