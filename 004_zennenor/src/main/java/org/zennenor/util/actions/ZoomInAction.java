/*
 * Multiplies the x scale of the active view's transform by factor() and picks the keyboard
 * shortcut from that same factor, so a subclass that overrides factor() changes both the zoom and
 * its key.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;

/**
 * Doubles the horizontal scale of the active view.
 */
public class ZoomInAction extends EditorAction {
    private static ResourceBundle bundle = AppContext.getBundle(ZoomInAction.class);

    public ZoomInAction(DocumentController c) {
        this(c, bundle.getString("Zoom In"));
    }

    ZoomInAction(DocumentController c, String name) {
        super(c, name);
    }

    /** the factor the horizontal scale is multiplied by */
    double factor() {
        return 2.0;
    }

    public void actionPerformed(ActionEvent ev) {
        if (getView() == null)
            return;
        AffineTransform t = new AffineTransform(getView().getTransform());
        // The view's transform is copied, scaled and set back, with y left at 1.0. scale
        // concatenates on the right, so with no shear an x scale of 3 becomes 6 and the
        // translation stays.
        t.scale(factor(), 1.0);
        getView().setTransform(t);
    }

    public Object getValue(String key) {
        if (key == Action.ACCELERATOR_KEY)
            return KeyStroke.getKeyStroke(factor() > 1 ? KeyEvent.VK_EQUALS : KeyEvent.VK_MINUS, getAcceleratorMask());
        return super.getValue(key);
    }
}
