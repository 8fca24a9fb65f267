package org.zennenor.util;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JMenuBar;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.events.ActiveDocumentEvent;
import org.zennenor.util.project.Document;

/**
 * The state of one editor window: its document, undo manager, window, status and named
 * properties. Events fired here also reach the listeners of the application context.
 */
public class EditorContext extends BaseContext {
	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(EditorContext.class);

	/** the application context */
	public ObfuscatedContext context;

	/** the named properties of this editor */
	protected HashMap properties;

	private Document document;
	private BeanNode rootBean;
	private DocumentUndoManager undoManager;
	private StatusListener statusListener;
	private Container window;

	public EditorContext(Document d) {
		super(ObfuscatedContext.getInstance());
		context = ObfuscatedContext.getInstance();
		bindings = properties = new HashMap();
		undoManager = new DocumentUndoManager(this);
		setDocument(d);
	}

	public void fireEvent(EventObject event) {
		super.fireEvent(event);
		if (context != null) {
			context.fireEvent(event);
		}
	}

	/** Builds the content of the editor window; null for none. */
	public Container createContent() {
		return null;
	}

	/** Builds the menu bar of the editor window; null for none. */
	public JMenuBar createMenuBar() {
		return null;
	}

	public final Document getDocument() {
		return document;
	}

	public final Document getActiveDocument() {
		return document;
	}

	/** Sets the document and tells the listeners. */
	public final void setDocument(Document d) {
		attachDocument(d);
	}

	public void attachDocument(Document d) {
		document = d;
		rootBean = d == null ? null : BeanNode.wrap(d);
		updateTitle();
		fireEvent(new ActiveDocumentEvent(this, this, d));
	}

	public final BeanNode getRootBean() {
		return rootBean;
	}

	/** Shows the current state of the document, e.g. its modified mark in the title. */
	public void refreshState() {
		updateTitle();
	}

	public final DocumentUndoManager getUndoManager() {
		return undoManager;
	}

	public final Object getSetting(String name, Class type) {
		return find(name, type);
	}

	public final void addStatusListener(StatusListener listener) {
		statusListener = listener;
	}

	/** Shows a status message; without a status listener, levels above 1 go to System.err. */
	public final void setStatus(int level, String message) {
		if (statusListener != null) {
			statusListener.statusChanged(level, message);
		} else if (level > 1) {
			System.err.println(message);
		}
	}

	/** Shows a message in a dialog when it is a warning or an error, else in the status. */
	public final void showMessage(int level, String message) {
		setStatus(level, message);
		if (level > 1) {
			javax.swing.JOptionPane.showMessageDialog(window, message);
		}
	}

	public final void setWindow(Container window) {
		this.window = window;
	}

	public final Container getContainer() {
		return window;
	}

	public final Window getWindow() {
		return window instanceof Window ? (Window) window : null;
	}

	public final Frame getFrame() {
		return window instanceof Frame ? (Frame) window : null;
	}

	/** The file of the document, or null for a document that was never saved or opened. */
	public final String getFileName() {
		if (document == null || document.baseURL() == null) {
			return null;
		}
		return document.baseURL().getFile();
	}

	public String[] getHelpNames() {
		return new String[0];
	}

	public String[] getHelpPaths() {
		return new String[0];
	}

	/** Sets the window title: the document name, a '*' when modified, and the application title. */
	public final void updateTitle() {
		if (window instanceof Frame) {
			String name = document == null ? messages.getString("Untitled") : document.getName();
			if (document != null && document.modified()) {
				name = name + "*";
			}
			((Frame) window).setTitle(name + " - " + context.getApplicationTitle());
		}
	}

	/** Closes the window and drops the document. */
	public void close() {
		if (context != null) {
			context.removeWindow(this);
		}
		if (window instanceof Window) {
			((Window) window).dispose();
		}
		window = null;
		undoManager.die();
		document = null;
		rootBean = null;
	}
}
