/*
 * Chooses a detail level from the current view: LARGE for an Editor wider than 400, SMALL for a
 * narrower Editor, and ICON for any other view.
 */
package org.zennenor.upic.app.view;

import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.View;

public abstract class ZoomableVisualization extends DefaultVisualization {
  
  public static final int ICON = 0;
  public static final int SMALL = 1;
  public static final int LARGE = 2;
  
  protected int detailedView() {
    View v = GraphicContext.get().getView();
    if (v instanceof Editor) {
      if (v.getWidth() > 400) {
        return LARGE;
      }
      return SMALL;
    }
    return ICON;
  }
}
