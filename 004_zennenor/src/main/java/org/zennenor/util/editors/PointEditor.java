/*
 * Property editor for a Point2D, edited only as text of the form "(x,y)". There is no custom
 * component, and the action handler does nothing.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyEditorSupport;
import java.util.StringTokenizer;

import javax.swing.JTextField;

public class PointEditor extends PropertyEditorSupport implements ActionListener {
    private Point2D point;
    private JTextField textField;

    public PointEditor() {
        this.point = new Point2D.Double(0.0, 0.0);
        this.textField = null;
    }

    public Component getCustomEditor() {
        return null;
    }

    public boolean supportsCustomEditor() {
        return false;
    }

    public String getAsText() {
        // A point at 1.5, 2 gives "(1.5,2.0)".
        return "(" + this.point.getX() + "," + this.point.getY() + ")";
    }

    public void setAsText(final String s) {
        // Parentheses and commas are delimiters, so "(3,4)" yields the tokens 3 and 4. A
        // non-number prints a stack trace and keeps the old point.
        final StringTokenizer stringTokenizer = new StringTokenizer(s, "(,)");
        try {
            final double x = Double.parseDouble(stringTokenizer.nextToken());
            final double y = Double.parseDouble(stringTokenizer.nextToken());
            this.setValue(new Point2D.Double(x, y));
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    public Object getValue() {
        return this.point;
    }

    public void setValue(final Object o) {
        // An AWT Point is copied into the current Point2D object, so holders of that object see
        // the change. Any other Point2D replaces it by reference.
        if (o instanceof Point) {
            this.point.setLocation(((Point)o).getX(), ((Point)o).getY());
        }
        else {
            this.point = (Point2D)o;
        }
    }

    public void actionPerformed(final ActionEvent actionEvent) {
    }
}
