package org.zennenor.util.view.interaction;

import java.awt.event.InputEvent;

/** Interface to denote a class which generates
  * (or forwards, more likely !) events which originate from
  * input events (keyboard event, mouse click, wheel, etc.) 
  */
public interface InputEventSource {

  /** Returns the input event (meta event) which originated
    * the event or whatever.
    * Could be user-forwarded event as well.
    */
  InputEvent getInputEvent();

}
