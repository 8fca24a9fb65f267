package org.zennenor.util.misc;

/** An object that can give a copy of itself. */
public interface Copyable {
}
