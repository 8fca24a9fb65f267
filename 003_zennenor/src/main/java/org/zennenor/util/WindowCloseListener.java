/*
 * Hides the window containing the component that fired the action; the dialog argument is ignored.
 */
package org.zennenor.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class WindowCloseListener implements ActionListener{

  WindowCloseListener(RegistrationChecker dialog){
  }

  public final void actionPerformed(ActionEvent ev){
    if(ev.getSource() instanceof JComponent){
      Component c = (Component) ev.getSource();
      // Stops at the first Window ancestor or at the root; a root that is not a Window is left
      // alone.
      while(c.getParent() != null && !(c instanceof Window)){
        c = c.getParent();
      }
      if(c != null && c instanceof Window){
        ((Window)c).setVisible(false);
      }
    }
  }
}
