/*
 * Draws selection feedback over sounds in an editor view. For a SimpleSound it draws the outline
 * and, if asked, handles on its control points. It takes the outline from the shape cache that
 * SoundVisualization keeps, or builds it afresh. For an AbstractSoundInstance it draws a rectangle
 * spanning its time and value range. visit checks whether the object is the lead selection. The
 * lead gets a dashed foreground stroke and, when showAttributes is set, a text label centred in
 * its bounds. feedbackType is a bit mask built from the three constants.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.zennenor.upic.app.view.interaction.HandleMove;
import org.zennenor.upic.app.view.interaction.PieceState;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.widgets.StyleSheet;

public class SelectedSoundVisualization extends DefaultVisualization {
	/**
	 * Bit flags that may be OR-ed together in feedbackType, e.g. OUTLINE_SELECTION |
	 * BEGIN_END_SELECTION gives 3.
	 */
	public static final int OUTLINE_SELECTION = 1;
	public static final int BEGIN_END_SELECTION = 2;
	public static final int ALL_POINTS_SELECTION = 4;
	
	int feedbackType = OUTLINE_SELECTION;
	boolean showAttributes = false;
	
	PieceState handle = new HandleMove("handle");
	BasicStroke stroke = new BasicStroke(1.0f);
	/**
	 * Two-unit dashed stroke with very short dashes, used only for the lead selection.
	 */
	BasicStroke leadStroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_BEVEL, 0f, 
			new float[] { 0.1f, 0.1f }, 
			0.0f); 


	// default drawing method, visual feedback on a sound that is selected
	public void draw(GraphicVisitor v, SimpleSound sound, ContextProvider ctx, boolean lead)
		{
		// draw the outline of the sound
		int pc = sound.getPointCount();
		// Zero or one point gives no outline, and makeShape would return null for such a sound.
		if(pc <= 1)
			return;
			
		if ((feedbackType & OUTLINE_SELECTION) != 0)
			{
			if(lead)
				{
				v.setStroke(leadStroke);
				v.setPaint(StyleSheet.get().getForeground());
				}
			else
				{
				v.setStroke(stroke);
				v.setPaint(Color.BLACK);
				}
		
			// A selected sound's shape is normally already cached by SoundVisualization; the
			// fallback builds the envelope outline without storing it.
			Shape shape = (Shape)SoundVisualization.getCache().get(sound);
			if(shape == null)
				shape = SoundVisualization.makeShape(sound, ctx);
			v.doShape(shape , false);
			
			if(lead && showAttributes)
				{
				Rectangle2D bounds = shape.getBounds2D();
				v.setFont(StyleSheet.get().getTextFont());
				String s = sound.getWaveform() + "\n" + sound.getEnvelope();
				Rectangle2D textBounds = GraphicContext.get().getStringBounds(s);
				v.doText(s, 
						(float) (bounds.getCenterX() - textBounds.getCenterX()), 
						(float) (bounds.getCenterY() - textBounds.getCenterY()/2.0));
				}
			}
		
		// When neither point flag is set, the outline is the only feedback.
		if ((feedbackType & (BEGIN_END_SELECTION | ALL_POINTS_SELECTION)) == 0)
			return;

		// draw the control points in case they are selected
		
		if(v.beginList(sound.getPoints(), pc, false))
			{
			int step;
			// With ALL_POINTS_SELECTION every point gets a handle; otherwise step is pc - 1, so
			// only the first and last are visited, e.g. pc = 5 gives i = 0 and i = 4. Since pc >=
			// 2 here, step is at least 1.
			if(0 != (feedbackType & ALL_POINTS_SELECTION))
				step = 1;
			else
				step = pc - 1;

			for(int i = 0; i < pc; i += step)
				{
				TimePoint tp = sound.getPoint(i);
				if(v.beginListItem(tp, i, true))
					{
					handle.drawHandle(v, tp);
					v.endListItem(tp, i);
					}
				}

			// endList is only called when beginList accepted the list, keeping begin and end
			// paired.
			v.endList(sound.getPoints());
			}
		}
		
	public void draw(GraphicVisitor v, AbstractSoundInstance si, ContextProvider ctx, boolean lead)
		{
		// initModel is called before minVal, maxVal and duration are read.
		si.initModel(ctx);
		
		if(lead)
			{
			v.setStroke(leadStroke);
			v.setPaint(StyleSheet.get().getForeground());
			}
		else
			{
			v.setStroke(stroke);
			v.setPaint(Color.BLACK);
			}
	
		// Values are mapped through fToLinear so the rectangle uses the same vertical scale as the
		// sound shapes.
		double y1 = TimePoint.fToLinear(si.minVal());
		double y2 = TimePoint.fToLinear(si.maxVal());
		Rectangle2D bounds = new Rectangle2D.Double(
				si.getStart(), // x
				y1, // y 
				si.getDuration(), // w
				y2 - y1); // h
		v.doShape(bounds, false);
		
		if(lead && showAttributes)
			{
			String s = si.getTemplateName();
			v.setFont(StyleSheet.get().getTextFont());
			Rectangle2D textBounds = GraphicContext.get().getStringBounds(s);
			v.doText(s,
					(float) (bounds.getCenterX() - textBounds.getCenterX()),
					(float) (bounds.getCenterY() - textBounds.getCenterY()/2.0));
			}
		}

	public
	void visit(GraphicVisitor visitor, Object o)
		{
		GraphicContext gc = GraphicContext.get();
		// The cast requires the current view to be an Editor; the lead selection is compared by
		// identity below.
		Selection sel = ((Editor)gc.getView()).getSelection();
		
		// Objects that are neither kind of sound are ignored.
		if(o instanceof SimpleSound)
			draw(visitor, (SimpleSound)o, 
				(ContextProvider)(gc.getView().getModel()),
				sel.getLeadSelection() == o);
		else if(o instanceof AbstractSoundInstance)
			draw(visitor, (AbstractSoundInstance)o, 
				(ContextProvider)(gc.getView().getModel()),
				sel.getLeadSelection() == o);
		}
					
	public
	void setFeedbackType(int feedbackType)
		{
		this.feedbackType = feedbackType;
		}
		
	public
	int getFeedbackType()
		{
		return feedbackType;
		}

	public boolean isShowAttributes() {
		return showAttributes;
	}

	public void setShowAttributes(boolean showAttributes) {
		this.showAttributes = showAttributes;
	}
}
