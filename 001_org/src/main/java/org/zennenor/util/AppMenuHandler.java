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

import org.zennenor.util.actions.AboutAction;
import org.zennenor.util.actions.ExitAction;
import org.zennenor.util.actions.NewDocumentAction;

/**
 * Class to interface with com.apple.eawt.Application and respond to
 * standard menu items in the Mac appliction menu.
 */
public class AppMenuHandler extends ApplicationAdapter implements Runnable {

    /**
     * Resolved once for the class, so every instance shares the same bundle.
     */
    private static ResourceBundle resources = 
        HighCContext.getBundle(AppMenuHandler.class);
    private HighCContext owner;

    private Action aboutAction = null;
    private Action preferencesAction = null;
    private Action quitAction = null;
    private Application application = null;
    /**
     * Static, so the first-call check in run is shared by every handler instance, not kept per
     * instance.
     */
    private static boolean started = false;

    /**
     * Creates a new handler for the Mac application menu.
     *
     * @param owner the HighCContext that this menu belongs to
     */
    public AppMenuHandler(HighCContext owner) {
        // When no Application is available the constructor stops here, leaving owner and every
        // action null and registering no listener.
        application = Application.getApplication();
        if (application == null) {
            return;
        }
        this.owner = owner;

        // Only French gets a localized about page, "doc/fr/about.html"; every other language uses
        // "doc/about.html".
        Locale l = Locale.getDefault();
        String lang = l.getLanguage();
        String dir = "";
        if ("fr".equals(lang)) {
            dir = "fr/";
        }

        aboutAction = 
            new AboutAction(resources.getString("About ") +
                            owner.getApplicationTitle(),
                            "doc/" + dir + "about.html", true, false);
        application.setEnabledAboutMenu(true);

        // Can be null; handlePreferences checks for that before calling it.
        preferencesAction = owner.getPreferencesAction();
        application.setEnabledPreferencesMenu(true);

        quitAction = new ExitAction();

        // Listening starts only after all three actions are assigned.
        application.addApplicationListener(this);
      
        BufferedReader reader = null;
        try {
            // Reads the computer name from scutil; only the first output line is used.
            Process grep = 
                Runtime.getRuntime().exec(new String[]{"/usr/sbin/scutil", "--get", "ComputerName"});
            BufferedReader in = 
                new BufferedReader(new InputStreamReader(grep.getInputStream()));
            reader = in;
            StringBuffer res = new StringBuffer();
            // With no output, readLine returns null and line.length() throws, which the outer
            // catch turns into the hostname fallback.
            String line = in.readLine();
            char c;
            // Whitespace becomes '-', letters, digits, '_', '-' and '$' are kept, and anything
            // else is dropped. A '.' ends the name only once something has been kept, so "My Mac
            // 2.local" gives "My-Mac-2".
            for (int i = 0; i < line.length(); i++) {
                if (Character.isWhitespace(c = line.charAt(i))) {
                    res.append('-');
                }
                else {
                    if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ||
                        (c >= '0' && c <= '9') ||
                        c == '_' || c == '-' || c == '$') {
                        res.append(c);
                    }
                    else if (c == '.' && res.length() > 0) {
                        break;
                    }
                }
            }
            // Interruption is ignored; the name already read is still used.
            try {
                grep.waitFor();
            }
            catch (InterruptedException ie) {            
            }
            owner.startupMessage = res.toString();
            in.close();
        }
        catch (Exception ex) {
            owner.startupMessage = null;
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception ex) {
                }
            }
        }
        // Fallback to the host name, cut at its first dot, so "host.example.org" gives "host". A
        // name that starts with '.' is kept whole. If this lookup fails, startupMessage stays null
        // or empty.
        if (owner.startupMessage == null || 
            owner.startupMessage.length() == 0) {
            try {
                owner.startupMessage = InetAddress.getLocalHost().getHostName();
                if (owner.startupMessage.indexOf('.') > 0) {
                    owner.startupMessage = 
                        owner.startupMessage.substring(0, owner.startupMessage.indexOf('.'));
                }
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * The "about" action of the application menu.
     *
     * @param evt the actual menu event
     */
    public void handleAbout(ApplicationEvent evt) {
        // An event already handled by another listener is ignored. Otherwise it is marked handled
        // even when there is no action to run.
        if (!evt.isHandled()) {
            if (aboutAction != null) {
                aboutAction.actionPerformed(null);
            }
            evt.setHandled(true);
        }
    }

    /**
     * The "preferences" action of the application menu.
     *
     * @param evt the actual menu event
     */
    public void handlePreferences(ApplicationEvent evt) {
        if (!evt.isHandled()) {
            if (preferencesAction != null) {
                preferencesAction.actionPerformed(null);
            }
            evt.setHandled(true);
        }
    }

    /**
     * The "open" action of the application menu.
     *
     * @param evt the actual menu event
     */
    public void handleOpenFile(ApplicationEvent evt) {
        if (!evt.isHandled()) {
            owner.getParams().openFiles(new String[]{evt.getFilename()});
            evt.setHandled(true);
        }
    }
    
    /**
     * The "reopen" action of the application menu, where we re-open the app
     * if no windows are opened.
     *
     * @param evt the actual menu event
     */
    public void handleReOpenApplication(ApplicationEvent evt) {
        if (!evt.isHandled()) {
            // The event is left unhandled when windows are already open.
            if (HighCContext.getInstance().getWindows() == null || 
                HighCContext.getInstance().getWindows().
                size() == 0) {

                NewDocumentAction editorAction = new NewDocumentAction();
                editorAction.actionPerformed(null);
                evt.setHandled(true);
            }
        }
    }

    /**
     * The "quit" action of the application menu.
     *
     * @param evt the actual menu event
     */
    public void handleQuit(ApplicationEvent evt) {
        if (!evt.isHandled()) {
            if (quitAction != null) {
                quitAction.actionPerformed(null);
            }
        }
    }
    
    /**
     * The application open action, where we open a new HighC.
     *
     * @param evt the open event
     */
    public void handleOpenApplication(ApplicationEvent evt) {
        if (!evt.isHandled()) {
            NewDocumentAction editorAction = new NewDocumentAction();
            editorAction.actionPerformed(null);
            evt.setHandled(true);
        }
    }

    /**
     * Opens a new document when no window is open, except on the first call.
     */
    public void run() {
        // The first call only records the start. Later calls open a new document, but only when no
        // window is open.
        boolean wasInitialized = started;
        started = true;
        if (wasInitialized && 
                (owner.getWindows() == null || 
                 owner.getWindows().size() == 0)) {
            NewDocumentAction editorAction = new NewDocumentAction();
            editorAction.actionPerformed(null);
        }
    }
}
