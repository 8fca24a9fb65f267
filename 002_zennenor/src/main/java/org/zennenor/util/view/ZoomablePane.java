package org.zennenor.util.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.geom.AffineTransform;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.zennenor.util.Context;
import org.zennenor.util.gadget.ranges.JRangeSlider;

/**
 * Panel supporting zooming into and panning of components.
 * The sliders that provide these functionalities can be
 * set to be visible/invisible (hidden).
 */
public class ZoomablePane extends JPanel
implements ChangeListener, ActionListener, ContainerListener, ZoomController
{
	private static final long serialVersionUID = 1L;
	/** resource bundle containing localized user interface texts. */
	static ResourceBundle res = Context.getResources( ZoomablePane.class );

	boolean showScrollbars = false;
	/** Bottom area. */
	Box box;
	/** Resets zoom and pan view settings. */
	JButton button = new JButton();
	/** Horizontal zoom and pan slider. */
	JRangeSlider horizontalSlider = new JRangeSlider( 0 ); // horizontal
	/** Vertical zoom and pan slider. */
	JRangeSlider verticalSlider = new JRangeSlider( 1 ); // vertical
	/** Current set zoomable view component. */
	ZoomableComponent view;
	/** Temporary reference to removed view component. */
	Component removed = null;

	/**
	 * Creates a zoomable pane.
	 *
	 * @param view	Initial view to show.
	 */
	public ZoomablePane( ZoomableComponent view )
	{
		super( new BorderLayout() );
		// square button
		Dimension pref = verticalSlider.getPreferredSize();
		// The button is square, sized from the vertical slider's width.
		button.setPreferredSize( new Dimension( pref.width, pref.width ) );
		button.addActionListener( this );
		Dimension max = verticalSlider.getMaximumSize();
		button.setMaximumSize( new Dimension( max.width, max.width ) );
		Dimension min = verticalSlider.getMinimumSize();
		button.setMinimumSize( new Dimension( min.width, min.width ) );
		// bottom area containing the slider and the button
		box = Box.createHorizontalBox();
		box.add( horizontalSlider );
		box.add( button );
		// set tooltips
		verticalSlider.setToolTipText( res.getString( "pan and zoom vertically" ) );
		horizontalSlider.setToolTipText( res.getString( "pan and zoom horizontally" ) );
		// listen to all
		horizontalSlider.addChangeListener( this );
		verticalSlider.addChangeListener( this );
		addContainerListener( this );
		// set up the actual view
		 setScrollbarVisible( true );
		 // showScrollbars starts false, so the call above adds the sliders. setView then places
		 // the view in the center and syncs the sliders to its transform.
		 setView( view );
	}

	/** Resets zooming and panning. */
	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// With listeners and controller detached, the reset is not echoed back through
		// stateChanged or transformChanged. Value 0 with extent 1 matches the identity transform
		// set below.
		if( view == null )
			return;
		horizontalSlider.removeChangeListener( this );
		verticalSlider.removeChangeListener( this );
		view.setZoomController( null );
		horizontalSlider.getModel().setValue( 0, 1.0 );
		verticalSlider.getModel().setValue( 0, 1.0 );
		view.viewTransformChanged( new AffineTransform() );
		view.setZoomController( this );
		horizontalSlider.addChangeListener( this );
		verticalSlider.addChangeListener( this );
	}

	/** Used in response to the sliders being changed */
	@Override
	public void stateChanged( ChangeEvent evt )
	{
		if( view == null )
			return;
		
		double z = horizontalSlider.getExtent();
		// An extent of 0 is raised to 0.01, which caps the zoom at a scale of 100.
		if( z == 0.0 )
			z = 0.01; // avoid a division by zero
		double d = horizontalSlider.getValue();
		double zv = verticalSlider.getExtent();
		if( zv == 0.0 )
			zv = 0.01; // avoid a division by zero
		double dv = verticalSlider.getValue();
		AffineTransform t = new AffineTransform();
		
		// Scale is applied after the translation, so x maps to (x - value) / extent. With value
		// 0.25 and extent 0.5, the range 0.25..0.75 fills 0..1 at scale 2.
		t.scale( 1.0 / z, 1.0 / zv );
		t.translate( -d, -dv );
		view.viewTransformChanged( t );
	}

	@Override
	public void transformChanged( AffineTransform transform )
	{
		// A null view prints a stack trace and leaves the sliders unchanged.
		if( view == null )
		{
			(new Exception()).printStackTrace();
			return;
		}
		// Listeners are detached while the sliders are set from the transform, so stateChanged
		// does not rebuild the transform and push it back to the view.
		horizontalSlider.removeChangeListener( this );
		verticalSlider.removeChangeListener( this );
		// The argument is ignored; the current transform is always read from the view.
		AffineTransform aff = view.getViewTransform();
		double z = aff.getScaleX();
		double d = aff.getTranslateX();
		// This is the inverse of stateChanged: value = -translateX / scaleX and extent = 1 /
		// scaleX. Scale 2 with translate -0.5 gives value 0.25 and extent 0.5. Only scale and
		// translation are read, so shear or rotation in the view transform is not reflected.
		horizontalSlider.getModel().setValue( -d/z, 1.0/z );
		z = aff.getScaleY();
		d = aff.getTranslateY();
		verticalSlider.getModel().setValue( -d/z, 1.0/z );
		horizontalSlider.addChangeListener( this );
		verticalSlider.addChangeListener( this );
	}

	/**
	 * Sets whether the sliders are visible.
	 * @param vis Whether sliders are visible.
	 */
	public void setScrollbarVisible( boolean vis )
	{
		// Repeating the current setting returns early, so the sliders are never added twice or
		// removed when absent.
		if( vis == showScrollbars )
			return;
		showScrollbars = vis;
		if( showScrollbars )
		{
			add( box, BorderLayout.SOUTH );
			add( verticalSlider, BorderLayout.EAST );
		}
		else
		{
			remove( box );
			remove( verticalSlider );
		}
		revalidate();
		repaint();
	}

	/** @return Whether the sliders are visible. */
	public boolean isScrollbarVisible()
	{
		return showScrollbars;
	}

	/** @return Horizontal zoom and pan slider. */
	public JRangeSlider getHorizontalSlider()
	{
		return horizontalSlider;
	}

	/** @return Vertical zoom and pan slider. */
	public JRangeSlider getVerticalSlider()
	{
		return verticalSlider;
	}

	/** @return The set view. */
	public ZoomableComponent getView()
	{
		return view;
	}

	/** @param newView New view to set. */
	public void setView( ZoomableComponent newView )
	{
		if( view != null )
		{
			view.setZoomController( null );
			// removed marks the old component so componentRemoved treats its removal as made by
			// this pane.
			removed = view.getComponent();
			if( view.getComponent() != null )
				remove( view.getComponent() );
		}
		view = newView;
		if( view != null && view.getComponent() != null )
		{
			removed = null;
			add( view.getComponent(), BorderLayout.CENTER );
			view.setZoomController( this );
			transformChanged( null );
		}
		revalidate();
		repaint();
	}
	
	@Override
	public void componentAdded( ContainerEvent evt ){}

	@Override
	public void componentRemoved( ContainerEvent evt )
	{
		// When the view's component is removed from this pane by other code, the pane drops its
		// view and removes itself from its parent. Nothing happens if the pane has no parent.
		if( removed != evt.getChild() )
			if( view != null && evt.getChild() == view.getComponent() )
			{
				if( getParent() != null )
				{
					setView( null );
					getParent().remove( this );
				}
			}
		if( view == null || view.getComponent() == removed )
			removed = null;
	}
}
