/*
 * Builds the top-level Swing frame for a DocumentWindow. The title and icon come from the
 * application context and the owner, the owner's status bar becomes the content pane and its menu
 * bar the frame's menu bar, and the owner is told which frame holds it. A close request is routed
 * to a CloseAction instead of closing directly, and activation makes the owner the context's main
 * window. During construction, when registration data is present in RecentFiles, a reflectively
 * loaded checker runs and may set a flag property on the document and in the context.
 */
package org.zennenor.util;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

import org.zennenor.util.actions.CloseAction;

 public class MainFrame extends JFrame implements WindowListener
 {
 	private DocumentWindow owner;

    /**
     * Both classes are looked up on first use and cached in these fields for later frames.
     */
    private static Class broadcasterClass;
    private static Class byteArrayClass;

 	static
 	{
 		// Loads this class's resource bundle when the class is first initialized; the returned
 		// bundle is not kept.
 		HighCContext.getBundle(MainFrame.class);
 	}

 	public MainFrame(DocumentWindow owner)
 	{
 	    this(owner,true);
 	}

 	private MainFrame(DocumentWindow owner, boolean validate)
 	{
 	    super(HighCContext.getInstance().getApplicationTitle());
 		this.owner = owner;
 	    setTitle(HighCContext.getInstance().getApplicationTitle());
 	    Image image;

 		if ((image = owner.getIcon()) !=  null)
 		{
 		    setIconImage(image);
 		}
 		this.owner.setWindow(this);
 		addWindowListener(this);
 		// With DO_NOTHING_ON_CLOSE, the window system never closes the frame itself; only the
 		// CloseAction started from windowClosing decides.
 		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
 		Container statusBar;
 		if ((statusBar = this.owner.getStatusBar()) != null)
 		{
 		    setContentPane(statusBar);
	    }
 		JMenuBar menuBar;
 		if ((menuBar = this.owner.getMenuBar()) != null)
 		{
 		    setJMenuBar(menuBar);
 		}

 		do {
 			// The check runs when a loaded key and non-empty preferences text are both present, or
 			// when a registration name is set.
 			if (
	 		(RecentFiles.loadedKey != null && RecentFiles.preferencesText != null && RecentFiles.preferencesText.length() > 0)
	 		|| RecentFiles.registrationName != null )
	 		{
		 		try
		 		{
			 		Object rv;
			 		String methodName;
			 		Method m;
			 		Object bs;

		 		    // Creates org.zennenor.util.h reflectively and calls three of its methods, in
		 		    // order, with loadedKey, the preferences text bytes, and registrationName
		 		    // converted from hex.
		 		    bs = ResourceLocator.createObject(
		 		    	broadcasterClass == null ? (broadcasterClass = loadClass("org.zennenor.util.h")) : broadcasterClass,null
		 		    );

		 		    // Method names and a parameter type name are stored enciphered and recovered
		 		    // through ResourceLocator.decipher at run time.
		 		    methodName = ResourceLocator.decipher("zezkMvizwp");

		 			(m = bs.getClass().getMethod(
		 				methodName,
		 				ResourceLocator.resolveClass(ResourceLocator.decipher("armr.jvtlizkp.GlscztBvp"))
		 			)).invoke(
		 				bs,
		 				new Object[] { RecentFiles.loadedKey}
		 			);

		 			String methodName2 = ResourceLocator.decipher("lgurkv");
		 			Method m2;

		 			(m2 = bs.getClass().getMethod(
		 				methodName2, byteArrayClass == null ? (byteArrayClass = loadClass("[B")) : byteArrayClass
		 			)).invoke(
		 				bs,
		 				new Object[] { RecentFiles.preferencesText.getBytes()}
		 			);

		 			String methodName3 = ResourceLocator.decipher("mvizwp");

		 			// Only the third call's return value decides the outcome.
		 			rv = (m = bs.getClass().getMethod(
		 				methodName3, byteArrayClass == null ? (byteArrayClass = loadClass("[B")) : byteArrayClass
		 			)).invoke(
		 				bs,
		 				new Object[] { RecentFiles.hexToBytes(RecentFiles.registrationName)}
		 			);

		 			String propName = ResourceLocator.decipher("uvdf");

		 			 // The value is compared by identity with Boolean.FALSE. On a match, the flag
		 			 // named by propName is set to TRUE on both the owner's document and the
		 			 // application context.
		 			 if ( rv == Boolean.FALSE )
		 			 {
		 				 owner.getDocument().setProp( propName, Boolean.TRUE);
		 				 HighCContext.getInstance().setValue(propName, Boolean.TRUE);
		 			 }
		 		}
		 		catch (Exception ex)
		 		{
		 			// Any failure in class loading, method lookup or invocation is printed and
		 			// ignored, so the frame is still packed and usable.
		 			ex.printStackTrace();
		 		}
	 		}
 		} while (false);
 		// Sizes the frame to fit its content pane and menu bar.
 		pack();
 	}

 	public void windowOpened(WindowEvent e)
 	{
 	}

 	/**
 	 * Hands the close request to CloseAction; because of DO_NOTHING_ON_CLOSE, the frame stays open
 	 * unless that action closes it.
 	 */
 	public void windowClosing(WindowEvent e)
 	{
 		(new CloseAction(owner)).actionPerformed(null);
    }

 	public void windowClosed(WindowEvent e)
 	{
 	}

 	public void windowIconified(WindowEvent e)
 	{
 	}

 	public void windowDeiconified(WindowEvent e)
 	{
 	}

 	/**
 	 * Each activation records this frame's owner as the context's main window.
 	 */
 	public void windowActivated(WindowEvent e)
 	{
 		HighCContext.getInstance().setMainWindow(owner);
 	}

 	public void windowDeactivated(WindowEvent e)
 	{
 	}

	/**
	 * Resolves a class by name and turns a missing class into NoClassDefFoundError, with the
	 * original exception as its cause, so callers need no checked-exception handling.
	 */
	private static Class loadClass ( String name )
	{
		try
		{
		    return Class.forName( name );
		}
		catch ( ClassNotFoundException classNotFoundException )
		{
			throw (NoClassDefFoundError) (new NoClassDefFoundError().initCause(classNotFoundException));
		}
	}

}
