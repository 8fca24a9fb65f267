/*
 * Swing component that paints an arbitrary model through a Visualization and feeds user input to
 * an Interactor. Setting a model unsubscribes from the old one and subscribes to deep property
 * changes of the new one when it is Inspectable. It can also pick a visualization and an
 * interaction state from classes registered in ClassCache for the model's class. Model and
 * visualization changes reach the visualization and trigger a repaint. Changes of model,
 * visualization, transform and interactor are announced to ViewObservers, and an attached
 * ZoomablePane keeps its sliders in step with the transform.
 */
package org.zennenor.util.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JToolTip;

import org.zennenor.util.ClassCache;
import org.zennenor.util.PropertyAccessor;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.gadget.CrazyIterator;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.tools.DefaultState;

/**
 * Class for viewing a generic Object in 2D
 */
public class ModelCanvas extends JComponent implements DeepPropertyListener {

	private Object model;
	private Visualization visualization;
	private Interactor interactor;
	private State state;
	private AffineTransform transform = new AffineTransform();
	private List viewListeners = new ArrayList();
	/**
	 * Package-visible; Interactor clears its graphics and reads its transform when mapping points.
	 */
	ViewContext renderContext = new ViewContext(this);
	private ZoomablePane zoomPane;
    private boolean tooltipEnabled = false;

    /**
     * Static, so every canvas hands out the same tooltip instance.
     */
    private static JToolTip sharedToolTip = new JToolTip();

	/**
	 * Creates a new instance of ModelCanvas
	 */
	public ModelCanvas(Object model) {
		this(model, null);
	}

	/**
	 * A null visualization lets updateModel resolve one for the model; a given one is installed
	 * afterwards instead. No interaction state is resolved here.
	 */
	public ModelCanvas(Object model, Visualization v) {
		setBackground(Color.WHITE);
		updateModel(model, v == null, false);
		if (v != null) {
			setVisualization(v);
		}
	}

	//forward changes to the visualization
	public void deepPropertyChanged(DeepPropertyChangeEvent e) {
		if (this.visualization != null) {
			this.visualization.modelChanged(e);
		}
		repaint();
	}

    /**
     * The background fill comes first and happens even if rendering fails. Any exception from
     * rendering is printed rather than thrown, and the Graphics2D transform is restored after a
     * normal render.
     */
    protected void paintComponent(java.awt.Graphics graphics) {
        if (getBackground() != null) {
            graphics.setColor(getBackground());
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }

        try {
            Graphics2D g = (Graphics2D) graphics;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

            g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            AffineTransform savedTransform = g.getTransform();
            CanvasRenderer painter = new CanvasRenderer(this);
            painter.render(this, g);
            g.setTransform(savedTransform);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setTransformAndNotify, this leaves the zoom pane's sliders untouched, which fits
     * changes that start from those sliders.
     */
    public final void setTransform(AffineTransform transform) {
        AffineTransform old = this.transform;
        this.transform = transform;
        this.fireViewChanged(3, old);
        repaint();
    }

    public final void setZoomPane(ZoomablePane zoomPane) {
        this.zoomPane = zoomPane;
    }

    public final Component asComponent() {
        return this;
    }

    public final AffineTransform getTransform() {
        return transform;
    }

    public final void setTransformAndNotify(AffineTransform transform) {
        AffineTransform old = this.transform;
        this.transform = transform;
        this.fireViewChanged(3, old); //gui
        if (zoomPane != null) {
            zoomPane.transformChanged(null); //send to our pane
        }
        repaint();
    }

    public final Interactor getInteractor() {
        return interactor;
    }

    /**
     * A non-null interactor makes the canvas focusable and requests focus so key events reach it.
     * Observers receive the previous interactor.
     */
    public final void setInteractor(Interactor interactor) {
        Interactor old = this.interactor;
        this.interactor = interactor;

        if (interactor != null) {
            setFocusable(true);
            setRequestFocusEnabled(true);
            requestFocusInWindow();
            repaint();
        }
        fireViewChanged(5, old);
    }

    public final Object getModel() {
        return model;
    }

    public void setModel(Object value) {
        updateModel(value, false, false);
    }

    /**
     * Needs a non-null model. A Visualization stored under the model's visualization property
     * wins. Otherwise the class registered for the model's class is used: the current instance is
     * reused if it already has that class, or a new one is instantiated. With no registered class,
     * the current visualization is kept. A failed instantiation yields null. For a
     * PropertyAccessor model, a non-null result is stored back, so the next call returns it
     * directly.
     */
    public final Visualization resolveVisualization() {
        boolean store = false;
        if (model instanceof PropertyAccessor) {
            Object v;
            if ((v = ((PropertyAccessor) model).getProp("visualization")) instanceof Visualization) {
                return (Visualization) v;
            }
            store = true;
        }

        Class vClass;
        Visualization visu = null;
        if ((vClass = (Class) ClassCache.lookup(model.getClass(), Visualization.class)) != null) {
            if (visualization == null || visualization.getClass() != vClass) {
                try {
                    visu = (Visualization) vClass.newInstance();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                visu = visualization;
            }
        }
        else {
            visu = visualization;
        }

        if (visu != null && store == true) {
            ((PropertyAccessor) model).setProp("visualization", visu);
        }

        return visu;
    }

    /**
     * Resolves the interaction state for the current model and installs it in the interactor.
     *
     * @return whether the state changed
     */
    public final boolean refreshState() {
        boolean changed = false;

        // attachTo calls setInteractor on this canvas, so interactor is set before replace runs
        // below.
        if (interactor == null) {
            Interactor newInteractor = new Interactor();
            newInteractor.attachTo(this);
        }

        // Needs a non-null model. A state whose class equals the registered one is kept. Otherwise
        // the registered class is instantiated, falling back to a new DefaultState when no class
        // is registered or instantiation fails. With nothing registered, that fallback is created
        // on every call, so the result is then true each time.
        Class sClass = (Class) ClassCache.lookup(model.getClass(), State.class);
        State newState = null;
        if (this.state == null || this.state.getClass() != sClass) {
            if (sClass != null) {
                try {
                    newState = (State) sClass.newInstance();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (this.state != null) {
            newState = this.state;
        }

        if (newState == null) {
            newState = new DefaultState();
        }
        if (state != newState) {
        	interactor.replace(this.state, newState);
            state = newState;
            changed = true;
        }


        return changed;
    }

    /**
     * The old model stops notifying this canvas before the swap. The visualization gets an
     * empty-path change event so it can drop state tied to the old model. upVis and upState choose
     * whether a visualization and an interaction state are resolved; neither runs for a null
     * model.
     */
    public void updateModel(Object value, boolean upVis, boolean upState) {
        if (this.model != null && this.model instanceof Inspectable) {
            ((Inspectable) this.model).removeDeepPropertyChangeListener(this);
        }
        Object old = this.model;
        this.model = value;
        if (visualization != null) {
            visualization.modelChanged(new DeepPropertyChangeEvent(this, "",
                    "", "", new javax.swing.tree.TreePath("")));
        }
        this.fireViewChanged(1, old);

        if (model != null && model instanceof Inspectable) {
            ((Inspectable) this.model).addDeepPropertyChangeListener(this);
        }

        Visualization resolved;
        if (this.model != null && upVis) {
            if ((resolved = resolveVisualization()) != null) {
                if (resolved != this.visualization) {
                	setVisualization(resolved);
                }
            }
        }

        if (this.model != null && upState) {
        	refreshState();
        }

        repaint();

    }

    public final Visualization getVisualization() {
        return visualization;
    }

    /**
     * The outgoing visualization gets an empty-path change event and loses this canvas as
     * listener. The new one gains it, so its own property changes repaint the canvas.
     */
    public final void setVisualization(Visualization visualization) {
        if (this.visualization != null) {
            this.visualization.modelChanged(new DeepPropertyChangeEvent(this, "",
                    "", "", new javax.swing.tree.TreePath("")));
            this.visualization.removeDeepPropertyChangeListener(this);
        }
        Visualization old = visualization;
        this.visualization = visualization;
        if (this.visualization != null) {
            this.visualization.addDeepPropertyChangeListener(this);
        }

        this.fireViewChanged(2, old);
        repaint();
    }

    public final ViewContext getRenderContext() {
        return renderContext;
    }

    /**
     * Duplicates are ignored, as in addViewObserver.
     */
    public final void addViewListener(ViewObserver viewListener) {
        if (!viewListeners.contains(viewListener)) {
            viewListeners.add(viewListener);
        }
    }

    public final void addViewObserver(ViewObserver component) {
        if (!viewListeners.contains(component)) {
            viewListeners.add(component);
        }
    }

    public final void removeViewObserver(ViewObserver component) {
        viewListeners.remove(component);
    }

    /**
     * Iterates over a snapshot, so observers may add or remove observers while being notified.
     */
    private void fireViewChanged(int type, Object property) {

        Object[] listeners = viewListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((ViewObserver) listeners[i]).viewChanged(type, property);
        }
    }

    public JToolTip createToolTip() {
        return sharedToolTip;
    }

    /**
     * An event at (30, 40) places the tooltip at (30, 60).
     */
    public Point getToolTipLocation(MouseEvent event) {
        //tooltip appears 20 pixels below the mouse point
        Point p = event.getPoint();
        return new Point(p.x, p.y + 20);
    }

    public String getToolTipText(MouseEvent event) {
        return null;
    }

    public final boolean isTooltipEnabled() {
        return tooltipEnabled;
    }

    /**
     * Each call registers or unregisters this canvas with the CrazyIterator instance to match the
     * flag.
     */
    public final void setTooltipEnabled(boolean tooltipEnabled) {
        this.tooltipEnabled = tooltipEnabled;
        if (tooltipEnabled) {
            CrazyIterator.getInstance().register(this);
        } else {
            CrazyIterator.getInstance().unregister(this);
        }
    }

}
