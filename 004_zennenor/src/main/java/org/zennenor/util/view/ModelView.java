package org.zennenor.util.view;

import org.zennenor.util.beans.Bean;

/**
 * A canvas used as an inspector pane.
 */
public class ModelView extends ModelCanvas {
	public ModelView(Object model) {
		super(model);
	}

	public ModelView(Object model, Visualization visualization) {
		super(model, visualization);
	}

	/** shows the bean's value with the pane's own visualization */
	public void setBean(Bean bean) {
		updateModel(bean == null ? null : bean.getValue(), false, false);
	}
}
