/*
 * A Swing component that shows a model object through a pluggable Visualization and paints it with
 * a Renderer. It keeps its own AffineTransform, which ViewChangeListeners are told about along
 * with the model, visualization and interactor, each with a type code and the old value (1 model,
 * 2 visualization, 3 transform, 5 interactor). The view listens for deep property changes on
 * Inspectable models and on its visualization, forwarding each to the visualization and
 * repainting. Setting a model can look up a visualization and an interaction State for the model's
 * class through ResourceLocator. Tooltips share one JToolTip and appear below the pointer.
 */
package org.zennenor.util.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.tree.TreePath;

import org.zennenor.util.PropertyHolder;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.gadget.ToolTipController;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.tools.DefaultState;

public class BaseView extends JComponent implements DeepPropertyListener, Viewable
{
	private Object model;
	Visualization visualization;
	private Interactor interactor;
	private State state;
	private AffineTransform transform = new AffineTransform();
	/**
	 * Holds ViewChangeListeners; addViewChangeListener refuses duplicates, so each listener is
	 * told once per change.
	 */
	private List listeners = new ArrayList();
	ViewPainter dispatcher = new ViewPainter(this);
	/**
	 * Only one transform listener is kept; a later addTransformListener replaces it, and passing
	 * null clears it.
	 */
	private TransformListener transformListener;
	// The view is registered with the tool tip manager in order to display
	// tool tips. 
	private boolean registered = false;
	
	/**
	 * One tooltip instance is shared by every BaseView and returned from createToolTip.
	 */
	static private JToolTip sharedToolTip;

	static {
		sharedToolTip = new JToolTip();
	}

	public BaseView(Object model_)
	{	this(model_, null);
	}

	/**
	 * With no visualization given, setModelInternal is asked to look one up for the model;
	 * otherwise the given one is installed afterwards. No State lookup is made here.
	 */
	public BaseView(Object model_, Visualization visualization_)
	{	setModelInternal(model_, visualization_ == null, false);
		if(visualization_ != null)
		{	setVisualization(visualization_);
		}
	}

	/**
	 * Reached for deep changes in either the model or the visualization, since the view registers
	 * with both.
	 */
	public void deepPropertyChanged(TreePathEvent e)
	{	if(visualization != null)
		{	visualization.modelChanged(e);
		}
		repaint();
	}

	/**
	 * Fills the background, turns on quality rendering hints, then lets a fresh Renderer draw the
	 * view. Any exception is printed and ends this paint.
	 */
	protected void paintComponent(Graphics g)
	{	if(getBackground() != null)
		{	g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		try
		{	Graphics2D g2 = ((Graphics2D) g);
	
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	
			// The graphics transform is saved and restored so transforms pushed while rendering do
			// not carry over to later painting of this Graphics.
			AffineTransform t = g2.getTransform();
			Renderer renderer = new Renderer(this);
			renderer.paint(this, g2);
			g2.setTransform(t);

		}
		catch(Exception e)
		{	e.printStackTrace();
			return;
		}
	}
	
	/**
	 * The copy shares the same model, visualization and interactor objects. Its transform starts
	 * as identity, and it gets no State.
	 */
	public BaseView copy()
	{	BaseView b = new BaseView(model, visualization);
		b.setInteractor(interactor);
		return b;
	}

	public void reset()
	{
	}

	/**
	 * Unlike applyTransform, this does not call the transform listener. ZoomablePane sets
	 * transforms this way from its sliders, so those changes do not come back to it.
	 */
	public final void setTransform(AffineTransform t)
	{	AffineTransform old = transform;
		transform = t;
		notifyViewChanged(3, old);
		repaint();
	}

	public final void addTransformListener(TransformListener l)
	{	transformListener = l;
	}

	public final Component getComponent()
	{	return this;
	}

	public final AffineTransform getTransform()
	{	return transform;
	}

	/**
	 * Also tells the transform listener, passing null; ZoomablePane reads the new transform from
	 * the view instead.
	 */
	public final void applyTransform(AffineTransform t)
	{	AffineTransform old = transform;
		transform = t;
		notifyViewChanged(3, old);
		if(transformListener != null)
		{	transformListener.transformChanged(null);
		}
		repaint();
	}

	public final Interactor getInteractor()
	{	return interactor;
	}

	/**
	 * A non-null interactor makes the view focusable and asks for focus, so key input can reach
	 * it.
	 */
	public final void setInteractor(Interactor i)
	{	Interactor old = interactor;
		interactor = i;
		if(interactor != null)
		{	setFocusable(true);
			setRequestFocusEnabled(true);
			requestFocusInWindow();
			repaint();
		}
		notifyViewChanged(5, old);
	}

	public final Object getModel()
	{	return model;
	}

	/**
	 * Sets the model for this view without looking up a new
	 * visualization or state.
	**/
	public void setModel(Object model_)
	{	setModelInternal(model_, false, false);
	}

	/**
	 * Tries in order: a Visualization stored as the "visualization" property of a PropertyHolder
	 * model, the model itself if it is a Visualization, then the class registered for the model's
	 * class. A looked-up class equal to the current visualization's class reuses the current one.
	 * The result is stored back on PropertyHolder models. The model must be non-null.
	 */
	public final Visualization findVisualization()
	{	boolean isMeta = false;
		if(model instanceof PropertyHolder)
		{	Object o = ((PropertyHolder) model).getProp("visualization");
			if(o instanceof Visualization)
			{	return (Visualization) o;
			}
			isMeta = true;
		}
		if(model instanceof Visualization)
		{	return (Visualization) model;
		}
		Visualization v = null;
		Class vclass = (Class) ResourceLocator.lookup(model.getClass(),Visualization.class);
		System.err.println(" vclass "+model.getClass().getName()+" "+vclass);
		if(vclass != null &&
			 !(visualization != null && visualization.getClass() == vclass)
		)
		{	try
			{	v = (Visualization) vclass.newInstance();
			}
			catch(Exception e)
			{	e.printStackTrace();
			}
			System.err.println("sett viz "+v);
		}
		else
		{	v = visualization; // default.
		}
		// Remember the visualization on models that can hold properties.
		if(v != null && isMeta)
		{	((PropertyHolder) model).setProp("visualization", v);
		}
		return v;
	}

	/**
	 * Needs a non-null model. Uses the registered State class for the model's class, keeps the
	 * current state if it is already of that class, and falls back to DefaultState. Returns true
	 * only when the interactor had its state replaced.
	 */
	public final boolean updateState()
	{	if(interactor == null)
		{	Interactor i = new Interactor();
			i.attachTo(this);
		}
		Class dstateClass = (Class) ResourceLocator.lookup(model.getClass(),State.class);
		State s = null;
		if(!(state != null && state.getClass() == dstateClass))
		{	if(dstateClass != null)
			{	try
				{	s = (State) dstateClass.newInstance();
				}
				catch (Exception e)
				{	e.printStackTrace();
				}
			}
		}
		else if(state != null)
		{	s = state;
		}
		if(s == null)
		{	s = new DefaultState();
		}
		if(state != s)
		{	interactor.replace(state, s);
			state = s;
			return true;
		}
		return false;
	}

	public final State getState()
	{	return state;
	}

	/**
	 * The old model is unhooked before the swap and the new one hooked after, so only the current
	 * model reports changes. The visualization gets an empty-path event and listeners get type 1.
	 * With a null model, no listening or lookups happen.
	 */
	public void setModelInternal(Object model_, boolean updateVisualization, boolean updateState)
	{	if(model != null && model instanceof Inspectable)
		{	((Inspectable) model).removeDeepPropertyChangeListener(this);
		}
		Object old = model; 
		model = model_;
		if(visualization != null)
		{	visualization.modelChanged(new TreePathEvent(this, "", "", "", new TreePath("")));
		}
		notifyViewChanged(1, old);
		if(model != null && model instanceof Inspectable)
		{	((Inspectable) model).addDeepPropertyChangeListener(this);
		}
		Visualization v;
		// The found visualization is installed only when it differs from the current one, which
		// avoids a needless type-2 notification.
		if(model != null && updateVisualization && (v = findVisualization()) != null && v != visualization)
		{	setVisualization(v);
		}
		if((model != null) && updateState)
		{	updateState();
		}

		repaint();
	}

	public final Visualization getVisualization()
	{	return visualization;
	}

	/**
	 * The outgoing visualization gets an empty-path event and is unhooked before the new one is
	 * hooked. Listeners then get type 2 with the old visualization.
	 */
	public void setVisualization(Visualization visualization_)
	{	if(visualization != null)
		{	visualization.modelChanged(new TreePathEvent(this, "", "", "", new TreePath("")));
			visualization.removeDeepPropertyChangeListener(this);
		}
		Visualization old = visualization;
		visualization = visualization_;
		if(visualization != null)
		{	visualization.addDeepPropertyChangeListener(this);
		}
		notifyViewChanged(2, old);
		repaint();

	}

	public final ViewPainter getDispatcher()
	{	return dispatcher;
	}

	public final void addViewChangeListener(ViewChangeListener v)
	{	if(!listeners.contains(v))
		{	listeners.add(v);
		}
	}

	public final void removeViewChangeListener(ViewChangeListener v)
	{	listeners.remove(v);
	}

	private void notifyViewChanged(int propType, Object oldValue)
	{	Object[] l = listeners.toArray();
		for(int i = 0; i < l.length; i++)
		{	((ViewChangeListener) l[i]).viewChanged(propType, oldValue);
		}
	}
	
	public JToolTip createToolTip() {
		return sharedToolTip;
	}
	
	/**
	 * Places the tooltip 20 pixels below the pointer; a press at (100, 50) shows it at (100, 70).
	 */
	public java.awt.Point getToolTipLocation(MouseEvent event) {
		java.awt.Point p = event.getPoint();
		return new java.awt.Point(p.x, p.y+20);
	}
	
	/**
	 * Returns null, so the base view supplies no tooltip text.
	 */
	public String getToolTipText(MouseEvent event) {
		return null;
	}

	public final boolean isRegistered() {
		return registered;
	}

	/**
	 * Keeps the flag in step with installing or uninstalling this view in the shared
	 * ToolTipController.
	 */
	public final void setRegistered(boolean registered) {
		this.registered = registered;
		if (registered) {
			ToolTipController.getInstance().install(this);
		} else {
			ToolTipController.getInstance().uninstall(this);
		}
	}

}
