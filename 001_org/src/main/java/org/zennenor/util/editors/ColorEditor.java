/*
 * A Swing property editor for Color values that uses a button as its custom editor; clicking the
 * button opens a colour chooser, and a chosen colour updates the value and fires a change event.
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

import org.zennenor.util.HighCContext;

public class ColorEditor extends PropertyEditorSupport
                         implements ActionListener
{
  private static ResourceBundle bundle;
  private JButton button = null;
  Color color = Color.black;

  static 
  {
    bundle = HighCContext.getBundle( ColorEditor.class );
  }
  
  public Component getCustomEditor()
  {
    if( button == null )
    {
      // Built once and reused; the editor listens for the button's clicks.
      button = new ColorButton( this, "" );
      button.addActionListener( this );
    }
    
    return button;
  }
  
  public boolean supportsCustomEditor()
  {
    return true;
  }

  public String getAsText()
  {
    // Alpha is masked off, and toHexString drops leading zeros: blue gives "#ff" and black gives
    // "#0". Color.decode reads both back correctly.
    final int rgbValue = color.getRGB() & 0xFFFFFF;
    return "#" + Integer.toHexString( rgbValue );
  }
  
  public Object getValue()
  {
    return color;
  }
  
  public void setValue( Object newVal )
  {
    // Strings are parsed with Color.decode; any other value is cast to Color.
    if( newVal instanceof String )
      color = Color.decode( (String)newVal );
    else
      color = (Color)newVal;

    if( button != null )
      button.setBackground( color );
  }

  public void actionPerformed( ActionEvent ev )
  {
    final Color c
        = JColorChooser.showDialog( button,
                                    bundle.getString( "Choose Color" ),
                                    color );

    // A cancelled dialog returns null, which leaves the current colour and fires no event.
    if( c == null )
      return;

    color = c;
    if( button != null )
      button.setBackground( color );

    firePropertyChange();
  }
}
