/*
 * A property editor for String values backed by a text field. Typed text is committed on Enter or
 * on focus loss, interned, and announced by a change event only when it differs. setValue
 * refreshes the field and repaints it, and also repaints the optional owner component.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

import org.zennenor.util.misc.Displayable;

public class TextEditor extends PropertyEditorSupport
                        implements ActionListener, FocusListener,
                                   Displayable
{
  private String text = "";
  private JTextField textField = null;
  private Component owner = null;

  /**
   * The owner is repainted whenever setValue changes a text field that already exists.
   */
  public final void setOwner( Component c )
  {
    this.owner = c;
  }

  public Component getCustomEditor()
  {
    if( textField == null )
    {
      textField = new JTextField( text );
      textField.addFocusListener( this );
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
    return text;
  }
  
  public Object getValue()
  {
    return text;
  }
  
  public void setValue( Object value )
  {
    // Null is stored as the empty string, so text is never null after a set.
    if( value == null )
      text = "";
    else
      text = value.toString();

    if( textField != null )
    {
      textField.setText( text );
      textField.repaint();

      if( owner != null )
        owner.repaint();
    }
  }

  public void actionPerformed( ActionEvent ev )
  {
    if( textField != null
        && !text.equals( textField.getText() ) )
    {
      // Committed text is interned before the change event fires.
      text = textField.getText().intern();
      firePropertyChange();
    }
  }
  
  /**
   * Only focus loss matters; gaining focus commits nothing.
   */
  public void focusGained( FocusEvent ev )
  {
  }
  
  /**
   * Commits typed text when the user leaves the field without pressing Enter.
   */
  public void focusLost( FocusEvent ev )
  {
    if( textField != null
        && (text == null || !text.equals( textField.getText() )) )
    {
      text = textField.getText().intern();
      firePropertyChange();
    }
  }
}
