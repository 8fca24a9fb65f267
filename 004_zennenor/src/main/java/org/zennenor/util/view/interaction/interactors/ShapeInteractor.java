package org.zennenor.util.view.interaction.interactors;

import java.util.EventObject;

import org.zennenor.util.view.GraphicCursor;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.NodeEvent;
import org.zennenor.util.view.interaction.PointerEvent;
import org.zennenor.util.view.interaction.State;

/** A base class for interactor states that should only be triggered
  * when the pointer interacts with a Shape in a visualization.
  */
public class ShapeInteractor extends OnShape {

  /** Creates an Interactor to interact with any mouse button
    * and any modifiers, provided that the pointer is on a shape
    * that has a state.
    */
  public ShapeInteractor() {
    this(0/*any*/, 0xFFFF, null);
  }

  /** Creates an Interactor to interact with the specified button
    * and modifiers.
    *
    * @param button the mouse button, or 0 for any
    * @param modifiers the extended modifiers, or 0xFFFF for any
    */
  public ShapeInteractor(int button, int modifiers) {
    this(button, modifiers, null);
  }

  private ShapeInteractor(int button, int modifiers, State state) {
    super(button, modifiers, null);
  }

  /** Only accept nodes with a state or a first child.
    *
    * @param node the node
    * @return true if it has a state or a first child
    */
  public boolean acceptsTarget(GraphicNode node) {
    // A node qualifies with its own state or a first child, since a state may be found further
    // along the cursor's path.
    return node!=null && (node.state!=null || node.child!=null);
  }

  // overrides Interactor.findState(EventObject)
  public final State findState(EventObject event) {
    // A state found from the pointer's node takes precedence; only when none is found does the
    // Interactor's own lookup run. The event must be a PointerEvent.
    State state = findTargetState(((PointerEvent)event).getNode());
    return state!=null ? state : super.findState(event);
  }


  /**
   * Returns the state of the first node the cursor yields that has one, or null when none does.
   */
  private static State findTargetState(GraphicNode node) {
    GraphicCursor pi = new GraphicCursor(node);
    while (pi.hasPath()) {
      GraphicNode child = pi.next();
      if (child.state!=null)
        return child.state;
    }
    return null;
  }

  /** Test if this Interactor accepts the given event.
    *
    * @param event the Interaction event for which to test
    * @return true if it is a PointerEvent and the target node has a state
    */
  public final boolean accepts(EventObject event) {
    // Runs only after OnShape.accepts has confirmed a PointerEvent with a non-null node.
    return super.accepts(event) && findTargetState(((NodeEvent)event).getNode())!=null;
  }

  /**
   * Any non-shape mouse interactor is subsumed, so a shape hit wins over plain mouse handling.
   * Between two ShapeInteractors the button and modifier rules decide.
   */
  public final boolean subsumes(Interactor other, EventObject event) {
    return (other instanceof MouseInteractor)
          ? !(other instanceof ShapeInteractor) || super.subsumes(other, event)
          : false;
  }

  /** Get an informative text description of this interactor.
    * This method returns a string of the form
    * "Press(button,modifiers)OnShapeInteractor".
    *
    * @return the description
    */
  public String toString() {return super.toString()+"Interactor";}
}
