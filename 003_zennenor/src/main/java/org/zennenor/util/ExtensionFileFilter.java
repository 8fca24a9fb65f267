/*
 * Filters files by name extension for both Swing file choosers and java.io directory listings,
 * with both accept methods delegating to one matcher. A trailing .gz or .gzip is stripped first,
 * so compressed files match by their inner extension.
 */
package org.zennenor.util;

/**
 * This class checks the file name extension when filtering
 */
final class ExtensionFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FilenameFilter {
	private String [] extensions;
	private String description;
	ExtensionFileFilter(String [] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public final boolean accept(java.io.File dir, String name) {
		return matches(new java.io.File(dir, name), true);
	}
	/*
	 * (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	public final boolean accept(java.io.File f) {
		return matches(f, false);
	}
	private boolean matches(java.io.File f, boolean filenameFilter) {
		// directories are always accepted by the file chooser filter
		if (filenameFilter || !f.isDirectory()) {
			String name = f.getName();
			int lastDot = name.lastIndexOf('.');
			if (lastDot >= 0) {
				// The extension keeps its dot and is compared case-sensitively, so the stored
				// extensions must look like ".txt"; a name with no dot is rejected.
				String extension = name.substring(lastDot);
				if (extension.equals(".gz") || extension.equals(".gzip")) {
					name = name.substring(0, lastDot);
					lastDot = name.lastIndexOf('.');
					// A name such as "data.gz" has no inner extension and is accepted outright,
					// while "notes.txt.gz" is reduced to "notes.txt" and checked as ".txt".
					if (lastDot < 0) {
						return true;
					}
					extension = name.substring(lastDot);
				}
				for (int i = 0; i < extensions.length; i++) {
					if (extensions[i].equals(extension)) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public final String getDescription() {
		return description;
	}

}
