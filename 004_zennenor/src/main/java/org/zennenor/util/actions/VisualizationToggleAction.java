package org.zennenor.util.actions;

import java.awt.event.ActionEvent;

import org.zennenor.util.DocumentController;
import org.zennenor.util.view.Visualization;

/**
 * A check item that turns a setting of the active view's visualization on and off. Its name is
 * the value it stands for.
 */
public abstract class VisualizationToggleAction extends EditorAction {

    public VisualizationToggleAction(DocumentController controller, String value) {
        super(controller, value);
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
        firePropertyChange("selected", Boolean.valueOf(!selected), Boolean.valueOf(selected));
    }

    public Object getValue(String key) {
        if ("selected".equals(key))
            return isSelected(visualization()) ? Boolean.TRUE : Boolean.FALSE;
        return super.getValue(key);
    }
}
