package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beans.BeanNode;

/**
 * Opens a file chosen by the user, or the file given: it is read in a loader thread, then
 * openFile runs on the event thread. Files ending in .gz or .gzip are read uncompressed.
 */
public abstract class AbstractOpenFile extends AbstractAction {
	static ResourceBundle bundle = ObfuscatedContext.getBundleFor(AbstractOpenFile.class);
	private static File lastDirectory = null;

	protected EditorContext context;
	private File currentFile;
	private boolean loading = false;

	public AbstractOpenFile(EditorContext context, String name) {
		this(context, name, null);
	}

	public AbstractOpenFile(EditorContext context, String name, String currentFile) {
		super(name);
		this.context = context;
		this.currentFile = currentFile == null || currentFile.length() == 0 ? null : new File(currentFile);
	}

	public abstract String[] getExtensions();

	public abstract String getExtensionsDescription();

	/** Uses the file read by loadDocument. */
	protected abstract void openFile(File file);

	/** Reads the file; false if it could not be read. */
	protected boolean loadDocument(InputStream in, File file) {
		return true;
	}

	/** True if the file is compressed. */
	protected boolean acceptsFile(File file) {
		return file.getName().endsWith(".gz") || file.getName().endsWith(".gzip");
	}

	/** Runs openFile on the event thread once the file is read; true if it ran. */
	protected boolean verifyFile(File file) {
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				openFile(file);
			} else {
				SwingUtilities.invokeAndWait(new OpenFileRunnable(this, file));
			}
			return true;
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
		}
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		File file = currentFile != null ? currentFile : chooseFile(getDirectory(), getExtensions(), getExtensionsDescription());
		if (file != null) {
			firePropertyChange("enabled", Boolean.TRUE, Boolean.FALSE);
			new FileLoaderThread(this, file, getClass()).start();
		}
	}

	/** The folder the file chooser opens in: the last one used. */
	protected File getDirectory() {
		return lastDirectory;
	}

	/** Lets the user choose a file with one of the extensions, or returns null. */
	protected File chooseFile(File directory, String[] extensions, String description) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setFileFilter(ObfuscatedContext.createFileFilter(extensions, description));
		if (chooser.showOpenDialog(getMainWindow()) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		lastDirectory = chooser.getCurrentDirectory();
		return chooser.getSelectedFile();
	}

	public final BeanNode getDocumentBean() {
		return context.getRootBean();
	}

	public final Container getMainWindow() {
		return context == null ? ObfuscatedContext.getMainContainer() : context.getContainer();
	}

	public final void setStatusInfo(int level, String message) {
		if (context != null) {
			context.setStatus(level, message);
		} else {
			ObfuscatedContext.getInstance().setStatus(level, message);
		}
	}

	public void firePropertyChange(String name, Object oldValue, Object newValue) {
		super.firePropertyChange(name, oldValue, newValue);
	}

	static File getCurrentFile(AbstractOpenFile action) {
		return action.currentFile;
	}

	static void setCurrentFile(AbstractOpenFile action, File file) {
		action.currentFile = file;
	}

	static boolean isLoading(AbstractOpenFile action) {
		return action.loading;
	}

	static void setLoading(AbstractOpenFile action, boolean loading) {
		action.loading = loading;
	}
}
