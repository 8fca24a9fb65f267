/*
 * Lists the editable options of a visualization in two columns, name and value as text. Each value
 * is read and written through the PropertyEditor of its PropertyEditorNode. setVisualization
 * rebuilds the rows by walking the bean tree of the visualization. Each edit goes through the
 * editor into the object, and then the cell is refreshed.
 */
package org.zennenor.util.beanedit;

import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.PropertyEditorNode;
import org.zennenor.util.view.Visualization;

/**
 * The options of a visualization, one row each: its name and its value as text, which can be
 * edited.
 */
public class BeanTableModel extends AbstractTableModel {
  private Visualization visualization;
  private List rows = new ArrayList();

  public BeanTableModel(Visualization visualization) {
    setVisualization(visualization);
  }

  public Visualization getVisualization() {
    return visualization;
  }

  /** collects the options that have an editor, those of nested objects too */
  private void collect(Bean bean) {
    for (int i = 0; bean != null && i < bean.getChildCount(); i++) {
      Bean child = bean.getChild(i);
      if (child instanceof PropertyEditorNode) {
        if (((PropertyEditorNode) child).getEditor() != null)
          rows.add(child);
      } else if (child != null && child.getValue() != null && child.getDepth() < 3)
        collect(child);
    }
  }

  public void setVisualization(Visualization visualization) {
    this.visualization = visualization;
    rows.clear();
    if (visualization != null)
      collect(Bean.wrap(visualization));
    fireTableDataChanged();
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return 2;
  }

  private PropertyEditorNode row(int i) {
    return (PropertyEditorNode) rows.get(i);
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    PropertyEditorNode node = row(rowIndex);
    if (columnIndex == 0)
      return node.getParent().getParent() == null ? node.getName() : node.getParent().getName() + " " + node.getName();
    PropertyEditor editor = node.getEditor();
    // getValue(true) reads the value again from its holder, so the table shows the object's
    // current state.
    editor.setValue(node.getValue(true));
    return editor.getAsText();
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return columnIndex == 1;
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    PropertyEditorNode node = row(rowIndex);
    PropertyEditor editor = node.getEditor();
    try {
      editor.setAsText(String.valueOf(value));
      node.setValue(editor.getValue());
    } catch (IllegalArgumentException e) {
      // When the editor rejects the text, nothing is written and a message goes to standard error.
      // The cell is still refreshed, so it shows the old value again.
      Bean.reportMessage("value {1} cannot be interpreted.", value, node);
    }
    fireTableCellUpdated(rowIndex, columnIndex);
  }
}
