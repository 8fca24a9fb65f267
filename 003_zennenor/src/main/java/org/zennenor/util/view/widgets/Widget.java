package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.GraphicCursor;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.RenderContext;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;

/**
 * Base implementation for an interacting widget.
 *
 * Subclasses must provide a WidgetState.
 *
 *
 */
public abstract class Widget extends DefaultVisualization {
	/**
	 * WidgetState that controls the clickable area and model attached.
	 */
	protected abstract WidgetState getState();

	/**
	 * Package visible so widget subclasses and their states draw with the same shape.
	 */
	Shape shape;

	/**
	 * Creates a new widget for the given shape.
	 *
	 * @param shape
	 */
	protected Widget(Shape shape){
		this.shape=shape;
	}

	/**
	 * Creates a new widget within the given bounds. Uses default shape.
	 *
	 * @param bounds
	 */
	protected Widget(Rectangle2D bounds){
		this.shape=StyleSheet.defaultShape(bounds);
	}


	public void setShape(Shape shape){
		this.shape=shape;
	}


	/**
	 * Draws content on top of background and below foreground.
	 *
	 * Subclasses must override this method to supply
	 * usefull outlook.
	 *
	 */
	protected abstract void drawContent(Painter painter,WidgetModel m,int status, StyleSheet sheet);

	/**
	 * Draws default widget states.
	 *
	 * Subclasses can override this method to provide more than the
	 * default layout.
	 */
	public void visit(Painter painter, Object model){
		// leaveNode() is called only after a successful enterNode(); when enterNode() refuses, nothing is drawn.
		if (model instanceof WidgetModel && painter.enterNode(model,true)){
			StyleSheet sheet=StyleSheet.get();
			WidgetState state = getState();
			int status= getStatus(model, state);
			// Only the background is drawn between enterState and exitState; content and foreground
			// are drawn outside it.
			painter.enterState(state,shape);

			// background
			sheet.drawBackground(painter, shape, status);
			painter.exitState(state,shape);

			// content area
			drawContent(painter,(WidgetModel)model,status,sheet);

			// foreground
			sheet.drawForeground(painter, shape, status);

			painter.leaveNode(model);
		}
	}

	
	/**
	 * 0 for non-interactive models, the state's own status only when the state holds an equal
	 * model and belongs to the component being rendered, else 1.
	 */
	public static int getStatus(Object model, WidgetState state){
		if (
			model instanceof WidgetModel &&
			((WidgetModel) model).isInteractive()
		){
			RenderContext context = RenderContext.current();
			if (
				state!=null && model.equals(state.model()) &&
				context !=null && state.getView()==context.getComponent()
			){
				return state.state();
			}
			
			// active
			return 1;
		}
		
		// inactive
		return 0;
	}


	public void visitSelection(Object model){
		// NOP
	}

	public void modelChanged(DeepPropertyChangeEvent event) {
	}

	/**
	 * Describes the graphic onput states and transitions for
	 * a Widget. 
	 *
	 */
	public static abstract class WidgetState extends GraphicState {
		WidgetModel currentModel;
		Shape hitShape;
		GraphicState armedState;

		protected WidgetState(String title){
			super(title);
		}

		public Object model(){
			return currentModel;
		}

		/**
		 * Status of the widget: 1 active, 2 highlighted, 3 armed.
		 */
		public int state() {
			// 3 when armed, 2 when entered but not armed, 1 otherwise.
			if (isEntered()) {
				if (armedState!=null && armedState.isEntered()) {
					return 3;
				}
				return 2;
			}
			return 1;
		}


		/**
		 * Returns the first node on the event path whose shape contains the point and whose model
		 * is a WidgetModel, recording its shape; null clears hitShape.
		 */
		public WidgetModel getModel(GraphicMouseEvent e){
			Point2D p=toViewingSpace(e.getPoint());
			GraphicCursor cursor=new GraphicCursor(e.getNode());
			hitShape=null;
			while (cursor.hasPath()){
				GraphicNode node=cursor.advance();
				if (
					node.shape!= null && node.shape.contains(p) &&
					node.item instanceof WidgetModel
				){
					hitShape=node.shape;
					return (WidgetModel)node.item;
				}
			}
			return null;
		}


		/**
		 * True only when the model under the pointer equals the one captured on entry; non-mouse
		 * events never match.
		 */
		public boolean guardOnTarget(EventObject e){
			WidgetModel target = null;
			if (e instanceof GraphicMouseEvent)
				target = getModel((GraphicMouseEvent)e);

			if (target!=null && target.equals(currentModel))
				return true;
			// else
			return false;
		}


		public void enter(Transition t, EventObject e) {
			// Re-entering is ignored so the model captured on first entry is kept.
			if (isEntered()) return;

			super.enter(t,e);
			if (e instanceof GraphicMouseEvent){
				currentModel = getModel((GraphicMouseEvent)e);
				if (currentModel!=null) {
					try {
						// A copy is stored and later matched via equals(); if cloning fails the
						// original reference stays.
						currentModel = (WidgetModel) currentModel.clone();
					}
					catch (CloneNotSupportedException cnse){
						cnse.printStackTrace();
					}
				}
			}
			repaint();
		}

		public void leave(Transition t, EventObject e) {
			// Cleared before the repaint, so the widget redraws as merely active.
			currentModel =null;
			repaint();
			super.leave(t,e);
		}
	}
}
