package org.zennenor.util.misc;

import java.awt.Component;

/**
 * A property editor that is told the component it edits in.
 */
public interface ComponentAwareEditor {
	public void setComponent(Component component);
}
