/*
 * On an action, first marks the stored RunData preference as having hints disabled, but only when
 * that preference exists and the registration check passes, and writes it back. It then hides the
 * window that holds the event source.
 */
package org.zennenor.upic.app;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import org.zennenor.util.ObfuscatedContext;

final class HideWindowListener implements ActionListener {

    HideWindowListener(JUpic instance) {
    }

    public final void actionPerformed(ActionEvent e) {
        JUpic.RunData rd;
        rd = (JUpic.RunData) ObfuscatedContext.getInstance().getPreference((Object) "RunData", (Object) null);
        // Stored RunData has its hints disabled only when the registration check passes.
        if(rd!=null && ObfuscatedContext.checkRegistration()){
            rd.hintsDisabled = true;
            ObfuscatedContext.getInstance().setPreference("RunData", rd);
        }
        
        if (e.getSource() instanceof JComponent) {
            Component c = (Component) e.getSource();
            // Climbs the parent chain until it reaches a Window or a component with no parent, so
            // a source outside any window is left visible.
            while (c.getParent() != null && !(c instanceof Window)) {
                c = c.getParent();
            }
            if (c != null && c instanceof Window) {
                Window w = (Window) c;
                w.setVisible(false);
            }
        }
    }
}
