package org.zennenor.util;

import java.beans.PropertyEditorSupport;

/**
 * Base of the editors choosing among named tags; knows the name of the property it edits.
 */
public abstract class TagEditorBase extends PropertyEditorSupport
{
	protected String tagName;

	public void setTagName(String name)
	{
		tagName = name;
	}

	public abstract void disposeCombo();

	/** Lets go of the editing component once the last editor closes. */
	public void release()
	{
		disposeCombo();
	}
}
