package org.zennenor.upic.app.panes;

import org.zennenor.util.DocumentController;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.BeanCanvas;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.ZoomablePane;

class WaveformInspector$ZoomableMainView extends ZoomablePane implements ActivatablePane {

	private DocumentController manager;

	public WaveformInspector$ZoomableMainView(DocumentController manager) {
		// The canvas starts with no bean, and setBean supplies one.
		super(new BeanCanvas(null));
		this.manager = manager;
	}

	public DocumentController getManager() {
		return manager;
	}

	/**
	 * Does nothing when the canvas has no interactor. The interactor is reset before activation,
	 * so it starts fresh.
	 */
	public void setActive(boolean active) {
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
	 * The bean is set first, then the visualization is resolved, then the state is refreshed.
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
