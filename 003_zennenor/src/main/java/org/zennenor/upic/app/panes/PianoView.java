package org.zennenor.upic.app.panes;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.text.MessageFormat;
import java.text.StringCharacterIterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.view.ScoreGrid;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.EditorContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.a.ActiveViewListener;
import org.zennenor.util.a.e;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.ModelViewListener;

/**
 * Narrow side pane: a keyboard strip above a label that shows the active view's left edge as
 * groups:bars:beats. It follows whichever view the context reports as active.
 */
public class PianoView extends JPanel implements Introspectable,ActiveViewListener,ModelViewListener {
	static ResourceBundle resources = ObfuscatedContext.getBundleFor(PianoView.class);
	
	LevelConverter context;
	
	private JLabel positionLabel;
	private ModelView activeView;
	
	private static MessageFormat positionFormat = new MessageFormat("{0}:{1}:{2}");
	private boolean simpleText=false;
	private double inverseScaleX = 1;
	private double inverseScaleY = 1;
	static int bpmValues[] = {600,400,300,250,200,160,130,100,80,60,50,40,30,25,20,15,12,10,8,6,5,4};
	static Font labelFont = Font.getFont("Dialog-PLAIN-9");
	
	/**
	 * Set by the keyboard's paint code before it draws text. scaleY is negative because that
	 * drawing space is flipped vertically.
	 */
	double scaleX=1,scaleY=1;//set by renderer
	private Font transformedFont=null;
	Graphics2D graphics;
	private FontRenderContext fontRenderContext=new FontRenderContext(null,false,true);

	static BasicStroke guideStroke = new BasicStroke(1f);
	
	
	public PianoView(EditorContext c, int height) {
		// With osType 2, text is drawn by temporarily undoing the scale on the graphics, not
		// through a derived font scaled inversely.
		if (ObfuscatedContext.osType==2) simpleText=true;
		else simpleText=false;
		this.context = (LevelConverter)c;
		positionLabel = new JLabel("1:1:1");
		setPreferredSize(new Dimension(45,400));
		setLayout(new BorderLayout());
		Box box = Box.createVerticalBox();
		PianoView$Keyboard k = new PianoView$Keyboard(this);
		box.add(k);
		positionLabel.setPreferredSize(new Dimension(45,height));
		positionLabel.setMaximumSize(new Dimension(45,height));
		box.add(positionLabel);
		add(box);
		// Hooks the view that is active now; later switches arrive through the listener registered
		// next.
		activeViewChanged(null);
		this.context.addListener(e.class, this);
	}

	/**
	 * Turns the view's horizontal offset into seconds, then into a musical position. Example:
	 * translateX -0.25, scaleX 1 and duration 20 give 5 s. At 120 bpm that is beat 10, which with
	 * 4 beats per bar and 4 bars per group is 0:2:2. It is shown as 1:3:3 unless the time scale
	 * starts at 0.
	 */
	private void updatePosition(ModelView view) {
		ContextProvider c = (ContextProvider)view.getModel();
		if (c==null) return;
		double dur = c.getDuration();
		double scale = view.getTransform().getScaleX();
		double transX = view.getTransform().getTranslateX();
		double sec = Math.abs( -transX / scale * dur);
		TimeScale timeScale = ((ScoreGrid)((MainVisualization)view.getVisualization()).getBackground()).timeScale();
		if (timeScale==null) return;
		int beats = (int)Math.floor(sec * (timeScale.getBeatsPerMinute() / 60.0));
		int bars = beats / timeScale.getBeatsPerBar();
		int groups = bars / timeScale.getGroupBars();
		beats = beats % timeScale.getBeatsPerBar();
		bars = bars % timeScale.getGroupBars();
		if (!timeScale.isStartAt0()) {
			groups++;
			bars++;
			beats++;
		}
		positionLabel.setText(positionFormat.format(new Object[]{new Integer(groups),new Integer(bars),new Integer(beats)}));
	}
	
	public void viewChanged(int type, Object change) { //	See ModelView
		if (type != 3 
		 && type != 0) return;
		if (activeView==null) return;
		updatePosition(activeView);
	 }
	
	public void activeViewChanged(e e) { //	See ActiveViewListener
		// Detach from the old view first so it stops sending changes here.
		if (activeView!=null) activeView.removeViewListener(this);
		activeView = context.getActiveView();
		if (activeView!=null) {
			activeView.addViewListener(this);
			updatePosition(activeView);
		}
	 }

	/**
	 * labelFont is static, so this changes text for every PianoView. A null or identical font is
	 * ignored. Clearing transformedFont makes drawString derive it again.
	 */
	public void setFont(Font labelFont) {
		if (this.labelFont==labelFont || labelFont==null) return;
		this.labelFont = labelFont;
		transformedFont=null;
	}

	public void drawString(String text,float x,float y) { //	draws with a font scaled to cancel the current scaling, or with a reset transform if simpleText
		if (!simpleText) {
			// Deriving a font allocates, so it is redone only when the scale has changed since the
			// last call.
			if (transformedFont==null || inverseScaleX!=1/scaleX || inverseScaleY!=1/scaleY) { //if rescaled
				inverseScaleX=1/scaleX; //recalculate transformation matrix and font
				inverseScaleY=1/scaleY;
				AffineTransform tfm = new AffineTransform();
				tfm.scale(inverseScaleX,inverseScaleY);
				transformedFont=labelFont.deriveFont(tfm);
			}
			try {
				if (graphics.getFont()!=transformedFont) graphics.setFont(transformedFont);
				if (text.indexOf('\n')<0) graphics.drawString(text,x,y);
				else { //display multiline string
					float ys=y;
					for(int start=0; start < text.length();) {
						int end = text.indexOf('\n',start);
						if (end < 0) end = text.length();
						graphics.drawString(text.substring(start,end),x,ys);						
						start=end+1;
						// The line step is 1.05 font sizes in device pixels. With a negative
						// scaleY the step is negative, which moves down on screen.
						ys+=(float)(transformedFont.getSize2D()*inverseScaleY*1.05);
					}					
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}													
		} else {
			drawStringScaled(text,x,y);
		}
	}		
	/**
	 * Scales the graphics by the inverse scale and multiplies x and y by the scale, so text lands
	 * at the same spot at the font's own size.
	 */
	private void drawStringScaled(String text,float x,float y) {
		Graphics2D g = graphics;
		if (g.getFont()!=labelFont) g.setFont(labelFont);
		AffineTransform saveTfm=null;
		if (scaleX!=1 || scaleY!=1) {
			saveTfm=g.getTransform();
			AffineTransform tfm = (AffineTransform)saveTfm.clone();
			tfm.scale(1/scaleX,1/scaleY);
			g.setTransform(tfm);
		}
		x*=scaleX;
		y*=scaleY;
		try {
			if (text.indexOf('\n')<0) g.drawString(text,x,y);
			else { //display multiline string
				float ys=y;
				for(int start=0; start < text.length();) {
					int end = text.indexOf('\n',start);
					if (end < 0) end = text.length();
					StringCharacterIterator it = new StringCharacterIterator(text,start,end,start);
					GlyphVector glyphs = labelFont.createGlyphVector(fontRenderContext,it);
					g.drawGlyphVector(glyphs,x,ys);						
					start=end+1;
					ys+=(float)(labelFont.getSize2D()*1.05);
				}					
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// This runs after the catch, so the saved transform is restored even when drawing throws a
		// RuntimeException.
		if (saveTfm!=null) g.setTransform(saveTfm);
	}		
}
