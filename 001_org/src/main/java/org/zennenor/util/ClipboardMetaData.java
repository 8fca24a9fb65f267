package org.zennenor.util;

/** Extra data carried on the clipboard next to the copied beans. */
public interface ClipboardMetaData {
}
