package org.zennenor.modules.help;

import java.net.URL;

import javax.help.JHelpContentViewer;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.EditorKit;

import org.zennenor.util.Context;

/**
 * A UI for the default JHelp Content Viewer that lets the application handle activated hyperlinks
 * before the default JHelp page display used for javax.help.
 */
public class HighCContentViewerUI extends BasicContentViewerUI {
    private static final long serialVersionUID = 1L;

	public HighCContentViewerUI( JHelpContentViewer viewer ) {
        super(viewer);
    }

    /**
     * Swing calls this static factory to build the UI delegate; it casts to JHelpContentViewer, so
     * any other component type throws ClassCastException.
     */
    public static ComponentUI createUI(JComponent comp) {
       return new HighCContentViewerUI((JHelpContentViewer)comp);
    }

    /**
     * This implementation forces the character set to be UTF-8.
     * @param contentType
     * @param kit
     */
    public void setEditorKit(String contentType, EditorKit kit) {
        if (!contentType.endsWith("8\"")) {
            contentType = contentType + "; charset=\"UTF-8\"";
        }
    	// The charset is added to a content type that lacks it, e.g. "text/html" becomes "text/html;
    	// charset=\"UTF-8\"".
    	super.setEditorKit(contentType, kit);
    }

    /**
     * This implementation asks the Context to open the link.
     * If the Context does not open it, the call is forwarded to the superclass.
     * @param url The URL destination of the link.
     */
    protected void linkActivated(URL url) {
        // The application gets the first chance at the link; only when it returns false does
        // default JavaHelp navigation happen.
        if(!Context.get().openLink(url)) super.linkActivated(url);
    }
}
