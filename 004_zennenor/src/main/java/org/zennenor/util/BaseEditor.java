package org.zennenor.util;

import java.beans.PropertyEditorSupport;

/** Base of the property editors with a custom editor component. */
public abstract class BaseEditor extends PropertyEditorSupport {
}
