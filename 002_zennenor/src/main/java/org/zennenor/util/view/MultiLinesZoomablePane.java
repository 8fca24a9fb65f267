/*
 * Shows a zoomable view split into several stacked lines, each line a clone of the view showing
 * the next horizontal slice of it. A horizontal slider picks the line count, a vertical range
 * slider sets the vertical offset and extent, and a button resets both. Slider events and
 * transformChanged lead to refreshParameters, which rebuilds the stack when the line count changes
 * and then gives each line its own transform. During programmatic slider updates this pane's
 * change listeners are removed so those updates do not come back through stateChanged.
 */
package org.zennenor.util.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.geom.AffineTransform;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.zennenor.util.Context;
import org.zennenor.util.gadget.ranges.JRangeSlider;

public class MultiLinesZoomablePane extends JPanel
  implements ChangeListener, ActionListener, ContainerListener, ZoomController {

  private static final long serialVersionUID = 1L;
  
  /**
   * Tooltip texts are looked up by their English keys in the locale bundles such as Resources_es
   * and Resources_fr.
   */
  static ResourceBundle res = 
    Context.getResources(MultiLinesZoomablePane.class);
  
  /**
   * Starts false so that the constructor's setScrollbarVisible(true) is not skipped and actually
   * adds the controls.
   */
  boolean showScrollbars = false;
  
  Box box;
  JButton button = new JButton();
  /**
   * Line count ranges from 1 to 10 and starts at 1.
   */
  JSlider horizontalSlider = new JSlider(JSlider.HORIZONTAL, 1, 10, 1);
  JRangeSlider verticalSlider = new JRangeSlider(JSlider.VERTICAL);
  ZoomableComponent view;
  int numLines = 1;
  
  /**
   * Holds the line views with a 4-pixel strut between each pair, so n lines give 2n-1 children.
   */
  Box stack = Box.createVerticalBox();
  /**
   * Component this pane records as removed by itself; componentRemoved uses it to tell its own
   * removals apart from outside ones.
   */
  Component removed = null;
  
  public MultiLinesZoomablePane(ZoomableComponent view) {
    super(new BorderLayout());
    
    // Makes the reset button a square as wide as the vertical slider.
    Dimension d = verticalSlider.getPreferredSize();
    button.setPreferredSize(new Dimension(d.width,d.width));
    button.addActionListener(this);
    d = verticalSlider.getMaximumSize();
    button.setMaximumSize(new Dimension(d.width, d.width));
    d = verticalSlider.getMinimumSize();
    button.setMinimumSize(new Dimension(d.width, d.width));
      
    box = Box.createHorizontalBox();
    box.add(horizontalSlider);
    box.add(button);
    verticalSlider.setToolTipText(res.getString("pan and zoom vertically"));
    horizontalSlider.setToolTipText(res.getString("number of lines to display"));
    
    horizontalSlider.addChangeListener(this);
    verticalSlider.addChangeListener(this);
    addContainerListener(this);
    
    setScrollbarVisible(true);
    
    setView(view);
  }
  
  /**
   * Resets to one line and the full vertical range 0..1; the listeners are detached during the two
   * setValue calls, and a single refresh runs afterwards.
   */
  public void actionPerformed(ActionEvent e) {
    if(view == null) { return; }
    horizontalSlider.removeChangeListener(this);
    verticalSlider.removeChangeListener(this);
    
    numLines = 1;
    horizontalSlider.setValue(numLines);
    verticalSlider.getModel().setValue(0.0, 1.0);
    
    horizontalSlider.addChangeListener(this);
    verticalSlider.addChangeListener(this);
    refreshParameters();
  }
  
  public void stateChanged(ChangeEvent e) {
    if(view == null) { return; }
    // Both sliders lead here; the vertical value and extent are read inside refreshParameters.
    numLines = horizontalSlider.getValue();
    refreshParameters();
  }
  
  /**
   * Ignores its argument and reads the view's current transform: value = -translateY/scaleY and
   * extent = 1/scaleY. For example, scaleY 2 and translateY -1 give value 0.5 and extent 0.5, the
   * lower half.
   */
  public void transformChanged(AffineTransform transform) {
    if(view == null) { 
      new Exception().printStackTrace();
      return; 
    }
    
    horizontalSlider.removeChangeListener(this);
    verticalSlider.removeChangeListener(this);
    
    AffineTransform t = view.getViewTransform();
    double scale = t.getScaleY();
    double offset = t.getTranslateY();
    double
      v = -offset / scale,
      e = 1.0 / scale;
      
    verticalSlider.getModel().setValue(v,e);
    // Runs while the listeners are still detached, so the slider update above does not trigger a
    // second refresh.
    refreshParameters();
    
    horizontalSlider.addChangeListener(this);
    verticalSlider.addChangeListener(this);
  }
  
  public void setScrollbarVisible(boolean visible) {
    // Returns early when nothing changes, so the controls are never added or removed twice.
    if(visible == this.showScrollbars) { return; }
    this.showScrollbars = visible;
    if(showScrollbars) {
      add(box, BorderLayout.SOUTH);
      add(verticalSlider, BorderLayout.EAST);
    }
    else {
      remove(box);
      remove(verticalSlider);
    }
    revalidate();
    repaint();
  }
  public boolean isScrollbarVisible() { return showScrollbars; }
 
  public JRangeSlider getVerticalSlider() { return verticalSlider; }
  
  public ZoomableComponent getView() { return view; }
  
  void refreshParameters() {
    // The stack is added to the center lazily, on the first refresh.
    if(stack.getParent() == null) {
      add(stack,BorderLayout.CENTER);
    }
    
    // Rebuilds only when the child count does not match; 3 lines need 5 children.
    if(stack.getComponentCount() != 2*numLines-1) {
      stack.removeAll();
      ZoomableComponent[] components = new ZoomableComponent[numLines];
      components[0] = view;
      View orgView = (View) view;
      orgView.clearClones();
      for(int i=1;i<numLines;i++) {
        components[i] = orgView.makeClone();
        ((View) components[i]).setZoomController(this);
      }
      
      stack.add(components[0].getComponent());
      for(int i=1;i<numLines;i++) {
        stack.add(Box.createVerticalStrut(4));
        stack.add(components[i].getComponent());
      }
      
      stack.revalidate();
      // Resyncs the vertical slider from the view; the nested refreshParameters call finds the
      // right child count and does not rebuild again.
      transformChanged(null);
    }
    
    // Views are at the even child indexes 0, 2, 4 and so on, and struts at the odd ones.
    for(int i=0;i<numLines;i++) {
      View lineView = (View) stack.getComponent(2*i);
      double scaleY = verticalSlider.getExtent();
      // A zero extent is replaced by 0.01 so that 1/scaleY stays finite.
      if(scaleY == 0.0) { scaleY = 0.01; }
      double offsetY = verticalSlider.getValue();
      AffineTransform t = new AffineTransform();
      t.scale(numLines, 1.0/scaleY);
      t.translate(-(double)i/numLines, -offsetY);
      lineView.viewTransformChanged(t);
    }
    
    stack.repaint();
  }
  
  public void setView(ZoomableComponent newView) {
    // Detaches the old view from zoom control and records its component as removed before taking
    // it out of the stack.
    if(view != null) {
      view.setZoomController(null);
      removed = view.getComponent();
      if(view.getComponent() != null) { stack.remove(view.getComponent()); }
    }
    this.view = newView;
    if(view != null && view.getComponent() != null) {
      this.removed = view.getComponent();
      refreshParameters();
    }
    
    revalidate();
    repaint();
  }
  
  public void componentAdded(ContainerEvent e) {}
  public void componentRemoved(ContainerEvent e) {
    // A removal not recorded in removed that takes away the view's component makes the pane drop
    // its view and take itself out of its parent.
    if(removed != e.getChild() && 
       view != null && e.getChild() == view.getComponent() &&
       getParent() != null) {
      setView(null);
      getParent().remove(this);
    }
    // Forgets the recorded removal once there is no view or the view's component is the recorded
    // one.
    if(view == null || view.getComponent() == removed) { removed = null; }
  }
  
  public JSlider getHorizontalSlider() { return horizontalSlider; }
  public int getNumLines() { return numLines; }
  
  /**
   * Only sets the slider; the change event then updates numLines and refreshes, and the slider
   * model keeps the value within 1..10.
   */
  public void setNumLines(int numLines) { horizontalSlider.setValue(numLines); }
}
