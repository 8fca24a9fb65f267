/*
 * Wraps another list cell renderer and replaces each value with a display string before delegating
 * to it. A Class value is labeled from its resource bundle when ResourceLocator finds one, and
 * otherwise by its fully qualified name. Any other value uses toString, and null becomes an empty
 * string.
 */
package org.zennenor.util.gadget;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.zennenor.util.ResourceLocator;

public final class ClassAwareCellRenderer implements ListCellRenderer
{
	private ListCellRenderer delegate;

	public ClassAwareCellRenderer(ListCellRenderer delegate)
	{
		this.delegate = delegate;
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		String name;
		if (value instanceof Class)
		{
			Class type = (Class) value;
			ResourceBundle labels;
			if ((labels = ResourceLocator.getBundle(type)) != null)
			{
				// If the bundle has no entry for this key, getString throws
				// MissingResourceException and rendering of the cell fails.
				name = labels.getString(ResourceLocator.keyOf(type));
			}
			else
			{
				name = type.getName();
			}
		}
		else
		{
			name = (value == null) ? "" : value.toString();
		}

		return delegate.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
	}
}
