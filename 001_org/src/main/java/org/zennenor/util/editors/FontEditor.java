/*
 * A property editor for Font values backed by a text field, where the font is shown as
 * name-style-size text. Pressing Enter decodes the typed text with Font.decode and fires a change
 * only when the resulting font differs.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

import org.zennenor.util.HighCContext;

public class FontEditor extends PropertyEditorSupport
                        implements ActionListener
{
  private JTextField textField = null;
  private static Font defaultFont;
  /**
   * The static block runs before any instance exists, so each new editor starts with the 9-point
   * SansSerif default.
   */
  private Font font = defaultFont;
  
  static 
  {
    HighCContext.getBundle( FontEditor.class );
    defaultFont = new Font( "SansSerif", Font.PLAIN, 9 );
  }
    
  public Component getCustomEditor()
  {
    if( textField == null )
    {
      textField = new JTextField( getAsText() );
      if( this.font != null )
        textField.setFont( this.font );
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
    // Bold and italic join into one style word; for example, bold italic Serif at 12 gives
    // "Serif-BOLDITALIC-12", which Font.decode parses back.
    final String boldString   = font.isBold() ? "BOLD" : "";
    final String italicString = font.isItalic() ? "ITALIC" : "";
    
    String styleString = boldString + italicString;
    
    if( styleString.equals( "" ) )
      styleString = "PLAIN";
    
    return font.getName() + "-" + styleString + "-" + font.getSize();
  }
  
  public Object getValue()
  {
    return font;
  }
  
  public void setValue( Object newVal )
  {
    // A null value resets to the shared default font rather than storing null.
    if( newVal == null )
      font = defaultFont;
    else
      font = (Font)newVal;

    if( textField != null )
    {
      textField.setFont( font );
      textField.setText( getAsText() );
    }
  }

  public void actionPerformed( ActionEvent ev )
  {
    // Decoding happens only when the field text differs from the current font's text, so an
    // unchanged Enter does nothing.
    if( textField == null
        || font == null
        || !getAsText().equals( textField.getText() ) )
    {
      Font dcdFont = Font.decode( textField.getText() );

      if( dcdFont != null && !dcdFont.equals( font ) )
      {
        font = dcdFont;
        firePropertyChange();
      }
    }
  }
}
