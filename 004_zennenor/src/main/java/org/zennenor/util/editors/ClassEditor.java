/*
 * Property editor for a Class value, shown and edited as a class name in a text field, with Object
 * as the starting value. Text entered through setAsText or the field is resolved with
 * ClassCache.findClass. A change event is fired only when the user enters a name in the field that
 * resolves to a different class.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

import org.zennenor.util.ClassCache;

public class ClassEditor extends PropertyEditorSupport implements ActionListener {
    private Class editedClass;
    private JTextField textField;

    public ClassEditor() {
        this.editedClass = Object.class;
        this.textField = null;
    }

    public Component getCustomEditor() {
        if (this.textField == null) {
            // The field first shows the raw getName form; setValue later writes the normalized
            // form.
            this.textField = new JTextField(this.editedClass.getName());
            this.textField.addActionListener(this);
        }
        return this.textField;
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public String getAsText() {
        // The text form goes through ClassCache.normalizeName rather than being the raw
        // Class.getName.
        return ClassCache.normalizeName(this.editedClass.getName());
    }

    /**
     * A name that cannot be resolved prints a stack trace and leaves the current class unchanged.
     */
    public void setAsText(final String s) {
        try {
            this.setValue(ClassCache.findClass(s));
        }
        catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public Object getValue() {
        return this.editedClass;
    }

    /**
     * Updates the field but fires no change event, so values set from code are not reported back
     * as edits.
     */
    public void setValue(final Object o) {
        this.editedClass = (Class)o;
        if (this.textField != null) {
            this.textField.setText(ClassCache.normalizeName(this.editedClass.getName()));
        }
    }

    /**
     * Runs when Enter is pressed in the field; an unknown name leaves the value unchanged, and the
     * same class fires nothing.
     */
    public void actionPerformed(final ActionEvent actionEvent) {
        if (this.textField != null) {
            try {
                final Class found = ClassCache.findClass(this.textField.getText());
                if (!this.editedClass.equals(found)) {
                    this.editedClass = found;
                    this.firePropertyChange();
                }
            }
            catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }
    
}
