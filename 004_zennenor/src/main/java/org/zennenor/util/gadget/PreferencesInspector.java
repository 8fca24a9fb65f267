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
	public PreferencesInspector(AppContext application) {
		DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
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
