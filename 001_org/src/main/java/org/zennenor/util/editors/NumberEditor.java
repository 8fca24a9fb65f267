/*
 * Holds a Number value as a Double, edited through a formatted text field, and fires a change
 * event when a committed entry differs.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JFormattedTextField;

/**
 * An editor for <code>Number</code> terminals, holding the value as a
 * <code>Double</code>.
 */

public class NumberEditor extends PropertyEditorSupport
                        implements ActionListener
{
  private JFormattedTextField formattedField = null;
  private Double value = new Double( 0.0 );

  public Component getCustomEditor()
  {
    if( formattedField == null )
    {
      formattedField = new JFormattedTextField( value );
      formattedField.addActionListener( this );
    }
    
    return formattedField;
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
  
  public void setValue( Object obj )
  {
    // Doubles are kept as they are, other Numbers are converted, and anything else is parsed from
    // its toString. For example, Integer 3 becomes 3.0 and "2.5" becomes 2.5.
    if( obj instanceof Double )
      ;
    else if( obj instanceof Number )
      obj = new Double( ((Number)obj).doubleValue() );
    else
      obj = Double.valueOf( obj.toString() );
      
    value = (Double)obj;

    if( formattedField != null )
      formattedField.setValue( value );
  } 

  public void actionPerformed( ActionEvent ev )
  {
    Number ans;

    // When the commit or cast fails, the result falls back to 0.0, which then replaces the value
    // if it differs.
    try { formattedField.commitEdit(); ans = (Number)formattedField.getValue(); }
    catch( Exception ex ) { ans = new Double( 0.0 ); }

    if( formattedField != null && !value.equals( ans ) )
    {
      if( ans instanceof Double )
        value = (Double)ans;
      else
        value = new Double( ans.doubleValue() );

      firePropertyChange();
    }
  }
}
