/*
 * Builds a row of toggle buttons, one per state in a ToolManager attached to the controller's
 * Interactor, which is created and installed if missing. Tool names are instantiated through
 * AppContext, and button clicks are sent to the interactor as CommandEvents. A ToolPaletteSync
 * listener keeps selection and status hints in step with state changes by reading this palette's
 * fields directly.
 */
package org.zennenor.util.panes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.Introspectable;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.interaction.CommandEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateMachineListener;
import org.zennenor.util.view.interaction.ToolSwitcher;
import org.zennenor.util.view.interaction.tools.ToolManager;
import org.zennenor.util.view.interaction.tools.Tool;

public class ToolPalette extends javax.swing.JPanel implements ActionListener,Introspectable
{
  protected DocumentController context;
  java.util.ArrayList buttons = new java.util.ArrayList();
  protected Interactor interactor;
  protected ToolManager mgr;
  /**
   * Last hint text sent to the status area, compared and updated by ToolPaletteSync.
   */
  String hints = null;
  private StateMachineListener stateListener = new ToolPaletteSync(this);

  public ToolPalette(DocumentController context, String[] tools)
  {
    interactor = context.getInteractor();
    if (interactor == null)
    {
      interactor = new Interactor();
      context.setInteractor(interactor);
    }
    mgr = new ToolManager(interactor);
    interactor.add(mgr);

    Object tool;
    for (int i=0; i<tools.length; ++i)
      if (tools.length > i && tools[i] != null &&
          (tool = AppContext.getInstance().instantiate(tools[i], context)) != null)
        mgr.addTool((State)tool);

    interactor.addStateMachineListener(stateListener);
    interactor.add(new ToolSwitcher(interactor, mgr));

    setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

    this.context = context;

    javax.swing.Icon icon;
    javax.swing.JToggleButton button;
    State s;
    String name;
    int key;
    for (int i=0; i<mgr.getStates().size(); ++i)
    {
      name = (s = (State)mgr.getStates().get(i)).getName();
      icon = null;
      if (s instanceof Tool)
      {
        // Tools supply their own label and icon; other states use getName.
        name = ((Tool)s).getToolName();
        icon = ((Tool)s).getIcon();
      }

      // Icon buttons show the name only as a tooltip; the action command is the name in both
      // cases.
      if (icon != null)
      {
        button = new javax.swing.JToggleButton(icon);
        button.setToolTipText(name);
      }
      else
        button = new javax.swing.JToggleButton(name);

      button.setActionCommand(name);
      // A key code of 0 means no mnemonic.
      if (s instanceof Tool && (key = ((Tool)s).getKeyCode()) != 0)
        button.setMnemonic(key);
      buttons.add(button);
      button.addActionListener(this);
      add(button);
    }

    // The buttons exist before these events run, so the sync listener can select the matching one.
    interactor.processEvent(null);
    mgr.start();
    interactor.processEvent(new CommandEvent("Select", mgr));
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() instanceof javax.swing.JToggleButton &&
        interactor != null)
      interactor.processEvent(new CommandEvent
        (((javax.swing.JToggleButton)e.getSource()).getActionCommand(),
                         this, e.getModifiers()));
  }
}
