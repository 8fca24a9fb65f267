/*
 * Enables the Tools create button only when the interaction state carried by the latest enter or
 * leave event is one of the two sound-creation states. Events for states outside the Tools
 * container, events without a state, and events arriving while Tools has no interactor are
 * ignored. Entering and leaving run the same check on the state the event carries.
 */
package org.zennenor.upic.app.panes;

import org.zennenor.upic.app.view.interaction.CreateSound;
import org.zennenor.upic.app.view.interaction.CreateSoundFF;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateAdapter;
import org.zennenor.util.view.interaction.StateChangeEvent;

final class ToolsStateListener
    extends        StateAdapter
{
//-----------------------------------------------------------------------------
    private final Tools tools;

//-----------------------------------------------------------------------------
    ToolsStateListener(Tools tools)
    {
        this.tools   = tools;
    }

//-----------------------------------------------------------------------------
    private void updateEnabledState(StateChangeEvent event)
    {
        // Without an interactor on Tools, the button is left as it is.
        if(Tools.getInteractor(tools) == null)
            return;

        // States from other containers and events with no state leave the button untouched.
        if(event.getState() == null ||
            event.getState().parent() != Tools.getContainer(tools))
            return;
        else
        {
            State state = event.getState();
            boolean enabled =
                state instanceof CreateSound ||
                state instanceof CreateSoundFF;

            // A null button is skipped.
            if(tools.createButton != null)
                tools.createButton.setEnabled(enabled);
        }
    }

//-----------------------------------------------------------------------------
    public final void onStateEntered(StateChangeEvent event)
    {
        updateEnabledState(event);
    }

    /**
     * Leaving a state runs the same check, using the state the event carries.
     */
    public final void onStateLeft(StateChangeEvent event)
    {
        updateEnabledState(event);
    }

//-----------------------------------------------------------------------------
}
