package org.zennenor.util;

import java.util.Map;

/**
 * Interface for objects which hold a map of properties.
 *
 */
public interface PropertyHolder 
{
    Map getProp();
    void setProp( Map newProp );
    void setProp( Object key, Object value );
    Object getProp( Object key );
}
