/*
 * A BaseView that can also remember the BeanNode whose value it shows. The bean setters pass the
 * node's value to the base model setters and ignore the node already held. Setting a raw model
 * clears the remembered node.
 */
package org.zennenor.util.view;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.SelectionApi;

public class BeanView extends BaseView {
	private BeanNode bean;

	public BeanView(Object model_) {
		super(model_);
	}

	public BeanView(Object model_, Visualization visualization_) {
		super(model_, visualization_);
	}

	public BeanView(BeanNode bean_, Visualization visualization_) {
		super(bean_.getValue(), visualization_);
		// Assigned after super, because the base constructor calls the overriding
		// setModelInternal, which clears bean.
		bean = bean_;
	}

	public final BeanNode getBean() {
		return bean;
	}

	public void setBean(BeanNode bean_) {
		if (bean_ != bean) {
			// bean is set only after this call, since super.setModel ends in this class's
			// setModelInternal, which nulls it.
			super.setModel(bean_.getValue());
			bean = bean_;
		}
	}

	public final void setBeanInternal(BeanNode bean_, boolean updateVisualization, boolean updateState) {
		if (bean_ != bean) {
			super.setModelInternal(bean_.getValue(), updateVisualization, updateState);
			bean = bean_;
		}
	}

	public void setModel(Object model_) {
		super.setModel(model_);
		bean = null;
	}

	public final void setModelInternal(Object modelobj_, boolean updateVisualization, boolean updateState) {
		super.setModelInternal(modelobj_, updateVisualization, updateState);
		bean = null;
	}

	public SelectionApi getSelection() {
		return null;
	}
}
