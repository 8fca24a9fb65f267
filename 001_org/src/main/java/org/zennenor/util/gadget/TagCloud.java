package org.zennenor.util.gadget;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.zennenor.util.PropertyContainer;

/**
 * A tag cloud, which is a set of labels on a panel,
 * that pops up a menu when a representative is clicked.
 */
public class TagCloud extends JPanel
{
    PropertyContainer tagListener;
    
    MouseListener mouseHandler;
    
    /**
     * The set of tags.
     */
    private Collection tags;
    
    /**
     * The menu that is popped up when a representative is clicked.
     */
    JPopupMenu popupMenu;
    
    /**
     * A mapping from tags to tag representative labels.
     */
    private HashMap representatives = new HashMap();
        
    /**
     * The mouse handler must exist before setTags, because every TagLabel attaches
     * cloud.mouseHandler when it is built.
     */
    public TagCloud(PropertyContainer listener, Collection tags)
    {
        super(new FlowLayout(FlowLayout.LEADING));
        this.tagListener = listener;
        this.mouseHandler = new TagCloudMouseListener(this);
        this.setOpaque(true);
        this.setBackground(java.awt.Color.WHITE);
        this.setTags(tags);
    }
    
    /**
     * Displays the given tag cloud.
     */
    public void setTags(Collection tags)
    {
        // Remove old representatives.
        this.removeAll();
        
        // The caller's collection is kept as given. tagAdded and tagRemoved change only the
        // labels, never this collection.
        this.tags = tags;
            
        this.representatives.clear();
        
        // A null collection leaves the cloud empty.
        if (tags != null)
        {
            // Create representatives.
            Object[] array = tags.toArray();
            // All tags must be mutually Comparable, or the sort throws ClassCastException. Labels
            // are shown in sorted order.
            Arrays.sort(array);
            
            for (int i = 0; i < array.length; i++)
            {
                TagLabel label = new TagLabel(this, array[i]);
                // Tags are keyed by equals/hashCode. If there are equal duplicates, both labels
                // are shown but only the last one can be found by getRep.
                this.representatives.put(array[i], label);
                this.add(label);
            }
        }
        
        validate();
        repaint();        
    }
    
    /**
     * Returns the tags.
     */
    public Collection getTags()
    {
        return this.tags;
    }
    
    /**
     * Returns the tag representative for the given tag.
     */
    public TagLabel getRep(Object tag)
    {
        return (TagLabel) this.representatives.get(tag);
    }
    
    /**
     * Removes the given tag from the cloud.
     */
    public void tagRemoved(Object tag)
    {
        TagLabel rep = this.getRep(tag);
        if (rep != null)
        {
            this.remove(rep);
            this.representatives.remove(tag);
            revalidate();
            repaint();
        }
        
    }
    
    /**
     * Do any updates necessary, if a tag
     * in the cloud changes the way it should be displayed.
     */
    public void tagChanged(Object tag)
    {
        TagLabel rep = this.getRep(tag);
        if (rep != null)
        {
            rep.revalidate();
            rep.repaint();
        }
    }
    
    /**
     * Adds a tag representative to the cloud.
     */
    public void tagAdded(Object tag)
    {
        // A new label is appended after the existing ones, not at its sorted position.
        TagLabel label = new TagLabel(this, tag);
        this.add(label);
        this.representatives.put(tag, label);
        revalidate();
        repaint();
    }
    
    /**
     * The menu to pop-up when a representative is clicked.
     */
    public JPopupMenu getMenu()
    {
        return this.popupMenu;
    }
    
    /**
     * Sets the menu to be popped up if a tag representative is clicked.
     */
    public void setMenu(JPopupMenu menu)
    {
        this.popupMenu = menu;
    }
}
