/*
 * Exposes a range slider to assistive technologies as a slider whose one accessible value is the
 * slider's value, read and written as a Double. The state set adds BUSY while the value is
 * adjusting, plus one orientation state, and getAccessibleValue returns this object so readers use
 * the four value methods below.
 */
package org.zennenor.util.gadget.ranges;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.accessibility.AccessibleValue;
import javax.swing.JComponent;

public final
  class RangeSliderAccessible
  extends JComponent.AccessibleJComponent
  implements AccessibleValue
{
  // Instance Fields
  // ///////////////////////////////////////////////////////////////////////////
  private
    final
  RangeSlider slider;
  // Constructor
  // ///////////////////////////////////////////////////////////////////////////
  protected
  RangeSliderAccessible( final RangeSlider slider )
  {
    // AccessibleJComponent is an inner class of JComponent, so it has to be created with the
    // slider as its enclosing instance.
    slider.super();
    this.slider = slider;
  }
  // Concrete Overrides
  // ///////////////////////////////////////////////////////////////////////////
  @Override
  public final AccessibleStateSet getAccessibleStateSet()
  {
    final AccessibleStateSet sss = super.getAccessibleStateSet();

    if ( this.slider.getValueIsAdjusting() )
      sss.add( AccessibleState.BUSY );
    // Orientation 1 is SwingConstants.VERTICAL; any other value is reported as horizontal.
    if ( this.slider.getOrientation() == 1 )
      sss.add( AccessibleState.VERTICAL );
    else
      sss.add( AccessibleState.HORIZONTAL );

    return ( sss );
  }

  @Override
  public final AccessibleRole getAccessibleRole()
  {
    return ( AccessibleRole.SLIDER );
  }

  @Override
  public final AccessibleValue getAccessibleValue()
  {
    return ( this );
  }
  // Concrete Methods
  // ///////////////////////////////////////////////////////////////////////////
  @Override
  public final Number getCurrentAccessibleValue()
  {
    return ( new Double( this.slider.getValue() ) );
  }

  @Override
  public final boolean setCurrentAccessibleValue( final Number value )
  {
    // Always reports success; a null argument throws NullPointerException at doubleValue.
    this.slider.setValue( value.doubleValue() );

    return ( true );
  }

  @Override
  public final Number getMinimumAccessibleValue()
  {
    return ( new Double( this.slider.getMinimum() ) );
  }

  @Override
  public final Number getMaximumAccessibleValue()
  {
    return ( new Double( this.slider.getMaximum() ) );
  }
}
