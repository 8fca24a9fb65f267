package org.zennenor.util.view.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.view.ViewVisitor;

/**
 * Colours, fonts and stroke for widgets. get() returns one shared instance, so its setters change
 * every widget that paints with it.
 */
public class StyleSheet extends DefaultInspectable {

    /**
     * Created when the class loads and never replaced.
     */
    private static StyleSheet instance = new StyleSheet();

    /**
     * @return A global styleSheet.
     */
    public static StyleSheet get() {
        return instance;
    }

    private Paint backgroundInactive = new Color(0xd0, 0xd0, 0xd0);

    private Paint backgroundActive = Color.WHITE;

    private Paint backgroundHighlighted = new Color(0xEC, 0xFF, 0xB4);

    private Paint backgroundArmed = new Color(0xFF, 0xC6, 0xB4);

    private Paint backgroundSelected = new Color(0xB4, 0xC7, 0xFF);

    private Paint foreground = new Color(22, 0, 59);

    private Paint highlighted = new Color(59, 37, 0);

    private Font labelFont = new Font("Dialog", Font.BOLD, 12);

    private Font textFont = new Font("Dialog", Font.PLAIN, 9);

    private BasicStroke stroke = new BasicStroke(1.0f);

    /**
     * Draws the background a shape in the given state using the given visitor.
     * 
     * @param v The visitor.
     * @param shape The shape.
     * @param state The state.
     */
    public void drawBackground(ViewVisitor v, Shape shape, int state) {
        Paint p;
        // 0: idle, 1: visible, 2: highlighted, 3: activated
        switch (state) {
            case 0:
                p = backgroundInactive;
                break;
            case 1:
                p = backgroundActive;
                break;
            case 2:
                p = backgroundHighlighted;
                break;
            case 3:
                p = backgroundArmed;
                break;
            // Any state code outside 0 to 3 paints the background in the foreground colour.
            default :
                p = foreground;
                break;
        }
        v.setPaint(p);
        v.visitShape(shape, true);
    }

    /**
     * Draws the selected background of a shape using the given visitor.
     * 
     * @param v The visitor.
     * @param shape The shape.
     * @param state The state.
     */
    public void drawSelectedBackground(ViewVisitor v, Shape shape, int state) {
        // The state is ignored; a selected background always has the same paint.
        v.setPaint(backgroundSelected);
        v.visitShape(shape, true);
    }

    /**
     * Returns the paint code for a given state.
     * 
     * @param state The state
     * @return The paint code.
     */
    public Paint getForeground(int state) {
        // Idle and visible use the foreground paint. Highlighted, armed and any other code use the
        // highlighted paint.
        switch (state) {
            case 0 :
            case 1 :
                return foreground;
            default :
                return highlighted;
        }
    }

    /**
     * Draws the foreground a shape in the given state using the given visitor.
     * 
     * @param v The visitor.
     * @param shape The shape.
     * @param state The state.
     */
    public void drawForeground(ViewVisitor v, Shape shape, int state) {
        // The stroke is set before the outline is drawn, so outlines are always 1.0 wide whatever
        // stroke was set before.
        v.applyStroke(stroke);
        v.setPaint(getForeground(state));
        // Drawn with false where the background calls pass true, so the outline goes over the
        // already painted background and label.
        v.visitShape(shape, false);
    }

    /**
     * Our default shape for model-associated objects.
     * 
     * @param bounds The bounds.
     * @return A shape.
     */
    public static Shape defaultShape(Rectangle2D bounds) {
        double w = bounds.getWidth(), h = bounds.getHeight();
        // The corner arcs are fixed at 0.0625 in shape coordinates whatever the shape size, so
        // corners look square unless the view is scaled up.
        return new RoundRectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(),
                0.0625, 0.0625);
    }

    /**
     * A Normal font may be used.
     * 
     * @return Returns the textFont.
     */
    public Font getTextFont() {
        return textFont;
    }

    /**
     * referenceSize is a label-to-shape height ratio. Above 0.75 the smaller plain text font is
     * used, otherwise the bold label font. For example, a 12 high label in a 20 high button gives
     * 0.6 and the label font.
     */
    public Font getLabelFont(double referenceSize) {
        return referenceSize > 0.75 ? textFont : labelFont;
    }

    /**
     * @return Returns the backgroundInactive.
     */
    public Paint getBackgroundInactive() {
        return backgroundInactive;
    }

    /**
     * @param backgroundActive The backgroundInactive to set.
     */
    public void setBackgroundInactive(Paint backgroundActive) {
        this.backgroundInactive = backgroundActive;
    }

    /**
     * @return Returns the backgroundActive.
     */
    public Paint getBackgroundActive() {
        return backgroundActive;
    }

    /**
     * @param backgroundActive The backgroundActive to set.
     */
    public void setBackgroundActive(Paint backgroundActive) {
        this.backgroundActive = backgroundActive;
    }

    /**
     * @return Returns the backgroundHighlighted.
     */
    public Paint getBackgroundHighlighted() {
        return backgroundHighlighted;
    }

    /**
     * @param backgroundHighlighted The backgroundHighlighted to set.
     */
    public void setBackgroundHighlighted(Paint backgroundHighlighted) {
        this.backgroundHighlighted = backgroundHighlighted;
    }

    /**
     * @return Returns the backgroundArmed.
     */
    public Paint getBackgroundArmed() {
        return backgroundArmed;
    }

    /**
     * @param backgroundArmed The backgroundArmed to set.
     */
    public void setBackgroundArmed(Paint backgroundArmed) {
        this.backgroundArmed = backgroundArmed;
    }

    /**
     * @return Returns the foreground.
     */
    public Paint getForeground() {
        return foreground;
    }

    /**
     * @param foreground The foreground to set.
     */
    public void setForeground(Paint foreground) {
        this.foreground = foreground;
    }

    /**
     * @return Returns the backgroundSelected.
     */
    public Paint getBackgroundSelected() {
        return backgroundSelected;
    }

    /**
     * @param backgroundSelected The backgroundSelected to set.
     */
    public void setBackgroundSelected(Paint backgroundSelected) {
        this.backgroundSelected = backgroundSelected;
    }

    /**
     * @return Returns the highlighted.
     */
    public Paint getHighlighted() {
        return highlighted;
    }

    /**
     * @param highlighted The highlighted to set.
     */
    public void setHighlighted(Paint highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * @return Returns the labelFont.
     */
    public Font getLabelFont() {
        return labelFont;
    }

    /**
     * @param labelFont The labelFont to set.
     */
    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    /**
     * @param textFont The textFont to set.
     */
    public void setTextFont(Font textFont) {
        this.textFont = textFont;
    }

}
