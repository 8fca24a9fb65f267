package org.zennenor.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class ValidatingCloseAction implements ActionListener
{
  private final InputDialog owner;
  
  ValidatingCloseAction(InputDialog c)
  {
    owner = c;
  }

  public final void actionPerformed(ActionEvent ev)
  {
    // The window stays open when the owner rejects the current field text.
    if (owner.validate(owner.textField.getText()))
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
        if (window != null && window instanceof java.awt.Window)
        {
          ((java.awt.Window)window).setVisible(false);
        }
      }
    }
  }
}
