/*
 * Keeps a tool palette's status hint and toggle buttons in step with its interaction state
 * manager. Entering and leaving a state both run the same sync. Events for states whose parent is
 * not the palette's mgr are ignored. The interactor's hint is written to status slot 1 only when
 * it has changed. The first button whose action command matches the state's name stays selected
 * and every other button is cleared.
 */
package org.zennenor.util.panes;

import javax.swing.JToggleButton;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateAdapter;
import org.zennenor.util.view.interaction.StateEvent;

final class ToolSelectionListener extends StateAdapter {
    private final ToolPalette palette;

    ToolSelectionListener(ToolPalette palette) {
        super();
        this.palette = palette;
    }

    private void syncButtons(StateEvent event) {
        if (this.palette.mgr == null) {
            return;
        }
        // Only direct child states of the palette's manager are mirrored, and an event with a null
        // state is ignored.
        if (event.getState() == null || event.getState().parent() != this.palette.mgr) {
            return;
        }
        String string = this.palette.interactor.getHints();
        // The hint is compared with currentCommand so the status is rewritten only when the text
        // changes; a null hint is shown as an empty string.
        if (this.palette.currentCommand == null || !this.palette.currentCommand.equals(string)) {
            if (string != null) {
                this.palette.context.setStatus(1, string);
            } else {
                this.palette.context.setStatus(1, "");
            }
            this.palette.currentCommand = string;
        }

        State state = event.getState();
        JToggleButton selectedButton = null;
        for (int i=0; i < this.palette.buttons.size(); i++) {
            JToggleButton candidate = (JToggleButton)this.palette.buttons.get(i);
            if (state != null && candidate.getActionCommand().equals(state.getName())) {
                selectedButton = candidate;
                break;
            }
        }

        // The second pass deselects every other button and selects the match, calling setSelected
        // only when the state actually differs. If no button matched, every button ends up
        // deselected.
        for (int i=0; i < this.palette.buttons.size(); i++) {
            JToggleButton button;
            if ((button = (JToggleButton)this.palette.buttons.get(i)) != selectedButton && button.isSelected()) {
                button.setSelected(false);
                continue;
            }
            if (button == selectedButton && !button.isSelected()) {
                button.setSelected(true);
            }
        }
    }

    public final void onEnter(StateEvent event) {
        this.syncButtons(event);
    }

    public final void onExit(StateEvent event) {
        this.syncButtons(event);
    }
}
