/*
 * Gives table cells an automatic tooltip. An explicitly set tooltip takes priority. Otherwise the
 * cell under the mouse is rendered, and its label text is returned only when the cell bounds clip
 * it. For non-label renderers the model value's string is used instead, unless that value is a
 * Swing component.
 */
package org.zennenor.util.gadget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JTableWithToolTips extends JTable {
	private static final long serialVersionUID = 1L;
	public JTableWithToolTips() {
		super();
	}
	public JTableWithToolTips(int numRows, int numColumns) {
		super(numRows, numColumns);
	}

	public JTableWithToolTips(Object[][] rowData, Object[] columnNames) {
		super(rowData,columnNames);
	}
	public JTableWithToolTips(TableModel dm) {
		super(dm);
	}
	public JTableWithToolTips(TableModel dm, TableColumnModel cm) {
		super(dm,cm);
	}
	public JTableWithToolTips(TableModel
			dm, TableColumnModel cm, ListSelectionModel sm) {
		super(dm,cm,sm);
	}

	public JTableWithToolTips(Vector rowData, Vector columnNames) {
		super(rowData,columnNames);
	}
	public String getToolTipText(MouseEvent e) {
		String tip = super.getToolTipText(e);
		if (tip != null) {
			return tip;
		}
		Point p = e.getPoint();
		int row = rowAtPoint(p);
		int col = columnAtPoint(p);
		if (row != -1 && col != -1) {
			TableCellRenderer r = getCellRenderer(row,col);
			// prepareRenderer loads the cell's value and state into the renderer, so its preferred
			// size reflects the actual content.
			Component component = prepareRenderer(r,row,col);
			if (component instanceof JLabel) {
				JLabel label_component = (JLabel)component;
                // Bounds without intercell spacing, matching the area the renderer paints.
                Rectangle cell_rect = getCellRect(row,col,false);
				Dimension d = label_component.getPreferredSize();
				if (cell_rect.width < d.width || cell_rect.height < d.height) {
					return label_component.getText();
				}
			} else {
				// columnAtPoint gives a view index, but the model lookup needs the model index,
				// which differs once columns are reordered or hidden.
				col = convertColumnIndexToModel(col);
				Object o = getModel().getValueAt(row,col);
				if ((o != null)&&(!(o instanceof JComponent))) {
					return o.toString();
				}
			}
		}
		return null;
	}
}
