/*
 * Presents an arbitrary object as a tree node whose children come from its JavaBean properties
 * that have both a getter and a setter. Children are built lazily on first access and rebuilt by
 * reset. A JComboBox offers the classes the value may take. Choosing a different class
 * instantiates it, passes it to copyChildrenTo and installs it with setValue.
 */
package org.zennenor.util.beans;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComboBox;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.gadget.ClassComboRenderer;

public class ObjectBean extends Bean implements ActionListener
{ protected ArrayList children = null;
  protected String preferredProp = null;

  public ObjectBean( Bean parent, FeatureDescriptor descriptor, Object value )
  { super( parent, descriptor,  value );
  }

  /**
   * Without BeanInfo, or with a null object, the child list stays empty. A default property index
   * outside the descriptor array leaves preferredProp null.
   */
  void initialize()
  { Class oclass = getType();
    BeanInfo binfo = ClassRegistry.getBeanInfo( oclass );
    children = new ArrayList();
    if( binfo != null )
    { PropertyDescriptor props[] = binfo.getPropertyDescriptors();
      if( props != null && object != null )
      { int defProperty = binfo.getDefaultPropertyIndex();
        if( defProperty >= 0 && defProperty < props.length )
          preferredProp = props[ defProperty ].getName();
        for( int j=0; j<props.length; j++ )
        { PropertyDescriptor desc = props[j];
          if( isHidden( desc ) )
            continue;
          Method meth = desc.getReadMethod();
          try
          { Bean bean = Bean.makeBean( this, desc, meth.invoke( object, (Object[])null ) );
            if( bean != null )
              children.add( bean );
          }
          catch( IllegalAccessException except )
          { except.printStackTrace();
          }
          catch( InvocationTargetException except )
          { except.getTargetException().printStackTrace();
          }
        }
      }
      else if( object != null )
        warning( "could not find properties for {1}", oclass.getName(), this );
    }
    else
      warning( "could not get BeanInfo for {1}", oclass.getName(), this );
  }

  /**
   * Properties lacking a getter or a setter are treated like hidden ones, so no child bean is made
   * for them.
   */
  boolean isHidden( PropertyDescriptor desc )
  { return desc.isHidden()
        || desc.getReadMethod() == null
        || desc.getWriteMethod() == null;
  }

  public void reset()
  { children = null;
    initialize();
  }

  public String getPreferredProperty()
  { return preferredProp;
  }

  public List getChildrenList() { return children; }

  public List getChildren()
  { if( children == null )
      initialize();
    return children;
  }

  public Bean getChild( int ndx )
  { if( children == null )
      initialize();
    // An index at or past the end returns null.
    if( ndx>=children.size() )
      return null;
    return (Bean) children.get( ndx );
  }

  public int getChildCount()
  { if( children == null )
      initialize();
    return children.size();
  }


  /**
   * With an explicit list and a level below 5, the comma-separated names are trimmed and resolved,
   * e.g. "A, B" resolves A and B. A name that cannot be resolved is warned about and skipped.
   * Otherwise the candidates are the registered subclasses of the default type.
   */
  Object[] filterClasses( String classList, int level )
  {
    if( classList != null && level<5 )
    { ArrayList list = new ArrayList();
      StringTokenizer tok = new StringTokenizer( classList, "," );
      while( tok.hasMoreTokens() )
      { String clname = tok.nextToken().trim();
        Class clas;
        try
        { clas = ClassRegistry.resolveClass( clname );
          list.add( clas );
        }
        catch( ClassNotFoundException nf )
        { warning( "class \"{1}\" could not be found. You won''t be able to create items of this class.", clname, this );
        }
      }
      return list.toArray();
    }
    return ClassRegistry.getSubClasses( getDefaultType() );
  }

  public Component makeComponent( String classes, int level, Component panel, DocumentManager dman )
  { Object[] tab = filterClasses( classes, level );
    // No combo is built when there are no candidates, or when there is at most one and a value
    // already exists, since there is nothing to switch to.
    if( tab == null || (tab.length<=1 && object != null) )
      return null;
    JComboBox combo = new JComboBox( tab );
    if( object != null )
      combo.setSelectedItem( object.getClass() );
    combo.setRenderer( new ClassComboRenderer( combo.getRenderer() ) );
    combo.addActionListener( this );
    return combo;
  }

  public boolean hasComponent( String classes, int level )
  { Object[] tab = filterClasses( classes,level );
    if( tab == null || (tab.length<=1 && object != null) )
      return false;
    return true;
  }

  public void releaseComponent( Component comp )
  { if( comp != null && comp instanceof JComboBox )
      ((JComboBox)comp).removeActionListener( this );
  }

  public void actionPerformed( ActionEvent evt )
  { if( evt.getSource() instanceof JComboBox )
    { Object comp = ((JComboBox)evt.getSource()).getSelectedItem();
      Object res = null;
      try
      { Class clas = (Class) comp;
        // Selecting the current class changes nothing. Any exception, including a selection that
        // is not a Class, leaves res null, so the value is kept.
        if( object == null || clas != object.getClass() )
        { res = ClassRegistry.instantiate( clas, null );
          copyChildrenTo( res );
        }
      }
      catch( Exception except )
      { except.printStackTrace();
      }
      if( res != null )
        setValue( res );
    }
  }
}
