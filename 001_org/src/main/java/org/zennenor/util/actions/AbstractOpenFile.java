/*
 * Base for actions that let the user pick a readable file and hand it to a background loader.
 * actionPerformed fires an "enabled" change to false, gets a file from chooseFile using
 * getDirectory, getExtensions and getExtensionsDescription (which subclasses can override), and
 * starts a FileLoadThread. It fires "enabled" back to true only when no thread was started.
 * chooseFile skips the dialog when a file was preset through the constructor or setSelectedFile,
 * and it rejects unreadable files. The package-level static accessors let other classes read and
 * change the loading flag and the preset file.
 */
package org.zennenor.util.actions;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.beans.BeanNode;

public abstract class AbstractOpenFile extends DocumentAction implements Introspectable {
	
	static ResourceBundle bundle = HighCContext.getBundle(AbstractOpenFile.class);
	
	private static String userHome;
	private boolean running = false;
	private File selectedFile = null;
	/** True while a FileLoadThread of this action is loading. */
	private boolean loading = false;

	static  {
		// If reading user.home throws SecurityException, userHome becomes ".", which getValue
		// treats like null, so names are then never shortened to "~".
		userHome = null;
		try { userHome = System.getProperty("user.home"); } catch (SecurityException e) {userHome = ".";};
	}
	
	/**
	 * The action name is fileName when it is non-empty, else baseName. A non-empty baseName also
	 * presets selectedFile, so chooseFile skips the dialog. For example, the two-argument form (w,
	 * "Open...") calls this(w, "Open...", null), so the name is "Open...", no file is preset, and
	 * a dialog is shown.
	 */
	public AbstractOpenFile(DocumentWindow documentWindow, String fileName, String baseName) {
		super(documentWindow, ((fileName != null) && !fileName.equals("")) ? fileName : baseName);
		if ((baseName != null) && !baseName.equals("")) {
			selectedFile = new File(baseName);
		}
	}
	
	public AbstractOpenFile(DocumentWindow documentWindow, String baseName) {
		this(documentWindow, baseName, null);
	}
	
	/**
	 * Copies through BeanNode bean serialization. When BeanNode.forBean returns null, it reports
	 * the error and returns this same instance, not a copy.
	 */
	public Object clone() {
		BeanNode clone = BeanNode.forBean(this);
		if (clone != null) {
			return clone.copy();
		} else {
			BeanNode.reportError("Could not clone {1} by bean serialization.", this, null);
			return this;
		}
	}
	
	/**
	 * Any two instances of exactly the same runtime class compare equal whatever their state; a
	 * subclass instance never equals a base-class one.
	 */
	public boolean equals(Object o) {
		
		if (o == null || o.getClass() != this.getClass()) {
			return false;
		}
		return true;
	}
	
	/**
	 * The suffix test is case-sensitive: "a.gz" matches, "a.GZ" does not.
	 */
	protected boolean isGzipped(File file) {
		return (file.getName().endsWith(".gz"));
	}
	
	/**
	 * Returns null on cancel, dialog error, a ".app" pick, an unreadable file or a
	 * SecurityException. A preset selectedFile bypasses the dialog but still goes through the
	 * readability check below.
	 */
	protected final File chooseFile(String startingDirectory, String[] extensions, String description){
		File nextFile = null;
		if (selectedFile == null) {
			try {
				if (HighCContext.osType == 2) {
					FileDialog fd = new FileDialog(getMainFrame(), this.getBaseName());
					fd.setDirectory(startingDirectory);
					fd.setMode(FileDialog.LOAD);
					if (extensions != null) {
						// The cast requires the object from createFileFilter to implement
						// FilenameFilter, or it throws ClassCastException.
						fd.setFilenameFilter((FilenameFilter) HighCContext.createFileFilter(extensions, description));
					}
					fd.setVisible(true);
		            if (fd.getDirectory() != null && fd.getFile() != null) {
						// FileDialog reports the directory and the file name separately, so they
						// are joined with the platform separator.
						nextFile = new File(fd.getDirectory() + File.separator + fd.getFile());
						// Need to prevent a file chooser from returning ".app" bundles.
						if (fd.getFile().endsWith(".app")) {
							nextFile = null;
						}
						// The last directory is recorded only when the parent folder exists.
						if ((nextFile != null) && (nextFile.getParentFile() != null) && (nextFile.getParentFile().exists())) {
							RecentFiles.lastDirectory(nextFile.getParent());
						}
		            }
					fd.setVisible(false);
				} else {
					JFileChooser fileChooser = new JFileChooser(startingDirectory);
			        fileChooser.setDialogTitle(getBaseName());
			        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			        if (extensions != null) {
			            fileChooser.setFileFilter(HighCContext.createFileFilter(extensions, description));
			        }
					int result = fileChooser.showOpenDialog(getMainWindow());
	
					switch (result) {
						case JFileChooser.CANCEL_OPTION:
						case JFileChooser.ERROR_OPTION:
							nextFile = null;
							break;
						// Every result other than cancel or error, in practice APPROVE_OPTION,
						// takes the chooser's selected file.
						default:
					        nextFile = fileChooser.getSelectedFile();
					        if (nextFile != null) {
					        	RecentFiles.lastDirectory(nextFile.getParent());
					        }
					}
					fileChooser.setVisible(false);
				}
			} catch (SecurityException e) {
				System.err.println(MessageFormat.format(bundle.getString("Error: file {0} cannot be accessed."), startingDirectory));
			}
		} else {
			nextFile = selectedFile;
		}
		if (nextFile != null) {
			try {
				// An unreadable file gets an error dialog, parented to the main container when no
				// context is set, and is then dropped.
				if (!nextFile.canRead()) {
					JOptionPane.showMessageDialog(
						(context == null) ? HighCContext.getMainContainer() : getMainWindow(),
						MessageFormat.format(bundle.getString("Could not read input file \"{0}\"."), nextFile.getName()), 
						bundle.getString("Read File Error"),
						JOptionPane.ERROR_MESSAGE
					);
					nextFile = null;
				}
			} catch (SecurityException e) {
				System.err.println(MessageFormat.format(bundle.getString("Error: file {0} cannot be accessed."), startingDirectory));
				nextFile = null;
			}
		}
		return nextFile;
	}
	
	public String getDirectory() {
		// The start folder is whatever RecentFiles last recorded, which chooseFile updates after
		// each pick.
		return RecentFiles.lastDirectory();
	}
	
	public String[] getExtensions() {
		// Default filter; subclasses override this together with getExtensionsDescription.
		return new String[]{".txt"};
	}
	
	public String getExtensionsDescription() {
		return bundle.getString("Text Files (*.txt)");
	}

	protected abstract boolean readFile(InputStream in, File f);
	
	protected final boolean openInBackground(File file) {		
		// Queues a FileLoadRunnable on the Swing event thread and returns true at once, before any
		// loading has run.
		SwingUtilities.invokeLater(new FileLoadRunnable(this, file));
		return true;
	}

	protected abstract void processFile(File f);
	
	public void actionPerformed(ActionEvent e) {

		boolean success = false;
		// Listeners see the action as disabled while the file is chosen and loaded.
		firePropertyChange("enabled", true, false);

		try {
			File f = chooseFile(getDirectory(), getExtensions(), getExtensionsDescription());

			if (f != null) {
				try {
					FileLoadThread fl = new FileLoadThread(this, f, getClass());
					fl.start();
					success = true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} finally {
			if (!success) {
				// Reached when no file was chosen or creating or starting the thread threw, so
				// controls become usable again.
				firePropertyChange("enabled", false, true);
			}
		}
	}

	public Object getValue(String name) {
		// Abbreviates the home folder only at a path boundary. With userHome "/home/u",
		// "/home/u/docs/a.txt" becomes "~/docs/a.txt", but "/home/user2/x" stays as is because the
		// character after the prefix is 'u', not a separator.
		if (name.equals(NAME)) {
			String s = super.getValue(name).toString();
			if ((userHome != null) && !userHome.equals(".") && s.startsWith(userHome)
					&& ((s.length() == userHome.length()) || userHome.endsWith(File.separator)
						|| (s.charAt(userHome.length()) == File.separatorChar))) {
				return "~" + s.substring(userHome.length());
			} else {
				return s;
			}
		} else {
			return super.getValue(name);
		}
	}

	static boolean isLoading(AbstractOpenFile action) {
		return action.loading;
	}

	static void setLoading(AbstractOpenFile action, boolean loading) {
		action.loading = loading;
	}

	static File getSelectedFile(AbstractOpenFile action) {
		return action.selectedFile;
	}

	/**
	 * Changes the preset file that the next chooseFile returns without a dialog.
	 */
	static void setSelectedFile(AbstractOpenFile action, File file) {
		action.selectedFile = file;
	}
}
