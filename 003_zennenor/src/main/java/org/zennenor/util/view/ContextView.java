/*
 * A bean view that also keeps the workspace controller it was built with and hands it out through
 * getWorkspace; the public constructor for a plain bean passes no visualization to the bean view.
 */
package org.zennenor.util.view;

import org.zennenor.util.WorkspaceController;
import org.zennenor.util.beans.BeanNode;

public class ContextView extends BeanView {
    private WorkspaceController workspace;

    public ContextView(WorkspaceController workspace,Object bean) {
        this(workspace,bean,null);
    }
    
    private ContextView(WorkspaceController ws,Object bean,Visualization visualization) {
        super(bean,null);
        workspace=ws;
    }
    
    public ContextView(WorkspaceController workspace,
            BeanNode bean,Visualization visualization) {
        super(bean,visualization);
        this.workspace=workspace;
    }
    
    public final WorkspaceController getWorkspace() {
        return workspace;
    }
}
