package org.zennenor.util.beans;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;

import javax.swing.JTextField;

import org.zennenor.util.EditorContext;
import org.zennenor.util.StringPropertyEditor;
import org.zennenor.util.misc.ComponentAwareEditor;

/**
 * This class is used to encapsulate a java bean property by storing and modifying a reference to a PropertyEditor.
 */
public class EditorProperty extends BeanNode implements ActionListener {

    /**
     * The PropertyEditor used to edit the property
     */
    protected PropertyEditor editor = null;
    /**
     * Counts open editor components; the listener is added when this goes from 0 to 1 and removed
     * when it returns to 0.
     */
    private int editCount = 0;
    boolean updating = false;

    /**
     * Creates a property encapsulation that "remembers"
     * its editor.
     *
     * @param parent Parent of this node.
     * @param desc Used to get property type and method names.
     * @param bean The element bean within the parent.
     * @param editor The editor that will be used to edit the property
     *
     */
    public EditorProperty(BeanNode parent, FeatureDescriptor desc, Object bean, PropertyEditor editor) {
        super(parent,desc,bean);
        this.editor = editor;
    }

    public final void onChange() {
        // update the editor as to the new value
        if (editor != null) {
            // While set, propertyChange ignores the change event that editor.setValue fires back
            // to this node.
            updating = true;
            editor.setValue(bean); // fires property change in this case.
            updating = false;
        }
    }

    /**
     * Returns the editor of this property.
     *
     * @return a PropertyEditor object
     */
    public final PropertyEditor getEditor() {
        return this.editor;
    }

    /**
     * Always true for this node type.
     */
    public final boolean isIndexed() {
        return true;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // prevent self-induced cycle
        if (updating) return;
        // an event without name and values comes from the editor itself
        if (editor != null && evt.getPropertyName() == null && evt.getOldValue() == null && evt.getNewValue() == null) {
            // The bare event is rebuilt with this node's name, the current bean as old value and
            // the editor's value as new value.
            evt = new PropertyChangeEvent(editor,getName(),bean,editor.getValue());
        }
        super.propertyChange(evt);
    }

    public final Component createEditorComponent(String text, int index, Component component, EditorContext obj) {
        if (editor != null) {
            if (editor instanceof StringPropertyEditor) {
                if (text != null) ((StringPropertyEditor) editor).setText(text);
                StringPropertyEditor.reset();
            }
            if (editor instanceof ComponentAwareEditor) ((ComponentAwareEditor) editor).setComponent(component);
            // update the editor as to the new value
            editor.setValue(bean); // fires property change in this case.
            // The listener is added only once, however many components are open at the same time.
            if (editCount == 0) editor.addPropertyChangeListener(this);
            editCount++;
            if (editor.supportsCustomEditor()) {
                return editor.getCustomEditor();
            }
            String editorText;
            // getAsText may return null; an empty field is shown in that case.
            if ((editorText = editor.getAsText()) == null) editorText = "";
            JTextField editorComponent = new JTextField(editorText);
            // Pressing Enter in the field calls actionPerformed, which passes the text to the
            // editor.
            editorComponent.addActionListener(this);
            return editorComponent;
        }
        return null;
    }

    public final boolean hasParent(String text, int index) {
        // Only a node with an editor can supply an editor component.
        if (editor != null) return true;
        return false;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JTextField) {
            if (editor != null) editor.setAsText(((JTextField) e.getSource()).getText());
        }
    }

    public final void configureComponent(Component c) {
        // no action for custom components
        if (editor != null && !editor.supportsCustomEditor() && c instanceof JTextField) {
            ((JTextField) c).removeActionListener(this);
        }
        // Each call must match one createEditorComponent call that had an editor; when the count
        // reaches zero the listener is removed.
        editCount--;
        if (editCount == 0 && editor != null) {
            editor.removePropertyChangeListener(this);
            if (editor instanceof StringPropertyEditor) ((StringPropertyEditor) editor).refresh();
        }
    }
}
