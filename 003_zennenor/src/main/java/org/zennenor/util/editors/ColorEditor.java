/*
 * Edits a Color through a button painted as a swatch of the current color. Pressing the button
 * opens the Swing color chooser, and a confirmed choice becomes the value, recolors the button and
 * fires a change. setValue also accepts a string, decoded with Color.decode.
 */
package org.zennenor.util.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JColorChooser;

import org.zennenor.util.ObfuscatedContext;

public class ColorEditor extends PropertyEditorSupport
        implements ActionListener
{
  /**
   * Localized strings, used here for the chooser dialog title.
   */
  private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(ColorEditor.class);
  private JButton swatchButton = null;
  /**
   * Package-private so that ColorSwatchButton can read it while painting.
   */
  Color color = Color.black;

  public Component getCustomEditor()
  {
    if ( swatchButton == null )
    {
      swatchButton = new ColorSwatchButton( this, "" );
      swatchButton.addActionListener( this );
    }
    return swatchButton;
  }

  public boolean supportsCustomEditor()
  {
    return true;
  }

  public String getAsText()
  {
    final int rgb = color.getRGB();
    // Masking with 0xFFFFFF drops the alpha byte, and leading zeros are not padded, so pure blue
    // 0x0000FF gives "#ff", which Color.decode reads back as 255, blue again.
    final String hexString = "#" +
            Integer.toHexString( rgb & 0xFFFFFF );
    return hexString;
  }

  public Object getValue()
  {
    return color;
  }

  public void setValue( Object c )
  {
    if ( c instanceof String )
    {
      color = Color.decode( ( String ) c );
    }
    else
    {
      color = ( Color ) c;
    }

    if ( swatchButton != null )
    {
      swatchButton.setBackground( color );
    }
  }

  public void actionPerformed( final ActionEvent e )
  {
    final Color newColor =
            JColorChooser.showDialog( swatchButton,
                    bundle.getString( "Choose Color" ), color );

    // A null result means the dialog was cancelled, so the value is kept and no event fires.
    if ( newColor == null )
    {
      // do nothing
    }
    else
    {
      color = newColor;

      if ( swatchButton != null )
      {
        swatchButton.setBackground( color );
      }
      firePropertyChange();
    }
  }
}
