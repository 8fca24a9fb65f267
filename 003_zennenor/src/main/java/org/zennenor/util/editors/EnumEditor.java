/*
 * Edits an enumerated property stored as an Integer index into a list of tag strings. setText
 * splits a tag list, setValue maps a tag name or number to an index, and a combo box built from
 * the tags reports selections back as a new index. setText must run before getAsText and before
 * setValue gets a string, since both read tags. setValue must run before getCustomEditor, since
 * selectedIndex starts null.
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

import org.zennenor.util.ClassHelper;
import org.zennenor.util.StringPropertyEditor;

public class EnumEditor extends StringPropertyEditor
        implements ActionListener
{
  private JComboBox comboBox;
  /**
   * Tag names in order; a tag's position is its index value.
   */
  private String[] tags;
  /**
   * Items shown in the combo box; setText resets this to null so that the next combo box is built
   * from the new tags.
   */
  private String[] items;
  private Integer selectedIndex;

  public String[] getTags()
  {
    return tags;
  }

  public final void setText(final String text)
  {
    if (text != null)
    {
      // Splits on whitespace, so "LOW MEDIUM HIGH" yields three tags with indices 0, 1 and 2;
      // blank text keeps the previous tags.
      final StringTokenizer tokenizer = new StringTokenizer( text );
      final List list = new ArrayList();

      while ( tokenizer.hasMoreTokens() )
      {
        list.add( tokenizer.nextToken() );
      }

      if ( list.size() > 0 )
      {
        tags = ( String[] ) list.toArray( new String[ 0 ] );
      }

      items = null;
      if ( comboBox != null )
      {

      }
    }
  }

  public Component getCustomEditor()
  {
    if ( comboBox == null )
    {
      if ( items == null )
      {
        ClassHelper.loadEnumTags( ( Class ) null );
        items = tags;
      }
      comboBox = new JComboBox( items );
      // An index outside the item range shows no selection (-1) instead of throwing.
      comboBox.setSelectedIndex( selectedIndex.intValue() >= 0 && selectedIndex.intValue() < comboBox.getItemCount() ? selectedIndex.intValue() : -1 );
      comboBox.addActionListener( this );
    }

    return comboBox;
  }

  public boolean supportsCustomEditor()
  {
    return true;
  }

  /**
   * Dropping the box makes the next getCustomEditor build a fresh one from the current items.
   */
  public final void refresh()
  {
    if ( comboBox != null )
    {
      // Detaching first keeps the old box from feeding selections into this editor.
      comboBox.removeActionListener( this );
      comboBox = null;
    }
  }

  public String getAsText()
  {
    final int intValue = selectedIndex.intValue();

    // An out-of-range index, such as 5 with three tags, is shown as its number, "5".
    return ( intValue < 0 || intValue >= tags.length )
            ? selectedIndex.toString()
            : tags[ intValue ];
  }

  public Object getValue()
  {
    return selectedIndex;
  }

  public void setValue( Object value )
  {
    if ( ! ( value instanceof Integer ) )
    {
      final String string = value.toString();

      int index = 0;

      // Exact-match linear search; with the tags above, "MEDIUM" gives index 1.
      while ( index < tags.length &&
              ! tags[ index ].equals( string ) )
      {
        ++index;
      }

      if ( index < tags.length )
      {
        value = new Integer( index );
      }
      else
      {
        // A string that is not a tag is tried as a number, so "2" gives 2; text that is neither
        // becomes 0, with a warning on standard error.
        try
        {
          value = Integer.valueOf( string );
        }
        catch ( NumberFormatException nfe )
        {
          System.err.println(
                  MessageFormat.format( "Warning: value \"{0}\" could not be interpreted as an enumerated value for class {1}.",
                          string,
                          getClass().getName() ) );
          value = new Integer( 0 );
        }
      }
    }

    selectedIndex = ( Integer ) value;

    if ( comboBox != null )
    {
      // The listener is detached during the selection set by code so that it does not call back
      // into actionPerformed.
      comboBox.removeActionListener( this );
      comboBox.setSelectedIndex( selectedIndex.intValue() >= 0 && selectedIndex.intValue() < comboBox.getItemCount() ? selectedIndex.intValue() : -1 );
      comboBox.addActionListener( this );
    }
  }

  public void actionPerformed( final ActionEvent actionEvent )
  {
    if ( comboBox != null &&
            selectedIndex.intValue() != comboBox.getSelectedIndex() )
    {
      // With nothing selected the box reports -1, which is stored as is and shown by getAsText as
      // "-1".
      selectedIndex = new Integer( comboBox.getSelectedIndex() );
      firePropertyChange();
    }
  }
}
