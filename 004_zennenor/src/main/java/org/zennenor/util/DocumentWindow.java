package org.zennenor.util;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JMenuBar;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.events.DocumentEvent2;

/**
 * A View containing a top-level container (frame, applet, internal frame, ...)
 * and the associated menu/tool bar, document object, and event listeners.
 */
public class DocumentWindow extends EventDispatcher
{
    
    private static ResourceBundle messages = AppContext.getBundle(DocumentWindow.class);
    
    /** The top-level container (frame, applet, ...) */
    protected Container mainWindow;
    
    protected Container viewContainer;
    
    /** The document (model) for this view. By default is null. */
    protected Document document;
    
    /** A bean view of the above document */
    protected Bean documentBean;
    
    /** The document's undo manager */
    protected DocumentUndoManager undoManager = new DocumentUndoManager(this);
    
    /** name to print in status bar */
    private StatusListener statusListener = null;
    
    /** the default constructor */
    public DocumentWindow() { 
        this(null);
    }
    
    /** create a window for the given document, or a new, blank document if it is null. */
    public DocumentWindow(Document doc) {
        super(AppContext.getInstance());
        // The map may already exist, so entries are added to it rather than replacing it.
        if (values==null) values = new HashMap();
        values.put("mainWindow",
                new MainWindowValueProvider(this, "mainWindow", Container.class));
        values.put("document",
                new ComponentValueProvider(this, "document", Document.class));
        values.put("documentBean",
                new DocumentBeanValueProvider(this, "documentBean", org.zennenor.util.beans.Bean.class));
        values.put("undoManager",
                new UndoManagerValueProvider(this, "undoManager", Document.class));
        if (AppContext.getInstance()!=null)
            AppContext.getInstance().addComponent(this);
        // setDocument fires a DocumentEvent2, which attaches the undo manager to the document.
        setDocument((Document)doc);
    }
    
    /** Builds the view content container (document panel) and returns it. */
    public Container getContentContainer() { return null; }
    
    /** Builds the menu bar and returns it. Override this to change the appearance of the menu bar. */
    public javax.swing.JMenuBar createMenuBar() { return null; }
    
    // C O N F I G U R A T I O N
    
    /** @return the main window (Container) of the view. */
    public final Container getMainWindow() {
        return mainWindow;
    }
    
    /**
     * @return null or the main window (runtypecast) if it's a frame.
     */
    public final Frame getMainFrame() {
        return mainWindow instanceof Frame ? (Frame)mainWindow : null;
    }
    
    /** creates and returns the icon for this document window. Override to provide an image. */
    public java.awt.Image createIconImage() { return null; }
    
    /** Sets the main window and updates the title if possible. */
    public final void setMainWindow(final Container win) {
        java.awt.Image icon = createIconImage();
        // The icon is applied only to Frames.
        if (win!=null && win instanceof Frame && icon!=null)
            ((Frame)win).setIconImage(icon);
        mainWindow = win;
        updateTitle();
    }
    
    /**
     * Updates the title (frame title or window name as the case may be).
     */
    public final void updateTitle() {
        // Only Frames get a title. Example off Mac OS X: a modified document named "Score" gives
        // "Score* - " followed by the application title.
        if (mainWindow instanceof Frame) {
            // on Mac OS X, mark the window as modified; elsewhere, add an asterisk to the title
            StringBuffer sb = new StringBuffer();
            if (document != null) {
                Object s = document.getProp("name");
                if (s!= null) sb.append(s.toString());
                else sb.append(messages.getString("Untitled"));
                if (AppContext.osType == 2 && mainWindow instanceof javax.swing.RootPaneContainer) {
                    ((javax.swing.RootPaneContainer)mainWindow).getRootPane().putClientProperty("windowModified", document.modified());
                } else if (document.modified()) sb.append("*"); // highlight unsaved files
                if (AppContext.osType != 2) sb.append(" - ");
            } else {
                sb.append(messages.getString("Untitled"));
            }
            if (AppContext.getInstance() != null) {
                if (AppContext.osType != 2)
                    sb.append(AppContext.getInstance().getApplicationTitle());
            }
            ((Frame)mainWindow).setTitle(sb.toString());
        }
    }
    
    /**
     * Sets the document for this view and notifies the listeners.
     */
    public void setDocument(Document newDocument) {
        if (document!=null) {
            document=null;
            documentBean=null;
        }
        document = newDocument;
        if (document != null) {
            // Each document gets a new bean. A null document leaves the bean null.
            documentBean=org.zennenor.util.beans.Bean.wrap(document);
        }
        updateTitle();
        // Listeners are notified after the title update, and the event is also forwarded to the
        // application context.
        fireEvent(new DocumentEvent2(this, this, document));
        // demo mode check
		String storedVersion = null;
		String reg = (new String(new byte[] {118, 101, 114, 115, 105, 111, 110}));
		reg = Util.mangle(reg);
		// The demo property is set only when the current version exceeds the stored one by more
		// than 1. Example: stored 2.0 and current 3.5 set it. A missing or unreadable stored value
		// leaves it unset.
		float ver = 2.0f;
		try {
			storedVersion = (String)((AppContext)parent).preferenceMap.get("reg" + reg);
			if (storedVersion!=null && !"".equals(storedVersion)) ver = Float.valueOf((String)storedVersion).floatValue();
		} catch (Exception e) {
			e.printStackTrace();
			storedVersion = null;
		}
		if (storedVersion != null && Version.defaultVersion.getVersion() > ver+1) {
			String demo = new String(new char[] {'d', 'e', 'm', 'o'});
			if (document != null) document.setProp(demo, Boolean.TRUE);
			setValue(demo, Boolean.TRUE); //hack to make docWin set demo mode.
		}
    }
    
    /** Returns the document that was set with setDocument(). */
    public final Document getDocument() {
        return document;
    }
    
    /** Returns the document bean that was created by setDocument */
    public final org.zennenor.util.beans.Bean getDocumentBean() {
        return documentBean;
    }
    
    /**
     * Connects the status bar in order to send msgs.
     * The window can send messages to the status bar in any thread.
     */
    public final void setStatusListener(StatusListener panel) {
        statusListener = panel;
    }
    
    /** displays a message in the lower pane */
    public final synchronized void reportStatus(int level, String what) {
        // Without a status listener, only levels above 2 reach standard error.
        if (statusListener!=null)
            statusListener.statusChanged(level, what);
        else if (level>2) System.err.println(what);
    }
    
    public final DocumentUndoManager getUndoManager() {
        return undoManager;
    }
    
    /**
     * Removes the document view (close button, Quit button) and releases its bean and undo manager.
     */
    public void closeDocument() {
        // The window is hidden and detached before it is disposed or destroyed.
        if (mainWindow!=null) {
            mainWindow.setVisible(false);
            if (mainWindow.getParent()!=null)
                mainWindow.getParent().remove(mainWindow);
            if (mainWindow instanceof Frame)
                ((Frame)mainWindow).dispose();
            else if (mainWindow instanceof Applet)
                ((Applet)mainWindow).destroy();
            mainWindow=null;
        }
        AppContext.getInstance().removeComponent(this); // avoid leaking
        if (documentBean!=null) documentBean.setBean(null);
        // die() ends every edit on the undo stack.
        if (undoManager!=null) undoManager.die();
        document = null;
    }
    
    public final void fireEvent(ListenerEvent evt) {
        super.fireEvent(evt);
        if (AppContext.getInstance()!=null) AppContext.getInstance().fireEvent(evt);
    }
    
    public final Container getViewContainer() {
        return viewContainer;
    }
}
