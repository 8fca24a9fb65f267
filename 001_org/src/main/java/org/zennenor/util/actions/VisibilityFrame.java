/*
 * JFrame for a DialogAction that forwards a "selected" change to its owner only when setVisible
 * really changes visibility, so the owner's selected state follows the frame.
 */
package org.zennenor.util.actions;

import javax.swing.JFrame;

@SuppressWarnings ("serial")
final
class VisibilityFrame extends JFrame
{
    private final DialogAction owner;

    VisibilityFrame (DialogAction owner, String title)
    {
	super (title);

	this.owner = owner;
    }

    public final
    void setVisible (boolean b)
    {
	boolean oldSelected = isVisible();

	super.setVisible (b);

	if (oldSelected != b) {
	    DialogAction.forwardPropertyChange
		(owner, "selected",
		 oldSelected ? Boolean.TRUE: Boolean.FALSE,
		 b ? Boolean.TRUE : Boolean.FALSE);
	}
    }
}
