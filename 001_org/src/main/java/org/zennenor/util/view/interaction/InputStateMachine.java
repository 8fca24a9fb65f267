/*
 * A state machine that registers as an AWT focus, key, mouse, motion and wheel listener and feeds
 * each received event into the inherited processEvent. When a transition fires and the consume
 * flag is set, it marks the underlying input event consumed.
 */
package org.zennenor.util.view.interaction;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.EventObject;

// event handling - delegate to superclass processEvent()
//
// also, consume the event if a transition fired and consume is set
//
public class InputStateMachine extends StateMachine 
  implements FocusListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener 
{

  /**
   * Off by default, so events pass on unconsumed until setConsume(true) is called.
   */
  private boolean consume = false;

  public InputStateMachine(String nm) {
    super(nm);
  }


  public void mouseClicked(MouseEvent me) {
    handleInputEvent(me);
  }

  public void mouseReleased(MouseEvent me) {
    handleInputEvent(me);
  }

  public void mouseEntered(MouseEvent me) {
    handleInputEvent(me);
  }

  public void mouseExited(MouseEvent me) {
    handleInputEvent(me);
  }

  public void mouseDragged(MouseEvent me) {
    handleInputEvent(me);
  }

  public void mouseMoved(MouseEvent me) {
    handleInputEvent(me);
  }

  public void mouseWheelMoved(MouseWheelEvent mwe) {
    handleInputEvent(mwe);
  }


  public void mousePressed(MouseEvent me) {
    handleInputEvent(me);
  }

  public void keyTyped(KeyEvent ke) {
    handleInputEvent(ke);
  }

  public void keyPressed(KeyEvent ke) {
    handleInputEvent(ke);
  }

  public void keyReleased(KeyEvent ke) {
    handleInputEvent(ke);
  }

  /**
   * Focus events bypass handleInputEvent because FocusEvent is not an InputEvent; they can fire
   * transitions but are never consumed.
   */
  public void focusGained(FocusEvent fe) {
    processEvent(fe);
  }

  public void focusLost(FocusEvent fe) {
    processEvent(fe);
  }

  /**
   * Every key and mouse event passes through here, so a subclass can filter or rewrite them in one
   * place.
   */
  protected void handleInputEvent(InputEvent ie) {
    processEvent(ie);
  }

  // process the specified event. consume the event if transition fired. 
  //
  public Transition processEvent(EventObject eo) {  
    Transition t;
    // A wrapper such as MouseViewEvent has its inner input event consumed, a plain InputEvent is
    // consumed directly, and anything else is left alone.
    if ((t = super.processEvent(eo)) != null && consume) {

      // consume the InputEvent !
      if (eo instanceof InputEventSource && ((InputEventSource)eo).getInputEvent() != null)
        ((InputEventSource)eo).getInputEvent().consume();
      else if (eo instanceof InputEvent) 
        ((InputEvent)eo).consume();
    }
    return t;
  }

  public boolean isConsume() {
    return consume;
  }

  public void setConsume(boolean c) {
    consume = c;
  }
}
