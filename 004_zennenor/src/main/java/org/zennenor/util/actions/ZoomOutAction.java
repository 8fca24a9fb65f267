/*
 * Zooms out through ZoomInAction with factor 0.5, which halves the x scale; since 0.5 is not above
 * 1, the action also takes the minus key.
 */
package org.zennenor.util.actions;

import java.util.ResourceBundle;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;

/**
 * Halves the horizontal scale of the active view.
 */
public class ZoomOutAction extends ZoomInAction {
    private static ResourceBundle bundle = AppContext.getBundle(ZoomOutAction.class);

    public ZoomOutAction(DocumentController c) {
        super(c, bundle.getString("Zoom Out"));
    }

    double factor() {
        return 0.5;
    }
}
