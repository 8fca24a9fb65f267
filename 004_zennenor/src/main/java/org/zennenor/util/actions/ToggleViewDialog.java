package org.zennenor.util.actions;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The dialog a ToggleViewAction shows its view in; closing it hides it.
 */
final class ToggleViewDialog extends JDialog {
    ToggleViewDialog(ToggleViewAction action, Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }
}
