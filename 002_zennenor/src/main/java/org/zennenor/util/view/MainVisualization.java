/*
 * Draws an object in three layers: a background visualization, then each visible element of
 * items(object) drawn with the list visualization, then a foreground visualization. Each layer and
 * item is wrapped in the visitor's begin/end calls, and a part is skipped when its begin call
 * returns false. Subclasses supply the element list. A hidden set filters out elements, and
 * modelChanged both forwards events to the sub-visualizations and removes entries from that set.
 */
package org.zennenor.util.view;

import java.util.HashSet;
import java.util.List;

import org.zennenor.util.beans.DeepPropertyChangeEvent;

/**
 * Visualization of a list of items, drawn between an optional
 * background and an optional foreground visualization.
 */


public abstract class MainVisualization extends DefaultVisualization {

  Visualization background;
  /**
   * Visualization applied to each list element, not to the whole object.
   */
  Visualization list;
  Visualization foreground;
  /**
   * Elements to leave out of the list; null means every element is shown.
   */
  HashSet hidden = null;
  
  public MainVisualization() {}
  public MainVisualization(Visualization list, Visualization background) {
    this.background = background;
    this.list = list;
  }
  
  public boolean equals(Object o) {
    if(!super.equals(o)) { return false; }
    // Reached only when super.equals succeeded; background and list may be null on either side.
    MainVisualization mv = (MainVisualization) o;
    return ((background == null ? mv.background == null : background.equals(mv.background))
        && (list == null ? mv.list == null : list.equals(mv.list)));
  }
  
  /**
   * Returns the elements of the object to draw in order; returning null makes visit stop after the
   * background, so the foreground is not drawn either.
   */
  protected abstract List items(Object object);
  
  /**
   * Keeps the given set itself, so modelChanged later clears or removes entries in the caller's
   * set.
   */
  public void setFilter(HashSet objects) { hidden = objects; }
  public HashSet filter() { return hidden; }
  
  public boolean isVisible(Object o) {
    return (hidden == null || !hidden.contains(o));
  }
  
  public void visit(GraphicVisitor visitor, Object object) {
    if(background != null && visitor.beginAnnotation("background")){
      background.visit(visitor, object);
      visitor.endAnnotation("background");
    }
    
    List list = items(object);
    if(list == null) { return; }
    
    if(visitor.beginList(list, list.size(), false)) {
      // The index passed to the visitor is the position in the full list, hidden elements
      // included; hiding b in [a, b, c] gives items 0 and 2.
      for(int i=0; i<list.size(); i++) {
        Object lobject = list.get(i);
        if(isVisible(lobject)) {
          if(visitor.beginListItem(lobject,i,false)) {
            // The list visualization must be set before any visible element is visited.
            this.list.visit(visitor, lobject);
            visitor.endListItem(lobject, i);
          }
        }
      }
      visitor.endList(list);
    }
    
    if(foreground != null && visitor.beginAnnotation("foreground")){
      foreground.visit(visitor, object);
      visitor.endAnnotation("foreground");
    }
  }
  
  public void modelChanged(DeepPropertyChangeEvent deep) {
    // Each non-null sub-visualization receives the same event after the inherited handling.
    super.modelChanged(deep);
    if(background != null) { background.modelChanged(deep); }
    if(list != null) { list.modelChanged(deep); }
    if(foreground != null) { foreground.modelChanged(deep); }
  
    // A null event clears the hidden set; for REMOVE and EDIT events the old value is dropped from
    // it.
    if(deep == null && hidden != null) {
      hidden.clear();
    }
    else if(deep != null &&
      (deep.getType() == DeepPropertyChangeEvent.REMOVE ||
       deep.getType() == DeepPropertyChangeEvent.EDIT) &&
      hidden != null) {
      hidden.remove(deep.getOldValue());
    }
  }
  
  
  public Visualization getBackground() { return background; }
  public void setBackground(Visualization viz) { background = viz; }
  
  public Visualization getListVisualization() { return list; }
  public void setListVisualization(Visualization viz) { list = viz; }
}
