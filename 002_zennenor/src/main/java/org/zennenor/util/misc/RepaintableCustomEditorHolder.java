package org.zennenor.util.misc;

import java.awt.Component;

import org.zennenor.util.DocumentManager;

/** A property editor that must know the component to repaint when its value changes. */
public interface RepaintableCustomEditorHolder {
	void setRepaintableComponent(DocumentManager dman, Component c);
}
