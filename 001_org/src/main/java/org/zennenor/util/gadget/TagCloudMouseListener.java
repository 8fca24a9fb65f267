/*
 * Mouse listener shared by every TagLabel of a TagCloud. It greys the label under the pointer and
 * restores that label's previous background on exit. On a left-button press it sets the label's
 * tag in the cloud's property container under "tag" and shows the cloud's popup menu at the press
 * point. Only one label is highlighted at a time, tracked through hoveredTag and previousPaint.
 */
package org.zennenor.util.gadget;

import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class TagCloudMouseListener
    implements MouseListener
{
    private final TagCloud cloud;

    /**
     * Holds the highlighted label's background from before it turned grey; it is null when no
     * label is highlighted.
     */
    private Paint previousPaint;

    private TagLabel hoveredTag;
    
    TagCloudMouseListener(TagCloud cloud)
    {
        this.cloud = cloud;
        this.previousPaint = null;
        this.hoveredTag = null;
    }

    public final void mousePressed(MouseEvent event)
    {
        // Button 1 is the primary button; the press does nothing unless a menu has been set on the
        // cloud.
        if (event.getButton() == 1 && this.cloud.popupMenu != null)
        {
            TagLabel repLabel = (TagLabel) event.getComponent();
            // The tag is set before the menu is shown, so menu actions can read which tag was
            // pressed.
            this.cloud.tagListener.setValue("tag", repLabel.tag);
            this.cloud.popupMenu.show(event.getComponent(), event.getX(), event.getY());
        }
    }
    
    public final void mouseReleased(MouseEvent event)
    {
    }
    
    public final void mouseEntered(MouseEvent event)
    {
        TagLabel repLabel = (TagLabel) event.getComponent();
        // If a different label is still grey, it is restored first, so at most one label stays
        // highlighted.
        if (this.hoveredTag != null && this.hoveredTag != repLabel)
        {
            this.hoveredTag.setBackground((java.awt.Color) this.previousPaint);
            this.previousPaint = null;
            this.hoveredTag = null;
        }
        this.previousPaint = repLabel.getBackground();
        this.hoveredTag = repLabel;
        repLabel.setBackground(java.awt.Color.LIGHT_GRAY);
    }
    
    public final void mouseExited(MouseEvent event)
    {
        event.getComponent();
        if (this.hoveredTag != null && this.previousPaint != null)
        {
            this.hoveredTag.setBackground((java.awt.Color) this.previousPaint);
            this.previousPaint = null;
            this.hoveredTag = null;
        }
    }
    
    public final void mouseClicked(MouseEvent event)
    {
    }
}
