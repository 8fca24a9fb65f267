package org.zennenor.util;

/** Marker of the objects whose properties are inspected and saved as beans. */
public interface Introspectable {
}
