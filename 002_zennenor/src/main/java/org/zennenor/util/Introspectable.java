package org.zennenor.util;

/**
 * marker interface for cloneable classes that expose their properties
 * for use with generic built-in actions.
 */
public interface Introspectable extends Cloneable {
}
