package org.zennenor.util.view;

import org.zennenor.util.beans.Bean;

/**
 * A canvas showing the value of a bean.
 */
public class BeanCanvas extends ContainerCanvas {
	public BeanCanvas(Bean bean) {
		super(null);
		setBean(bean);
	}

	public void setBean(Bean bean) {
		editor = bean;
		updateModel(bean == null ? null : bean.getValue(), false, false);
	}

	public Bean getBean() {
		return editor;
	}
}
