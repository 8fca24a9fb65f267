/*
 * Acts on the RangeSlider taken from the event source. Amount -1 or 1 scrolls one unit or one
 * block through the slider's UI. Amount 2 sets the value to the maximum and -2 to the minimum. Any
 * other amount does nothing.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RangeSliderAction extends AbstractAction
{
    private int amount;
    private boolean block;

    public final void actionPerformed(ActionEvent actionevent)
    {
        // The source must be a RangeSlider, or the cast throws ClassCastException.
        RangeSlider rs = (RangeSlider)actionevent.getSource();
        if(amount == -1 || amount == 1)
        {
            int i = amount;
            RangeSliderUI rangesliderui = rs.getUI();
            if(!block) rangesliderui.scrollByUnit(i);
            else rangesliderui.scrollByBlock(i);
        }
        else if(amount == 2) { rs.setValue(rs.getMaximum() ); }
        else if (amount == -2) { rs.setValue(rs.getMinimum() ); };
    }

    public RangeSliderAction(int i, boolean flag)
    {
        amount = i;
        block = flag;
    }

}
