/*
 * Represents one element of a list, map or array held by the parent bean when that element is an
 * object with its own properties, keyed by ndx. Elements are reached through the parent's indexed
 * methods, invoked on the grandparent's object. When those methods are null, the code works on
 * parent.object directly.
 */
package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class ObjectElementBean extends ObjectBean
{
  /**
   * The element's key: cast to Integer for lists and arrays, any map key otherwise, and cast to
   * Comparable by getKey.
   */
  Object ndx;
  public ObjectElementBean( Bean parent, FeatureDescriptor descriptor, Object value, Object index )
  { super( parent, descriptor, value );
    ndx = index;
  }
  /**
   * Listeners learn the new index, because the name and key are derived from ndx.
   */
  public void setIndex( Object index )
  { ndx = index;
    for( int i=0; i<listeners.size(); i++ )
      listeners.get(i).beanNameChanged( index );
  }
  public String toString() { return ndx.toString(); }
  public String getName() { return ndx.toString(); }
  public Comparable getKey() { return (Comparable)ndx; }
  public Class getDefaultType() { return ((IndexedBean)parent).getIndexedType(); }
  public Method getIndexedWriteMethod() { return ((IndexedBean)parent).getIndexedWriteMethod(); }
  public Method getIndexedReadMethod() { return ((IndexedBean)parent).getIndexedReadMethod(); }
  Object directRead( Object[] nd )
  { if( parent.object instanceof Map )
    { return ((Map)parent.object).get( nd[0] );
    }
    else if( parent.object instanceof List )
    { int idx = ((Integer)nd[0]).intValue();
      List olist = (List)parent.object;
      // Reading past the end of a list yields null instead of throwing.
      return olist.size()<=idx ? null : olist.get( idx );
    }
    else if( parent.object != null && parent.object.getClass().isArray() )
    { return ((Object[])parent.object)[((Integer)nd[0]).intValue()];
    }
    return null;
  }
  void directWrite( Object[] nd )
  { if( parent.object instanceof Map )
    { ((Map)parent.object).put( nd[0], nd[1] );
    }
    else if( parent.object instanceof List )
    { int idx = ((Integer)nd[0]).intValue();
      List olist = (List)parent.object;
      // An index past the list's end appends the value at the end, not at that index.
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
    { if( meth == null )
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
  /**
   * There is no lock here and no rebuilding of empty events, so the event's new value is written
   * as it comes, null included.
   */
  public void propertyChange( PropertyChangeEvent evt )
  { Object newVal = evt.getNewValue();
    Object old = object;
    if( parent != null )
    { Method meth = getIndexedWriteMethod();
      Object[] args = new Object[] { ndx, newVal };
      try
      { if( meth == null )
          directWrite( args );
        else
          meth.invoke( parent.parent.object, args );
        // The element is read back after the write, so the stored object matches the container's
        // contents.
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
      // Runs only when the write succeeded, with newVal the value re-read from the element.
      propagatePropertyChange( getName(), newVal, old, 1 );
    }
  }
}
