/*
 * Ends the whole program with status 0 whenever its action fires; the JUpic argument is accepted
 * but not stored.
 */
package org.zennenor.upic.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

///////////////////////////////////////////////////////////////////////////////

final class ExitListener implements ActionListener
{	// =============================================================== //
	// Constructors
	// =============================================================== //

	ExitListener(JUpic upic) {}

	// =============================================================== //
	// Action handling
	// =============================================================== //

	public final void actionPerformed(ActionEvent event)
	{
		// System.exit halts the virtual machine and does not return to the caller.
		System.exit(0);
	}
}
