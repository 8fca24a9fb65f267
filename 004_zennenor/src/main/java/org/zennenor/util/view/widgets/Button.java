/*
 * Draws a labelled rectangular button and ties its area to one interaction state that all buttons
 * share. When the pointer enters that state, it keeps the first ButtonModel found under the
 * pointer. When the state is left, it calls release on that model, clears it and repaints. The
 * static visit method draws through one reused prototype, so callers need no Button instance of
 * their own.
 */
package org.zennenor.util.view.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.GraphicCursor;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.PointerEvent;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.interactors.Release;

public class Button extends Visualization {
  /**
   * Because this state is static, every button shares it and its model field, so the model held is
   * whichever one was found at the latest entry.
   */
  private static GraphicState buttonState = new GraphicState("button") {
    private ButtonModel model;

    {
      add(new Press(1));
      add(new Release(1, State.PREVIOUS));
    }

    // Returns the first button model found along the hit path of the event.
    public ButtonModel getModel(PointerEvent e) {
      GraphicCursor cursor = new GraphicCursor(e.getHits());
      while (cursor.hasPath()) {
        GraphicNode node = cursor.next();
        if (node.value instanceof ButtonModel) {
          return (ButtonModel)node.value;
        }
      }
      return null;
    }

    public void enter(Transition state, EventObject e) {
      super.enter(state, e);
      if (e instanceof PointerEvent) {
        // Entries caused by other events keep the current model, which is null after any leave.
        model = getModel((PointerEvent)e);
      }
    }

    public void leave(Transition state, EventObject e) {
      if (model != null) {
        model.release();
      }
      // Clearing the model here stops a later leave from releasing a model that is no longer under
      // the pointer.
      model = null;
      repaint();
      super.leave(state, e);
    }

    public void visit(Painter g) {
      super.visit(g);
    }
  };
  private Rectangle2D bounds;
  private String label;
  private static Color borderColor = Color.GRAY;
  private static Color fillColor = Color.WHITE;
  private static Color textColor = Color.BLUE;
  private static Color pressed = new Color(0f, 0.5f, 0.5f);
  private static Font labelFont = Font.decode("Dialog-plain-12");
  private static BasicStroke borderStroke = new BasicStroke(1.0f);

  // Shared instance used by the static visit method.
  private static Button prototype = new Button("", null);

  public Button(String text, Rectangle2D rect) {
    bounds = rect;
    label = text;
  }

  public void visit(Painter g, Object model) {
    // Drawing happens only when begin accepts the model, and end closes what begin opened.
    if (g.begin(model, true)) {
      g.addPickArea(buttonState, bounds);
      g.setStroke(borderStroke);
      g.setColor(fillColor);
      g.draw(bounds, true);
      if (model instanceof ButtonModel) {
      }

      g.setColor(textColor);
      g.setFont(labelFont);
      Rectangle2D r = ViewContext.getCurrent().getStringBounds(label);
      // Half the string width is taken from the centre x, and a fifth of its height from the
      // centre y: with centre (50, 20) and string bounds 30 by 15, the text starts at (35, 17).
      g.drawString(label, (float)(bounds.getCenterX()-r.getWidth()/2), (float)(bounds.getCenterY()-r.getHeight()/5));
      // The rectangle is drawn again with the flag off, in the current text colour, over the fill
      // and the label.
      g.draw(bounds, false);
      g.end(model);
    }
  }

  public void visitSelection(Object model) {
  }

  public void modelChanged(DeepPropertyChangeEvent model) {

  }

  public static void visit(Painter g, Object model, String label, Rectangle2D r) {
    // These fields of the one shared prototype are overwritten on every call, and the last call's
    // bounds and label stay there.
    prototype.bounds = r;
    prototype.label = label;
    prototype.visit(g, model);
  }
}
