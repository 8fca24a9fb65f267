package org.zennenor.util.view;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.Selection;

/**
 * The model view to a bean object. This view is like the model view, only it
 * supports bean nodes.
 * 
 * @see org.zennenor.util.view.ModelView
 */
public class BeanView extends ModelView {
	/*-------------------------------------------------------- Fields -------------------------------------------------------*/

	private BeanNode bean;

	/*-------------------------------------------------------- Constructor --------------------------------------------------*/

	/**
	 * Creates a model view to the given model object.
	 * 
	 * @param model
	 *            the model to represent in this view
	 */
	public BeanView(Object model) {
		// No bean is held until setBean or replaceBean is called, so getBean returns null.
		super(model);
	}

	/**
	 * Creates a model view to the given model object.
	 * 
	 * @param model
	 *            the model to represent in this view
	 * @param visualization
	 *            the visualization to use to visit the model
	 */
	public BeanView(Object model, Visualization visualization) {
		super(model, visualization);
	}

	/**
	 * Creates a model view to the given bean object.
	 * 
	 * @param bean
	 *            the bean to represent in this view
	 * @param visualization
	 *            the visualization to use to visit the model
	 */
	public BeanView(BeanNode bean, Visualization visualization) {
		// The model is the bean's object. A null bean throws here.
		super(bean.getBean(), visualization);
		this.bean = bean;
	}

	/*------------------------------------------------------- Typing Methods --------------------------------------------------*/

	/**
	 * Gets the bean being shown in this view.
	 */
	public final BeanNode getBean() {
		return bean;
	}

	/**
	 * Sets the bean to represent in this view. If the given bean object has the
	 * same identity as the current one then nothing happens.
	 * 
	 * @param bean
	 *            the bean to represent in this view
	 */
	public void setBean(BeanNode bean) {

		// Beans are compared by identity, not equals. A null bean that differs from the current
		// one throws when its object is read.
		if (bean != this.bean) {

			// The parent class method is called directly, bypassing this class's setModel, which
			// would clear the bean; the bean is then stored.
			super.setModel(bean.getBean());
			this.bean = bean;
		}
	}

	/**
	 * Replaces the bean with a new bean. If the given bean is the current bean
	 * then nothing happens. The model is always replaced with both flags set.
	 * 
	 * @param bean
	 *            the bean to represent in this view
	 * @param changeCache
	 *            not used
	 * @param post
	 *            not used
	 */
	public final void replaceBean(BeanNode bean, boolean changeCache, boolean post) {
		if (bean != this.bean) {
			// The flags passed in are ignored and both are always true. The parent class is called
			// directly because this class's replaceModel clears the bean.
			super.replaceModel(bean.getBean(), true, true);
			this.bean = bean;

		}
	}

	/*---------------------------------------------- DONT USE INHERITED METHODS & FIELDS !!!! --------------------------------*/

	/*  (use the BeanNode interface or setBean())
	 */
	public void setModel(Object model) {
		// Setting a raw model drops the bean link, so getBean returns null afterwards.
		super.setModel(model);
		bean = null;
	}

	/*  (use the BeanNode interface or replaceBean())
	 */
	public final void replaceModel(Object model, boolean changeCache, boolean post) {
		super.replaceModel(model, changeCache, post);
		bean = null;
	}

	/**
	 * Don't use - this method returns null.
	 */
	public Selection getSelection() {
		// This always returns null, whatever the parent class holds.
		return null;
	}

}
