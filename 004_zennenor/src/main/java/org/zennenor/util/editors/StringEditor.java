/*
 * Property editor for a plain string, edited in a text field. The edit is committed both when
 * Enter is pressed and when the field loses focus; a change event fires only if the field differs
 * from the stored text. setValue pushes the text into the field and repaints an optional extra
 * component that setComponent registers.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

public class StringEditor extends PropertyEditorSupport implements ActionListener, FocusListener {
    private String text;
    private JTextField textField;
    /**
     * Extra component to repaint after a value is set from code; it is only repainted while the
     * text field exists.
     */
    private Component component;

    public StringEditor() {
        this.text = "";
        this.textField = null;
        this.component = null;
    }

    public final void setComponent(final Component component) {
        this.component = component;
    }

    public Component getCustomEditor() {
        if (this.textField == null) {
            this.textField = new JTextField(this.text);
            this.textField.addFocusListener(this);
            this.textField.addActionListener(this);
        }
        return this.textField;
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public String getAsText() {
        return this.text;
    }

    public Object getValue() {
        return this.text;
    }

    /**
     * Null is stored as "", so getAsText and getValue always return a string; no change event is
     * fired here.
     */
    public void setValue(final Object o) {
        if (o == null) {
            this.text = "";
        }
        else {
            this.text = o.toString();
        }
        if (this.textField != null) {
            this.textField.setText(this.text);
            this.textField.repaint();
            if (this.component != null) {
                this.component.repaint();
            }
        }
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        if (this.textField != null && !this.text.equals(this.textField.getText())) {
            // The committed text is interned, so equal edits share one String instance.
            this.text = this.textField.getText().intern();
            this.firePropertyChange();
        }
    }

    public void focusGained(final FocusEvent focusEvent) {
    }

    public void focusLost(final FocusEvent focusEvent) {
        // Losing focus commits the text the same way Enter does, so an edit is not lost when the
        // user tabs away.
        if (this.textField != null && (this.text == null || !this.text.equals(this.textField.getText()))) {
            this.text = this.textField.getText().intern();
            this.firePropertyChange();
        }
    }
}
