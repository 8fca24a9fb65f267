package org.zennenor.util;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import javax.swing.Action;

import org.zennenor.util.actions.AboutAction;
import org.zennenor.util.actions.ExitAction;
import org.zennenor.util.actions.NewPieceAction;

/**
 * Start-up on Mac OS X, created by name so that other systems need none of its classes. It answers
 * the items of the application menu, which take the place of Help > About, Tools > Preferences
 * and File > Exit there: About, Preferences, Open File, Re-open and Quit; then it starts as
 * elsewhere.
 */
public class MacStartupTask extends ApplicationAdapter implements Runnable {
	private final AppContext context;
	private Action aboutAction;
	private Action preferencesAction;
	private Action quitAction;

	public MacStartupTask(AppContext context) {
		this.context = context;
		Application application = Application.getApplication();
		if (application == null) {
			return;
		}
		aboutAction = new AboutAction();
		application.setEnabledAboutMenu(true);
		preferencesAction = context.getPreferencesAction();
		application.setEnabledPreferencesMenu(true);
		quitAction = new ExitAction();
		application.addApplicationListener(this);
	}

	public void handleAbout(ApplicationEvent evt) {
		if (!evt.isHandled()) {
			if (aboutAction != null) {
				aboutAction.actionPerformed(null);
			}
			evt.setHandled(true);
		}
	}

	public void handlePreferences(ApplicationEvent evt) {
		if (!evt.isHandled()) {
			if (preferencesAction != null) {
				preferencesAction.actionPerformed(null);
			}
			evt.setHandled(true);
		}
	}

	public void handleOpenFile(ApplicationEvent evt) {
		if (!evt.isHandled()) {
			context.getParams().openFiles(new String[] {evt.getFilename()});
			evt.setHandled(true);
		}
	}

	/** Opens a new piece when no window is left open. */
	public void handleReOpenApplication(ApplicationEvent evt) {
		if (!evt.isHandled() && context.getComponents().size() == 0) {
			new NewPieceAction().actionPerformed(null);
			evt.setHandled(true);
		}
	}

	/** The quit action asks to save the changed pieces and ends the program itself. */
	public void handleQuit(ApplicationEvent evt) {
		if (!evt.isHandled() && quitAction != null) {
			quitAction.actionPerformed(null);
		}
	}

	/** Opens the first window, after the application's open event, as StartupTask does elsewhere. */
	public void run() {
		new StartupTask(context).run();
	}
}
