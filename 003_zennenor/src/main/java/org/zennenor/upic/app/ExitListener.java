/*
 * Ends the whole program with status zero whenever its action fires, ignoring the constructor
 * argument.
 */
package org.zennenor.upic.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener {

    ExitListener(JUpic instance) {
    }

    public final void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
