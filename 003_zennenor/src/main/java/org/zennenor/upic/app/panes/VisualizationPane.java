/*
 * A bean view that renders one fixed visualization with an interactor holding only the default
 * state; setModel and setBean come from BeanView, and activation changes nothing.
 */
package org.zennenor.upic.app.panes;

import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.tools.DefaultState;

final class VisualizationPane extends BeanView implements InspectorPane
{
//-----------------------------------------------------------------------------
    public VisualizationPane(Visualization viz)
    {
        super((Object)null, viz);

        // setActive below is empty, so this interactor keeps running whatever the inspector does.
        Interactor inter = new Interactor();
        inter.add(new DefaultState());
        inter.attachTo(this);
    }

//-----------------------------------------------------------------------------
    public final void setActive(boolean active)
    {
    }

//-----------------------------------------------------------------------------
}
