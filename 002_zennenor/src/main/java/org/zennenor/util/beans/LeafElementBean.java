/*
 * Represents one element of a list, map or array held by the parent bean, identified by the key
 * ndx and edited through the inherited PropertyEditor. Reads and writes use the parent's indexed
 * read and write methods, invoked on the grandparent's object. When those methods are null, the
 * code works on parent.object directly. After each edit the element is read back, so the stored
 * object and the propagated change reflect what the container actually holds.
 */
package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class LeafElementBean extends LeafBean
{ Object ndx;

  public LeafElementBean( Bean parent, FeatureDescriptor descriptor, Object value, PropertyEditor editor, Object key )
  { super( parent, descriptor, value, editor );
    ndx = key;
  }

  public String toString() { return ndx.toString(); }

  /**
   * Every registered listener is told the new index, because getName and toString are both derived
   * from ndx.
   */
  public void setIndex( Object index )
  { ndx = index;
    for( int i=0; i<listeners.size(); i++ )
      listeners.get(i).beanNameChanged( index );
  }

  public String getName() { return ndx.toString(); }

  public Comparable getKey() { return (Comparable)ndx; }

  public Class getDefaultType() { return ((IndexedBean)parent).getIndexedType(); }

  public Method getIndexedWriteMethod() { return ((IndexedBean)parent).getIndexedWriteMethod(); }

  public Method getIndexedReadMethod() { return ((IndexedBean)parent).getIndexedReadMethod(); }

  /**
   * An index at or past the end of a list yields null instead of an exception, e.g. index 5 in a
   * 3-element list. A container that is not a map, list or array also yields null.
   */
  Object directRead( Object[] nd )
  { if( parent.object instanceof Map )
    { return ((Map)parent.object).get( nd[0] );
    }
    else if( parent.object instanceof List )
    { int idx = ((Integer)nd[0]).intValue();
      List olist = (List)parent.object;
      return olist.size()<=idx ? null : olist.get( idx );
    }
    else if( parent.object != null && parent.object.getClass().isArray() )
    { return ((Object[])parent.object)[((Integer)nd[0]).intValue()];
    }
    return null;
  }

  /**
   * For a list, an index past the end appends instead of placing: writing index 5 into a 3-element
   * list stores the value at index 3.
   */
  void directWrite( Object[] nd )
  { if( parent.object instanceof Map )
    { ((Map)parent.object).put( nd[0], nd[1] );
    }
    else if( parent.object instanceof List )
    { int idx = ((Integer)nd[0]).intValue();
      List olist = (List)parent.object;
      if( olist.size()>idx )
        olist.set( idx, nd[1] );
      else
        olist.add( nd[1] );
    }
    else if( parent.object != null && parent.object.getClass().isArray() )
    { ((Object[])parent.object)[((Integer)nd[0]).intValue()] = nd[1];
    }
  }

  protected Object fetchObject()
  { Object val = null;
    Method meth = getIndexedReadMethod();
    Object[] args = new Object[] { ndx };
    try
    {
      // A null indexed read method means the parent gives no accessor, so the container in
      // parent.object is read directly.
      if( meth == null )
        val = directRead( args );
      else
        val = meth.invoke( parent.parent.object, args );
    }
    catch( IllegalAccessException except )
    { except.printStackTrace();
    }
    catch( InvocationTargetException except )
    { except.getTargetException().printStackTrace();
    }
    return val;
  }

  public void propertyChange( PropertyChangeEvent evt )
  { if( locked )
      return;
    if( editor != null && evt.getPropertyName() == null && evt.getOldValue() == null && evt.getNewValue() == null )
      evt = new PropertyChangeEvent( editor, getName(), object, editor.getValue() );
    Object newVal = evt.getNewValue();
    Object old = object;
    if( parent != null )
    { Method meth = getIndexedWriteMethod();
      Object[] args = new Object[] { ndx, newVal };
      try
      {
        if( meth == null )
          directWrite( args );
        else
          meth.invoke( parent.parent.object, args );
        // The value is read back after the write, so the stored object and the propagated new
        // value match what the container holds, e.g. after an append at a different index.
        object = newVal = fetchObject();
      }
      catch( IllegalAccessException except )
      { except.printStackTrace();
        return;
      }
      catch( InvocationTargetException except )
      { except.getTargetException().printStackTrace();
        return;
      }
      // Runs only when the write succeeded. newVal then holds the value re-read from the element.
      propagatePropertyChange( getName(), newVal, old, 1 );
    }
  }
}
