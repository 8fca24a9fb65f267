/*
 * Groups several undoable edits under one name fixed at construction; the undo and redo labels
 * insert that name into localized patterns.
 */
package org.zennenor.util.undo;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;

import org.zennenor.util.AppContext;

public class NamedCompoundEdit extends CompoundEdit {
    private static ResourceBundle bundle = AppContext.getBundle(NamedCompoundEdit.class);

    private String presentationName;



    public NamedCompoundEdit(String name) {
	presentationName = name;
    }



    public String getPresentationName() {
	return presentationName;
    }

    


    public String getUndoPresentationName() {
	// For example, the name "paste" with the pattern "Undo {0}" yields "Undo paste".
	return MessageFormat.format(bundle.getString("Undo {0}"), getPresentationName());
    }


    public String getRedoPresentationName() {
	return MessageFormat.format(bundle.getString("Redo {0}"), getPresentationName());
    }

}
