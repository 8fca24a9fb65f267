/*
 * Wraps another list renderer. A Class value is replaced by the display name built from its class
 * name before the delegate runs; every other value passes through unchanged.
 */
package org.zennenor.util.gadget;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.zennenor.util.ClassHelper;

/**
 * Renders classes by their display name through another renderer.
 */
public class ClassCellRenderer implements ListCellRenderer {
	private final ListCellRenderer delegate;

	public ClassCellRenderer(ListCellRenderer delegate) {
		this.delegate = delegate;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The delegate receives the display string, not the Class object itself.
		if (value instanceof Class) {
			value = ClassHelper.toDisplayName(((Class) value).getName());
		}
		return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
