package org.zennenor.util.view.interaction.interactors;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.PointerEvent;
import org.zennenor.util.view.interaction.State;

/** A Press interaction that only interacts when the pointer is on a node.
  */
public class OnShape extends Press {

  /** Creates an Interactor to interact with any mouse button
    * and any modifiers, provided that the pointer is on a node.
    */
  public OnShape() {
    // Button 0 and 0xFFFF mean any button and any modifiers; Press adds no down mask for button 0.
    this(0/*any*/, 0xFFFF, null);
  }

  /** Creates an Interactor to interact with the specified button
    * and modifiers.
    *
    * @param button the mouse button, or 0 for any
    * @param modifiers the extended modifiers, or 0xFFFF for any
    */
  public OnShape(int button, int modifiers) {
    this(button, modifiers, null);
  }

  public OnShape(int button, int modifiers, State state) {
    super(button, modifiers, state);
  }

  /** Is InputEvent acceptable as a press.
    *
    * @param event the InputEvent
    * @return true if the press interaction accepts the event
    */
  public final boolean acceptsInputEvent(InputEvent event) {
    // Applies only the press test, skipping the PointerEvent and node checks, so a raw InputEvent
    // can be tested.
    return super.accepts(event);
  }

  /** Tests if the PointerEvent interacts with this
    * interactor.
    *
    * @param event the PointerEvent
    * @return true if it interacts, false otherwise
    */
  public boolean accepts(EventObject event) {
    // The PointerEvent check runs first so the cast in the node test is safe. A null node means
    // the pointer is on no node and is rejected.
    return event instanceof PointerEvent
           && super.accepts(event)
           && ((PointerEvent)event).getNode()!=null;
  }

  /** Tests if the given target node is acceptable.
    *
    * @param node the node
    * @return true for every node
    */
    public boolean acceptsTarget(GraphicNode node) {
        return true;
    }

  /** Tests if this Interactor subsumes another.
    *
    * @return true if b is a MouseInteractor that is not an OnShape,
    * or is one that the press interaction subsumes, false otherwise
    */
  public boolean subsumes(Interactor b, EventObject test) {
    // Any mouse interactor that is not an OnShape is subsumed, so presses on a node take priority.
    // Between OnShapes the button and modifier rules apply.
    return b instanceof MouseInteractor
        ? (!(b instanceof OnShape) || super.subsumes(b, test))
        : false;
  }

  public String toString() {return super.toString()+"OnShape";}
}
