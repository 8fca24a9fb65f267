package org.zennenor.util.gadget.tablelisteners;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * A tree view of a project.
 */
public class ProjectView extends JTree {
    public ProjectView(TreeModel model) {
        super(model);
    }
}
