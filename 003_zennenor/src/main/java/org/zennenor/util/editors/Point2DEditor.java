/*
 * Text-only editor for Point2D values, with no custom component. getAsText writes "(x,y)", and
 * setAsText splits on parentheses and commas to parse that form back. setValue copies a
 * java.awt.Point's coordinates into the stored point, but adopts any other Point2D instance as it
 * is.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyEditorSupport;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JTextField;

public class Point2DEditor extends PropertyEditorSupport
        implements ActionListener
{
  private Point2D point = new Point2D.Double( 0, 0 );
  private JTextField textField = null;

  public Component getCustomEditor()
  {
    return null;
  }

  public boolean supportsCustomEditor()
  {
    return false;
  }

  public String getAsText()
  {
    // A point at 1 and 2.5 gives "(1.0,2.5)".
    return "(" + point.getX() + "," + point.getY() + ")";
  }

  public void setAsText(String text)
  {
    // With the delimiters "(,)", the text "(1.0,2.5)" yields the tokens "1.0" and "2.5"; any
    // tokens after the second are ignored.
    StringTokenizer st = new StringTokenizer( text, "(,)" );

    try
    {
      setValue( new Point2D.Double( Double.parseDouble( st.nextToken() ),
                                    Double.parseDouble( st.nextToken() ) ) );
    }
    catch ( NumberFormatException nfe )
    {
      // A malformed number, or fewer than two tokens, prints the trace and leaves the point
      // unchanged.
      nfe.printStackTrace();
    }
    catch ( NoSuchElementException nsee )
    {
      nsee.printStackTrace();
    }
  }

  public Object getValue()
  {
    return point;
  }

  public void setValue( Object point )
  {
    if ( point instanceof Point )
    {
      this.point.setLocation( ( ( Point ) point ).getX(),
                                     ( ( Point ) point ).getY() );
    }
    else
    {
      this.point = ( Point2D ) point;
    }
  }

  public void actionPerformed( ActionEvent actionEvent )
  {
  }
}
