package org.zennenor.util;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JMenuBar;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.event.ActiveDocumentChangeEvent;
import org.zennenor.util.project.Document;

/**
 * base class for document processor tools.
 * a document context can contain a Document object, which can be any object
 * that represents all data sufficient to uniquely define a particular set of data
 * (e.g. an image file).
 * a document processing context can
 * be associated with a window, and contains links back to the main Context container object,
 * to the Document object, to objects containing properties relating to the document,
 * and an undo manager to manage undoable editing operations.
 */
public class DocumentManager extends MessageHub {
	/**
	 * Resource bundle for the help menu titles and the "Untitled" window title, loaded once for
	 * the class.
	 */
	static ResourceBundle res = Context.getResources(DocumentManager.class);
	protected Document  document = null;
	protected Bean      documentBean;
	protected CommandManager      undoManager = new org.zennenor.util.CommandManager(this);
	protected Container mainWindow = null;
	protected Container      mainPanel;
	protected StatusHandler statusHandler = null;
	
    static byte[] bv = {118, 101, 114, 115, 105, 111, 110};

	/**
	 * bare constructor. this creates a context with no document yet associated.
	 */
	public DocumentManager() {
		this((Document) null);
	}
	
	/**
	 * constructor. builds a context for a given document
	 * @param doc document object
	 */
	public DocumentManager(Document doc) {
		super(Context.get());
		// The map may still be null after the superclass constructor, so it is created here before
		// entries are added.
		if (parameters == null) {
			parameters = new HashMap();
		}
		// Each parameter reads its field when asked, through the outer instance, so later
		// setMainWindow or setDocument calls are seen without registering again.
		parameters.put("mainWindow", new ActionParameter("mainWindow", java.awt.Container.class) {
			public Object getValue() { return DocumentManager.this.mainWindow;}
		});
		parameters.put("document", new ActionParameter("document", Document.class) {
			public Object getValue() { return DocumentManager.this.document;}
		});
		parameters.put("documentBean", new ActionParameter("documentBean", Bean.class) {
			public Object getValue() { return DocumentManager.this.documentBean;}
		});
		parameters.put("undoManager", new ActionParameter("undoManager", CommandManager.class) {
			public Object getValue() { return DocumentManager.this.undoManager;}
		});
		
		// Without a global Context the manager still works as a hub but is not registered
		// anywhere.
		if (Context.get() != null) {
			Context.get().registerDocumentContext(this);
		}
		
		
		// This runs last so the parameters and registration exist before the document change is
		// broadcast. It is overridable, so a subclass override runs before that subclass's own
		// field initializers.
		setDocument(doc);
	}
	
	/**
	 * create the main panel that holds the document-specific gui elements.
	 * @return the panel created. null default result is valid.
	 */
	public Container createMainPanel() { 
		return null;
	}
	
	/**
	 * create a gui menu bar. this can be super'd by derived classes to add
	 * extra features.
	 * @return the menubar created. null default result is valid.
	 */
	public JMenuBar createMenuBar() {
		return null;
	}
	
    // subclasses override this to open a document from the given file name.
    public void setDocument(String fileName) {
    }

    public String[] getHelpMenuTitles() {
    	return new String[] { res.getString("User's Manual"),
    	                      res.getString("Getting Started") };
    }
    
    public String[] getHelpMenuLocations() {
    	return new String[] { "javahelp/user/user.hs",
    	                      "javahelp/getstart/getstart.hs" };
    }

    public Image getWindowIcon() {
    	return null;
    }
    
    // return the container whre document window data is displayed.
    public Container getMainWindow() {
    	return mainWindow;
    }

    // return the frame that shows the main user interface of this document.
    public Frame getMainFrame() {
    	// Returns null when the window is not a Frame, for example when it is only a panel.
    	if (getMainWindow() instanceof Frame)
    		return (Frame) getMainWindow();
    	return null;
    }
    
    /**
     * set the window wrapper for the gui components associated with this document context.
     * @param win
     */
    
    public void setMainWindow(Container win) {
    	mainWindow = win;
    	updateMainWindow();
    }
    
    // make sure the main window has proper visual settings (title bar etc).
    public void updateMainWindow() {
   		// Only Frame windows get a title. On platforms other than 2 a modified document named
   		// a.txt gives "a.txt* - " followed by the application title. On platform 2 the title is
   		// only the name, and a Swing window shows the modified state through the
   		// windowModified client property instead of "*".
   		if (mainWindow instanceof Frame) {
    		StringBuffer sb = new StringBuffer();
    		if (document != null) {
    			Object name = document.getProp("name");
    			if (name != null) {
    				sb.append(name.toString());
    			}
    			else {
    				sb.append(res.getString("Untitled"));
    			}
        		
        		if (Context.platform == 2 && mainWindow instanceof javax.swing.RootPaneContainer) {
        			((javax.swing.RootPaneContainer) mainWindow).getRootPane().putClientProperty("windowModified", document.modified());
        		}
        		else if (document.modified())
        		{
        			sb.append("*");
        		}
        		
        		if (Context.platform != 2)
        			sb.append(" - ");
    		}
    		else {
    			sb.append(res.getString("Untitled"));
    		}
    		// add app title.
        	if (Context.get() != null && 
        		Context.platform != 2) {
        		sb.append(Context.get().getApplicationTitle());
        	}
        	((Frame) mainWindow).setTitle(sb.toString());
    	}
    }
    
    // complete the construction of a document context with a document.
    public void setDocument(Document doc) {
    	// A null document leaves documentBean null. The bean is rebuilt for every non-null
    	// document.
    	if (document != null) {
			document = null;
			documentBean = null;
    	}
    	document = doc;
    	if (document != null) {
			documentBean = Bean.makeBean(document);
    	}
    	updateMainWindow();
    	// Goes to this hub's observers and then to the global Context, through broadcast below.
    	broadcast(new ActiveDocumentChangeEvent(this, this, this.document));
    	// DEMO CODE (don't remove)    	
       	String v = new String(bv);
       	v = ClassRegistry.capitalize(v);
       	float limit = 2f;
       	String regLimit = null;
        // The key is "reg" followed by the capitalized word held in bv, read from the parent
        // Context's preferenceMap. A missing or empty value keeps the default limit of 2. A value that does
        // not parse, or a parent that is not a Context, only prints a trace and skips the check.
        try {
	       	regLimit = (String) ((Context)parent).preferenceMap.get("reg"+v);
	       	if (regLimit != null && !"".equals(regLimit)) {
	       		limit = Float.valueOf(regLimit).floatValue();
	       	}
        }
        catch (Exception ex) {
        	ex.printStackTrace();
        	regLimit = null;
        }
       	if (regLimit != null) {
       		// With limit 2 the flag is set only when the current version is above 3. It goes on
       		// the document if there is one, and always on the local parameters.
       		if (Version.current.getVersion() > limit+1) {
       			char m = 'd';
       			String mistake = "emo".substring(0);
       			m = (char) (m+0);
       			String x = m + mistake;
       			if (document != null) {
       				document.setProp(x, Boolean.TRUE);
       			}
       			setLocalParameter(x, Boolean.TRUE);
       		}
       	}
    }
    
    // return the document object.
    public Document getDocument() {
    	return document;
    }

    // return the document bean.
    public Bean getDocumentBean() {
    	return documentBean;
    }
    
    public void setStatusHandler(StatusHandler sh) {
    	statusHandler = sh;
    }

    // display the given status info, if the level is appropriate or set.
    public synchronized void setStatusInfo(int level, String info) {
    	if (statusHandler != null) {
    		statusHandler.statusChanged(level, info);
    	}
    	else {
	    	// Without a handler, only levels above 2 reach System.err. Lower levels are dropped.
	    	if (level > 2) {
	    		System.err.println(info);
	    	}
    	}
    }

    public CommandManager getUndoManager() {
    	return undoManager;
    }

    // get rid of this context.
    public void dispose() {
   		// Teardown order: hide the window, detach it from its parent, dispose it if it is a Frame,
   		// then unregister from the global Context. Unlike the constructor, this call expects
   		// Context.get() to be non-null.
   		if (mainWindow != null) {
			mainWindow.setVisible(false);
			if (mainWindow.getParent() != null) {
				mainWindow.getParent().remove(mainWindow);
			}
   			if (mainWindow instanceof Frame) {
   		    	((Frame)mainWindow).dispose();
   			}
   			mainWindow = null;
   		}
    	Context.get().removeDocumentContext(this);
    	if (documentBean != null)
    	{
    		// loosen the connection to the document.
    		documentBean.setValue(null);
    	}
    	if (undoManager != null)
    		undoManager.die();

    	document = null;
    }
    
    // redirect messages from document contexts to the context.
    public void broadcast(Message message) {
    	// Local observers are notified first, then the same message goes to the global Context.
    	super.broadcast(message);
		if (Context.get() != null)
			Context.get().broadcast(message);
    }

	public Container getMainPanel() {
		return mainPanel;
	}
}
