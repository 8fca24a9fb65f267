/*
 * Renders piece tree rows as the default label and icon plus an embedded canvas that draws the
 * element's visualization, scaled vertically when the element has a positive value range. One
 * component serves every row: each getTreeCellRendererComponent call overwrites pe and the canvas
 * settings before returning it.
 */
package org.zennenor.upic.app.panes;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.zennenor.upic.model.DefaultContextProvider;
import org.zennenor.upic.model.PieceElement;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.Visualization;

final class PieceElementRenderer extends DefaultTreeCellRenderer {
  private PieceElement pe;
  private ModelCanvas visualView;

  public PieceElementRenderer(PieceElementEditor editor) {
    // Leaves show no icon; open and closed folders both reuse the default leaf icon.
    Icon i = getLeafIcon();
    setLeafIcon(null);
    setClosedIcon(i);
    setOpenIcon(i);
    this.visualView = new ModelCanvas(null);
    add(visualView);
    validate();
  }
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    Visualization v;
    if (value instanceof PieceElement)
      pe = (PieceElement) value;
    else
      pe = null;
    Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    visualView.setModel(pe);
    // Rows without a visualization hide the canvas and show only the label.
    if ((v = PieceElementEditor.getVisualization(pe)) == null) {
      visualView.setVisualization((Visualization) null);
      visualView.setVisible(false);
    } else {
      if (sel)
        visualView.setBackground(getBackgroundSelectionColor());
      else
        visualView.setBackground(getBackgroundNonSelectionColor());
      visualView.setVisible(true);
      visualView.setVisualization(v);
      double minY = 0, maxY = 0;
      AffineTransform scale = new AffineTransform();
      if (pe instanceof DefaultContextProvider) {
        org.zennenor.upic.model.DefaultContextProvider cp;
        if ((cp = (org.zennenor.upic.model.DefaultContextProvider) value) != null) { 
          minY = cp.minVal();
          maxY = cp.maxVal();
          // Without two positive bounds the identity transform is set.
          if (minY > 0 && maxY > 0) {
            // if we have minY and maxY, compute the transform for visualView based on that
            double minFreq = TimePoint.fToLinear(minY), maxFreq = TimePoint.fToLinear(maxY);
            // Maps 0.9*minFreq..1.1*maxFreq onto 0..1: with linear values 100 and 200 the span is
            // 220 - 90 = 130, so y = 90 lands at 0 and y = 220 at 1.
            scale.scale(1.0, 1.0 / ( (maxFreq * 1.1) - (minFreq * 0.9) ) );
            scale.translate(0.0, -(minFreq * 0.9));
          }
        } 
      }
      visualView.setTransformAndNotify(scale);
    }
    if (pe instanceof Waveform) {
      c.setForeground(((Waveform) pe).getColor());
    }
    return c;
  }
  public final Dimension getPreferredSize() {
    Dimension d;
    if ((d = super.getPreferredSize()) != null) {
      // Preferred width is at least 200, and the canvas takes the width to the right of an
      // 80-pixel label column.
      int width = Math.max(200, d.width);
      d = new Dimension(width, d.height);
    }
    if (d != null) {
      visualView.setSize(new Dimension(d.width-80, d.height));
      visualView.setLocation(80, 1);
    }
    return d;
  }
  public final void setSize(Dimension d) {
    super.setSize(d);
    if (d != null) {
      // An actual resize instead pins the canvas to the rightmost 200 pixels.
      visualView.setSize(new Dimension(200, d.height)); 
      visualView.setLocation((int) d.getWidth() - 200, 0); 
    }
  }
}
