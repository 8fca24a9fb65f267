/*
 * Button widget that draws its text centred over the background and, for a selected toggle model,
 * over the selection fill. Its nested state arms on a button-1 press and activates the model under
 * the pointer on a button-1 release.
 */
package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.PressTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

/**
 * Button widget drawing a centered text label.
 *
 */
public class AbstractButton extends Widget {

	private ButtonState state=new ButtonState("button");
	private String text;

	protected final WidgetState getState() {
		return state;
	}

	/**
	 * Creates a widget at the given shape.
	 * @param shape
	 */
	public AbstractButton(String text,Shape shape){
		super(shape);
		this.text=text;
	}

	/**
	 * Creates a widget within the given rectangle.
	 */
	public AbstractButton(String text,Rectangle2D bounds){
		super(bounds);
		this.text=text;
	}

	/**
	 * Draws the label on top of background and below foreground.
	 *
	 */
	protected final void drawContent(Painter painter, WidgetModel model, int status, StyleSheet sheet) {
		// With null or empty text nothing is drawn here, not even the selection fill of a toggle.
		if (text==null || "".equals(text)) return;

		// for toggles:
		if (model instanceof ToggleModel && ((ToggleModel)model).isSelected())
			sheet.drawSelectedBackground(painter, shape,status);

		Rectangle2D 
			control=shape.getBounds2D(),
			text= RenderContext.current().getStringBounds(this.text);

		painter.setPaint(sheet.getForeground(status));
		// The ratio of text height to control height picks the font: text 10 high in a 20-high
		// control gives 0.5 and the bold label font, while a ratio above 0.75 gives the smaller
		// text font.
		painter.setFont(sheet.getLabelFont(text.getHeight()/control.getHeight()));
		
		Rectangle2D r=RenderContext.current().getStringBounds(this.text);
		// x subtracts half the measured width from the centre, so a centre of 50 and a width of 40
		// give 30.
		painter.drawString(this.text, 
				(float)(control.getCenterX()-r.getWidth()/2f), 
				(float)(control.getCenterY()-r.getHeight()/5f));
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * A button-1 press, or a drag over the captured model, enters the armed substate, which
	 * repaints on entry and on each drag. A button-1 release over the captured model activates it.
	 */
	static class ButtonState extends WidgetState {
		ButtonState(String title) {
			super(title);

			armedState=new GraphicState("armed"){
				public void enter(Transition t, EventObject cause) {
					super.enter(t, cause);
					repaint();
				}
			};
			add(armedState);

			// Arm
			add(new PressTrigger(MouseEvent.BUTTON1,armedState));
			add(new ArmGuard(this,65535,armedState));

			// Unarm
			armedState.add(new ReleaseGuard(this,65535,armedState));
			armedState.add(new ButtonRepaintAction(this,65535, this));

			// Trigger
			add(new ButtonClickAction(this,MouseEvent.BUTTON1,Transition.EXIT));
			add(new ReleaseTrigger(MouseEvent.BUTTON1,Transition.EXIT));
		}
	}

}
