package org.zennenor.util.actions;

import javax.swing.JFrame;

/**
 * The frame a ToggleViewAction shows its view in when there is no main frame; closing it hides
 * it.
 */
final class ToggleViewFrame extends JFrame {
    ToggleViewFrame(ToggleViewAction action, String title) {
        super(title);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }
}
