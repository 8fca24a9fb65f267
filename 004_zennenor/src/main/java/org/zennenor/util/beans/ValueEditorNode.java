package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyEditor;

/**
 * An item of a collection edited through a PropertyEditor.
 */
public class ValueEditorNode extends PropertyEditorNode {

  public ValueEditorNode(CollectionNode parent, FeatureDescriptor descriptor, Object value,
                         PropertyEditor pe, Object key) {
    super(parent, descriptor, value, pe);
    index = key;
  }
}
