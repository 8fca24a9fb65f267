/*
 * Interaction state for one slider. On entry it records the first SliderModel on the pointer's hit
 * path. The drag handler reads that model together with the slider's orientation and bounds, and
 * leaving the state clears the model.
 */
package org.zennenor.util.view.widgets;

import java.util.EventObject;

import org.zennenor.util.view.GraphicCursor;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.PointerEvent;
import org.zennenor.util.view.interaction.interactors.Release;

class SliderState extends GraphicState {
  SliderModel model;
  private final Slider slider;

  SliderState(Slider slider, String name) {
    super(name);
    this.slider = slider;
    add(new SliderDragHandler(this));
    // Releasing pointer button 1 moves to State.PREVIOUS.
    add(new Release(1, State.PREVIOUS));
  }

  public void enter(Transition state, EventObject e) {
    super.enter(state, e);
    SliderModel o;
    // The instanceof test also rejects a null result, so the model keeps its earlier value when no
    // slider model is hit.
    if (e instanceof PointerEvent && (o = getModel((PointerEvent)e)) instanceof SliderModel) {
      this.model = (SliderModel)o;
    }
  }

  // Returns the first slider model found along the hit path of the event.
  public SliderModel getModel(PointerEvent e) {
    GraphicCursor cursor = new GraphicCursor(e.getHits());
    while (cursor.hasPath()) {
      GraphicNode node = cursor.next();
      if (node.value instanceof SliderModel) {
        return (SliderModel)node.value;
      }
    }
    return null;
  }

  public void leave(Transition state, EventObject e) {
    // Clearing the model here makes the drag handler ignore drags until a model is found again.
    model = null;
    super.leave(state, e);
  }

  Slider getSlider() {
    return slider;
  }
}
