/*
 * Bridges a Boolean property to a check box created on first request: setValue converts and stores
 * the value and mirrors it into the box if one exists, and a click updates the stored value and
 * fires a change only when it differs.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JCheckBox;

public class BooleanEditor extends PropertyEditorSupport
        implements ActionListener
{
  private JCheckBox checkBox = null;
  private Boolean value = Boolean.FALSE;

  public Component getCustomEditor()
  {
    if ( checkBox == null )
    {
      checkBox = new JCheckBox( "" );
      checkBox.setSelected( value.booleanValue() );
      checkBox.addActionListener( this );
    }
    return checkBox;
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
    if ( ! ( newValue instanceof Boolean ) )
    {
      // Non-Boolean input goes through its string form, so "true" in any letter case gives true
      // and any other text gives false.
      newValue = Boolean.valueOf( newValue.toString() );
    }

    value = ( Boolean ) newValue;

    if ( checkBox != null )
    {
      checkBox.setSelected( value.booleanValue() );
    }
  }

  public void actionPerformed( ActionEvent actionEvent )
  {
    if ( checkBox != null &&
          value.booleanValue() != checkBox.isSelected() )
    {
      value = ( checkBox.isSelected() ) ? Boolean.TRUE : Boolean.FALSE;
      firePropertyChange();
    }
  }
}
