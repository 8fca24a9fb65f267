/*
 * Edits a String through a text field whose edits are committed either on Enter or when the field
 * loses focus. Both paths store the interned field text and fire a change only when it differs.
 * setValue writes into the field and, when a container has been set through ContainerAware, also
 * repaints that container.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

import org.zennenor.util.misc.ContainerAware;

public class StringEditor extends PropertyEditorSupport
        implements ActionListener, FocusListener, ContainerAware
{
  /**
   * setValue maps null to the empty string, so text stays non-null.
   */
  private String text = "";
  private JTextField textField = null;
  private Component container = null;

  public final void setContainer(Component container)
  {
    this.container = container;
  }

  public Component getCustomEditor()
  {
    if ( textField == null )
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
    if ( value == null )
    {
      text = "";
    }
    else
    {
      text = value.toString();
    }

    if ( textField != null )
    {
      textField.setText( text );
      textField.repaint();

      if ( container != null )
      {
        // Also repaints the enclosing component given through setContainer.
        container.repaint();
      }
    }
  }

  public void actionPerformed( ActionEvent actionEvent )
  {
    if ( textField != null &&
            ! text.equals( textField.getText() ) )
    {
      // Interning makes equal strings share one instance.
      text = textField.getText().intern();
      firePropertyChange();
    }
  }

  public void focusGained( FocusEvent focusEvent )
  {
    // do nothing
  }

  /**
   * Committing on focus loss keeps an edit even when the user moves away without pressing Enter.
   */
  public void focusLost( FocusEvent focusEvent )
  {
    if ( textField != null &&
            ( text == null ||
              ! text.equals( textField.getText() ) ) )
    {
      text = textField.getText().intern();
      firePropertyChange();
    }
  }
}
