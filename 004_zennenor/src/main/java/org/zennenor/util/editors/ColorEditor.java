/*
 * Property editor for java.awt.Color. The value is shown on a ColorButton and changed through a
 * JColorChooser dialog that the button opens. The text form is a # followed by the hex RGB value,
 * and setValue also accepts such a string.
 */
package org.zennenor.util.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JColorChooser;

import org.zennenor.util.AppContext;

public class ColorEditor extends PropertyEditorSupport implements ActionListener {
    private static ResourceBundle messages;
    private JButton button;
    /**
     * Package-visible so ColorButton can read it when painting.
     */
    Color color;

    static {
        ColorEditor.messages = AppContext.getBundle(ColorEditor.class);
    }

    public ColorEditor() {
        this.button = null;
        this.color = Color.black;
    }

    public Component getCustomEditor() {
        if (this.button == null) {
            this.button = new ColorButton(this, "");
            this.button.addActionListener(this);
        }
        return this.button;
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public String getAsText() {
        final int rgb = this.color.getRGB();
        // Alpha is dropped and leading zeros are lost: blue gives "#ff" and black "#0".
        // Color.decode still reads these back as the same RGB.
        return "#" + Integer.toHexString(rgb & 0xFFFFFF);
    }

    public Object getValue() {
        return this.color;
    }

    /**
     * A string such as "#ff0000" is decoded; any other value is cast to Color. No change event is
     * fired from here.
     */
    public void setValue(final Object o) {
        if (o instanceof String) {
            this.color = Color.decode((String)o);
        }
        else {
            this.color = (Color)o;
        }
        if (this.button != null) {
            this.button.setBackground(this.color);
        }
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        Color chosen;
        // A cancelled dialog returns null, which keeps the current color and fires nothing.
        if ((chosen = JColorChooser.showDialog(this.button, ColorEditor.messages.getString("Choose Color"), this.color)) == null) {
            return;
        }
        this.color = chosen;
        if (this.button != null) {
            this.button.setBackground(this.color);
        }
        this.firePropertyChange();
    }
}
