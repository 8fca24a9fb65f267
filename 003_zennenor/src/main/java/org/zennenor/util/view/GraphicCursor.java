package org.zennenor.util.view;

import javax.swing.tree.TreePath;

/**
 * A graphic cursor steps through the leaves of a graphic node tree in a linear
 * fashion (just like a list is traversed).
 *  
 */
public final class GraphicCursor {

    // the root of the graphic tree
    private GraphicNode graphic;

    // the current path of graphics in the graphic model, or null at the end.
    private TreePath path;
    
    /**
     * Creates a new cursor over the graphic tree with the given root.
     * 
     * @param graphicRoot the root of the graphic tree, or null
     */
    public GraphicCursor(GraphicNode graphicRoot) {
        this.graphic = graphicRoot;
        if (graphic != null) {
            // The cursor starts at the first leaf. A null root leaves the path null, so hasPath is
            // false from the start.
            path = leafPath(new TreePath(graphic));
        }
    }

    // extends the path down the first children to a leaf
    private static TreePath leafPath(TreePath path) {
        GraphicNode node;
        // Only first-child links are followed; siblings are reached in advance.
        while(( node = (GraphicNode) path.getLastPathComponent()).child != null) {
            path = path.pathByAddingChild(node.child);
        }
        return path;
    }
    
    /**
     * Returns the current graphic node and moves to the next leaf.
     *  
     */
    public final GraphicNode advance() {
        // The caller must check hasPath first, since a null path throws here.
        GraphicNode result = (GraphicNode) path.getLastPathComponent();
        TreePath current = path;
        while(current != null) {
            GraphicNode currentNode = (GraphicNode) current.getLastPathComponent();
            // The cursor climbs until a node with a next sibling is found. The root's siblings are
            // ignored, so traversal stays inside the root's tree.
            if (currentNode.sibling != null && current.getParentPath() != null) {
                current = current.getParentPath().pathByAddingChild(currentNode.sibling);
            }
            else {
                current = current.getParentPath();
                continue;
            }
            break;
        }
        if (current != null) {
            // It then descends to that sibling's first leaf. Example: root R with children A (A1,
            // A2) and B yields A1, A2, B.
            current = leafPath(current);
        }
        // The path becomes null after the last leaf, which ends the traversal.
        this.path  = current;
        return result;
    }

    /**
     * Checks if the cursor has a graphic node left. Returns false once all
     * graphic nodes have been stepped through.
     *  
     */
    public final boolean hasPath() {
        return this.path != null && this.path.getLastPathComponent() != null;
    }
}
