package org.zennenor.util;

final class SelectionProperty extends FieldBase
{
    private final Workspace workspace;

    SelectionProperty(Workspace workspace, String name, Class type)
    {
        super(name, type);
        this.workspace = workspace;
    }

    /**
     * Reads the workspace field on each call, so it reflects the current selection.
     */
    public final Object getValue()
    {
        return workspace.selection;
    }
}
