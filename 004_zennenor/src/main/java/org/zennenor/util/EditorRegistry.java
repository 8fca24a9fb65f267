package org.zennenor.util;

import java.beans.PropertyEditor;
import java.util.HashMap;
import java.util.Map;

public final class EditorRegistry
{
  private Map editors = new HashMap();

  /**
   * Factories are keyed by editor name, not by type. An unknown name returns null.
   */
  public final PropertyEditor findEditor(Class targetType, String targetEditor)
  {
    PropertyEditor editor;
    EditorFactory ef = (EditorFactory)editors.get(targetEditor);
    if (ef != null)
    {
      editor = ef.createEditor(targetType);
      return editor;
    }

    return null;
  }
}
