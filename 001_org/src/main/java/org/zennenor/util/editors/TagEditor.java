/*
 * An enumerated-value editor whose value is an Integer index into a list of whitespace-separated
 * tags, shown in a combo box. Text comes back as the tag name, or as the number when the index is
 * out of range. setTags and setValue must run before getCustomEditor or getAsText, because index
 * starts null. The combo and setValue stay in step, and the listener is removed while the
 * selection is cleared so that programmatic changes do not loop back as events.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JComboBox;

import org.zennenor.util.ResourceLocator;
import org.zennenor.util.TagEditorBase;

/**
 * Allows the selection of an existing string selection or of 0, 1, 2, ... .
 */

public class TagEditor extends TagEditorBase
                       implements ActionListener
{
  private JComboBox combo;
  private String[] tags;
  private String[] items;
  private Integer index;

  public String[] getTags()
  {
    return tags;
  }

  /**
   * Splits on whitespace; an empty list keeps the previous tags. Clearing items lets the next
   * combo built use the new tags.
   */
  public final void setTags( String s )
  { 
  	if( s == null )
  		return;
    
    final StringTokenizer tk = new StringTokenizer( s );
    final List tags = new ArrayList();
    
    while( tk.hasMoreTokens() )
      tags.add( tk.nextToken() );
      
    if( tags.size() > 0 )
      this.tags = (String[]) tags.toArray( new String[ tags.size() ] );

    this.items = null;
  }

  public Component getCustomEditor()
  {
    if( combo == null )
    {
      if( items == null )
      {
        ResourceLocator.initialize( (Class)null );
        items = tags;
      }

      combo = new JComboBox( items );
      combo.setSelectedIndex( index.intValue() >= 0 && index.intValue() < combo.getItemCount() ? index.intValue() : -1 );
      combo.addActionListener( this );
    }

    return combo;
  }
  
  public boolean supportsCustomEditor()
  {
    return true;
  }

  /**
   * Drops the combo and its listener so that the next getCustomEditor builds a fresh one.
   */
  public final void disposeCombo()
  {
  	if( combo != null )
  	{
  		combo.removeActionListener( this );
  		combo = null;
  	}
  }

  public String getAsText()
  {
  	// With tags LOW HIGH, index 1 gives "HIGH", while index 5 gives "5".
  	if( index.intValue() < 0 || index.intValue() >= tags.length )
  		return index.toString();
		else
    	return tags[ index.intValue() ];
  }
  
  public Object getValue()
  {
    return index;
  }
  
  public void setValue( Object value )
  {
  	// A non-Integer value is matched against tag names first, then parsed as a number, and
  	// otherwise falls back to 0 with a warning. For example, "HIGH" gives 1, "7" gives 7 and "x"
  	// gives 0.
  	if( !(value instanceof Integer) )
  	{
  		String s = value.toString();
  		for( int i = 0; i < tags.length; ++i )
  		{
  			if( tags[ i ].equals( s ) )
  			{
  				value = new Integer( i );
  				s = null;
  				break;
  			}
  		}
  		
			if( s != null ) // not an index into tags.
    	{
    		try
    		{
    			value = Integer.valueOf( s );
    		}
    		catch( NumberFormatException ex )
    		{
      		System.err.println( MessageFormat.format(
          "Warning: value \"{0}\" could not be interpreted as an enumerated value for class {1}.",
                                                          new Object[]{ s, getClass().getName() } ) );
          value = new Integer( 0 );
    		}
    	}
  	}
  	
    index = (Integer)value;

    if( combo != null )
    {
    	if( index.intValue() >= 0 && index.intValue() < combo.getItemCount() )
    		combo.setSelectedIndex( index.intValue() );
    	else
    	{
    		// Without removing the listener, selecting -1 would reach actionPerformed and replace
    		// index with -1.
    		combo.removeActionListener( this );
    		combo.setSelectedIndex( -1 );
    		combo.addActionListener( this );
    	}
    }
  }

  public void actionPerformed( ActionEvent ev )
  {
    // Ignores events whose selection already matches index, such as those caused by setValue
    // itself.
    if( combo == null || index.intValue() == combo.getSelectedIndex() )
      return;

    index = new Integer( combo.getSelectedIndex() );
    firePropertyChange();
  }
}
