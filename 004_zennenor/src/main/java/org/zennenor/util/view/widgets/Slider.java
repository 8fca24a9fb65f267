/*
 * Draws a slider as an outlined rectangle plus a filled part sized by the model's value as a
 * fraction of its maximum. The fill runs along the width when horizontal and along the height
 * otherwise. Each slider owns its own SliderState as the pick area over its bounds, and that state
 * reads horizontal and bounds directly to turn drags into values.
 */
package org.zennenor.util.view.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.GraphicState;

public class Slider extends Visualization {
  private GraphicState sliderState = new SliderState(this, "slider");
  boolean horizontal;
  Rectangle2D bounds;
  private static Color borderColor = Color.GRAY;
  private static Color fillColor = Color.WHITE;
  private static Color valueColor = Color.BLUE;
  private static Color pressed = new Color(0f, 0.5f, 0.5f);
  private static BasicStroke borderStroke = new BasicStroke(1.0f);

  public Slider(Rectangle2D rect, boolean horizontal) {
    bounds = rect;
    this.horizontal = horizontal;
  }

  public void visit(Painter g, Object value) {
    if (g.begin(value, true)) {
      // The cast requires the drawn value to be a SliderModel, or a ClassCastException is thrown.
      SliderModel model = (SliderModel)value;
      g.addPickArea(sliderState, bounds);
      g.setStroke(borderStroke);
      g.setColor(fillColor);
      g.draw(bounds, false);
      // Value 0.25 with maximum 1.0 gives n = 0.25, so a horizontal slider 200 wide fills 50.
      double n = model.getValue()/model.getMaximum();
      // The filled part grows along the slider's orientation.
      Rectangle2D valueRect = (Rectangle2D)bounds.clone();
      // The filled part always starts at the bounds' top-left corner, and only one side is scaled.
      valueRect.setFrame(bounds.getX(), bounds.getY(),
        horizontal ? bounds.getWidth()*n : bounds.getWidth(),
        horizontal ? bounds.getHeight() : bounds.getHeight()*n);
      g.setColor(valueColor);
      g.draw(valueRect, true);
      g.end(value);
    }
  }

  public void visitSelection(Object model) {
  }

  public void modelChanged(DeepPropertyChangeEvent model) {

  }

  public Rectangle2D getRectangle() {
    return bounds;
  }

  public void setRectangle(Rectangle2D rect) {
    bounds = rect;
  }
}
