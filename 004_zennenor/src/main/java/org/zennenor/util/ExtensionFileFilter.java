package org.zennenor.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** Used to select a set of files with certain extensions.
 */
final class ExtensionFileFilter extends FileFilter {
	private final String[] extensions;
	private final String description;

	// Creates a new FileFilter object.
	ExtensionFileFilter(String[] extensions, String description) {
		super();

		this.extensions = extensions;
		this.description = description;
	}

	// javadoc inherited
	public final boolean accept(File file) {
		if(file.isDirectory())
			return true;

		String name = file.getName();
		int i = name.lastIndexOf('.');
		if(i < 0)
			return false;
		String ext = name.substring(i);
		// If the file is gzipped, use the extension in front of the
		// compression suffix instead.
		if(ext.equals(".gz") ||
			ext.equals(".gzip")) {
			i = name.substring(0, i).lastIndexOf('.');
			if(i < 0)
				return true;
			ext = name.substring(i);
		}
		String[] extensions = this.extensions;
		for(int k = 0; k < extensions.length; k++)
			if(extensions[k].equals(ext))
				return true;
		return false;
	}

	// javadoc inherited
	public final String getDescription() {
		return description;
	}
}
