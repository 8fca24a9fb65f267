/*
 * Builds a Swing tree of a document's properties. The root is labelled with the document's name,
 * and each property becomes a child node labelled with its BeanNode text. setDocument replaces the
 * whole root at once, so it can be called again whenever the document changes.
 */
package org.zennenor.util.beanedit;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.Document;

/**
 * The tree of the properties of a document.
 */
public class DocumentModel extends DefaultTreeModel {
    public DocumentModel(Document document) {
        super(new DefaultMutableTreeNode());
        setDocument(document);
    }

    public void setDocument(Document document) {
        // A null document gives a root with an empty label and no children.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(document == null ? "" : document.getName());
        if (document != null) {
            addChildren(root, BeanNode.wrap(document), 0);
        }
        setRoot(root);
    }

    private void addChildren(DefaultMutableTreeNode parent, BeanNode node, int depth) {
        // As in BeanModel, the recursion stops below depth 4, and a null node adds nothing.
        for (int i = 0; node != null && i < node.getChildCount() && depth < 4; i++) {
            BeanNode child = node.getChild(i);
            if (child != null) {
                DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(child.toString());
                parent.add(treeNode);
                // Indexed properties appear as leaves, without their elements.
                if (!child.isIndexed()) {
                    addChildren(treeNode, child, depth + 1);
                }
            }
        }
    }
}
