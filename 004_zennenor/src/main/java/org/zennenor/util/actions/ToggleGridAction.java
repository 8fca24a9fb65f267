/*
 * Flips a boolean property of the active view's visualization, reached by the dotted path chosen
 * in the constructor, and then repaints the view.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.beans.Bean;

/**
 * Turns snapping to the pitch grid, or with false to the time grid, of the active view on and
 * off.
 */
public class ToggleGridAction extends EditorAction {
    private static ResourceBundle bundle = AppContext.getBundle(ToggleGridAction.class);
    private String property;

    public ToggleGridAction(DocumentController c) {
        this(c, true);
    }

    public ToggleGridAction(DocumentController c, boolean pitch) {
        super(c, pitch ? bundle.getString("Snap to Pitch") : bundle.getString("Snap to Time"));
        // The path is resolved through Bean.getBean on the current visualization each time the
        // action runs, so it follows view switches.
        property = pitch ? "background.snapPitch" : "background.snapTime";
    }

    public void actionPerformed(ActionEvent ev) {
        if (getView() == null || getView().getVisualization() == null)
            return;
        Bean snap = Bean.wrap(getView().getVisualization()).getBean(property);
        // A visualization without that property makes the action do nothing.
        if (snap == null)
            return;
        // Any value other than Boolean.TRUE, null included, counts as off, so the first toggle of
        // an unset value turns snapping on.
        snap.setValue(Boolean.valueOf(!Boolean.TRUE.equals(snap.getValue())));
        getView().repaint();
    }
}
