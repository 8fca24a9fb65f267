/*
 * A Swing compound edit whose presentation name is the string given at construction, with undo and
 * redo labels built by formatting that name into the bundle templates "Undo {0}" and "Redo {0}".
 */
package org.zennenor.util.undo;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;

import org.zennenor.util.ObfuscatedContext;

public class NamedCompoundEdit extends CompoundEdit {
	private static ResourceBundle resources = ObfuscatedContext.
		getBundleFor(NamedCompoundEdit.class);

	private String name;

	/**
	 * A null name gives a null presentation name, which MessageFormat renders as "null" in the
	 * labels.
	 */
	public NamedCompoundEdit(String name) {
		this.name = name;
	}

	public String getPresentationName() {
		return name;
	}

	public String getUndoPresentationName() {
		return MessageFormat.format(resources.getString("Undo {0}"),
			getPresentationName());
	}

	public String getRedoPresentationName() {
		return MessageFormat.format(resources.getString("Redo {0}"),
			getPresentationName());
	}
}
