/*
 * Draws each element of an ObjectSelection with the item visualization, inside a "selection"
 * annotation and a list, so visitors see selected items grouped together. Nothing is drawn when
 * the selection is null or empty.
 */
package org.zennenor.util.view;

import org.zennenor.util.selection.ObjectSelection;

/**
 * Visualization on top of a main visualization.
 */

public class SelectionVisualization extends DefaultVisualization {
  
  Visualization itemVizualization;
  
  public SelectionVisualization() {}
  public SelectionVisualization(Visualization itemV) {
    itemVizualization = itemV;
  }
  
  public boolean equals(Object o) {
    if(!super.equals(o)) { return false; }
    SelectionVisualization sv = (SelectionVisualization) o;
    // itemVizualization may be null on either side.
    return itemVizualization == null ? sv.itemVizualization == null : itemVizualization.equals(sv.itemVizualization);
  }
    
  public void visit(GraphicVisitor visitor, Object object) {
    Object selection = object;
    
    // The object must be an ObjectSelection; a null value passes the cast, and the null test stops
    // before os is used.
    ObjectSelection os = (ObjectSelection) object;
    if(selection == null || os.getSelectionCount() == 0) { return; }
    
    if(visitor.beginAnnotation("selection")) {
      
      if(visitor.beginList(os.selection(), os.getSelectionCount(), false)) {
        // Counts every element, including those the visitor declines, so each index matches the
        // element's position in the selection.
        int index = 0;
        for(Object interior : os.selection()) {
          if(visitor.beginListItem(interior, index, false)) {
            // The item visualization must be set before any non-empty selection is visited.
            itemVizualization.visit(visitor, interior);
            visitor.endListItem(interior, index);
          }
          index++;
        }
        visitor.endList(os);
      }
      
      visitor.endAnnotation("selection");
    }
  }
  
  public Visualization getItemVizualization() { return itemVizualization; }
  public void setItemVizualization(Visualization viz) { itemVizualization = viz; }
}
