package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.Toolkit;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

import org.zennenor.util.AppContext;
import org.zennenor.util.Document;
import org.zennenor.util.DocumentWindow;

/**
 * An action carried out in a document window.
 */
public abstract class ActionBase extends AbstractAction {
    /** the window the action works in, under the names its subclasses use */
    protected DocumentWindow window, context, owner;

    public ActionBase(DocumentWindow window, String name) {
        super(name);
        this.window = this.context = this.owner = window;
    }

    /** the menu shortcut modifier of the platform */
    public static int getAcceleratorMask() {
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    }

    /** makes the action's window the current one */
    public void prepare() {
        if (AppContext.getInstance() != null && window != null)
            AppContext.getInstance().setWorkspace(window);
    }

    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        prepare();
        super.firePropertyChange(name, oldValue, newValue);
    }

    public Document getDocument() {
        return window.getDocument();
    }

    public Container getMainWindow() {
        return window == null ? AppContext.getContainer() : window.getMainWindow();
    }

    public String getTitle() {
        return (String) getValue(NAME);
    }

    /** the name without its trailing "..." */
    protected String getDialogTitle() {
        String s = getTitle();
        return s != null && s.endsWith("...") ? s.substring(0, s.length() - 3) : s;
    }

    public void setStatusInfo(int level, String message) {
        window.reportStatus(level, message);
    }

    /** a value given to the action under name, or null when it is not of type */
    public Object getParameter(String name, Class type) {
        Object value = getValue(name);
        return type == null || type.isInstance(value) ? value : null;
    }

    public UndoManager undoManager() {
        return window.getUndoManager();
    }
}
