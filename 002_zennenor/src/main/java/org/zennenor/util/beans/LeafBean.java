/*
 * Wraps one property value as a tree node that is edited through a java.beans PropertyEditor
 * instead of being expanded into children. makeComponent builds the Swing editor and registers
 * this bean on the PropertyEditor. reset pushes the stored object into the editor, and editor
 * changes come back through propertyChange to the inherited Bean handling.
 */
package org.zennenor.util.beans;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;

import javax.swing.JTextField;

import org.zennenor.util.CustomizablePropertyEditor;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.misc.RepaintableCustomEditorHolder;

public class LeafBean extends Bean implements ActionListener
{
  protected PropertyEditor editor = null;
  protected int listenerCount = 0;

  public LeafBean( Bean parent, FeatureDescriptor descriptor, Object value, PropertyEditor editor )
  {
    super( parent, descriptor, value );
    this.editor = editor;
  }

  /**
   * Set only while reset pushes the value into the editor, so a change event the editor fires in
   * response is ignored instead of being treated as a user edit.
   */
  protected boolean locked = false;
  public void reset()
  { if( editor != null )
    { locked = true;
      editor.setValue( object );
      locked = false;
    }
  }

  public PropertyEditor getEditor() { return editor; }

  public boolean isLeaf() { return true; }

  public void propertyChange( PropertyChangeEvent evt )
  { if( locked )
      return;
    // An event with no name, old or new value carries no data, so it is rebuilt with this bean's
    // name, the stored object as old value and the editor's current value as new value.
    if( editor != null && evt.getPropertyName() == null && evt.getOldValue() == null && evt.getNewValue() == null )
      evt = new PropertyChangeEvent( editor, getName(), object, editor.getValue() );
    super.propertyChange( evt );
  }

  public Component makeComponent( String classes, int level, Component panel, DocumentManager dman )
  { if( editor != null )
    { if( editor instanceof CustomizablePropertyEditor )
      { if( classes != null )
          ((CustomizablePropertyEditor)editor).setParameters( classes );
        ((CustomizablePropertyEditor)editor).setLevel( level );
      }
      if( editor instanceof RepaintableCustomEditorHolder )
        ((RepaintableCustomEditorHolder)editor).setRepaintableComponent( dman, panel );
      reset();
      // Counts live components; the bean registers on the editor only for the first one, so two
      // open components still give a single registration.
      if( listenerCount == 0 )
        editor.addPropertyChangeListener( this );
      listenerCount++;
      if( editor.supportsCustomEditor() )
        return editor.getCustomEditor();
      else
      { String atext = editor.getAsText();
        // A null text from getAsText is shown as an empty field; pressing Enter fires
        // actionPerformed, which commits the text through setAsText.
        JTextField field = new JTextField( atext==null ? "" : atext );
        field.addActionListener( this );
        return field;
      }
    }
    else
      return null;
  }

  public boolean hasComponent( String classes, int level )
  { return editor != null;
  }

  public void actionPerformed( ActionEvent evt )
  { if( evt.getSource() instanceof JTextField && editor != null )
      editor.setAsText( ((JTextField)evt.getSource()).getText() );
  }

  public void releaseComponent( Component comp )
  { if( editor != null && !editor.supportsCustomEditor() && comp instanceof JTextField )
      ((JTextField) comp).removeActionListener( this );
    // Listening stops, and a CustomizablePropertyEditor is told to disappear, only when the count
    // returns to zero.
    listenerCount--;
    if( listenerCount == 0 && editor != null )
    { editor.removePropertyChangeListener( this );
      if( editor instanceof CustomizablePropertyEditor )
        ((CustomizablePropertyEditor)editor).disappear();
    }
  }
}
