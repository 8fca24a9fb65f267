/*
 * Edits an Integer through a plain text field. setValue converts any input through its string form
 * and updates the field. Pressing Enter parses the field text and fires a change when the number
 * differs.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

public class IntegerEditor extends PropertyEditorSupport
        implements ActionListener
{
  private JTextField textField = null;
  private Integer value = new Integer( 0 );

  public Component getCustomEditor()
  {
    if ( textField == null )
    {
      textField = new JTextField( value.toString() );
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

  public void setValue( Object newValue )
  {
    if ( ! ( newValue instanceof Integer ) )
    {
      // A Long 7 becomes Integer 7 via "7"; a string that is not an integer throws
      // NumberFormatException.
      newValue = Integer.valueOf( newValue.toString() );
    }
    value = ( Integer ) newValue;

    if ( textField != null )
    {
      textField.setText( value.toString() );
    }
  }

  public void actionPerformed( ActionEvent actionEvent )
  {
    Integer newValue = null;

    try
    {
      newValue = Integer.valueOf( textField.getText() );
    }
    catch ( NumberFormatException nfe )
    {
      // Unparseable text such as "abc" counts as 0, so a stored 5 becomes 0 and fires a change
      // while the field still shows "abc".
      newValue = new Integer( 0 );
    }

    if ( textField != null &&
            ! value.equals( newValue ) )
    {
      value = newValue;
      firePropertyChange();
    }
  }
}
