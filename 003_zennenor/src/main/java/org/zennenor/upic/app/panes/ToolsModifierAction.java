/*
 * A key action, bound to the given key code, that starts playback on the level converter of the
 * Tools instance it was built with, telling it whether Shift was held.
 */
package org.zennenor.upic.app.panes;

import java.awt.event.InputEvent;
import java.util.EventObject;

import org.zennenor.util.view.interaction.actions.KeyAction;

/**
 * Key action that makes the LevelConverter of tools play, looping when Shift is held, or stop.
 */
final class ToolsModifierAction extends KeyAction
{
//-----------------------------------------------------------------------------
    private final Tools tools;

//-----------------------------------------------------------------------------
    ToolsModifierAction(Tools                    tools,
                        int                      keyCode)
    {
        super(keyCode);

        this.tools = tools;
    }

//-----------------------------------------------------------------------------
    public final void perform(EventObject e)
    {
        boolean shift = false;
        // Events that are not InputEvents carry no modifiers, so they count as Shift not held.
        if(e instanceof InputEvent)
            shift = (((InputEvent)e).getModifiersEx() &
                        InputEvent.SHIFT_DOWN_MASK) != 0;

        // The Shift flag goes in as the first argument; the second is always null here.
        Tools.getLevelConverter(tools).play(shift, null);
    }

//-----------------------------------------------------------------------------
}
