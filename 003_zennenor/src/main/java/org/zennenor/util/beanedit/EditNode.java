package org.zennenor.util.beanedit;

import java.awt.Component;

import org.zennenor.util.beans.BeanNode;

/**
 * A row of a bean table: one property node at a depth.
 */
class EditNode {
    final NodeOwner owner;
    public final BeanNode beanNode;
    public final EditNode parentNode;
    private final int depth;
    private Component editor;

    public EditNode(NodeOwner owner, BeanNode beanNode, EditNode parentNode, int depth) {
        this.owner = owner;
        this.beanNode = beanNode;
        this.parentNode = parentNode;
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * The component editing the property, or null if it has none. The property follows the editor
     * of its latest component; the one before is let go.
     */
    public Component getEditorComponent() {
        Component c = beanNode.createEditorComponent(null, 0, editor, owner.getContext());
        if (editor != null) {
            beanNode.configureComponent(editor);
        }
        editor = c;
        return c;
    }

    public String toString() {
        return beanNode.getName();
    }
}
