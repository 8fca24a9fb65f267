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

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.gadget.ranges.RangeSlider;

/**
 * Zoomable pane. This pane contains the view and two zoom sliders. It can be
 * zoomed in or out both vertically and horizontally by dragging the zoom
 * sliders. A reset button resets the zoom level. This pane is typically used to
 * hold the ModelView object but can hold anything that implements the
 * ZoomTarget interface.
 * 
 * @see org.zennenor.util.view.ZoomTarget
 * @see org.zennenor.util.view.ModelView
 */
public class ZoomablePane extends JPanel implements ActionListener, ContainerListener, ChangeListener, TransformListener {

	/*--------------------------------------------------- Constants ---------------------------------------------*/
	
	private static ResourceBundle resources = ObfuscatedContext.getBundleFor(ZoomablePane.class);
	
	/*-------------------------------------------------- Fields --------------------------------------------------*/
	private boolean scrollbarVisible = false;
	private Box sliderBox;
	private JButton resetButton = new JButton();
	private RangeSlider horizontalSlider = new RangeSlider(0);
	private RangeSlider verticalSlider = new RangeSlider(1);
	private ZoomTarget view;
	
	// the last view added to this pane - used to remember the view until it is removed
	private Component lastView = null;		

	/*------------------------------------------------ Constructor -----------------------------------------------*/

	/**
	 * Creates a zoomable pane with the given view as the initial view.
	 * 
	 * @param view the initial view
	 */
	public ZoomablePane(ZoomTarget view) {
		super(new BorderLayout());
		
		// set up the reset button
		Dimension size = verticalSlider.getPreferredSize();
		// The reset button is square and sized to the vertical slider's width, so it sits at the
		// end of the bottom row, under the vertical slider.
		resetButton.setPreferredSize(new Dimension(size.width, size.width));
		resetButton.addActionListener(this);
		size = verticalSlider.getMaximumSize();
		resetButton.setMaximumSize(new Dimension(size.width, size.width));
		size = verticalSlider.getMinimumSize();
		resetButton.setMinimumSize(new Dimension(size.width, size.width));

		// create the slider box
		sliderBox = Box.createHorizontalBox();
		sliderBox.add(horizontalSlider);
		sliderBox.add(resetButton);
		
		// set the tool tip text for all sliders
		verticalSlider.setToolTipText(resources.getString("pan and zoom vertically"));
		horizontalSlider.setToolTipText(resources.getString("pan and zoom horizontally"));

		// listen to changes to the various sliders
		horizontalSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);

		// add ourselves as a container listener. Clear out the view if its removed
		addContainerListener(this);
		
		// show the sliders
		setScrollbarVisible(true);

		// set the view
		setView(view);	
	}
	
	/*----------------------------------------------------- Methods ----------------------------------------------*/
	
	/**
	 * Resets the local zoom and removes the zoom in the underlying view.
	 * 
	 * @param event the action event
	 */
	public void actionPerformed(ActionEvent event) {
		if(view == null) {
			return;
		}
		
		// turn off change listening
		horizontalSlider.removeChangeListener(this);
		// Slider listeners are detached so that setting the ranges does not call stateChanged in
		// the middle of the reset.
		verticalSlider.removeChangeListener(this);		
				
		// first reset the transform listener
		view.setTransformListener(null);
		
		// reset the zoom
		horizontalSlider.getRange().set(0,1);
		// Offset 0 with extent 1 is the slider state that matches the identity transform set
		// below.
		verticalSlider.getRange().set(0,1);		
		
		// reset the view
		view.setTransform(new AffineTransform());
		
		// turn on the transform listening again
		view.setTransformListener(this);		

		// listen to changes again
		horizontalSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);
	}

	/**
	 * Handles changes in the value of the zoom sliders.
	 */
	public void stateChanged(ChangeEvent e) {		
		if(view == null) {
			return;
		}
		
		// get the local scale
		double localScale = horizontalSlider.getScale();
		// A zero extent becomes 0.01 to avoid dividing by zero, which is a 100x zoom. The same
		// applies vertically.
		if(localScale == 0) {
			localScale = 0.01;
		}
		double localOffset = horizontalSlider.getOffset();	
		double localYScale = verticalSlider.getScale();
		if(localYScale == 0) {
			localYScale = 0.01;
		}
		double localYOffset = verticalSlider.getOffset();			
		
		// set the wanted transform
		AffineTransform tx = new AffineTransform();
		// Example: offset 0.25 with extent 0.5 gives scale 2 and shift -0.25, mapping x from 0.25
		// to 0.75 onto 0 to 1.
		tx.scale(1 / localScale, 1 / localYScale);
		tx.translate(-localOffset, -localYOffset);
		view.setTransform(tx);
	}

	/**
	 * Handles changes in the transform of the view.
	 */
	public void transformChanged(AffineTransform transform) {	
		
		if(view == null) {
			// With no view, a stack trace is printed and the sliders are left unchanged.
			new Exception().printStackTrace();
			return;
		}
		
		// turn off change listening
		horizontalSlider.removeChangeListener(this);
		verticalSlider.removeChangeListener(this);
		
		// get the scale
		AffineTransform t = view.getTransform();			
		double scale = t.getScaleX();	
		double translation = t.getTranslateX();
		
		// set the horizontal slider range to reflect the view we are looking on.
		horizontalSlider.getRange().set(-translation/ scale, 1 / scale);	
		
		// get the scaleY
		double scaleY = t.getScaleY();	
		double translationY = t.getTranslateY();
		
		// set the vertical range slider to reflect the view we are looking on.
		verticalSlider.getRange().set(-translationY / scaleY, 1 / scaleY);	
		
		// listen to changes again
		horizontalSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);
	}
	
	/**
	 * Enables and disables the scrollbar
	 * 
	 * @param on true to show the scrollbar, false to hide it.
	 */
	public void setScrollbarVisible(boolean on) {
		// short circuit true
		if(on == this.scrollbarVisible) {
			// The sliders are added or removed only on an actual change, so repeated calls never
			// add them twice.
			return;
		}
		
		// update the flag
		this.scrollbarVisible = on;
		
		// add/remove the sliders from the panel.
		if(this.scrollbarVisible) {
			// The bottom row holds the horizontal slider and the reset button; the vertical slider
			// goes on the right.
			add(sliderBox, BorderLayout.SOUTH);
			add(verticalSlider, BorderLayout.EAST);
		} else {
			remove(sliderBox);
			remove(verticalSlider);
		}
		
		// revalidate
		revalidate();
		repaint();
		
	}
	
	/**
	 * Returns whether scrollbar is visible.
	 * 
	 * @return true if it is visible, false if it is hidden
	 */
	public boolean isScrollbarVisible() {
		return scrollbarVisible;
	}
	
	/**
	 * Returns the horizontal slider used to scroll the view.
	 */
	public RangeSlider getHorizontalSlider() {
		return horizontalSlider;
	}
	
	/**
	 * Returns the vertical slider used to scroll the view.
	 */
	public RangeSlider getVerticalSlider() {
		return verticalSlider;
	}

	/**
	 * Returns the view currently set for this pane. Returns
	 * null if no view has been set.
	 */
	public ZoomTarget getView() {
		return view;
	}
	
	/**
	 * Sets the view that this panes zooms and controls.
	 */
	public void setView(ZoomTarget view) {		
		// if there was an old view, clean up before replacing
		if(this.view != null) {
			// report to the view that we don't want to hear about transform changes anymore		
			this.view.setTransformListener(null);		
			
			// remember this as the last view.
			lastView = this.view.getComponent();
						
			// clean up (remove) the view from this pane
			if(this.view.getComponent() != null) {				
				// lastView already holds this component, so componentRemoved ignores this removal.
				this.remove(this.view.getComponent());
			}
		}
		
		this.view = view;
		
		if(this.view != null && this.view.getComponent() != null) {
			// a later removal of the new view by others is not this pane's own.
			lastView = null;
			
			// The view is added, then listened to, then read once so that the sliders match its
			// current transform.
			this.add(this.view.getComponent(), BorderLayout.CENTER);
			this.view.setTransformListener(this);	
			transformChanged(null);
		}

		// finally revalidate to represent layout changes
		revalidate();
		repaint();
	}
	
	/*----------------------------------- Container Listener Implementation --------------------------*/

	/**
	 * Ignored - when a component is added to this pane, nothing is done.
	 */
	public void componentAdded(ContainerEvent e) {
	}

	/**
	 * Handles removal of items from this pane. If the item removed is the
	 * current view of the this pane then remove ourselves from the parent
	 * container and delete the view from this pane.
	 */
	public void componentRemoved(ContainerEvent event) {
		// ignore the removal of the last view
		if(lastView != event.getChild() && view != null) {

			// if this was this pane's view, then remove ourselves from the 
			// parent and remove the view from this pane.
			if(event.getChild() == view.getComponent() && getParent() != null) {
				// get the view out of here and out of the parent
				setView(null);			
				// The view is cleared before the pane leaves its parent. Removals caused by
				// setView itself are skipped above, because lastView matches them.
				getParent().remove(this);
			}
		}
		
		// if this was the last view then, clear it out since we removed it.
		if(view == null || view.getComponent() == lastView) {
			// The remembered view is forgotten once its removal has been seen, or once no view is
			// set.
			lastView = null;
		}
	}
}
