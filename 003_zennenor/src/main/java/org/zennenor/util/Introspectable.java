package org.zennenor.util;

/**
 * Marker interface for cloneable classes that expose their properties as beans.
 */
public interface Introspectable extends Cloneable {
}
