/*
 * Action listener that passes every action event to the static HtmlBrowser.goForward call, using
 * the browser it was built with.
 */
package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardAction
implements ActionListener
{
    private final HtmlBrowser browser;

    ForwardAction(HtmlBrowser browser)
    {
        this.browser = browser;
    }

    public final void actionPerformed(ActionEvent e)
    {
        HtmlBrowser.goForward(browser);
    }
}
