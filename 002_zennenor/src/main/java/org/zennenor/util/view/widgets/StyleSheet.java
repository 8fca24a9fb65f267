/*
 * Holds the colours, fonts and stroke used to paint widgets, with one shared instance returned by
 * get(). Drawing methods receive a widget state code and pick a paint from it, and setters change
 * the fields that later drawing calls read. defaultShape turns a widget's rectangle into a rounded
 * rectangle of the same bounds.
 */
package org.zennenor.util.view.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.view.GraphicVisitor;

/**
 * Defines the appearance of the widgets.
 */

public class StyleSheet extends DefaultInspectable {

    /**
     * Created when the class loads, and get() always returns this same object, so setters called
     * on it affect every caller of get().
     */
    static StyleSheet theStyleSheet = new StyleSheet ();
    public static StyleSheet get () {
	return theStyleSheet;
    }

    private Paint backgroundInactive = new Color (208, 208, 208);
    private Paint backgroundActive = new Color (255, 255, 255);
    private Paint backgroundHighlighted = new Color (236, 255, 180);
    private Paint backgroundArmed = new Color (255, 198, 180);
    /**
     * Read by drawSelectedBackground and by getBackgroundSelected, whatever the widget state.
     */
    private Paint backgroundSelected = new Color(180, 199, 255);

    private Paint foreground = new Color(22, 0, 59); 
    private Paint highlighted = new Color(59, 37, 0); 
    /**
     * Bold 12 point.
     */
    private Font labelFont = new Font ("Dialog", Font.BOLD, 12);
    /**
     * Plain 9 point.
     */
    private Font textFont = new Font ("Dialog", Font.PLAIN, 9);
    private BasicStroke stroke = new BasicStroke(1f);

    public void drawBackground (GraphicVisitor v, Shape s, int theState) {
	// Falls back to foreground, so a state code outside the four cases is filled with the text
	// colour.
	Paint paint = foreground;
	switch (theState) {
	    case Widget.INACTIVE:
		paint = backgroundInactive;
		break;
	    case Widget.ACTIVE:
		paint = backgroundActive;
		break;
	    case Widget.HIGHLIGHTED:
		paint = backgroundHighlighted;
		break;
	    case Widget.ARMED:
		paint = backgroundArmed;
		break;
	}
	v.setPaint (paint);
	v.doShape (s, true);
    }
    
    
    /**
     * Fills with backgroundSelected regardless of theState; AbstractButton calls this under its
     * text when its BooleanModel is true.
     */
    public void drawSelectedBackground (GraphicVisitor v, Shape s, int theState) {
	v.setPaint (backgroundSelected);
	v.doShape (s, true);
    }
    
    /**
     * INACTIVE and ACTIVE get foreground; every other code, including HIGHLIGHTED and ARMED, gets
     * highlighted.
     */
    public Paint getForeground (int theState)  {
	switch (theState) {
	    case Widget.INACTIVE:
	    case Widget.ACTIVE:
		return foreground;
	    default:
		return highlighted;
	}
    }
    
    public void drawForeground (GraphicVisitor v, Shape s, int theState) {
	// Stroke and paint are set before doShape, so the outline uses the width-1 stroke in the
	// state's foreground paint.
	v.setStroke (stroke);
	v.setPaint (getForeground (theState));
	v.doShape (s, false);
    }
    
    /*
     * Return a shape that is generated from a sensitive region passed in.
     */
    
    public static Shape defaultShape (Rectangle2D r) {
	double delta = r.getWidth () / 8.0;
	double deltaV = r.getHeight () / 8.0;
	// The arc width and height are fixed at 0.0625 whatever the size of r, and the bounds of the
	// result equal r.
	return new RoundRectangle2D.Double (r.getX (), r.getY (), r
	    .getWidth (), r.getHeight (), 0.0625, 0.0625);
    }

    public Font getTextFont () {
	return textFont;
    }

    /**
     * AbstractButton passes the ratio of text height to button height. Above 0.75 the smaller
     * textFont is chosen: 15/18 ≈ 0.83 gives textFont, while 12/30 = 0.4 gives labelFont.
     */
    public Font getLabelFont (double size) {
	if (size > 0.75)
	    return textFont;
	else
	    return labelFont;
    }

    public Paint getBackgroundInactive () {
        return backgroundInactive;
    }

    public void setBackgroundInactive (Paint backgroundInactive) {
        this.backgroundInactive = backgroundInactive;
    }

    public Paint getBackgroundActive () {
        return backgroundActive;
    }

    public void setBackgroundActive (Paint backgroundActive) {
        this.backgroundActive = backgroundActive;
    }

    public Paint getBackgroundHighlighted () {
        return backgroundHighlighted;
    }

    public void setBackgroundHighlighted (Paint backgroundHighlighted) {
        this.backgroundHighlighted = backgroundHighlighted;
    }

    public Paint getBackgroundArmed () {
        return backgroundArmed;
    }

    public void setBackgroundArmed (Paint backgroundArmed) {
        this.backgroundArmed = backgroundArmed;
    }

    /**
     * Returns the base text colour regardless of state; the int overload picks by state.
     */
    public Paint getForeground () {
        return foreground;
    }

    public void setForeground (Paint foreground) {
        this.foreground = foreground;
    }

    public Paint getBackgroundSelected () {
        return backgroundSelected;
    }

    public void setBackgroundSelected (Paint backgroundSelected) {
        this.backgroundSelected = backgroundSelected;
    }

    public Paint getHighlighted () {
        return highlighted;
    }

    public void setHighlighted (Paint highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Returns labelFont unconditionally, unlike getLabelFont(double), which may return textFont.
     */
    public Font getLabelFont () {
        return labelFont;
    }

    public void setLabelFont (Font labelFont) {
        this.labelFont = labelFont;
    }

    public void setTextFont (Font textFont) {
        this.textFont = textFont;
    }
}
