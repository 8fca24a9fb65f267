/*
 * Creates a new document window. The label is "New {0}", filled with the configured default
 * document name. Running the action instantiates the configured default document manager with no
 * window context and, if the result is a DocumentWindow, shows it in a new MainFrame.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.MainFrame;

@SuppressWarnings("serial")
public
class NewDocumentAction extends AbstractAction
{
    private static
    ResourceBundle resources =
	HighCContext.getBundle (NewDocumentAction.class);

    public
    NewDocumentAction ()
    {
	super (MessageFormat.format
		    (resources.getString ("New {0}"),
		     HighCContext.getInstance().getParams
			().defaultDocumentName()));
    }

    public
    void actionPerformed (ActionEvent event)
    {
	Object manager =
	    HighCContext.getInstance().createInstance
		(HighCContext.getInstance().getParams
		    ().defaultDocumentManager(), (DocumentWindow) null);

	// Any other result, including null from a failed creation, does nothing.
	if (manager != null && manager instanceof DocumentWindow) {
	    MainFrame frame = new MainFrame ((DocumentWindow) manager);
	    frame.setVisible (true);
	}
    }
}
