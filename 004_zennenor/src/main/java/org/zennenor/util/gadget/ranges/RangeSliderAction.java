/*
 * Carries out a range slider action chosen by the step code given at construction. The codes -1
 * and 1 move the range through the slider's UI by one unit, or by one block when block is set,
 * while -2 and 2 set the value to the minimum or maximum. Other codes do nothing.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final
  class RangeSliderAction
  extends AbstractAction
{
  // Instance Members
  // ///////////////////////////////////////////////////////////////////////////
  private
    int step;

  private
    boolean block;
  // Constructor
  // ///////////////////////////////////////////////////////////////////////////
  public
  RangeSliderAction(
    final int step,
    final boolean block
  )
  {
    this.step = step;
    this.block = block;
  }
  // Concrete Overrides
  // ///////////////////////////////////////////////////////////////////////////
  @Override
  public final void actionPerformed( final ActionEvent ae )
  {
    // The event source must be a RangeSlider, otherwise the cast throws ClassCastException.
    final RangeSlider slider = ( RangeSlider ) ae.getSource();

    if ( this.step == -1 || this.step == 1 )
    {
      final int dir = this.step;
      final RangeSliderUI ui = slider.getRangeSliderUI();

      if ( !this.block )
        ui.stepBy( dir );
      else
        ui.blockBy( dir );

      return;
    }
    else if ( this.step == -2 )
    {
      slider.setValue( slider.getMinimum() );

      return;
    }
    else if ( this.step == 2 )
    {
      slider.setValue( slider.getMaximum() );

      return;
    }
  }
}
