/*
 * Lets a wrapping event hand out its underlying AWT input event.
 */
package org.zennenor.util.view.interaction;

import java.awt.event.InputEvent;

public
interface InputEventHolder
{
    public
    InputEvent getInputEvent();
}
