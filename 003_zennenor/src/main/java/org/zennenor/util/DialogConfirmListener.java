/*
 * Hides the window holding the pressed component, but only when the checker accepts its text
 * field's current text; otherwise nothing happens.
 */
package org.zennenor.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class DialogConfirmListener implements ActionListener{

  private final RegistrationChecker dialog;

  DialogConfirmListener(RegistrationChecker dialog){
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ev){
    if(this.dialog.isValid(this.dialog.textField.getText())){
      if(ev.getSource() instanceof JComponent){
        Component c = (Component) ev.getSource();
        // Walks up the parents until it reaches a Window or a component with no parent.
        while(c.getParent() != null && !(c instanceof Window)){
          c = c.getParent();
        }
        if(c != null && c instanceof Window){
          ((Window)c).setVisible(false);
        }
      }
    }
  }
}
