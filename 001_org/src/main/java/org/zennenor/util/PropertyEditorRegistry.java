/*
 * Looks up a property editor by property name: the name selects a registered EditorFactory, which
 * builds an editor for the given class; an unknown name gives null.
 */
package org.zennenor.util;

import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.Map;

public final class PropertyEditorRegistry
{
    private Map editors;

    public PropertyEditorRegistry()
    {
        editors = new HashMap();
    }

    public final PropertyEditor findEditor(Class clazz,String name)
    {
    	EditorFactory producer;
        if ((producer = (EditorFactory) editors.get(name)) != null)
        {
            return producer.createEditor(clazz);
        }
        return null;
    }
}
