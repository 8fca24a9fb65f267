/*
 * Lays out panes that each show the same waveform: the first pane views the bean or model, and the
 * other two show the waveshape and its spectrum. A caller uses either editObject, which hands a
 * plain element to every pane and deactivates them, or editBean, which hands them a bean and
 * activates them. All panes must be added before layoutPanels runs, which it does once in the
 * constructor. The nested NonZoomable variant replaces the zoomable first pane with a
 * BeanModelPane.
 */
package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.zennenor.upic.app.view.WaveformSpectrumVisualization;
import org.zennenor.upic.app.view.WaveshapeVisualization;
import org.zennenor.upic.model.PieceElement;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.BeanSelectionModel;
import org.zennenor.util.view.BeanCanvas;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.ZoomablePane;

public class WaveformInspector extends JPanel implements EditorPane {

	private List panels = new ArrayList();

	private Object editedObject;

	private Bean bean;

	static {
		// loads the resource bundle of this class
		AppContext.getBundle(WaveformInspector.class);
	}

	protected WaveformInspector(ActivatablePane panes[]) {
		// A grid of two rows, with as many columns as the added components need.
		super(new GridLayout(2, 0, 0, 0));

		for (int i = 0; i < panes.length; i++)
			addPanel(panes[i]);

		layoutPanels();
	}

	public WaveformInspector(DocumentWindow mgr) {
		super(new GridLayout(2, 0, 0, 0));

		addPanel(new ZoomableMainView((DocumentController) mgr));
		addPanel(new DefaultStatePane(new WaveshapeVisualization()));
		addPanel(new DefaultStatePane(new WaveformSpectrumVisualization()));

		layoutPanels();
	}

	protected void addPanel(ActivatablePane pane) {
		panels.add(pane);
	}

	protected void layoutPanels() {
		// With exactly three panes, the first fills the top row and the other two share the bottom
		// row in a horizontal box with borders; any other count puts every pane into the grid
		// directly, each with a dark gray one-pixel border.
		if (panels.size() == 3) {
			Box eastBox = Box.createHorizontalBox();
			for (int i = 0; i < panels.size(); i++) {
				if (i < 1)
					add((JComponent) panels.get(i));
				else {
					JComponent c = (JComponent) panels.get(i);
					c.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
					eastBox.add(c);
				}
			}
			add(eastBox);
		} else {
			for (int i = 0; i < panels.size(); i++) {
				JComponent c = (JComponent) panels.get(i);
				c.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
				add(c);
			}
		}
	}

	public Component getComponent() {
		return this;
	}

	/**
	 * Both return null, because this pane offers no main view or selection of its own.
	 */
	public ModelCanvas getMainView() {
		return null;
	}

	public BeanSelectionModel getSelection() {
		return null;
	}

	public void setActive(boolean active) {
		for (int i = 0; i < panels.size(); i++) {
			ActivatablePane pane = (ActivatablePane) panels.get(i);
			pane.setActive(active);
		}
	}

	public void editObject(PieceElement object) {
		editedObject = object;
		bean = null;
		for (int i = 0; i < panels.size(); i++)
			((ActivatablePane) panels.get(i)).setModel(object);

		setActive(false);
	}

	public void editBean(Bean modelBean) {
		// The edited object is the bean's value, so getObject casts it and expects a PieceElement.
		editedObject = modelBean.getValue();
		bean = modelBean;
		for (int i = 0; i < panels.size(); i++)
			((ActivatablePane) panels.get(i)).setBean(modelBean);

		setActive(true);
	}

	public PieceElement getObject() {
		return (PieceElement) editedObject;
	}

	public Bean getBean() {
		return bean;
	}

    public static class NonZoomable extends WaveformInspector {

    	public NonZoomable(DocumentWindow mgr) {
    		super(new ActivatablePane[] { new BeanModelPane((DocumentController) mgr), new DefaultStatePane(new WaveshapeVisualization()), new DefaultStatePane(new WaveformSpectrumVisualization()) });
    	}

    }

    static class ZoomableMainView extends ZoomablePane implements ActivatablePane {

    	private DocumentController manager;

    	public ZoomableMainView(DocumentController manager) {
    		super(new BeanCanvas(null));
    		this.manager = manager;
    	}

    	public DocumentController getManager() {
    		return manager;
    	}

    	public void setActive(boolean active) {
    		// A canvas without an interactor is left alone; otherwise activation resets the
    		// interactor before enabling it.
    		Interactor interactor = ((ModelCanvas) getView()).getInteractor();

    		if (interactor == null)
    			return;

    		if (active) {
    			interactor.reset();
    			interactor.setActive(true);
    		} else
    			interactor.setActive(false);
    	}

    	/**
    	 * The bean is set first, because the visualization is then resolved for that bean and the
    	 * state is refreshed.
    	 */
    	public void setBean(Bean modelBean) {
    		((BeanCanvas)(ModelCanvas) getView()).setBean(modelBean);
    		((ModelCanvas) getView()).setVisualization(((ModelCanvas) getView()).resolveVisualization());
    		((ModelCanvas) getView()).refreshState();
    	}

    	public void setModel(Object o) {
    		((ModelCanvas) getView()).updateModel(o, true, false);
    	}
    }
}
