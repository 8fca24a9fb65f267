package org.zennenor.util.view;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.tools.DefaultState;

/**
 * The component that shows a model through a visualization, under a transform, with an
 * interactor handling its input. Without a given visualization, the one registered for the
 * model's class is used. Listeners are told of changes: 1 model, 2 visualization, 3 transform.
 */
public class ModelView extends JComponent implements ZoomTarget, DeepPropertyChangeListener {
	protected Object model;
	protected Visualization currentVisualization;
	public RenderContext renderContext = new RenderContext(this);
	private AffineTransform transform = new AffineTransform();
	private Interactor interactor;
	private TransformListener transformListener;
	private List viewListeners = new ArrayList();
	private boolean registeredVisualization;

	public ModelView() {
		this(null, null);
	}

	public ModelView(Object model) {
		this(model, null);
	}

	public ModelView(Object model, Visualization visualization) {
		setOpaque(true);
		setBackground(java.awt.Color.white);
		watch(visualization);
		setModel(model);
	}

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		replaceModel(model, true, false);
	}

	/**
	 * Replaces the model; a view without its own visualization takes the one registered for the
	 * new model. With post, a view without an interactor gets one in its default state, so the
	 * widgets drawn in it take the mouse.
	 */
	public void replaceModel(Object model, boolean changeCache, boolean post) {
		// a bean is shown through its value
		if (model instanceof BeanNode) {
			model = ((BeanNode) model).getBean();
		}
		if (this.model instanceof Inspectable) {
			((Inspectable) this.model).removeDeepPropertyChangeListener(this);
		}
		this.model = model;
		if (model instanceof Inspectable) {
			((Inspectable) model).addDeepPropertyChangeListener(this);
		}
		if (changeCache && model != null && (currentVisualization == null || registeredVisualization)) {
			Class c = ClassHelper.getView(model.getClass(), Visualization.class);
			if (c != null && (currentVisualization == null || currentVisualization.getClass() != c)) {
				try {
					watch((Visualization) ClassHelper.newInstance(c, null));
					registeredVisualization = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (post && model != null && interactor == null) {
			Interactor i = new Interactor();
			State state = new DefaultState();
			i.add(state);
			i.add(new Transition(i, state));
			i.attachTo(this);
		}
		fireViewChanged(1, model);
		repaint();
	}

	public void setCurrentModel(Object model) {
		replaceModel(model, false, true);
	}

	/** Draws the model again. */
	public void refresh() {
		repaint();
	}

	public Visualization getVisualization() {
		return currentVisualization;
	}

	public void setVisualization(Visualization visualization) {
		watch(visualization);
		registeredVisualization = false;
		fireViewChanged(2, visualization);
		repaint();
	}

	/** Shows the visualization, drawing again when one of its properties changes. */
	private void watch(Visualization visualization) {
		if (currentVisualization != null) {
			currentVisualization.removeDeepPropertyChangeListener(this);
		}
		currentVisualization = visualization;
		if (visualization != null) {
			visualization.addDeepPropertyChangeListener(this);
		}
	}

	public Component getComponent() {
		return this;
	}

	public AffineTransform getTransform() {
		return transform;
	}

	public void setTransform(AffineTransform transform) {
		AffineTransform old = this.transform;
		this.transform = transform == null ? new AffineTransform() : transform;
		// only a change is reported, so a listener that sets the same transform again ends there
		if (transformListener != null && !this.transform.equals(old)) {
			transformListener.transformChanged(this.transform);
		}
		fireViewChanged(3, this.transform);
		repaint();
	}

	public void setTransformListener(TransformListener listener) {
		transformListener = listener;
	}

	public Interactor getInteractor() {
		return interactor;
	}

	public void setInteractor(Interactor interactor) {
		this.interactor = interactor;
	}

	/** The innermost current state of the interactor, or null. */
	public State getActiveState() {
		State state = interactor;
		while (state != null && state.getCurrentState() != null) {
			state = state.getCurrentState();
		}
		return state;
	}

	public RenderContext getRenderContext() {
		return renderContext;
	}

	public void addViewListener(ViewChangeListener l) {
		if (!viewListeners.contains(l)) {
			viewListeners.add(l);
		}
	}

	public void removeViewListener(ViewChangeListener l) {
		viewListeners.remove(l);
	}

	protected void fireViewChanged(int type, Object value) {
		Object[] all = viewListeners.toArray();
		for (int i = 0; i < all.length; i++) {
			((ViewChangeListener) all[i]).viewChanged(type, value);
		}
	}

	/** Gets the view ready to be copied by createView. */
	public void prepare() {
	}

	/** Creates another view of the same model and visualization, sharing the interactor. */
	public ModelView createView() {
		ModelView view = new ModelView(model, currentVisualization);
		view.setTransform((AffineTransform) transform.clone());
		if (interactor != null) {
			interactor.attachTo(view, false);
			view.setInteractor(interactor);
		}
		return view;
	}

	public void deepPropertyChanged(DeepPropertyChangeEvent e) {
		repaint();
	}

	protected void paintComponent(Graphics g) {
		if (isOpaque() && getBackground() != null) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		new ScreenPainter().paintNode(this, (Graphics2D) g.create());
	}

	/**
	 * The painter that draws on the screen through the current render context.
	 */
	static class ScreenPainter extends Painter {
		public Object pushTransform(AffineTransform t) {
			return RenderContext.current().pushTransform(t);
		}

		public void restoreTransform(Object t) {
			RenderContext.current().restoreTransform(t);
		}

		public void toUnits(Point2D p) {
			RenderContext.current().toUnits(p);
		}

		public void setPaint(Paint paint) {
			RenderContext.current().setPaint(paint);
		}

		/** Sets a stroke whose width is in pixels. */
		public void setStroke(Stroke s) {
			if (s instanceof BasicStroke) {
				RenderContext c = RenderContext.current();
				c.setLineWidth(((BasicStroke) s).getLineWidth() / c.toPixels(1.0, 1.0));
				c.setStroke((BasicStroke) s);
			}
		}

		public void setFont(Font font) {
			RenderContext.current().setFont(font);
		}

		public void paintShape(Shape s, boolean fill) {
			if (fill) {
				RenderContext.current().fill(s);
			} else {
				RenderContext.current().draw(s);
			}
		}

		public void drawImage(Image image, float x, float y) {
			RenderContext.current().drawImage(image, x, y);
		}

		public void drawString(String s, float x, float y) {
			RenderContext.current().drawString(s, x, y);
		}
	}
}
