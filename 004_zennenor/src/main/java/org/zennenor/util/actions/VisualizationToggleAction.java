package org.zennenor.util.actions;

import java.awt.event.ActionEvent;

import org.zennenor.util.DocumentController;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.events.ViewChangeEvent;
import org.zennenor.util.view.Visualization;

/**
 * A check item that turns a setting of the active view's visualization on and off. Its name is
 * the value it stands for. It fires "selected" when the active view or its visualization changes
 * and when the visualization's properties change.
 */
public abstract class VisualizationToggleAction extends EditorAction implements DeepPropertyListener {
    private Visualization visualization;

    public VisualizationToggleAction(DocumentController controller, String value) {
        super(controller, value);
        activeViewChanged(new ViewChangeEvent(controller, this, null, controller.getActiveView()));
        controller.addListener(ViewChangeEvent.class, this);
    }

    public void activeViewChanged(ViewChangeEvent e) {
        super.activeViewChanged(e);
        viewChanged(0, null);
    }

    /** Types 0 (a view switch) and 2 (a new visualization) move the listener to the current one. */
    public void viewChanged(int type, Object value) {
        if (type == 0 || type == 2) {
            if (visualization != null)
                visualization.removeDeepPropertyChangeListener(this);
            visualization = visualization();
            if (visualization != null)
                visualization.addDeepPropertyChangeListener(this);
            deepPropertyChanged(null);
        }
    }

    public void deepPropertyChanged(DeepPropertyChangeEvent e) {
        boolean selected = isSelected(visualization());
        firePropertyChange("selected", Boolean.valueOf(!selected), Boolean.valueOf(selected));
    }

    public final String getName() {
        return getTitle();
    }

    private Visualization visualization() {
        return getEditor() == null ? null : getEditor().getVisualization();
    }

    public abstract boolean isSelected(Visualization visualization);

    public abstract void setSelected(Visualization visualization, boolean selected);

    public void actionPerformed(ActionEvent e) {
        Visualization v = visualization();
        if (v == null)
            return;
        boolean selected = !isSelected(v);
        setSelected(v, selected);
        getEditor().repaint();
        deepPropertyChanged(null);
    }

    public Object getValue(String key) {
        if ("selected".equals(key))
            return isSelected(visualization()) ? Boolean.TRUE : Boolean.FALSE;
        return super.getValue(key);
    }
}
