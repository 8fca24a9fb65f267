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
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.gadget.ranges.RangeSlider;

/**
 * Multi lines zoomable pane. This pane shows the view split into a number of
 * lines stacked vertically. A horizontal slider chooses the number of lines and
 * a vertical range slider pans and zooms vertically. A reset button goes back
 * to a single line. The view must be a ModelView.
 * 
 * @see org.zennenor.util.view.ZoomTarget
 * @see org.zennenor.util.view.ModelView
 */
public class MultiLinesZoomablePane extends JPanel implements ActionListener, ContainerListener, ChangeListener, TransformListener {

	/*
	 * --------------------------------------------------- Constants ---------------------------------------------
	 */

	private static ResourceBundle resources = ObfuscatedContext.getBundleFor(MultiLinesZoomablePane.class);

	/*
	 * -------------------------------------------------- Fields --------------------------------------------------
	 */
	private boolean scrollbarVisible = false;
	private Box sliderBox;
	private JButton resetButton = new JButton();
	/**
	 * Sets the number of lines shown, from 1 to 10.
	 */
	private JSlider lineSlider = new JSlider(JSlider.HORIZONTAL, 1, 10, 1);
	private RangeSlider verticalSlider = new RangeSlider(1);
	private ZoomTarget view;
	private int numLines = 1;
	private Box linesBox = Box.createVerticalBox();

	// the last view added to this pane - used to remember the view until it is removed
	private Component lastView = null;

	/*
	 * ------------------------------------------------ Constructor -----------------------------------------------
	 */

	/**
	 * Creates a zoomable pane with the given view as the initial view.
	 * 
	 * @param view
	 *            the initial view
	 */
	public MultiLinesZoomablePane(ZoomTarget view) {
		super(new BorderLayout());

		// set up the reset button
		Dimension size = verticalSlider.getPreferredSize();
		// The reset button is square and sized to the vertical slider's width, so it lines up with
		// the slider column at the end of the bottom row.
		resetButton.setPreferredSize(new Dimension(size.width, size.width));
		resetButton.addActionListener(this);
		size = verticalSlider.getMaximumSize();
		resetButton.setMaximumSize(new Dimension(size.width, size.width));
		size = verticalSlider.getMinimumSize();
		resetButton.setMinimumSize(new Dimension(size.width, size.width));

		// create the slider box
		sliderBox = Box.createHorizontalBox();
		sliderBox.add(lineSlider);
		sliderBox.add(resetButton);

		// set the tool tip text for all sliders
		verticalSlider.setToolTipText(resources.getString("pan and zoom vertically"));
		lineSlider.setToolTipText(resources.getString("number of lines to display"));

		// listen to changes to the various sliders
		lineSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);

		// add ourselves as a container listener. Clear out the view if its
		// removed
		addContainerListener(this);

		// show the sliders
		setScrollbarVisible(true);

		// set the view
		setView(view);
	}

	/*
	 * ----------------------------------------------------- Methods ----------------------------------------------
	 */

	/**
	 * Resets the pane to a single line showing the whole range.
	 * 
	 * @param event
	 *            the action event
	 */
	public void actionPerformed(ActionEvent event) {
		if (view == null) {
			return;
		}

		// turn off change listening
		lineSlider.removeChangeListener(this);
		// Listeners are detached so that setting the slider values does not call stateChanged
		// during the reset; refreshLines runs once, directly.
		verticalSlider.removeChangeListener(this);

		numLines = 1;
		lineSlider.setValue(numLines);

		// Offset 0 with extent 1 shows the whole height.
		verticalSlider.getRange().set(0, 1);

		// listen to changes again
		lineSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);
		refreshLines();
	}

	/**
	 * Handles changes in the value of the sliders.
	 */
	public void stateChanged(ChangeEvent e) {
		if (view == null) {
			return;
		}

		// Both sliders end up here. The line count is re-read on every change, and refreshLines
		// rebuilds the lines only when the count differs.
		numLines = this.lineSlider.getValue();
		refreshLines();
	}

	/**
	 * Handles changes in the transform of the view.
	 */
	public void transformChanged(AffineTransform transform) {

		if (view == null) {
			// With no view, a stack trace is printed and the sliders are left unchanged.
			new Exception().printStackTrace();
			return;
		}

		// turn off change listening
		lineSlider.removeChangeListener(this);
		verticalSlider.removeChangeListener(this);

		// get the scale
		AffineTransform t = view.getTransform();
		double scale = t.getScaleY();
		double translation = t.getTranslateY();

		// set the vertical range slider to reflect the view we are looking on.
		verticalSlider.getRange().set(-translation / scale, 1 / scale);

		// after adjusting the slider, update the lines.
		refreshLines();

		// listen to changes again
		lineSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);
	}

	/**
	 * Enables and disables the scrollbar
	 * 
	 * @param on
	 *            true to show the scrollbar, false to hide it.
	 */
	public void setScrollbarVisible(boolean on) {
		// short circuit true
		if (on == this.scrollbarVisible) {
			return;
		}

		// update the flag
		this.scrollbarVisible = on;

		// add/remove the sliders from the panel.
		if (this.scrollbarVisible) {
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
	 * Returns the vertical slider used to scroll the view.
	 */
	public RangeSlider getVerticalSlider() {
		return verticalSlider;
	}

	/**
	 * Returns the view currently set for this pane. Returns null if no view has been set.
	 */
	public ZoomTarget getView() {
		return view;
	}

	private void refreshLines() {

		// if the box is not yet part of the panel, add it
		if (linesBox.getParent() == null) {
			// The lines box is added to the center lazily, on the first refresh.
			add(linesBox, BorderLayout.CENTER);
		}

		// each line but the first is preceded by a strut
		if (linesBox.getComponentCount() != 2 * numLines - 1) {
			// removal of everything
			linesBox.removeAll();

			// n lines take 2n - 1 components. Example: 3 lines give view, strut, view, strut,
			// view.
			ZoomTarget[] zooms = new ZoomTarget[numLines];

			// the first tile
			zooms[0] = view;

			// create the other views from the first one
			ModelView modelView = (ModelView) view;
			// prepare runs once on the first view, before the extra views are created from it.
			modelView.prepare();
			for (int i = 1; i < numLines; i++) {

				// Each extra view reports transform changes back to this pane, and
				// transformChanged then re-reads the first view's transform.
				zooms[i] = modelView.createView();
				// notify the view of transform changes
				((ModelView) zooms[i]).setTransformListener(this);
			}

			// add all the views
			linesBox.add(zooms[0].getComponent());
			for (int i = 1; i < numLines; i++) {
				linesBox.add(Box.createVerticalStrut(4));
				linesBox.add(zooms[i].getComponent());
			}

			// transformChanged calls refreshLines again. The component count now matches, so that
			// nested call only reapplies the transforms and does not rebuild.
			linesBox.revalidate();
			// now that they are there, lets set their scales:
			transformChanged(null);
		}

		// set the scale of all the views
		for (int i = 0; i < numLines; i++) {
			// i << 1 is 2i: lines sit at even indices and struts at odd ones. For example, line 2
			// is at index 4.
			ModelView view = (ModelView) linesBox.getComponent(i << 1);

			// get the scale
			double localScale = verticalSlider.getScale();
			// A zero extent becomes 0.01 to avoid dividing by zero, which is a 100x zoom.
			if (localScale == 0) {
				localScale = 0.01;
			}
			double localOffset = verticalSlider.getOffset();

			// set the wanted scale
			AffineTransform tx = new AffineTransform();
			// Line i is stretched numLines times horizontally and shifted by i / numLines.
			// Example: with 4 lines, line 2 maps x from 0.5 to 0.75 onto 0 to 1.
			tx.scale(numLines, 1 / localScale);
			tx.translate(-(double) i / numLines, -localOffset);
			view.setTransform(tx);

		}

		linesBox.repaint();
	}

	/**
	 * Sets the view that this panes zooms and controls.
	 */
	public void setView(ZoomTarget view) {
		// if there was an old view, clean up before replacing
		if (this.view != null) {
			// report to the view that we don't want to hear about transform
			// changes anymore
			this.view.setTransformListener(null);

			// remember this as the last view.
			lastView = this.view.getComponent();

			// clean up (remove) the view from this pane
			if (this.view.getComponent() != null) {
				// lastView is set before removal, so componentRemoved recognises this removal and
				// does not tear down the pane.
				linesBox.remove(this.view.getComponent());
			}
		}

		this.view = view;

		if (this.view != null && this.view.getComponent() != null) {
			// remember this as the last view.
			lastView = this.view.getComponent();

			// notify this pane of transform changes in the main view
			this.view.setTransformListener(this);

			// The component is not added here; refreshLines places it as the first line.
			refreshLines();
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
		if (lastView != event.getChild() && view != null) {

			// if this was this pane's view, then remove ourselves from the
			// parent and remove the view from this pane.
			if (event.getChild() == view.getComponent() && getParent() != null) {
				// get the view out of here and out of the parent
				setView(null);
				// The view is cleared before the pane leaves its parent, so the view is no longer
				// linked when the parent's removal runs.
				getParent().remove(this);
			}
		}

		// if this was the last view then, clear it out since we removed it.
		if (view == null || view.getComponent() == lastView) {
			// The remembered view is forgotten once its removal has been seen, or once no view is
			// set.
			lastView = null;
		}
	}

	/**
	 * Gets the horizontal slider - the bottom one
	 */
	public JSlider getHorizontalSlider() {
		return lineSlider;
	}

	/**
	 * Gets the current number of lines
	 */
	public int getNumLines() {
		return numLines;
	}

	/**
	 * Sets the number of lines for this pane.
	 * 
	 * @param numLines
	 *            the number of lines to set
	 */
	public void setNumLines(int numLines) {
		// The value goes through the slider, which clamps it to 1 to 10. The listener then updates
		// the lines; no event fires if the value is unchanged, and with no view numLines stays as
		// it was.
		lineSlider.setValue(numLines);
		
	}

}
