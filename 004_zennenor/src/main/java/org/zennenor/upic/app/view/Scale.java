/*
 * Base for named scales with a display colour, which defaults to a pale pink. Its snap returns the
 * value unchanged; subclasses such as PitchScale override snap and add drawing.
 */
package org.zennenor.upic.app.view;

import java.awt.Color;

import org.zennenor.util.Introspectable;

/** 
 * Representation of an abstract scale with a name and a display color.
 * The default snap leaves values unchanged.
 */
public class Scale
implements Introspectable
{
    protected String name;
    protected Color color = new Color(.9f,.8f,.8f);
     
    public Scale() {
        this("");
    }
    
    public Scale(String name) {
        this.name = name;
    }

    public boolean equals(Object o) {
        // Two scales are equal only when they have the same runtime class and equal names and
        // colours.
        return o != null && o.getClass() == getClass() && (
                name.equals(((Scale)o).name) && color.equals(((Scale)o).color));
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public double snap(double value) {
        return value;
    }
    public Color getColor() {
        return color;
    }
    public void setColor(Color color) {
        this.color = color;
    }
}
