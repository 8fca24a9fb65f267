/*
 * On each state entry or exit belonging to the palette's tool manager, reports changed interactor
 * hints to status slot 1. It then makes the button whose action command equals the state's name
 * the only selected one.
 */
package org.zennenor.util.panes;

import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateChangeEvent;
import org.zennenor.util.view.interaction.StateMachineAdapter;

final class ToolPaletteSync extends StateMachineAdapter
{
  private final ToolPalette palette;

  ToolPaletteSync(ToolPalette a_palette)
  {
    super();
    palette = a_palette;
  }

  private void syncButtons(StateChangeEvent event)
  {
    if (palette.mgr == null) return;
    if (event.getState() != null &&
        event.getState().parent() == palette.mgr)
    {
      String s = palette.interactor.getHints();
      // A null stored value always forces a report, and null hints are reported as an empty
      // string.
      if (palette.hints == null || !palette.hints.equals(s))
      {
        if (s != null)
          palette.context.reportStatus(1, s);
        else
          palette.context.reportStatus(1, "");
        palette.hints = s;
      }
      State state = event.getState();
      javax.swing.JToggleButton b, match = null;
      for (int i=0; i<palette.buttons.size(); i++)
	    if (state != null &&
            (b = (javax.swing.JToggleButton)palette.buttons.get(i)).getActionCommand().equals(state.getName()))
        {
          match = b;
          break;
        }
      // If no button matches, every button is deselected; setSelected is called only when a
      // button's selection actually has to change.
      for (int i=0; i<palette.buttons.size(); i++)
        if ((b = (javax.swing.JToggleButton)palette.buttons.get(i)) != match && b.isSelected())
          b.setSelected(false);
        else if (b == match && !b.isSelected())
          b.setSelected(true);
    }
  }

  public final void stateEntered(StateChangeEvent event)
  {
    syncButtons(event);
  }

  public final void stateExited(StateChangeEvent event)
  {
    syncButtons(event);
  }
}
