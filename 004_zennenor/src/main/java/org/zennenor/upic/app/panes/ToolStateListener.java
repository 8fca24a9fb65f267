/*
 * Keeps the tool panel's level combo box enabled only while the event's state, a direct child of
 * the tool manager, is a CreateSound or CreateSoundFF state; entering and exiting both run the
 * same check.
 */
package org.zennenor.upic.app.panes;

import org.zennenor.upic.app.view.interaction.CreateSound;
import org.zennenor.upic.app.view.interaction.CreateSoundFF;
import org.zennenor.util.view.interaction.State;

final class ToolStateListener extends org.zennenor.util.view.interaction.StateMachineAdapter {
  private final Tools tools;

  ToolStateListener(Tools tools) {
    super();
    this.tools = tools;
  }
  private void updateEnabled(org.zennenor.util.view.interaction.StateChangeEvent evt) {
    State m;
    if (Tools.getToolManager(tools) == null) return;
    // States nested deeper than the tool manager's children are ignored, so the combo box keeps
    // its last setting.
    if (evt.getState() != null && evt.getState().parent() == Tools.getToolManager(tools)) {
      boolean linked = 
        (m = evt.getState()) instanceof CreateSound
      || (m instanceof CreateSoundFF);
      if (tools.levelComboBox   != null) tools.levelComboBox.setEnabled(linked);
      
    }
  }
  public final void stateEntered(org.zennenor.util.view.interaction.StateChangeEvent evt) {updateEnabled(evt);}
  public final void stateExited(org.zennenor.util.view.interaction.StateChangeEvent evt) {updateEnabled(evt);}
}
