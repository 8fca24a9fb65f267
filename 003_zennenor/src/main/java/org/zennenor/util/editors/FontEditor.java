/*
 * Edits a Font through a text field that displays the font itself. The text takes the form
 * name-STYLE-size. Pressing Enter decodes the typed text with Font.decode and fires a change only
 * when the result differs from the current font. setValue with null falls back to a shared 9-point
 * plain SansSerif default.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

import org.zennenor.util.ObfuscatedContext;

public class FontEditor extends PropertyEditorSupport
        implements ActionListener
{
  private JTextField textField = null;
  private static Font defaultFont;
  /**
   * The static block runs before any instance exists, so each editor starts with the shared
   * default font.
   */
  private Font font = defaultFont;

  static
  {
    ObfuscatedContext.getBundleFor( FontEditor.class );
    defaultFont = new Font( "SansSerif", Font.PLAIN, 9 );
  }

  public Component getCustomEditor()
  {
    if ( textField == null )
    {
      textField = new JTextField( getAsText() );

      if ( font != null )
      {
        textField.setFont( font );
      }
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
    // Style names are joined without a separator, so bold italic gives "BOLDITALIC" and neither
    // gives "PLAIN"; a 12-point bold font yields name-BOLD-12.
    String attributes =
            ( ( font.isBold() ) ? "BOLD" : "" ) +
            ( ( font.isItalic() ) ? "ITALIC" : "" );

    if ( attributes.equals( "" ) )
    {
      attributes = "PLAIN";
    }

    return font.getFontName() + "-" + attributes + "-" + font.getSize();
  }

  public Object getValue()
  {
    return font;
  }

  public void setValue( Object font )
  {
    if ( font == null )
    {
      this.font = defaultFont;
    }
    else
    {
      this.font = ( Font ) font;
    }

    if ( textField != null )
    {
      textField.setFont( this.font );
      textField.setText( getAsText() );
    }
  }

  public void actionPerformed( final ActionEvent actionEvent )
  {
    // Text matching the current font returns early, with no decode and no event.
    if ( textField != null && font != null &&
            getAsText().equals( textField.getText() ) )
    {
      return;
    }

    final Font newFont = Font.decode( textField.getText() );

    // A change fires only when the decoded font differs from the current one.
    if ( newFont != null &&
            ! newFont.equals( font ) )
    {
      font = newFont;
      firePropertyChange();
    }
  }
}
