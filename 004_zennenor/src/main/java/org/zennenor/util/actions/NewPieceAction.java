package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.zennenor.util.AppContext;
import org.zennenor.util.AppFrame;
import org.zennenor.util.DocumentWindow;

/**
 * Opens a new document of the application in a window of its own.
 */
public class NewPieceAction extends AbstractAction {
    private static ResourceBundle bundle = AppContext.getBundle(NewPieceAction.class);

    public NewPieceAction() {
        super(MessageFormat.format(bundle.getString("New {0}"),
                new Object[] {AppContext.getInstance().getParams().defaultDocumentName()}));
    }

    public void actionPerformed(ActionEvent e) {
        open();
    }

    /** Opens a new document in a window of its own; null when no window could be made. */
    public static DocumentWindow open() {
        AppContext app = AppContext.getInstance();
        DocumentWindow window = (DocumentWindow) app.instantiate(app.getParams().defaultDocumentManager(), null);
        if (window == null)
            return null;
        AppFrame frame = new AppFrame(window, true);
        frame.pack();
        frame.setVisible(true);
        return window;
    }
}
