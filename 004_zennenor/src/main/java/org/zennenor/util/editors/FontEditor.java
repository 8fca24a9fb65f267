/*
 * Property editor for java.awt.Font. The text form is name-STYLE-size, and editing happens in a
 * text field drawn in the edited font itself. When Enter is pressed, the field text is read with
 * Font.decode, and a change event fires only if the result is a different font.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

import org.zennenor.util.AppContext;

public class FontEditor extends PropertyEditorSupport implements ActionListener {
    private JTextField textField;
    /**
     * Shared SansSerif plain 9-point font, used both as the starting value and whenever setValue
     * gets null.
     */
    private static Font defaultFont;
    private Font font;

    static {
        AppContext.getBundle(FontEditor.class);
        FontEditor.defaultFont = new Font("SansSerif", Font.PLAIN, 9);
    }

    public FontEditor() {
        this.textField = null;
        this.font = FontEditor.defaultFont;
    }

    public Component getCustomEditor() {
        if (this.textField == null) {
            this.textField = new JTextField(this.getAsText());
            if (this.font != null) {
                this.textField.setFont(this.font);
            }
            this.textField.addActionListener(this);
        }
        return this.textField;
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public String getAsText() {
        // A bold italic 12-point font gives "Name-BOLDITALIC-12"; a font with neither style uses
        // PLAIN, as in "Name-PLAIN-9".
        final String s = String.valueOf(this.font.isBold() ? "BOLD" : "") + (this.font.isItalic() ? "ITALIC" : "");
        return String.valueOf(this.font.getFontName()) + "-" + (s.equals("") ? "PLAIN" : s) + "-" + this.font.getSize();
    }

    public Object getValue() {
        return this.font;
    }

    /**
     * Null falls back to the default font; the field is refreshed in both font and text, and no
     * event is fired.
     */
    public void setValue(final Object o) {
        if (o == null) {
            this.font = FontEditor.defaultFont;
        }
        else {
            this.font = (Font)o;
        }
        if (this.textField != null) {
            this.textField.setFont(this.font);
            this.textField.setText(this.getAsText());
        }
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        // Returns early when the field still shows the current text, so pressing Enter without an
        // edit does not decode the text again.
        if (this.textField != null && this.font != null && this.getAsText().equals(this.textField.getText())) {
            return;
        }
        final Font decode;
        if ((decode = Font.decode(this.textField.getText())) != null && !decode.equals(this.font)) {
            this.font = decode;
            this.firePropertyChange();
        }
    }
    
}
