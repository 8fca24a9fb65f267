/*
 * A bean view used as the inspector's main pane without zooming; it turns its interactor on or off
 * and shows a white background while a state other than the default one is active.
 */
package org.zennenor.upic.app.panes;

import java.awt.Color;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.interaction.tools.DefaultState;

final class NonZoomableMainView extends BeanView implements InspectorPane
{
//-----------------------------------------------------------------------------
    public NonZoomableMainView()
    {
        super(null);
    }

//-----------------------------------------------------------------------------
    public final void setActive(boolean active)
    {
        Interactor inter;
        // Without an interactor there is nothing to switch, so the pane keeps its current look.
        if((inter = getInteractor()) == null)
            return;

        if(active)
        {
            inter.reset();
            inter.setActive(true);

            // A null background lets Swing use the parent's colour; white marks that a non-default
            // state is active.
            if(getActiveState() instanceof DefaultState)
                setBackground(null);
            else
                setBackground(Color.WHITE);
        }
        else
        {
            inter.setActive(false);
            setBackground(null);
        }
    }

//-----------------------------------------------------------------------------
    public final void setBean(BeanNode bean)
    {
        // The bean is kept, so that edits made in the view go through it.
        replaceBean(bean, true, true);

        // This is the same background rule as in setActive, checked after replaceBean so it
        // reflects the state in force once the new bean is in place.
        if(getActiveState() instanceof DefaultState)
            this.setBackground(null);
        else
            this.setBackground(Color.WHITE);
    }

    public final void setModel(Object model)
    {
        // A plain model always gets the default background, whatever state is active.
        super.replaceModel(model, true, false);
        setBackground(null);
    }

//-----------------------------------------------------------------------------
}
