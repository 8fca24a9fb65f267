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

import org.zennenor.util.HighCContext;
import org.zennenor.util.gadget.ranges.RangeSlider;

public class MultiLinesZoomablePane 
	extends JPanel 
	implements 
		ActionListener,
		ContainerListener,
		ChangeListener, 
		TransformListener {
	private static ResourceBundle bundle =
		HighCContext.getBundle(MultiLinesZoomablePane.class);
	
	/**
	 * Starts false so the constructor's setScrollbarVisible(true) passes the equality check and
	 * actually adds the controls.
	 */
	private boolean scrollbarVisible = false;

	private Box controlBar;
	private JButton resetButton = new JButton();
	/**
	 * Horizontal slider ranging 1 to 10 with initial value 1, the line count numLines starts at.
	 * numLines follows the slider on a change.
	 */
	private JSlider horizontalSlider = new JSlider(0, 1, 10, 1);
	private RangeSlider verticalSlider = new RangeSlider(1);
	
	private Viewable view;
	
	/**
	 * Kept equal to the horizontal slider's value through stateChanged and the reset button.
	 */
	private int numLines = 1;
	/**
	 * Holds each line view with a 4-pixel strut between lines, so line i is child 2i and n lines
	 * give 2n-1 children.
	 */
	private Box linesBox = Box.createVerticalBox();
	/**
	 * Component of the view last set, which componentRemoved compares against removed children.
	 */
	private Component viewComponent = null;

	public MultiLinesZoomablePane(Viewable viewable) {
		super(new BorderLayout());

		// Sizes the reset button as a square whose side is the vertical slider's width.
		Dimension d = verticalSlider.getPreferredSize();
		resetButton.setPreferredSize(new Dimension(d.width, d.width));
		resetButton.addActionListener(this);
		d = verticalSlider.getMaximumSize();
		resetButton.setMaximumSize(new Dimension(d.width, d.width));
		d = verticalSlider.getMinimumSize();
		resetButton.setMinimumSize(new Dimension(d.width, d.width));

		controlBar = Box.createHorizontalBox();
		controlBar.add(horizontalSlider);
		controlBar.add(resetButton);

		verticalSlider.setToolTipText(bundle.getString("pan and zoom vertically"));
		
		horizontalSlider.setToolTipText(bundle.getString("number of lines to display"));
		
		horizontalSlider.addChangeListener(this);
		verticalSlider.addListener(this);
		
		addContainerListener(this);
		// Must run after controlBar exists, since it adds controlBar and the vertical slider to
		// the panel.
		setScrollbarVisible(true);
		
		// Called last, so sliders, listeners and controls are ready before the first updateLines.
		setView(viewable);
	}

	public void actionPerformed(ActionEvent e) {
		// Listeners are removed while the sliders are set, so those changes do not call back into
		// this pane. They are re-added before the lines are updated.
		horizontalSlider.removeChangeListener(this);
		verticalSlider.removeListener(this);

		// Reset returns to a single line with vertical range 0 to 1. Lines are rebuilt only if the
		// count actually changed.
		numLines = 1;
		horizontalSlider.setValue(numLines);
		verticalSlider.getModel().setRange(0, 1);

		horizontalSlider.addChangeListener(this);
		verticalSlider.addListener(this);
		updateLines();
	}
	

	
	//the horizontal slider sets the number of lines
	public void stateChanged(ChangeEvent u) {
		if (view == null) {
			return;
		}
		
		numLines = horizontalSlider.getValue();
		updateLines();
	}
	
	/**
	 * Reads the original view's transform, not the argument, which may be null. The vertical
	 * slider is set to -ty/scaleY and 1/scaleY. For example, scaleY 2 and ty -1 give 0.5 and 0.5.
	 */
	public void transformChanged(AffineTransform dummy) {
		if (view == null) {
			new Exception().printStackTrace();
			return;
		}
		horizontalSlider.removeChangeListener(this);
		verticalSlider.removeListener(this);
		
		AffineTransform fistTransform = view.getTransform();
		
		double scaleY =
			fistTransform.getScaleY();

		double ty =
		fistTransform.getTranslateY();
		double y =
			-ty / scaleY;
		verticalSlider
			.getModel()
			.setRange(
				y,
				1 / scaleY);
		// When called from updateLines after a rebuild, the count already matches, so this nested
		// call only reapplies the transforms.
		updateLines();
		horizontalSlider.addChangeListener(this);
		verticalSlider.addListener(this);
	}


	public void setScrollbarVisible(boolean flag) {
		// Repeating the current flag does nothing, so controls are never added twice.
		if (flag == this.scrollbarVisible) {
			return;
		}

		this.scrollbarVisible = flag;

		if (this.scrollbarVisible) {
			add(controlBar, BorderLayout.SOUTH);
			add(verticalSlider, BorderLayout.EAST);
		} else {
			remove(controlBar);
			remove(verticalSlider);
		}
		revalidate();
		repaint();
	}

	public boolean isScrollbarVisible() {
		return scrollbarVisible;
	}

	public RangeSlider getVerticalSlider() {
		return verticalSlider;
	}

	public Viewable getView() {
		return view;
	}
	
	private void updateLines() {
		// linesBox is added lazily on the first update.
		if (linesBox.getParent() == null) {
			add(linesBox, BorderLayout.CENTER);
		}

		// Create the new lines of this module.
		if (linesBox.getComponentCount() != 2 * numLines - 1) {
			linesBox.removeAll();
		
			Viewable[] views = new Viewable[numLines];
			views[0] = view;
			((BaseView) view).reset();
			
			for (int i = 1; i < numLines; i++) {
				// Copies listen for transform changes so their zoom updates the shared vertical
				// slider.
				views[i] = ((BaseView) view).copy();
				((BaseView) views[i]).addTransformListener(this);
			}

			linesBox.add(views[0].getComponent());
			for (int i = 1; i < numLines; i++) {
				linesBox.add(Box.createVerticalStrut(4));
				linesBox.add(views[i].getComponent());
			}
			linesBox.revalidate();
			transformChanged(null);
		}

		for (int i = 0; i < numLines; i++){
			BaseView v = (BaseView) linesBox.getComponent(i<<1);
			double scale = verticalSlider.getScale();
			//a zero scale is replaced by a small one
			if(scale == 0){
				// 1/0.01 keeps the vertical scale finite at 100.
				scale = 0.01;
			}
			double offset = verticalSlider.getOffset();
			AffineTransform transform = new AffineTransform();
			//each line displays 1/numLines of the width, the vertical slider sets the zoom
			transform.scale(numLines, 1.0 / scale);
			//shifts each line to its part of the width and applies the vertical offset
			transform.translate(-(double) i / numLines, -offset);

			v.setTransform(transform);
		}
		linesBox.repaint();
	}

	public void componentAdded(ContainerEvent e) {
	}

	public void componentRemoved(ContainerEvent e) {
		/*
		 * The component of the view has been removed from the pane
		 * by someone else: the pane removes itself.
		 */
		if (viewComponent != e.getChild()) {
			// Only a pane that has a parent drops its view and removes itself from that parent.
			if (view != null && e.getChild() == view.getComponent()) {
				if (getParent() != null){
					setView(null);
					getParent().remove(this);
				}
			}
		}
		// Stops tracking the component once the view is null or the tracked component belongs to
		// the current view.
		if (view == null || view.getComponent() == viewComponent) {
			viewComponent = null;
		}
	}

	public JSlider getHorizontalSlider() {
		return horizontalSlider;
	}
	
	public int getNumLines() {
		return numLines;
	}

	public void setNumLines(int val) {
		// Routed through the slider so stateChanged updates numLines and the lines. JSlider clamps
		// the value to 1..10 and fires only on an actual change.
		horizontalSlider.setValue(val);
	}

	public void setView(Viewable view){
		if (this.view != null) {
			//hibernate old view
			this.view.addTransformListener(null);
			// The outgoing view's component is recorded and taken out of linesBox before the new
			// view is set.
			viewComponent = this.view.getComponent();
			if(this.view.getComponent() != null){
				linesBox.remove(this.view.getComponent());
			}
		}

		this.view = view;

		// A null view, or one without a component, only triggers revalidate and repaint; no lines
		// are built.
		if (this.view != null && this.view.getComponent() != null) {
			viewComponent = this.view.getComponent();

			updateLines();
		}
		revalidate();
		repaint();
	}
}
