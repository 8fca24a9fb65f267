package org.zennenor.util.gadget;

import javax.swing.JLabel;

/**
 * A tag representative.
 * This is a JLabel that can hold a Tag.
 */
public final class TagLabel
    extends JLabel
{
    
    /**
     * The tag which this is a representative for.
     * Could be any object, but since the TagCloud
     * sorts its tags, the object should implement
     * the Comparable interface.
     */
    Object tag;
    
    public TagLabel(TagCloud cloud, Object tag)
    {
        // The tag must not be null, because its toString is the label text.
        super(tag.toString());    
        this.tag = tag;
        // Opacity makes the background visible, which the hover highlight depends on.
        this.setOpaque(true);
        this.setBackground(java.awt.Color.WHITE);
        // The cloud's mouseHandler must already be set, or no listener is attached.
        this.addMouseListener(cloud.mouseHandler);
    }
}
