/*
 * Draws a context provider. The inherited main visualization renders its sounds through a
 * SoundVisualization over a ScoreGrid, inside a transform that squeezes the time axis to the
 * provider's duration. The provider's modulator links are drawn afterwards, on top. The
 * sound-attribute flag and the link visualization both take part in equality.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.AffineTransform;
import java.util.List;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.Painter;

public class ContextProviderVisualization extends MainVisualization
{
//-----------------------------------------------------------------------------
    private boolean                 showSoundAttributes = false;
    private LinkVisualization       links = new LinkVisualization();

//-----------------------------------------------------------------------------
    public ContextProviderVisualization()
    {
        super(new SoundVisualization(), new ScoreGrid());
    }

//-----------------------------------------------------------------------------
    public boolean equals(Object obj)
    {
        if(!super.equals(obj))
            return false;

        // Two visualizations are equal only if the inherited comparison also holds.
        ContextProviderVisualization other = (ContextProviderVisualization)obj;
        return showSoundAttributes == other.showSoundAttributes &&
               links.equals(other.links);
    }

//-----------------------------------------------------------------------------
    protected final List        getItems(Object model)
    {
        // Any other model has no item list and yields null.
        if(model instanceof ContextProvider)
            return ((ContextProvider)model).getSounds();

        return null;
    }

//-----------------------------------------------------------------------------
    public void visit(Painter p, Object obj)
    {
        if(obj == null)
            return;

        // compress the time axis to the duration of the provider

        AffineTransform at = new AffineTransform();
        double duration = ((ContextProvider)obj).getDuration();
        // Zero or negative durations fall back to 1, so the scale below never divides by zero.
        if(duration <= 0.0)
            duration = 1.0;
        // X is divided by the duration, so with a duration of 4 a point at time 2 lands at 0.5 and
        // the provider fills 0 to 1.
        at.scale(1.0 / duration, 1.0);
        Object o = p.pushTransform(at);

        // first, let the view render the sounds and the score grid
        super.visit(p, obj);

        // draw all links so that they overlap the sounds
        if((links.isShow() || links.isShowModulationAmplitude()) &&
           p.acceptNode("foreground"))
        {
            ContextProvider c = (ContextProvider)obj;
            // Reached only when the painter accepts the foreground node and either links or
            // modulation amplitudes are shown.
            for(int i = 0; i < c.getModulatorCount(); ++i)
            {
                Link link = c.getModulator(i);
                // Each link is drawn only if the painter enters its node, and the node is then
                // left again.
                if(p.enterNode(link, false))
                {
                    links.visit(p, link);
                    p.leaveNode(link);
                }
            }
            // Foreground data is recorded once, after all links are drawn.
            p.addData("foreground");
        }

        // Restores the transform pushed above, so later painting is not scaled; every path past
        // the push reaches this line.
        p.restoreTransform(o);
    }

//-----------------------------------------------------------------------------
    public ScoreGrid getScoreGrid()
    {
        // The constructor installs a ScoreGrid as the background, which is what this cast expects.
        return (ScoreGrid)super.getBackground();
    }

    public SoundVisualization   getSounds()
    {
        return (SoundVisualization)super.getListVisualization();
    }

    public LinkVisualization    getLinks()
    {
        return links;
    }

    public void                 setLinks(LinkVisualization links)
    {
        // Replaces the link visualization used both for drawing and for equals.
        this.links = links;
    }

//-----------------------------------------------------------------------------
    public boolean              isShowSoundAttributes()
    {
        return showSoundAttributes;
    }

    public void                 setShowSoundAttributes(boolean value)
    {
        showSoundAttributes = value;
    }

//-----------------------------------------------------------------------------
}
