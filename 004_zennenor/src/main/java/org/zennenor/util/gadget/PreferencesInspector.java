package org.zennenor.util.gadget;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.zennenor.util.AppContext;

/**
 * Tools > Preferences: the application's preferences and their values.
 */
public class PreferencesInspector extends JScrollPane {
	public PreferencesInspector(final AppContext application) {
		DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0) {
			/** plain values (text, numbers, true/false) are edited in place */
			public boolean isCellEditable(int row, int column) {
				Object value = getValueAt(row, column);
				return column == 1 && (value instanceof String || value instanceof Number || value instanceof Boolean);
			}

			/** stores the text typed as a value of the type the preference had; a text that does not convert is dropped */
			public void setValueAt(Object text, int row, int column) {
				Object old = getValueAt(row, column), value = String.valueOf(text);
				String trimmed = ((String) value).trim();
				try {
					if (old instanceof Boolean && !"true".equalsIgnoreCase(trimmed) && !"false".equalsIgnoreCase(trimmed))
						return;
					if (!(old instanceof String))
						value = old.getClass().getMethod("valueOf", new Class[] { String.class }).invoke(null, new Object[] { trimmed });
				} catch (Exception e) {
					return;
				}
				application.putPreference(getValueAt(row, 0), value);
				super.setValueAt(value, row, column);
			}
		};
		Map prefs = application.getPreferences().getPreferences();
		for (Iterator i = prefs.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			model.addRow(new Object[] { e.getKey(), e.getValue() });
		}
		JTable table = new JTable(model);
		table.setTableHeader(null);
		setViewportView(table);
		setPreferredSize(new Dimension(400, 300));
	}

	public String getName() {
		return AppContext.getBundle(PreferencesInspector.class).getString("Preferences");
	}
}
