package org.zennenor.upic.app.view;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.RenderContext;

/**
 * A visualization that shows more as it is drawn larger.
 */
public abstract class ZoomableVisualization extends DefaultVisualization {
	/**
	 * The detail to draw: 0 for a thumbnail (under 40 pixels high), 1 for a small view (under
	 * 150 pixels), 2 otherwise.
	 */
	public int getMode() {
		RenderContext c = RenderContext.current();
		if (c == null || c.getComponent() == null) {
			return 2;
		}
		int h = c.getComponent().getHeight();
		return h < 40 ? 0 : h < 150 ? 1 : 2;
	}

	/**
	 * Sets a property of the element drawn through the bean of the view being drawn, when that
	 * view edits the element, so that the change can be undone and every view shows it. Returns
	 * false when there is no such bean; the caller then sets the element itself.
	 */
	static boolean setThroughBean(Object element, String property, Object value) {
		RenderContext c = RenderContext.current();
		return setThroughBean(c == null ? null : c.getComponent(), element, property, value);
	}

	static boolean setThroughBean(ModelView view, Object element, String property, Object value) {
		BeanNode bean = view instanceof BeanView ? ((BeanView) view).getBean() : null;
		if (bean == null || bean.getBean() != element || bean.findChild(property) == null) {
			return false;
		}
		bean.setByName(property, value);
		return true;
	}
}
