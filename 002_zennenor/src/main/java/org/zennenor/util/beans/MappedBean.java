/*
 * Treats a Map held as the bean's object as a container whose children are element beans keyed by
 * the map's keys.
 */
package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class MappedBean extends IndexedBean
{
  public MappedBean( Bean parent, FeatureDescriptor descriptor, Object value )
  { super( parent, descriptor, value );
  }

  /**
   * Returns the descriptor unchanged when it already is a MappedPropertyDescriptor. Otherwise it
   * builds one from the given type, and it returns null if introspection or the method lookup
   * fails.
   */
  public static FeatureDescriptor makeDescription( FeatureDescriptor desc, Class type )
  { if( !(desc instanceof MappedPropertyDescriptor) )
    { try
      { if( desc == null )
          desc = Bean.makeDescription( type );
        else
          desc = new MappedPropertyDescriptor( desc.getName(), type );
      } catch( IntrospectionException except )
      { except.printStackTrace();
        return null;
      } catch( NoSuchMethodException except )
      { except.printStackTrace();
        return null;
      }
    }
    return desc;
  }

  public boolean isIndexed() { return false; }

  protected void initialize()
  { children = new ArrayList();
    Iterator iter = ((Map)object).keySet().iterator();
    while( iter.hasNext() )
    { Object key = iter.next();
      Object val = ((Map)object).get( key );
      // Entries with a null key or a null value get no child bean.
      if( key != null && val != null )
      { Bean bean = makeElementBean( val, key );
        if( bean != null )
          children.add( bean );
      }
    }
  }

  public String getDefaultChildName() { return "*"; }
}
