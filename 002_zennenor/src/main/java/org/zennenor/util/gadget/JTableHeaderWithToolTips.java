/*
 * Gives a table header automatic tooltips. A tooltip already set on the header wins. Otherwise the
 * header under the mouse is rendered, and its label text is offered only when it does not fit the
 * header cell. Non-label renderers fall back to the header value's string.
 */
package org.zennenor.util.gadget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class JTableHeaderWithToolTips extends JTableHeader {
	private static final long serialVersionUID = 1L;
	public JTableHeaderWithToolTips() {
		super();
	}
	public JTableHeaderWithToolTips(TableColumnModel model) {
		super(model);
	}

		public String getToolTipText(MouseEvent e) {
			String tip = super.getToolTipText(e);
			if (tip != null) {
				return tip;
			}
			Point p = e.getPoint();
			// Maps the mouse x to a view column index; -1 means the pointer lies beyond the last
			// column.
			int index = getColumnModel().getColumnIndexAtX(p.x);
			if (index != -1) {
				TableCellRenderer r = getColumnModel().getColumn(index).
								getHeaderRenderer();
				if (r == null) {
					r = getDefaultRenderer();
				}
				// Row -1 marks this as a header rendering rather than a body cell.
				Component component =
								r.getTableCellRendererComponent(
								getTable(),
								getColumnModel().getColumn(index).getHeaderValue(),
								false, false,-1,index);
				if (component instanceof JLabel) {
					JLabel label_component = (JLabel)component;
                    Rectangle header_rect = getHeaderRect(index);
					Dimension d = label_component.getPreferredSize();
					// Example: an 80 px wide header whose label prefers 120 px returns the full
					// text, while a label preferring 60 px returns null, so headers that fit show
					// no tip.
					if (header_rect.width < d.width || header_rect.height < d.height) {
						return label_component.getText();
					}
				} else {
					Object o = getColumnModel().getColumn(index).getHeaderValue();
					if ((o != null)&&(!(o instanceof JComponent))) {
						return o.toString();
					}
				}
			}
			return null;
		}
}
