/*
 * Base of keyboard transitions: toKeyEvent pulls a KeyEvent out of either a plain KeyEvent or an
 * InputEventSource wrapper, and accepts then matches either any key or one key code. Subclasses
 * call accepts first and only then read the event ID, relying on that conversion having succeeded.
 */
package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.InputEventSource;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

abstract public class KeyInteractor extends Transition {

  // Accepts some KeyEvent.
  public KeyInteractor(State target) {
    super(null, target);
    // The field initializer any = false runs right after the super call and before this body, so
    // the assignment here is the one that sticks.
    any = true;
  }

  // Accepts specified key.
  public KeyInteractor(int keyCode, State target) {
    super(null, target);
    this.keyCode = keyCode;
    return;
  }

  public KeyInteractor(int keyCode) {
    this(keyCode, null);
    this.keyCode = keyCode;
  }

  // Attributes
  private boolean any = false;
  /**
   * Compared with KeyEvent.getKeyCode, e.g. KeyEvent.VK_ENTER; ignored when any is set.
   */
  private int keyCode;
  private boolean useKeyCode = true;

  // Internal methods.
  // Converts the Input Event to a KeyEvent, if possible.
  protected static KeyEvent toKeyEvent(EventObject event) {

    if (event instanceof KeyEvent) {
      return (KeyEvent) event;

    } else if (event instanceof InputEventSource) {
      InputEvent inputEvent = ((InputEventSource) event).getInputEvent();
      if (inputEvent instanceof KeyEvent) return (KeyEvent) inputEvent;
    }
    return null;
  }

  @Override
  public boolean accepts(EventObject event) {

    KeyEvent keyEvent;
    // Events carrying no KeyEvent, such as mouse input, are refused before any key test.
    if ((keyEvent = toKeyEvent(event)) == null) return false;

    if (any) return true;

    if (useKeyCode) {
      if (keyCode == keyEvent.getKeyCode()) return true;
    } else {
      if ((char) 0 == keyEvent.getKeyChar()) return true;
    }
    return false;

  }

  @Override
  public String toString() {
    String keyText;

    if (any) {
      keyText = "Any";
    } else if (useKeyCode) {
      // For a key code such as VK_ENTER this yields the platform's label for that key.
      keyText = KeyEvent.getKeyText(keyCode);
    } else {
      keyText = "" + ((char) 0);
    }

    return keyText;
  }

}
