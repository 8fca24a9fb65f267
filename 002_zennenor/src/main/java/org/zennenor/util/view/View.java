package org.zennenor.util.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.tree.TreePath;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.PropertyHolder;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.gadget.ToolTipManagerExt;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.tools.DefaultState;

/**
 * Implementation of a simple view that displays the content of a model object
 * with as visualization.
 * Interactions with the displayed content are managed by an interactor.
 */
public class View extends JComponent
implements DeepPropertyChangeListener, ZoomableComponent
{
	private static final long serialVersionUID = 1L;

	/** The model object to be displayed. */
	Object model;
	/** The visualization of the model. */
	Visualization visualization;
	/** Event handler of the controller. */
	Interactor interactor;
	/** Interaction state to handle when a new model has been set */
	State editState;
	/** Transform converting model coordinates to device coordinates. */
	AffineTransform viewTransform = new AffineTransform();
	/** Listeners of notifications. */
	List listeners = new ArrayList();
	/** Drawing context used for drawing. */
	GraphicContext ctx = new GraphicContext(this);
	/** Zoom controller. */
	ZoomController zoomControl;
	/** tooltip support */
	boolean useToolTip=false;
	/** provide one global instance */
	static JToolTip toolTip = new JToolTip();
	
	/**
	 * Creates a view showing the provided model
	 * with the default visualization.
	 * @param model The actual model to be displayed. 
	 */
	public View( Object model )
	{
		this( model, null );
	}
	
	/**
	 * Creates a view showing the provided model
	 * with the given visualization, or the default
	 * visualization if none is given.
	 * @param model The actual model to be displayed. 
	 * @param visualization The visualization to use, or null for the default one.
	 */
	public View( Object model, Visualization visualization )
	{
		// Only a missing visualization makes setModel build the default one. The edit state is
		// never installed here, so installDefaultState must be called separately.
		this.setModel( model, visualization == null, false );
		if( visualization != null )
			this.setVisualization( visualization );
	}
	
	@Override
	public void deepPropertyChanged( DeepPropertyChangeEvent evt )
	{
		if( visualization != null )
			visualization.modelChanged( evt );
		repaint();
	}
	
	@Override
	/* paints the entire view.
	 * If the background is not set to null
	 * the background will be cleared.
	 */
	protected void paintComponent( Graphics g )
	{
	  	if( getBackground() != null )
	  	{
	  		g.setColor( getBackground() );
	  		g.fillRect(0, 0, getWidth(), getHeight());
	  	}
		
		// Any exception from the visit is printed and kept from propagating out of the Swing paint
		// call.
		try
		{
			Graphics2D g2d = (Graphics2D)g;
			// apply default hints
			g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			g2d.setRenderingHint( RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE );
			g2d.setRenderingHint( RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY );
			g2d.setRenderingHint( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY );
	
			// The transform in effect before the visit is restored afterwards, so whatever the
			// Painter does to g2d's transform does not carry over to the painting Swing does after
			// paintComponent.
			AffineTransform aff = g2d.getTransform();

			new Painter( this ).visit( this, g2d );
			
			g2d.setTransform(aff);
		}
		catch( Exception ex ) { ex.printStackTrace(); }
	}
	
	@Override
	 public View makeClone()
	 {
		// The clone shares this view's model, visualization and interactor objects, but starts
		// with an identity view transform and no listeners.
		View v = new View( model, visualization );
		v.setInteractor( interactor );
		return v;
	}
	
	@Override
	public void clearClones() {}
	
	@Override
	public void viewTransformChanged( AffineTransform newTransform )
	{
		// Unlike setViewTransform, this does not call the zoom controller back, because it is the
		// path the controller itself uses. The transform is stored as given.
		AffineTransform old = viewTransform;
		viewTransform = newTransform;
		notify( ViewListener.TRANSFORM, old );
		repaint();
	}
	
	@Override
	public void setZoomController( ZoomController zc )
	{
		zoomControl = zc;
	}

	
	@Override
	public Component getComponent()
	{
		return this;
	}
	
	@Override
	public AffineTransform getViewTransform()
	{
		return viewTransform;
	}
	
	public void setViewTransform( AffineTransform viewTransform )
	{
		AffineTransform old = this.viewTransform;
		this.viewTransform = viewTransform;
		notify( ViewListener.TRANSFORM, old );
		// The controller is passed null; ZoomablePane reads the new transform through
		// getViewTransform instead.
		if( zoomControl != null )
			zoomControl.transformChanged(null);
		repaint();
	}

	public Interactor getInteractor() {
		return interactor;
	}

	public void setInteractor( Interactor interactor )
	{
		Interactor old = this.interactor;
		this.interactor = interactor;
		// Focus is only requested when an interactor is set. Clearing the interactor leaves the
		// view focusable.
		if( interactor != null )
		{
			setFocusable( true );
			setRequestFocusEnabled( true );
			requestFocusInWindow();
			repaint();
		}
		notify( ViewListener.INTERACTOR, old );
	}

	/**
	 * @return The model object to be displayed.
	 */
	public Object getModel()
	{
		return model;
	}

	/**
	 * Sets the model object to be displayed and notifies the
	 * visualization when existing.
	 * @param model The actual model to be displayed. 
	 */
	public void setModel( Object model )
	{
		setModel( model, false, false );
	}

	/**
	 * Returns the default visualization for the current model. 
	 * @return The default visualization for the current model.
	 */
	public Visualization makeDefaultVisualization()
	{
		// Lookup order is the model's "visualization" property, then the model itself, then the
		// class registry. setup marks a PropertyHolder model, whose property then caches the
		// result so later calls return the same instance.
		boolean setup = false;
		// has the model a specified visualization?
		if( model instanceof PropertyHolder )
		{
			Object vis = ((PropertyHolder)model).getProp( "visualization" );
			if( vis instanceof Visualization )
				return (Visualization)vis;
			setup = true;
		}
		
		// is the model itself a specified visualization?
		if( model instanceof Visualization )
			return (Visualization)model;
		
		// now let's guess the visualization
		Visualization vis = null;
		// model must be non-null here; setModel only calls this for a non-null model.
		Class cls = (Class)ClassRegistry.getProperty( model.getClass(), Visualization.class );
		// With no registered class, or one matching the current visualization's class, the current
		// visualization is reused, and it may be null.
		if( cls == null || (getVisualization() != null && getVisualization().getClass() == cls) )
			vis = getVisualization();
		else
		{
			try{
				// A failed instantiation is printed and leaves vis null, so nothing is cached or
				// set.
				vis = (Visualization)cls.getDeclaredConstructor().newInstance();
			}
			catch( Exception ex ){ ex.printStackTrace(); }
		}
		
		if( vis != null && setup )
			((PropertyHolder)model).setProp( "visualization", vis );
		
		return vis;
	}
	
	/**
	 * Guesses the default interaction state and installs it.
	 * @return true if a new state has been installed.
	 */
	public boolean installDefaultState()
	{
		// getInteractor() below must not return null, so the interactor attached here has to
		// become this view's interactor.
		if( interactor == null )
			new Interactor().attachTo( this );
		
		State state = null;
		Class cls = (Class)ClassRegistry.getProperty( model.getClass(), State.class );
		// An existing state of the registered class is kept, so no replace happens and false is
		// returned.
		if( editState != null && editState.getClass() == cls )
		{
			if( editState != null )
				state = editState;
		}
		else if( cls != null )
		{
			try{
				state = (State)cls.getDeclaredConstructor().newInstance();
			}
			catch( Exception ex ){ ex.printStackTrace(); }
		}
		
		if( state == null )
			state = new DefaultState();

		// has the state changed?
		if( editState != state )
		{
			// On the first install editState is still null, so replace receives null as the old
			// state.
			getInteractor().replace( editState, state );
			editState = state;
			return true;
		}
		
		return false;
	}
	
	/**
	 * @return The actual edit state.
	 */
	public State getEditState()
	{
		return editState;
	}
	
	/**
	 * Sets the model object to be displayed and notifies the
	 * visualization when existing. If setVis is true
	 * then the default visualization for the model is created
	 * and set.
	 * @param model The actual model to be displayed.
	 * @param setVis Creates the default visualization and associates it with the model.
	 * @param setEdit Creates the default interaction state and sets it into the current interactor.
	 */
	public void setModel( Object model, boolean setVis, boolean setEdit )
	{
		// The view stops listening to the old model before switching, so later changes to it no
		// longer repaint this view.
		if( this.model != null && this.model instanceof Inspectable )
			((Inspectable)this.model).removeDeepPropertyChangeListener( this );
		Object old = this.model;
		this.model = model;
		// The current visualization is told of the switch with an event whose names and path are
		// all empty. A visualization being replaced gets the same empty event.
		if( visualization != null )
			visualization.modelChanged( new DeepPropertyChangeEvent(
					this, "", "", "", new TreePath( "" ) ) );
		// Listeners hear of the new model before any default visualization or edit state is
		// installed; a VISUALIZATION notification follows if one is set below.
		notify( ViewListener.MODEL, old );
		if( this.model != null && this.model instanceof Inspectable )
			((Inspectable)this.model).addDeepPropertyChangeListener( this );
		
		// create default visualization?
		if( model != null && setVis )
		{
			Visualization vis = makeDefaultVisualization();
			if( vis !=null && vis != getVisualization() )
				setVisualization( vis );
		}
		// create default interaction state?
		if( model != null && setEdit )
			installDefaultState();
		
		repaint();
	}

	/**
	 * @return The visualization of the model.
	 */
	public Visualization getVisualization()
	{
		return visualization;
	}

	/**
	 * Sets the visualization of the model.
	 * @param visualization The visualization of the model.
	 */
	public void setVisualization( Visualization visualization )
	{
		if( this.visualization != null )
		{
			this.visualization.modelChanged( new DeepPropertyChangeEvent(
					this, "", "", "", new TreePath( "" ) ) );
			// Detaching the old visualization first stops its changes from repainting this view.
			this.visualization.removeDeepPropertyChangeListener( this );
		}
		Visualization old = this.visualization;
		this.visualization = visualization;
		if( this.visualization != null )
			this.visualization.addDeepPropertyChangeListener( this );
		notify( ViewListener.VISUALIZATION, old );
		repaint();
	}
	
	/**
	 * @return The drawing context used for drawing.
	 */
	public GraphicContext getContext()
	{
		return ctx;
	}
	
	/**
	 * Adds a listener.
	 * @param viewL Listener to add. 
	 */
	public void addViewListener( ViewListener viewL )
	{
		// A listener already present is not added twice, so it is notified once per change.
		if( !listeners.contains( viewL ) )
			listeners.add( viewL );
	}
	
	/**
	 * Removes a listener.
	 * @param viewL Listener to remove.
	 */
	public void removeViewListener( ViewListener viewL )
	{
		listeners.remove( viewL );
	}

	/**
	 * Notifies all listeners about the change.
	 * @param type The change type: {@link ViewListener}.
	 * @param prop Old (property) value of the property.
	 */
	void notify( int type, Object prop )
	{
		// The snapshot array lets listeners add or remove listeners while being notified.
		Object[] list = listeners.toArray();
		for( int i = 0; i < list.length; ++i )
			((ViewListener)list[i]).viewChanged( type, prop );
	}
	
	@Override
	public JToolTip createToolTip()
	{
		// One static JToolTip is shared by all views, so its settings and contents are common to
		// them.
		return toolTip;
	}

	/**
	 * Returns the location of the tooltip screen component. 
	 */
	@Override
	public Point getToolTipLocation( MouseEvent e )
	{
		Point pos = e.getPoint();
		// The tip is placed 20 pixels below the pointer: a pointer at (100, 50) shows it at (100,
		// 70).
		return new Point( pos.x, pos.y + 20 );
	}
	
	@Override
	public String getToolTipText( MouseEvent e )
	{
		// Returning null shows no tooltip for this view unless a subclass overrides this.
		return null;
	}
	
	/** @return true if tooltips are supported */
	public boolean isUseToolTip() {
		return useToolTip;
	}

	/** sets support for tooltips */
	public void setUseToolTip( boolean useToolTip ) {
		this.useToolTip = useToolTip;
		// Registration is with ToolTipManagerExt rather than Swing's own ToolTipManager.
		if( useToolTip )
			 ToolTipManagerExt.sharedInstance().registerComponent( this );
		else ToolTipManagerExt.sharedInstance().unregisterComponent( this );
	}
}
