/*
 * Enumeration that never yields elements; its constructor ignores the bundle it receives.
 */
package org.zennenor.util.misc;

import java.util.Enumeration;

final class EmptyEnumeration implements Enumeration {
    EmptyEnumeration(MissingResourceBundle ome) {}
    
    public final boolean hasMoreElements() { return false; }
    public final Object nextElement() { return null; }
}
