/*
 * Draws a value model as a widget whose filled part grows from the left or top edge in proportion
 * to the value, with an optional label. A button-1 press enters the armed substate. Both the press
 * and later drags call drag(), which maps the pointer's place within the hit shape onto the
 * model's range, clamps the result, stores it and repaints. A button-1 release exits.
 */
package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.PointerTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

public class Slider extends Widget {
	/**
	 * The state is built before the constructor body sets horizontal. It reads slider.horizontal
	 * only at drag time, so it sees the constructor's value.
	 */
	private SliderState state=new SliderState(this);
	
	private boolean showLabel=false;
	boolean horizontal=false;


	public Slider(Rectangle2D shape, boolean horizontal, boolean showLabel) {
		super(shape);
		this.horizontal=horizontal;
		this.showLabel=showLabel;
	}


	public Slider(Shape shape, boolean horizontal, boolean showLabel) {
		super(shape);
		this.horizontal=horizontal;
		this.showLabel=showLabel;
	}

	@Override
	protected final void drawContent(Painter painter, WidgetModel m, int status, StyleSheet sheet) {
		ValueModel model=(ValueModel)m;
		
		// determine filled part, append to shape
		double proportion=
			(model.getValue()-ValueModel.getMinimum())/
			(model.getMaximum()-ValueModel.getMinimum());

		Rectangle2D bounds=shape.getBounds2D();

		bounds.setFrame(
			bounds.getX(),
			bounds.getY(),
			horizontal ? bounds.getWidth()*proportion : bounds.getWidth(),
			horizontal ? bounds.getHeight() : bounds.getHeight()*proportion
		);

		Shape slider=StyleSheet.defaultShape(bounds);

		// draw slider area
		painter.setPaint(sheet.getBackgroundSelected());
		painter.paintShape(slider,true);
		
		// draw slider label
		if (showLabel){
			painter.setPaint(sheet.getForeground(status));
			painter.setFont(sheet.getTextFont());
			
			String s=model.getLabel();
			Rectangle2D l=RenderContext.current().getStringBounds(s);
			bounds=shape.getBounds2D();
			// A horizontal label ends left of the widget with a gap of a tenth of its width, so a
			// 20-wide label starts at minX−22. A vertical label sits centred above the widget.
			painter.drawString(s,
				(float)(horizontal ? bounds.getMinX()-l.getWidth()*1.1 : bounds.getCenterX()-l.getWidth()/2f),
				(float)(horizontal ? bounds.getMinY() : bounds.getMinY()-l.getHeight()*1.1)
			);
		}
	}

	@Override
	protected final WidgetState getState() {
		return state;	
	}


	public boolean isShowLabel() {
		return showLabel;
	}


	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	static class SliderState extends WidgetState {
		private final Slider slider;
		
		SliderState(Slider slider){
			super("slider");

			this.slider=slider;
			
			armedState=new GraphicState("armed"){
				public void enter(Transition t, EventObject cause) {
					super.enter(t, cause);
					repaint();
				}
			};
			add(armedState);

			// arm
			add(new SliderPressAction(this,MouseEvent.BUTTON1,armedState, slider));
			armedState.add(new SliderDragAction(this,armedState, slider));

			// unarm
			add(new ReleaseTrigger(MouseEvent.BUTTON1,Transition.EXIT));
		}
		

		public void drag(EventObject e, PointerTrigger handler){
			if (currentModel==null) return;
			ValueModel model=(ValueModel)currentModel;
			Point2D p= toViewingSpace(handler.getPoint(e));
			// hitShape is the shape found by getModel() when the state was entered.
			Rectangle2D r=hitShape.getBounds2D();
			double value;
			if (slider.horizontal)
				value=(p.getX()-r.getX())/r.getWidth();
			else
				value=(p.getY()-r.getY())/r.getHeight();
			
			// Example: with horizontal hit bounds at x 100 and width 200, a pointer at x 350 gives
			// 1.25, which is clamped to the maximum of 1.
			value=value*(model.getMaximum()-ValueModel.getMinimum())+ValueModel.getMinimum();
			if (value<ValueModel.getMinimum()) value=ValueModel.getMinimum();
			else if (value>model.getMaximum()) value=model.getMaximum();
			
			model.setValue(value);
			
			repaint();
		}
	}
}
