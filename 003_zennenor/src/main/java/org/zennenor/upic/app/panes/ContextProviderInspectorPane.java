/*
 * A context view that acts as the inspector's pane: its selection is the inspector's sound
 * selection, and its tooltips come from the overview visualization's shared tooltip helper.
 */
package org.zennenor.upic.app.panes;

import java.awt.event.MouseEvent;

import org.zennenor.upic.app.OverviewVisualization;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.ContextView;

final class ContextProviderInspectorPane extends ContextView
{
//-----------------------------------------------------------------------------
    private final ContextProviderInspector inspector;

//-----------------------------------------------------------------------------
    ContextProviderInspectorPane(ContextProviderInspector inspector,
                                 WorkspaceController      wc,
                                 Object                   id)
    {
        super(wc, null);

        this.inspector = inspector;
    }

//-----------------------------------------------------------------------------
    public final Selection getSelection()
    {
        // The field is read on every call, so the pane reports whatever selection the inspector
        // holds at that moment rather than one fixed at construction.
        return inspector.soundSelection;
    }

//-----------------------------------------------------------------------------
    public final String getToolTipText(MouseEvent e)
    {
        // Passes this pane together with the event, so the text depends on both the view and the
        // pointer event.
        return OverviewVisualization.getToolTipText(this, e);
    }

//-----------------------------------------------------------------------------
}
