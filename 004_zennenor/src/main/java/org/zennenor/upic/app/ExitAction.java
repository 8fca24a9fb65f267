/*
 * Ends the whole Java process with exit status 0 whenever the action fires; the constructor
 * ignores its argument.
 */
package org.zennenor.upic.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitAction implements ActionListener
{
  ExitAction( JUpic upic)
  {
  }

  public final void actionPerformed( ActionEvent e)
  {
    System.exit( 0);
  }
}
