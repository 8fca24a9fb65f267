/*
 * A button for ColorEditor whose painting is replaced by a rectangle filled with the editor's
 * current color, inset two pixels on every side.
 */
package org.zennenor.util.editors;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

final class ColorSwatchButton extends JButton
{
  private final ColorEditor owner;

  ColorSwatchButton( final ColorEditor owner, final String text )
  {
    super( text );

    this.owner = owner;
  }

  protected final void paintComponent( final Graphics g )
  {
    // paint the color swatch instead of the button

    final Color saved = g.getColor();

    g.setColor( owner.color );

    // Below 4 pixels in either dimension the inset rectangle would have no positive size, so
    // nothing is drawn.
    if ( ( getWidth() >= 4 ) && ( getHeight() >= 4 ) )
    {
      g.fillRect( 2, 2, getWidth() - 4, getHeight() - 4 );
    }

    // Restoring the saved color leaves the Graphics as it was found for later painting.
    g.setColor( saved );
  }
}
