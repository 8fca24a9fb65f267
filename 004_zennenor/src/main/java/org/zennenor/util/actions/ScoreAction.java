package org.zennenor.util.actions;

import org.zennenor.util.DocumentWindow;

/**
 * Writes the score drawn in the window to a file, as Save does.
 */
public class ScoreAction extends SaveAction {
    public ScoreAction(DocumentWindow window) {
        super(window);
    }
}
