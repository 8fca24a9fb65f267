/*
 * Compound edit whose presentation name is a fixed string given at construction. The undo and redo
 * labels are formed by inserting that name into the localized "Undo {0}" and "Redo {0}" patterns.
 */
package org.zennenor.util.undo;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;

import org.zennenor.util.HighCContext;

public class NamedCompoundEdit extends CompoundEdit {
	
	private static ResourceBundle bundle =
		HighCContext.getBundle(NamedCompoundEdit.class);
	
	private String name;
	
	public NamedCompoundEdit(String name){
		this.name = name;
	}
	
	public String getPresentationName() {
		return name;
	}
	
	/**
	 * For example, with the name "move", the Spanish bundle gives "Deshacer move".
	 */
	public String getUndoPresentationName() {
		return
			MessageFormat
				.format(
					bundle.getString("Undo {0}"),
					getPresentationName());
	}

	public String getRedoPresentationName() {
		return
			MessageFormat
				.format(
					bundle.getString("Redo {0}"),
					getPresentationName());
	}

}
