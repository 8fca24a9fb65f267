/*
 * JDialog that reports each real change of its visibility to its owning DialogAction as a
 * "selected" property change, so the action can mirror whether its dialog is open.
 */
package org.zennenor.util.actions;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Class<CODE>SelectionDialog</CODE> hooks into setVisible() of JDialog to fire the owner's "selected" notification.
 *
 */
final class SelectionDialog extends JDialog {
    private final DialogAction owner;

    SelectionDialog(DialogAction owner, Frame parent, String title, boolean modal) {
        super(parent, title, false);
        this.owner = owner;
    }
    public final void setVisible(boolean b) {
        boolean oldState=isVisible();
        super.setVisible(b);
        // Only an actual change is forwarded; calling setVisible(true) on a dialog already showing
        // sends nothing.
        if (oldState != b)
            DialogAction.forwardPropertyChange(owner, "selected", oldState ? Boolean.TRUE : Boolean.FALSE, b ? Boolean.TRUE : Boolean.FALSE);
    }
}
