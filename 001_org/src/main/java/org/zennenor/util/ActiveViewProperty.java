/*
 * Exposes a workspace's current active view as a property whose value is read from the workspace
 * on each getValue call.
 */
package org.zennenor.util;

final class ActiveViewProperty extends FieldBase
{
    private final Workspace workspace;

    ActiveViewProperty(Workspace workspace, String name, Class type)
    {
        super(name, type);
        this.workspace = workspace;
    }

    public final Object getValue()
    {
        return workspace.activeView;
    }
}
