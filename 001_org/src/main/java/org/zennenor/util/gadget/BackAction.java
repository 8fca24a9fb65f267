/*
 * Action listener that passes every action event to the static HtmlBrowser.goBack call, using the
 * browser it was built with.
 */
package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackAction
implements ActionListener
{
    private final HtmlBrowser browser;

    BackAction(HtmlBrowser browser)
    {
        this.browser = browser;
    }

    public final void actionPerformed(ActionEvent event)
    {
        HtmlBrowser.goBack(browser);
    }
}
