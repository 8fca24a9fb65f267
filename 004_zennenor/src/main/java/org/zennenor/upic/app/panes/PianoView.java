package org.zennenor.upic.app.panes;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.text.StringCharacterIterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JPanel;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.Introspectable;

public class PianoView extends JPanel implements Introspectable{

	static ResourceBundle resources = AppContext.getBundle(PianoView.ownerClass == null
													    ? (PianoView.ownerClass = loadClass( "org.zennenor.upic.app.panes.PianoView"))
														: PianoView.ownerClass);
	/**
	 * Tempo marks in beats per minute, in descending order. Each mark sits at fToLinear(bpm/60),
	 * e.g. 600 bpm at 10 beats per second.
	 */
	static int[]tempos={600,400,300,250,200,160,130,100,80,60,50,40,30,25,20,15,12,10,8,6,5,4};
	static Font font = Font.getFont("Dialog-PLAIN-9");
	static BasicStroke stroke = new BasicStroke(1.0f);
	UpicApplication  host;
	private boolean legacyText = false;
	private double scaleX = 1.0;
	private double scaleY = 1.0;
	double zoomX = 1.0;
	double zoomY = 1.0;
	private Font scaledFont = null;
	Graphics2D graphics;
	/**
	 * This context has no transform, no antialiasing and uses fractional metrics. Only the glyph
	 * drawing path uses it.
	 */
	private FontRenderContext frc= new FontRenderContext(null, false, true);

	public PianoView(DocumentWindow host, int strutHeight){
		// osType 2 selects glyph drawing instead of a derived, scaled font.
		if(AppContext.osType == 2)
			legacyText = true;
		else
			legacyText = false;
		this.host = (UpicApplication)host;
		setPreferredSize(new Dimension(40,400));
		setLayout(new BorderLayout());

		Box bx = Box.createVerticalBox();
		bx.add(new PianoView$Keyboard(this));
		bx.add(Box.createVerticalStrut(strutHeight));
		add(bx);
	}

	/**
	 * font is static, so a change here affects every PianoView. scaledFont is cleared so that
	 * drawString derives it again.
	 */
	public void setFont(Font f){
		if(font == f || f == null)
			return;
		font = f;
		scaledFont = null;
	}


	/** Draw a string.
	 */
	public void drawString(String s, float x, float y){
		if(legacyText){
			drawGlyphs(s, x, y);
		}else{
			// The font is derived with scale 1/zoom so the unit-square transform does not stretch
			// the text. For example, a 40x400 keyboard sets zoomX to 40 and zoomY to -400, giving
			// scales of 0.025 and -0.0025, which also keeps the glyphs upright. The font is
			// rebuilt only when the zoom changes.
			if (scaledFont == null || scaleX != 1./zoomX || scaleY != 1./zoomY){
				scaleX = 1./zoomX;
				scaleY = 1./zoomY;
				AffineTransform at = new AffineTransform();
				at.scale(scaleX, scaleY);
				scaledFont = font.deriveFont(at);
			}
			try{
				// graphics must already have been set by the keyboard's paintComponent.
				if(graphics.getFont() != scaledFont)
					graphics.setFont(scaledFont);
				// handle deviant strings
				if(s.indexOf('\n') >= 0){
					// Each line is drawn 1.05 font sizes below the previous one, in scaled units.
					// A trailing newline adds no empty line.
					int begin = 0, end;
					while(begin < s.length()){
						if((end = s.indexOf('\n',begin)) < 0)
							end = s.length();
						graphics.drawString(s.substring(begin,end), x, y);
						y += scaledFont.getSize2D()*scaleY*1.05;
						begin = end+1;
					}
				}
				else
					graphics.drawString(s, x, y);
			}
			catch(RuntimeException exception){
				exception.printStackTrace();
			}
		}
	}

	/** Draws a string as glyphs, undoing the zoom.
	 */
	private void drawGlyphs(String s, float x, float y){
		if(graphics.getFont() != font){
			graphics.setFont(font);
		}
		AffineTransform origTransform = null;
		// The zoom is removed from the transform and the coordinates are multiplied by it, so the
		// text lands at the same point at its unscaled size. The original transform is restored at
		// the end.
		if(zoomX != 1. || zoomY != 1.){
			origTransform = graphics.getTransform();
			AffineTransform zoomTransform = (AffineTransform)origTransform.clone();
			zoomTransform.scale(1./this.zoomX, 1./this.zoomY);
			graphics.setTransform(zoomTransform);
		}
		float lx = (float)(x*this.zoomX);
		float ly = (float)(y*this.zoomY);

		try{
		// handle deviant strings
			if(s.indexOf('\n') < 0)
				graphics.drawString(s, lx, ly);
			else{
				int begin = 0, end;
				while(begin < s.length()){
				if((end = s.indexOf('\n',begin)) < 0)
					end = s.length();
					StringCharacterIterator ci;
					ci = new StringCharacterIterator(s,begin,end,begin);
					GlyphVector glyphs = font.createGlyphVector(frc, ci );
					graphics.drawGlyphVector(glyphs, lx, ly);
					ly += font.getSize2D() * 1.05;
					begin = end+1;
				}
			}
		}
		catch(RuntimeException exception){
			exception.printStackTrace();
		}
		if(origTransform != null)
			graphics.setTransform(origTransform);
	}

	static Class loadClass(String name)
	{
		try { return Class.forName(name); }
		catch (ClassNotFoundException e) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); }
	}

	private static Class ownerClass;
	static Class listenerClass;
}
