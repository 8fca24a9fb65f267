/*
 * Runs when the controller's dismiss timer fires. It hides the tooltip, stops any pending show,
 * and clears the immediate flag, source and event, so the next hover waits for the full show
 * delay.
 */
package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class TooltipHideListener
	implements ActionListener
{
	private final ToolTipController owner;

	protected TooltipHideListener(ToolTipController owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		owner.hideToolTip();
		owner.showTimer.stop();
		owner.immediate = false;
		owner.source = null;
		owner.event = null;
	}
}
