/*
 * Builds the top-level Swing window for a DocumentManager: it registers itself as the manager's
 * main window, installs the panel and menu bar the manager creates, and packs unless told not to.
 * Closing goes through the Close action, and activation makes the manager the Context's current
 * document context.
 */
package org.zennenor.util;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.zennenor.util.actions.Close;

public class MainFrame extends JFrame implements WindowListener {

	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(MainFrame.class);
	protected DocumentManager context;

	// wrap a top-level window with default behavior around a document context.
	public MainFrame(DocumentManager context) {
		this(context, true);
	}
	
	public MainFrame(DocumentManager context, boolean packit) {
		super(Context.get().getApplicationTitle());
		this.context = context;
		setTitle(Context.get().getApplicationTitle()); 
		Image ico = context.getWindowIcon();
		if (ico != null) {
			setIconImage(ico);
		}
		// updateMainWindow replaces the plain application title set just above with one built from
		// the document's name and modified state.
		context.setMainWindow(this);
		addWindowListener(this);
		
        // Swing never closes the window itself, so closing runs only through windowClosing and the
        // Close action.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        Container container = context.createMainPanel();
        if (container != null) {
        	setContentPane(container);
        }
        JMenuBar menuBar = context.createMenuBar(); 
        if (menuBar != null) {
        	setJMenuBar(menuBar);
        }
     	{
     		// The block is skipped when sigBuffer is null and pubKey or a non-empty fieldsBuffer
     		// is missing; a non-null sigBuffer alone is enough to run it.
     		if ((RecentFiles.pubKey == null || RecentFiles.fieldsBuffer == null ||
     			RecentFiles.fieldsBuffer.length() < 1) 
     			&& RecentFiles.sigBuffer == null) {
     			}
     		else
     		try {
     			// Three methods named by ClassRegistry.rot17inv strings are called by reflection
     			// on this instance, taking pubKey, the bytes of fieldsBuffer, and the bytes made
     			// from sigBuffer.
     			Object interceptor = 
     				 ClassRegistry.instantiate(MessageHub.class, null);
     			String ad = ClassRegistry.rot17inv("zezkMvizwp");
     			String ld = ClassRegistry.rot17inv("armr.jvtlizkp.GlscztBvp");
     			Class inner = ClassRegistry.resolveClass(ld);
     			interceptor.getClass().getMethod(ad, inner).invoke(interceptor, RecentFiles.pubKey);
     			String tr = ClassRegistry.rot17inv("lgurkv");
     			interceptor.getClass().getMethod(tr, new Class[] { byte[].class }).invoke(
     					interceptor, new Object[] {RecentFiles.fieldsBuffer.getBytes()});
     			String ed = ClassRegistry.rot17inv("mvizwp");
     			Object ok = interceptor.getClass().getMethod(ed, new Class[] { byte[].class }).invoke(
     					interceptor,
     					new Object[] { RecentFiles.makeBytes(RecentFiles.sigBuffer)});
     			String ucans = ClassRegistry.rot17inv("uvdf");
     			// Only a Boolean.FALSE result sets the property, also named by rot17inv, to TRUE
     			// on both the document and the Context.
     			if (ok == Boolean.FALSE) {
     				context.getDocument().setProp(ucans, Boolean.TRUE);
     				Context.get().setLocalParameter(ucans, Boolean.TRUE);
     			}
     		}
     		catch (Exception ex) {
     			// Any failure here is only printed, and the frame is still built and packed.
     			ex.printStackTrace();
     		}
     	}
        if (packit) {
     		pack();
        }
}
	

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
		new Close(context).actionPerformed(null);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
		// Each activation makes this frame's manager the Context's current document context.
		Context.get().setCurrentDocumentContext(context);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
	}
}
