package org.zennenor.upic.app.panes;

import java.awt.Color;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.ZoomablePane;
import org.zennenor.util.view.interaction.tools.DefaultState;

/**
 * Main inspector pane whose view sits inside a ZoomablePane; every use casts that view to
 * ModelView.
 */
class WaveformInspector$ZoomableMainView extends ZoomablePane implements InspectorPane
{
//-----------------------------------------------------------------------------
    public WaveformInspector$ZoomableMainView()
    {
        super(new BeanView(null));
    }

//-----------------------------------------------------------------------------
    public void setActive(boolean active)
    {
        // A view without an interactor is left untouched, including its background.
        Interactor inter = ((ModelView)getView()).getInteractor();
        if(inter == null)
            return;

        if(active)
        {
            // The interactor is reset before it is switched on.
            inter.reset();
            inter.setActive(true);

            // A white background marks a tool state other than DefaultState; the default state
            // clears the background.
            if(((ModelView)getView()).getActiveState() instanceof DefaultState)
                ((ModelView)getView()).setBackground(null);
            else
                ((ModelView)getView()).setBackground(Color.WHITE);
        }
        else
        {
            inter.setActive(false);
            ((ModelView)getView()).setBackground(null);
        }
    }

    /**
     * The bean goes to the view directly rather than through replaceModel. The current model is
     * then set to itself and the view refreshed.
     */
    public void setBean(BeanNode bean)
    {
        ((BeanView)(ModelView)getView()).setBean(bean);
        ((ModelView)getView()).setCurrentModel(((ModelView)getView()).getCurrentModel());
        ((ModelView)getView()).refresh();

        if(((ModelView)getView()).getActiveState() instanceof DefaultState)
            ((ModelView)getView()).setBackground(null);
        else
            ((ModelView)getView()).setBackground(Color.WHITE);
    }

    public void setModel(Object obj)
    {
        ((ModelView)getView()).replaceModel(obj, true, false);
        ((ModelView)getView()).setBackground(null);
    }

//-----------------------------------------------------------------------------
}
