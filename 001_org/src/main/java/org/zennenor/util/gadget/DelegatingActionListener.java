/*
 * Action listener that calls stopLoading on the SplashScreen it was built with whenever any action
 * event arrives, whatever its source.
 */
package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener
implements ActionListener
{
    private final SplashScreen owner;

    DelegatingActionListener(SplashScreen owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event)
    {
        this.owner.stopLoading();
    }
}
