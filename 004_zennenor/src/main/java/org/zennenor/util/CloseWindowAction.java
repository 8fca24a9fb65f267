package org.zennenor.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class CloseWindowAction implements ActionListener
{
  CloseWindowAction(InputDialog c)
  {
  }

  public final void actionPerformed(ActionEvent ev)
  {
    if (ev.getSource() instanceof javax.swing.JComponent)
    {
      JComponent component = (JComponent)ev.getSource();
      Component window = component;
      // Climbs the parents until a Window is found. If none is found, nothing happens.
      while (window.getParent() != null && !(window instanceof java.awt.Window))
      {
        window = window.getParent();
      }
      // The window is only hidden, not disposed.
      if (window != null && window instanceof java.awt.Window)
      {
        ((java.awt.Window)window).setVisible(false);
      }
    }
  }
}
