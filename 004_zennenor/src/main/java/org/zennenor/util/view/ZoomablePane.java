/*
 * Panel showing a ModelCanvas with horizontal and vertical RangeSliders and a reset button. Each
 * slider's value and extent give the visible window of the canvas. Moving a slider rebuilds the
 * canvas transform in stateChanged. A transform changed elsewhere comes back through
 * transformChanged, which detaches the slider listeners while setting the sliders so no loop
 * starts. setView and componentRemoved keep canvas and pane linked, and the pane removes itself
 * when its canvas is taken out.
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

import org.zennenor.util.AppContext;
import org.zennenor.util.gadget.ranges.RangeSlider;

/**
 * Contains a ModelCanvas. View can be zoomed
 */
public class ZoomablePane extends JPanel
		implements ActionListener, ContainerListener, ChangeListener {


	private static ResourceBundle messages = AppContext.getBundle(ZoomablePane.class);

	private boolean scrollbarVisible = false;
	private Box sliderBox;
	private JButton resetButton = new JButton();
	private RangeSlider horizontalSlider = new RangeSlider(0);
	private RangeSlider verticalSlider = new RangeSlider(1);
	private ModelCanvas view;
	private Component viewComponent = null;

	/**
	 * Creates a new instance of ZoomablePane
	 */
	public ZoomablePane(ModelCanvas view) {
		super(new BorderLayout());
		Dimension d = verticalSlider.getPreferredSize();
		// The reset button is a square whose side is the vertical slider's width, so it fills the
		// corner beside the horizontal slider.
		resetButton.setPreferredSize(new Dimension(d.width, d.width));
		resetButton.addActionListener(this);
		d = verticalSlider.getMaximumSize();
		resetButton.setMaximumSize(new Dimension(d.width, d.width));
		d = verticalSlider.getMinimumSize();
		resetButton.setMinimumSize(new Dimension(d.width, d.width));
		sliderBox = Box.createHorizontalBox();
		sliderBox.add(horizontalSlider);
		sliderBox.add(resetButton);
		verticalSlider.setToolTipText(messages.getString("pan and zoom vertically"));
		horizontalSlider.setToolTipText(messages.getString("pan and zoom horizontally"));
		horizontalSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);
		addContainerListener(this);
		// scrollbarVisible starts false, so this call really adds the sliders.
		setScrollbarVisible(true);

		setView(view);


	}


	/**
	 * Listeners and the canvas's link to this pane are removed first, so resetting the ranges to
	 * 0..1 and the transform to identity cannot loop back; then both are restored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (view == null)
			return;
		horizontalSlider.removeChangeListener(this);
		verticalSlider.removeChangeListener(this);
        view.setZoomPane((ZoomablePane) null);
		horizontalSlider.getModel().setRange(0.0, 1.0);
		verticalSlider.getModel().setRange(0.0, 1.0);
		this.view.setTransform(new AffineTransform());
		view.setZoomPane((ZoomablePane) this);
		horizontalSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);
	}

	/**
	 * The window from value to value plus extent is stretched to 0..1. Extent 0.5 and value 0.25
	 * give scale 2 and translation -0.25, so 0.25 maps to 0 and 0.75 maps to 1. A zero extent
	 * becomes 0.01, a scale of 100, to avoid dividing by zero.
	 */
	public void stateChanged(ChangeEvent e) {
		if (view == null) {
			return;
		}

		//transform model
		double width = horizontalSlider.getExtent();
		if (width == 0) {
            width = 0.01;
        }
		double x = horizontalSlider.getValue();

		double height = verticalSlider.getExtent();
		if (height == 0) {
            height = 0.01;
        }

		double y = verticalSlider.getValue();

		AffineTransform transform = new AffineTransform();
		transform.scale(1 / width, 1 / height);
		transform.translate(-x, -y);

		view.setTransform(transform);

	}

	/**
	 * Ignores its argument and reads the canvas transform instead, inverting stateChanged: scale 2
	 * with translation -0.5 gives value 0.25 and extent 0.5.
	 */
	public void transformChanged(AffineTransform transform) {
		if (view == null) {
			new Exception().printStackTrace();
			return;
		}

		// Without removing the listeners, setting the ranges would call stateChanged and rewrite
		// the transform.
		horizontalSlider.removeChangeListener(this);
		verticalSlider.removeChangeListener(this);

		AffineTransform viewAffine = view.getTransform();

		double scale = viewAffine.getScaleX();
		double translate = viewAffine.getTranslateX();
		horizontalSlider.getModel().setRange(-translate / scale, 1 / scale);

		scale = viewAffine.getScaleY();
		translate = viewAffine.getTranslateY();
		verticalSlider.getModel().setRange(-translate / scale, 1 / scale);

		horizontalSlider.addChangeListener(this);
		verticalSlider.addChangeListener(this);
	}

	public void setScrollbarVisible(boolean visible) {
		if (visible == scrollbarVisible) {
            return;
        }
		this.scrollbarVisible = visible;
		if (scrollbarVisible) {
			add(sliderBox, BorderLayout.SOUTH);
			add(verticalSlider, BorderLayout.EAST);
		}
		else {
			remove(sliderBox);
			remove(verticalSlider);
		}
		revalidate();
		repaint();
	}

	public boolean isScrollbarVisible() {
		return scrollbarVisible;
	}

	public RangeSlider getHorizontalSlider() {
		return horizontalSlider;
	}

	public RangeSlider getVerticalSlider() {
		return verticalSlider;
	}

	public ModelCanvas getView() {
		return view;
	}

	/**
	 * viewComponent remembers the outgoing canvas, so componentRemoved can tell this removal from
	 * one made elsewhere. The new canvas's current transform sets the sliders.
	 */
	public void setView(ModelCanvas newView) {
		if (view != null) {
			view.setZoomPane((ZoomablePane) null);
			viewComponent = view.asComponent();
			if (view.asComponent() != null) {
                remove(view.asComponent());
            }
		}
		view = newView;
		if (view != null && view.asComponent() != null) {
			viewComponent = null;
			add(view.asComponent(), BorderLayout.CENTER);
			view.setZoomPane((ZoomablePane) this);
			transformChanged(null);//updates scrollbar
		}
		revalidate();
		repaint();
	}

	public void componentAdded(ContainerEvent e) {
	}

	/**
	 * When the canvas is removed from this pane by anything other than setView, the pane detaches
	 * it and removes itself from its parent, but only while it has a parent.
	 */
	public void componentRemoved(ContainerEvent e) {
		//detect when container for view has been removed and remove this, disconnect view
		if (viewComponent != e.getChild() && view != null && e.getChild() == view.asComponent()) {
			if (getParent() != null) {
				setView(null);
				getParent().remove(this);
			}
		}
		if (view == null || view.asComponent() == viewComponent) {
			viewComponent = null;
		}
	}


}
