/*
 * Connects the macOS application menu and system events to the program's actions. The constructor
 * builds About, Preferences and Quit actions and registers itself as an application listener, and
 * each handler runs the matching action or opens a new document. It also works out a short
 * computer name from scutil or the host name and caches it in the shared context.
 */
package org.zennenor.util;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Action;

import org.zennenor.util.actions.Exit;
import org.zennenor.util.actions.NewDocument;
import org.zennenor.util.actions.OpenPageAction;

public class AppleAdapter extends ApplicationAdapter implements Runnable {
	
	static ResourceBundle res = Context.getResources(AppleAdapter.class);
	
	/**
	 * Computed once and cached in context.computerName. On the first line of scutil output,
	 * whitespace becomes '-', letters, digits, '_', '-' and '$' are kept, other characters are
	 * dropped, and the first '.' after a kept character ends the name, so "Lab's Mac.local" gives
	 * "Labs-Mac". Any failure, including no output, leaves null, and a null or empty result falls
	 * back to the local host name cut at its first dot.
	 */
	public static String machineName(Context context) {
		 if (context.computerName == null) {
			try{
				Process p = Runtime.getRuntime().exec(new String[] { "/usr/sbin/scutil",  "--get", "ComputerName"});
				
			 // Read the machine's computer name:
			    BufferedReader getSerial = 
			         new BufferedReader(
			          new InputStreamReader(p.getInputStream()));
			    try {
			    StringBuffer name = new StringBuffer();
			 // Keep only name-safe characters, whitespace becomes '-':
			    String s = getSerial.readLine();
			    for (int i=0; i<s.length(); i++) {
			    	char c = s.charAt(i);
			    	if (Character.isWhitespace(c)) name.append('-');
			    	else if (c >= 'a' && c <= 'z' || 
			    			c >= 'A' && c <='Z' || c >= '0' && c <= '9' || 
			    			c == '_' || c == '-' || c == '$') name.append(c);
			    	else if (c == '.' && name.length() > 0) break;
			    }
			
			    try {
					p.waitFor();
				} catch (InterruptedException e) {}
			    context.computerName = name.toString();
			    } finally {
			    	getSerial.close();
			    	p.getErrorStream().close();
			    	p.getOutputStream().close();
			    }
			}catch (Exception e) {
				context.computerName = null;
			}
			
			if (context.computerName == null || context.computerName.length() == 0) {
				try{						
					context.computerName = InetAddress.getLocalHost().getHostName();
					if (context.computerName.indexOf('.') > 0) 
						context.computerName = context.computerName.substring(0, context.computerName.indexOf('.'));
				} catch (Exception e) {}
			}		
		}
		return context.computerName;
	}
	
	Action aboutAction = null;
	Action prefsAction = null;
	Action quitAction = null;

    Application fApplication = Application.getApplication();
    
	public AppleAdapter(Context context) {
		// Without an Application instance the adapter stays inert: no actions are built and
		// context stays unset.
		if (fApplication == null) return;
		
		this.context = context;
		Locale loc = Locale.getDefault();
		String locale = "";
		// French locales read the About page from doc/fr/; every other language uses doc/.
		if ("fr".equals(loc.getLanguage())) 
			locale = "fr/";
		aboutAction = new OpenPageAction(res.getString("About ")+context.getApplicationTitle(), "doc/"+locale+"about.html", true, false);
        fApplication.setEnabledAboutMenu(true);
        
		prefsAction = context.getEditPreferencesAction();
        fApplication.setEnabledPreferencesMenu(true);
        
        quitAction = new Exit();
        
        
        fApplication.addApplicationListener(this);
        
        machineName(context);

        
	}
	
	public void handleAbout(final ApplicationEvent e) {
        if(!e.isHandled()) {
            if (aboutAction != null) aboutAction.actionPerformed(null);
            e.setHandled(true);
        }
    }
	
    public void handlePreferences (final ApplicationEvent e) {
	        if(!e.isHandled()) {
	             if(prefsAction != null) prefsAction.actionPerformed(null);
	             e.setHandled(true);
	        }	    
	    }
    
    public void handleOpenFile(ApplicationEvent e) {
		if (!e.isHandled()) { 
			context.getParams().openFiles(new String[] {e.getFilename()});
			e.setHandled(true);
		}
	}
    
    public void handleReOpenApplication(ApplicationEvent e) {
		if (!e.isHandled()) {
			// Reopening creates a document only when none is open; otherwise the event stays
			// unhandled.
			if (Context.get().getDocumentContexts() == null || Context.get().getDocumentContexts().size() == 0) {
				new NewDocument().actionPerformed(null);
				e.setHandled(true);
			}
		}
	}
    public void handleQuit(ApplicationEvent e) {
		if (!e.isHandled() && quitAction != null)
			quitAction.actionPerformed(null);
	}
    
    public void handleOpenApplication(ApplicationEvent event) {
		if (!event.isHandled()) {
			new NewDocument().actionPerformed(null);
			event.setHandled(true);
		}
	}
	
	Context context;

	static boolean started = false;
	/**
	 * The static flag is shared by all instances: the first call only marks startup, and each
	 * later call opens a new document if none is open.
	 */
	public void run() {
		boolean wasStarted = started;
		started = true;
		if (wasStarted) {
			if(context.getDocumentContexts() == null || context.getDocumentContexts().size() == 0)
				new NewDocument().actionPerformed(null);
		}
	}
}
