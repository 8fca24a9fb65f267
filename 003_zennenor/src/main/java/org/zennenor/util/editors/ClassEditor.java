/*
 * Edits a Class-valued property through a text field that holds the class's display name. Typing a
 * name and pressing Enter parses it with ClassHelper and fires a change. setValue pushes the new
 * name back into the field. The field is created on the first getCustomEditor call and follows
 * later setValue calls.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

import org.zennenor.util.ClassHelper;

public class ClassEditor extends PropertyEditorSupport
        implements ActionListener
{
  /**
   * Starts as java.lang.Object.
   */
  private Class valueType = Object.class;
  private JTextField textField = null;

  public Component getCustomEditor()
  {
    if ( textField == null )
    {
      textField = new JTextField( getAsText() );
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
    return ClassHelper.toDisplayName( valueType.getName() );
  }

  public void setAsText( final String s )
  {
    try
    {
      // A name that cannot be resolved is printed and leaves the current class unchanged.
      setValue( ClassHelper.parseClass( s ) );
    }
    catch ( final ClassNotFoundException ex )
    {
      ex.printStackTrace();
    }
  }

  public Object getValue()
  {
    return valueType;
  }

  public void setValue( final Object newValue )
  {
    // Only Class arguments are accepted; any other type throws ClassCastException here.
    valueType = ( Class ) newValue;

    if ( textField != null )
    {
      textField.setText( ClassHelper.toDisplayName( valueType.getName() ) );
    }
  }

  public void actionPerformed( final ActionEvent actionEvent )
  {
    // Comparing against the current display text skips parsing and firing when Enter is pressed
    // without an edit.
    if ( textField != null && ! ( getAsText().equals( textField.getText() ) ) )
    {
      try
      {
        valueType = ClassHelper.parseClass( textField.getText() );
        firePropertyChange();
      }
      catch ( final ClassNotFoundException exception )
      {
        exception.printStackTrace();
      }
    }
  }
}
