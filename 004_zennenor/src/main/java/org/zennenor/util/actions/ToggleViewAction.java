package org.zennenor.util.actions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;

/**
 * An action for toggling visibility of a component in a document window
 * and changing between visible and not visible states. 
 */
public class ToggleViewAction extends AbstractAction {
    /**
     * A panel or split pane selects in-place mode. When neither is set, the component is shown in
     * its own window, which is created on first use.
     */
    private JSplitPane splitPane = null;
    private JPanel panel;
    private Window window;
    private Component component;
    private String constraint;
    private String className;
    private DocumentWindow context;

    static {
        // Runs once when the class is loaded. The returned bundle is not kept.
        AppContext.getBundle(ToggleViewAction.class);
    }

    /**
     * Window mode: the component is instantiated from className on the first action, with the
     * owning document window passed to AppContext.
     */
    public ToggleViewAction(DocumentWindow context, String name, String className) {
        super(name);
        this.context = context;
        this.className = className;
    }

    /**
     * This ToggleViewAction will simply add or remove the component to the
     * panel depending on whether it is visible or not without creating a
     * separate window for it.
     * 
     * @param context the owning document window
     * @param component the component to relate to
     * @param panel the panel that shows the component
     * @param constraint any additional constraint for the layout manager
     */
    public ToggleViewAction(DocumentWindow context, Component component,
            JPanel panel, String constraint) {
        // The component's name becomes the action name, so component must not be null here.
        super(component.getName());
        this.context = context;
        this.panel = panel;
        this.component = component;
        this.constraint = constraint;
    }

    /**
     * This ToggleViewAction will simply add or remove the component to the
     * split pane depending on whether it is visible or not without creating
     * a separate window for it.
     * 
     * @param context the owning document window
     * @param component the component to relate to
     * @param split the split pane that shows the component
     * @param constraint any additional constraint for the layout manager
     */
    public ToggleViewAction(DocumentWindow context, Component component,
            JSplitPane split, String constraint) {
        super(component.getName());
        this.context = context;
        this.splitPane = split;
        this.component = component;
        this.constraint = constraint;
    }

    public void actionPerformed(ActionEvent e) {
        // 0 means the component is hidden after this call and 1 means it is shown. The "selected"
        // event goes from the old state to the new one, e.g. hiding fires TRUE to FALSE.
        int flag = 0;
        if (panel != null) {  
            if (component.isVisible()) {
                component.setVisible(false);
                panel.remove(component);
                flag = 0;
            } else {
                component.setVisible(true);
                panel.add(component, constraint);
                flag = 1;
            }
            // Revalidate after add or remove so the layout manager recomputes. Repaint clears the
            // area a removed component leaves behind.
            panel.revalidate();
            panel.repaint();
            firePropertyChange("selected", flag == 0 ? Boolean.TRUE : Boolean.FALSE,
                    flag == 1 ? Boolean.TRUE : Boolean.FALSE);
            return;
        }
        if (splitPane != null) {
            if (component.isVisible()) {
                component.setVisible(false);
                splitPane.remove(component);
                flag = 0;
            } else {
                component.setVisible(true);
                splitPane.add(component, constraint);
                flag = 1;
            }
            splitPane.revalidate();
            splitPane.repaint();
            firePropertyChange("selected", flag == 0 ? Boolean.TRUE :
                    Boolean.FALSE, flag == 1 ? Boolean.TRUE : Boolean.FALSE);
            return;
        }
        // need to create the window
        if (component == null) {  // need to instantiate
            component = (Component) (className != null ?
                    AppContext.getInstance().instantiate(className, context)
                    : null);
            if (component == null) {
                AppContext.getInstance().notifyStatus(4,
                        "Could not instantiate class " + className);
            }
        }
        if (window == null && component != null) {
            // The window title falls back to the action name when the component has no name.
            String s = component.getName() != null
                    && component.getName().length() > 0 ? component.getName()
                            : getValue(Action.NAME).toString();
            Container container = AppContext.getContainer();
            // With a Frame as the application container, the view is a non-modal dialog owned by
            // it. Otherwise it is a standalone frame.
            if (container instanceof Frame) {
                window = new ToggleViewDialog(this, (Frame) container, s, false);
                ((JDialog) window).getContentPane().add(component);
            } else {
                window = new ToggleViewFrame(this, s);
                ((JFrame) window).getContentPane().add(component);
            }
            if (container != null) {
                Point p = container.getLocation();
                Dimension d = container.getSize();
                // Puts the window's top-left 130 px left of and 200 px above the container's
                // centre. For example, a container at (100,50) of size 800x600 gives (370,150).
                window.setLocation((int) (p.getX() + d.getWidth() / 2 - 130),
                        (int) (p.getY() + d.getHeight() / 2 - 200));
            }
            window.pack();
        } 
        // Later calls only toggle the existing window's visibility. The component is not added
        // again.
        if (window != null) 
            window.setVisible(!window.isVisible());
    }

    public Object getValue(String key) {
        // "selected" is derived from the component's visibility rather than stored, so it is FALSE
        // until the component exists.
        if (key == "selected") {
            return component == null ? Boolean.FALSE :
                component.isVisible() ? Boolean.TRUE : Boolean.FALSE;
        } else
            return super.getValue(key);
    }
}
