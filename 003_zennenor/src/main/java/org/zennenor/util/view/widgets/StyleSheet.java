/*
 * Holds one shared set of paints, fonts and a stroke for widgets, and draws their background,
 * selection fill and outline by status code. Widgets fetch the shared instance through get(), pick
 * a background from the status code 0 to 3 that the widget state produces, and use the foreground
 * paints for text and outline. The setters change that shared instance, so widgets drawn
 * afterwards through get() use the new values.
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
import org.zennenor.util.view.Painter;

/**
 * Centralizes the default outlook for widgets.
 * 
 * <p>
 * Used by the widget classes to draw their background and
 * labels.
 * 
 */
public class StyleSheet extends DefaultInspectable {
	/**
	 * Created once at class load and returned by get(); changes made through the setters are seen
	 * by every caller of get().
	 */
	private static StyleSheet instance=new StyleSheet();

	public static StyleSheet get(){
		return instance;
	}

	/* Background */

	private Paint
		backgroundInactive=new Color(208,208,208),
		backgroundActive=Color.WHITE,
		backgroundHighlighted=new Color(236,255,180),
		backgroundArmed=new Color(255,198,180),
		backgroundSelected = new Color(180,199,255);

	/* Foreground */

	private Paint foreground=new Color(22,0,59), highlighted=new Color(59,37,0);

	/* Text */

	private Font
		labelFont=new Font("Dialog",Font.BOLD,12),
		textFont=new Font("Dialog",Font.PLAIN,9);

	/* Frame */

	private BasicStroke stroke=new BasicStroke(1f);


	/**
	 * Example: status 2 gives the highlighted background, and any code outside 0 to 3 falls back
	 * to the foreground paint.
	 */
	public void drawBackground(Painter b, Shape s, int status){
		// status: 0 inactive, 1 active, 2 highlighted, 3 armed
		b.setPaint(
			status==0 ? backgroundInactive :
			status==1 ? backgroundActive :
			status==2 ? backgroundHighlighted :
			status==3 ? backgroundArmed :
				foreground 
		);
		b.paintShape(s,true);
	}

	/**
	 * Fills the shape with the selected colour whatever the status.
	 */
	public void drawSelectedBackground(Painter b, Shape s, int status){
		b.setPaint(backgroundSelected);
		b.paintShape(s,true);
	}

	/**
	 * Codes 0 and 1 use the plain foreground; 2, 3 and any other code use the highlighted paint.
	 */
	public Paint getForeground(int status){
		return
			status==0 ||
			status==1 ? 
				foreground : 
				highlighted;
	}

	public void drawForeground(Painter b, Shape s, int status){
		b.setStroke(stroke);
		b.setPaint(getForeground(status));
		b.paintShape(s,false);
	}

	/**
	 * The corner arcs are a fixed 0.0625 in the rectangle's units, whatever the size of the
	 * bounds.
	 */
	public static Shape defaultShape(Rectangle2D b){
		double rx=b.getWidth()/16f, ry=b.getHeight()/16f;
		
		Shape s=new RoundRectangle2D.Double(
			b.getX(),b.getY(),b.getWidth(),b.getHeight(),
			0.0625,0.0625
		);

		return s;
	}


	/* Stylesheet access */

	/**
	 * Default text font.
	 * 
	 * <p>
	 * Widgets will use this font to draw
	 * subsequent text on top of them.
	 */
	public Font getTextFont() {
		return textFont;
	}

	/**
	 * A ratio above 0.75, such as 0.8, picks the small plain text font; 0.75 or below keeps the
	 * bold label font.
	 */
	public Font getLabelFont(double ratio) {
		return ratio>.75 ? textFont : labelFont;
	}


	public Paint getBackgroundInactive() {
		return backgroundInactive;
	}


	public void setBackgroundInactive(Paint backgroundInactive) {
		this.backgroundInactive = backgroundInactive;
	}


	public Paint getBackgroundActive() {
		return backgroundActive;
	}


	public void setBackgroundActive(Paint backgroundActive) {
		this.backgroundActive = backgroundActive;
	}


	public Paint getBackgroundHighlighted() {
		return backgroundHighlighted;
	}


	public void setBackgroundHighlighted(Paint backgroundHighlighted) {
		this.backgroundHighlighted = backgroundHighlighted;
	}


	public Paint getBackgroundArmed() {
		return backgroundArmed;
	}


	public void setBackgroundArmed(Paint backgroundArmed) {
		this.backgroundArmed = backgroundArmed;
	}


	public Paint getForeground() {
		return foreground;
	}


	public void setForeground(Paint foreground) {
		this.foreground = foreground;
	}


	public Paint getBackgroundSelected() {
		return backgroundSelected;
	}


	public void setBackgroundSelected(Paint backgroundSelected) {
		this.backgroundSelected = backgroundSelected;
	}


	public Paint getHighlighted() {
		return highlighted;
	}


	public void setHighlighted(Paint highlighted) {
		this.highlighted = highlighted;
	}


	public Font getLabelFont() {
		return labelFont;
	}


	public void setLabelFont(Font labelFont) {
		this.labelFont = labelFont;
	}


	public void setTextFont(Font textFont) {
		this.textFont = textFont;
	}
}
