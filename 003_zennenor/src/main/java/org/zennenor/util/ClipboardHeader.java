package org.zennenor.util;

/**
 * Marker for header information stored along with beans on the clipboard.
 */
public interface ClipboardHeader{
}
