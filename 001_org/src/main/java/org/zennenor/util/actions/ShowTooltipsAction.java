/*
 * Toggles the bound view's registered flag, which shows or hides its tooltips, and reports that
 * state through the "selected" property so a checkable menu item can follow it.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;

/**
 * Shows or hides the tooltips of the active view.
 */
public class ShowTooltipsAction extends ViewBoundAction {
    private static ResourceBundle resources = HighCContext.getBundle(ShowTooltipsAction.class);

    public ShowTooltipsAction(Workspace context) {
        super(context, resources.getString("Show Tooltips"));
    }

    public void actionPerformed(ActionEvent e) {
        if (getBoundView() == null)
            return;
        boolean shown = !getBoundView().isRegistered();
        getBoundView().setRegistered(shown);
        // The old value is the opposite of the new one, so listeners see a change on every toggle.
        firePropertyChange("selected", shown ? Boolean.FALSE : Boolean.TRUE, shown ? Boolean.TRUE : Boolean.FALSE);
    }

    public Object getValue(String key) {
        if (key == "selected")
            return getBoundView() != null && getBoundView().isRegistered() ? Boolean.TRUE : Boolean.FALSE;
        return super.getValue(key);
    }
}
