/*
 * Base window that shows one Document and holds that document, its bean node, an undo manager, the
 * AWT container and an optional status listener. The constructor registers value accessors and
 * adds the window to the application context. setDocument updates the title and dispatches an
 * ActiveDocumentEvent, which the undo manager uses to follow the document. Events go to this
 * window's listeners and then to the application context. setDocument also reads a stored version
 * preference and sets the demo flag when that version is more than one release behind.
 */
package org.zennenor.util;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.event.ActiveDocumentEvent;
import org.zennenor.util.project.Document;

/** Base class for a window showing one Document, with its title, undo manager and status reporting. */

public class DocumentWindow extends Broadcaster {
	private static ResourceBundle bundle=HighCContext.getBundle( DocumentWindow.class );
    protected Document document;
    protected BeanNode documentBean;
    /**
     * This initializer runs after the Broadcaster constructor but before the constructor body, so
     * the manager first sees no document and picks up the first one from the event dispatched by
     * setDocument.
     */
    protected DocumentUndoManager undoManager=new DocumentUndoManager(this);
    protected Container window;
    protected Container contentPane;
    private StatusListener statusListener=null;

	/**
	 * Mapped through ResourceLocator.mapKey to form the suffix of the preference key read by
	 * setDocument.
	 */
	private static byte[] versionBytes = new byte[] { 118, 101, 114, 115, 105, 111, 110 };

    public DocumentWindow() {   this(null); }
	public Container getStatusBar() {
		return null;
	}
	public JMenuBar getMenuBar() {
		return null;
	}
	public String[] getManualTitles() {
		return new String[] { bundle.getString("User's Manual"), bundle.getString("Getting Started") };
	}
	public String[] getHelpPaths() {
		return new String[] { "javahelp/user/user.hs", "javahelp/getstart/getstart.hs" };
	}
	public Image getIcon() {
		return null;
	}
	public final Container getWindow() { return window; } 
	public final Frame getFrame() {
		if( window instanceof Frame ) return (Frame)window;
        return null;
	}
	public final void setWindow(Container c) {
		window=c;
		updateTitle();
	}
	/**
	 * On non-Mac systems a modified document named "Song" gives "Song* - " followed by the
	 * application title. On Mac OS X the modified state goes to the root pane's windowModified
	 * property instead, and neither the separator nor the application title is added.
	 */
	public final void updateTitle() {
		if( window instanceof Frame ){
			StringBuffer str=new StringBuffer();
			if( document != null ) {
				Object o=document.getProp("name");
				if( o != null )
					str.append(o.toString());
				else
					str.append(bundle.getString("Untitled"));
				if( HighCContext.osType==2 && window instanceof javax.swing.RootPaneContainer ) // Mac OS X
					((javax.swing.RootPaneContainer)window).getRootPane().putClientProperty("windowModified",document.modified());
				else if( document.modified() )
					str.append("*");
				if( HighCContext.osType != 2 )
					str.append(" - ");
			} else
				str.append(bundle.getString("Untitled"));
			if( HighCContext.getInstance()!=null && HighCContext.osType!=2 )
				str.append(HighCContext.getInstance().getApplicationTitle());
			((Frame)window).setTitle(str.toString());
		}
	}
	/**
	 * The accessors are put into the values map before setDocument, so listeners reached by its
	 * first dispatch can already look them up.
	 */
	public DocumentWindow( Document d ) {
		super(HighCContext.getInstance());
		if( values == null )
			values=new HashMap();
        values.put("mainWindow",new MainWindowAccessor(this,"mainWindow",Container.class));
        values.put("document",new ActiveWindowAccessor(this,"document",Document.class));
        values.put("documentBean",new FrameOwner(this,"documentBean",BeanNode.class));
        values.put("undoManager",new UndoManagerAccessor(this,"undoManager",DocumentUndoManager.class));
		if( HighCContext.getInstance()!=null )
			HighCContext.getInstance().addWindow(this);
		setDocument(d);
	}
	public void setDocument( Document d ) {
		if( this.document != null ) {
			this.document=null;
			this.documentBean=null;
		}
		this.document=d;
		if( this.document != null ) 
			this.documentBean=BeanNode.forBean(this.document);
		updateTitle();
		dispatch(new ActiveDocumentEvent(this,this,this.document));
		// sets the demo flag when the stored version is too old for this release
		String s=null;
		String version=ResourceLocator.mapKey(new String(versionBytes));
		float vers=2;
		try {
			if( (s=(String)((HighCContext)parent).
				preferenceMap.get("reg"+version))!=null
				&& !"".equals(s) )
				vers=Float.valueOf(s).floatValue();
		}catch (Exception e) { e.printStackTrace(); s=null;	}
		if( s!=null && Version.current.getVersion()>vers+1 ) {
			String key="d"+("emo".substring(0));
			if( this.document !=null ) this.document.setProp(key,Boolean.TRUE);
			setValue(key,Boolean.TRUE);
		}
	}
	public final Document getDocument() { return this.document; }
	public final BeanNode getDocumentBean() { return this.documentBean; }
	public final void setStatusListener( StatusListener l ) { statusListener=l; }
	/**
	 * Without a listener, only messages with verbosity above 2 are printed to standard error; the
	 * rest are dropped.
	 */
	public final synchronized void reportStatus( int verbosity, String message ) {
		if( statusListener != null )  statusListener.statusChanged( verbosity, message );
		else if( verbosity > 2 )
			System.err.println( message );
	}
	public final DocumentUndoManager getUndoManager() { return undoManager; }
	/**
	 * The window is hidden, detached from its parent and released before the window is
	 * unregistered from the context, its bean is cleared, and the undo manager is told to die.
	 */
	public void dispose() {
		if (window != null) {
			window.setVisible(false);
			if (window.getParent() != null)
				window.getParent().remove(window);
			if (window instanceof Frame) {
				((Frame) window).dispose();
			} else if (window instanceof Applet) {
				((Applet) window).destroy();
			}
			window=null;
		}
		HighCContext.getInstance().removeWindow(this);
		if( documentBean!=null )
			documentBean.setAndNotify(null);
		if( undoManager!=null )	
			undoManager.die();
		document=null;
	}
	/**
	 * Listeners on this window are notified first, then the application-wide listeners.
	 */
	public final void dispatch( ContextEvent evt ) { 
		super.dispatch(evt); 
		if( HighCContext.getInstance()!=null )	
			HighCContext.getInstance().dispatch(evt); 
	}
	public final Container getContentPane() { return contentPane; }
	/** The content pane of the window, which holds this window's panes (e.g. a PaneContainer). */
	public final Container getPaneContainer() {
		if( window instanceof javax.swing.RootPaneContainer )
			return ((javax.swing.RootPaneContainer)window).getContentPane();
		return contentPane;
	}


}
