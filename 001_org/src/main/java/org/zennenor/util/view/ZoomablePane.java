/*
 * Wraps a Viewable with a horizontal RangeSlider at the bottom, next to a reset button, and a
 * vertical one on the right. The sliders and the view's transform are kept in step both ways.
 * Moving a slider rebuilds the transform from the sliders' scales and offsets. A transform change
 * reported by the view rewrites the slider ranges. Each direction detaches the other's listeners
 * while it writes, so an update does not echo back. If the view's component is removed from the
 * pane by other code, the pane clears its view and removes itself from its parent.
 */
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

import org.zennenor.util.HighCContext;
import org.zennenor.util.gadget.ranges.RangeSlider;

/**
 * ZoomablePane is a panel that combines a Viewable visualization
 * component, together with horizontal and vertical sliders for
 * panning across and zooming on the underlying view. This puts an
 * explicit panning and zooming mechanism on any Viewable that is put
 * into it.
**/
public class ZoomablePane extends JPanel
	implements ActionListener, ContainerListener, ChangeListener,
		TransformListener
{
	private static ResourceBundle bundle = HighCContext.getBundle(ZoomablePane.class);
	/**
	 * Starts false so the constructor's setScrollbarVisible(true) really adds the sliders.
	 */
	private boolean scrollbarVisible = false;
	private Box scrollBox;
	private JButton zoomButton = new JButton();
	private RangeSlider horizontalSlider = new RangeSlider(0);
	private RangeSlider verticalSlider = new RangeSlider(1);
	private Viewable view;
	private Component previousComponent = null;

	public ZoomablePane(Viewable view)
	{
		super(new BorderLayout());
		Dimension d = verticalSlider.getPreferredSize();
		// The button is made square at the vertical slider's width so it fills the corner beside
		// the horizontal slider.
		zoomButton.setPreferredSize(new Dimension(d.width, d.width));
		zoomButton.addActionListener(this);
		Dimension maxd = verticalSlider.getMaximumSize();
		zoomButton.setMaximumSize(new Dimension(maxd.width, maxd.width));
		Dimension mind = verticalSlider.getMinimumSize();
		zoomButton.setMinimumSize(new Dimension(mind.width, mind.width));
		scrollBox = Box.createHorizontalBox();
		scrollBox.add(horizontalSlider);
		scrollBox.add(zoomButton);
		verticalSlider.setToolTipText(bundle.getString("pan and zoom vertically"));
		horizontalSlider.setToolTipText(bundle.getString("pan and zoom horizontally"));
		horizontalSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);
		addContainerListener(this);
		setScrollbarVisible(true);
		setView(view);
	}

	/**
	 * Resets the view to the identity transform and both sliders to offset 0 and size 1, which is
	 * what transformChanged would derive from identity. Listeners are detached meanwhile so
	 * neither side reacts.
	 */
	public void actionPerformed(ActionEvent e)
	{	if(view == null)
		{	return;
		}
		horizontalSlider.removeChangeListener(this);
		verticalSlider.removeChangeListener(this);
		view.addTransformListener(null);
		horizontalSlider.getRangeModel().setRange(0.0, 1.0);
		verticalSlider.getRangeModel().setRange(0.0, 1.0);
		view.setTransform(new AffineTransform());
		view.addTransformListener(this);
		horizontalSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);
	}

	public void stateChanged(ChangeEvent e)
	{	if(view == null)
		{	return;
		}
		double xscale = horizontalSlider.getScale();
		// A zero scale is replaced by 0.01, a 100× zoom, to avoid dividing by zero.
		if(xscale == 0)
		{	xscale = 0.01;
		}
		double xloc = horizontalSlider.getOffset();
		double yscale = verticalSlider.getScale();
		if(yscale == 0)
		{	yscale = 0.01;
		}
		double yloc = verticalSlider.getOffset();
		AffineTransform t;
		(t = new AffineTransform()).scale(1 / xscale, 1 / yscale);
		t.translate(-xloc, -yloc);
		view.setTransform(t);
	}

	/**
	 * Ignores its argument and reads the view's transform. It inverts stateChanged: scale sx with
	 * translation tx gives offset −tx/sx and size 1/sx. For example, sx = 2 and tx = −0.5 give
	 * offset 0.25 and size 0.5. Shear and rotation are not reflected.
	 */
	public void transformChanged(AffineTransform t)
	{	if(view == null)
		{	(new Exception()).printStackTrace();
			return;
		}
		horizontalSlider.removeChangeListener(this);
		verticalSlider.removeChangeListener(this);
		t = view.getTransform();
		double xscale = t.getScaleX();
		double xtrans = t.getTranslateX();
		horizontalSlider.getRangeModel().setRange(-xtrans / xscale, 
			1 / xscale);
		double yscale = t.getScaleY();
		double ytrans = t.getTranslateY();
		verticalSlider.getRangeModel().setRange(-ytrans / yscale, 
			1 / yscale);
		horizontalSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);
	}

	public void setScrollbarVisible(boolean visible)
	{	if(visible == scrollbarVisible)
		{	return;
		}
		scrollbarVisible = visible;
		if(scrollbarVisible)
		{	add(scrollBox, BorderLayout.SOUTH);
			add(verticalSlider, BorderLayout.EAST);
		}
		else
		{	remove(scrollBox);
			remove(verticalSlider);
		}
		revalidate();
		repaint();
	}

	public boolean isScrollbarVisible()
	{	return scrollbarVisible;
	}

	public RangeSlider getHorizontalSlider()
	{	return horizontalSlider;
	}

	public RangeSlider getVerticalSlider()
	{	return verticalSlider;
	}

	public Viewable getView()
	{	return view;
	}

	public void setView(Viewable newv)
	{	if(view != null)
		{	view.addTransformListener(null);
			// Recorded before removal so componentRemoved treats this removal as expected and does
			// not tear the pane down.
			previousComponent = view.getComponent();
			if(view.getComponent() != null)
			{	remove(view.getComponent());
			}
		}
		view = newv;
		if(view != null && view.getComponent() != null)
		{	previousComponent = null;
			add(view.getComponent(), BorderLayout.CENTER);
			view.addTransformListener(this);
			// Brings the sliders into line with the new view's current transform.
			transformChanged(null);
		}
		revalidate();
		repaint();
	}

	public void componentAdded(ContainerEvent e)
	{
	}

	public void componentRemoved(ContainerEvent e)
	{	if(previousComponent != e.getChild() && view != null && e.getChild() == view.getComponent() && getParent() != null)
		{	setView(null);
			getParent().remove(this);
		}
		// Once the expected removal has been seen, or no view remains, the marker is cleared.
		if(view == null || view.getComponent() == previousComponent)
			previousComponent = null;
	}
}
