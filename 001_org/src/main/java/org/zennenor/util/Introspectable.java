package org.zennenor.util;

/** Marker for objects whose properties may be inspected as beans. */
public interface Introspectable {
}
