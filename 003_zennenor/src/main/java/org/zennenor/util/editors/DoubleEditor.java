/*
 * Edits a Double through a formatted text field. setValue turns any Number or string into a Double
 * and pushes it into the field. Pressing Enter commits the field's text and converts the result
 * back, firing a change only when it differs from the stored value.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JFormattedTextField;

public class DoubleEditor extends PropertyEditorSupport
        implements ActionListener
{
  private JFormattedTextField textField = null;
  private Double value = new Double( 0.0 );

  public Component getCustomEditor()
  {
    if ( textField == null )
    {
      textField = new JFormattedTextField( value );
      textField.addActionListener( this );
    }
    return textField;
  }
  
  public boolean supportsCustomEditor()
  {
    return true;
  }

  public String getAsText()
  {
    return value.toString();
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue( final Object newValue )
  {
    if ( ! ( newValue instanceof Double ) )
    {
      // Other Number types are widened, so Integer 3 becomes 3.0; anything else is parsed from its
      // string, so "2.5" gives 2.5 and non-numeric text throws NumberFormatException.
      if ( newValue instanceof Number )
      {
        value = new Double( ( ( Number ) newValue ).doubleValue() );
      }
      else
      { 
        value = Double.valueOf( newValue.toString() );
      }
    }
    else
    {
      value = ( Double ) newValue;
    }

    if ( textField != null )
    {
      textField.setValue( value );
    }
  }

  public void actionPerformed( final ActionEvent actionEvent )
  {
    Number newValue = null;

    try
    {
      // commitEdit parses the typed text into the field's value; if it fails, or the value is not
      // a Number, the new value falls back to 0.0.
      textField.commitEdit();
      newValue = ( Number ) textField.getValue();
    }
    catch ( final Exception exception )
    {
      newValue = new Double( 0.0 );
    }

    if ( textField != null &&
            ! value.equals( newValue ) )
    {
      // A Number of another type is widened so that value always stays a Double.
      if ( newValue instanceof Double )
      {
        value = ( Double ) newValue;
      }
      else
      { 
        value = new Double( newValue.doubleValue() );
      }

      firePropertyChange();
    }
  }
}
