package org.zennenor.util;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import org.zennenor.util.actions.NewDocumentAction;

/**
 * Answers the items of the Mac OS application menu (About, Preferences, Quit) and the files and
 * re-openings the system sends, then starts the application as usual.
 */
public class MacOsHandler extends ApplicationAdapter implements Runnable {
	private static ResourceBundle resources = ObfuscatedContext.getBundleFor(MacOsHandler.class);
	private final ObfuscatedContext context;

	public MacOsHandler(ObfuscatedContext context) {
		this.context = context;
		Application application = Application.getApplication();
		application.setEnabledAboutMenu(true);
		application.setEnabledPreferencesMenu(true);
		application.addApplicationListener(this);
		// the name of this computer is the identity of the installation: spaces become '-', other
		// characters than letters, digits, '_', '-' and '$' are dropped, and a dot ends it
		try {
			Process p = Runtime.getRuntime().exec(new String[] { "/usr/sbin/scutil", "--get", "ComputerName" });
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = in.readLine();
			StringBuffer name = new StringBuffer();
			for (int i = 0; line != null && i < line.length(); i++) {
				char c = line.charAt(i);
				if (Character.isWhitespace(c)) {
					name.append('-');
				} else if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '$') {
					name.append(c);
				} else if (c == '.' && name.length() > 0) {
					break;
				}
			}
			try {
				p.waitFor();
			} catch (InterruptedException e) {
			}
			in.close();
			context.identity = name.toString();
		} catch (Exception e) {
		}
		if (context.identity == null || context.identity.length() == 0) {
			context.identity = RegistrationChecker.machineName();
		}
	}

	public void handleAbout(ApplicationEvent e) {
		if (!e.isHandled()) {
			String title = context.getApplicationTitle();
			JOptionPane.showMessageDialog(ObfuscatedContext.getMainFrame(), title + " " + Version.current.getVersion() + " (" + Version.current.getBuild() + ")", resources.getString("About ") + title, JOptionPane.INFORMATION_MESSAGE);
			e.setHandled(true);
		}
	}

	public void handlePreferences(ApplicationEvent e) {
		if (!e.isHandled()) {
			context.getPreferencesAction().actionPerformed(null);
			e.setHandled(true);
		}
	}

	public void handleOpenFile(ApplicationEvent e) {
		if (!e.isHandled()) {
			context.getParams().openFiles(new String[] { e.getFilename() });
			e.setHandled(true);
		}
	}

	/** Opens a new document when no window is left open. */
	public void handleReOpenApplication(ApplicationEvent e) {
		if (!e.isHandled() && context.getWindows().isEmpty()) {
			new NewDocumentAction().actionPerformed(null);
			e.setHandled(true);
		}
	}

	/** Closes every window as its close box does; the last one ends the program. */
	public void handleQuit(ApplicationEvent e) {
		Object[] windows = context.getWindows().toArray();
		for (int i = 0; i < windows.length; i++) {
			Frame frame = ((EditorContext) windows[i]).getFrame();
			if (frame != null) {
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		}
		System.exit(0);
	}

	public void run() {
		new StartupRunnable(context).run();
	}
}
