package org.zennenor.upic.app;

import org.zennenor.util.Introspectable;

/**
 * This class encapsulates all user preferences directly associated with the MainPanel class.
 * 
 */
public class MainPanel$MainPanelSettings implements Introspectable
{
    /**
     * Indicates whether toolbars are visible
     */
    boolean showToolbars = true;

    /** Indicates whether editors are visible */
    boolean showEditors = true;

    /** Indicates whether piano view is visible */
    boolean showPiano = true;

    /** Indicates whether tag panel is visible */
    boolean showTagPanel = true;

    /**
     * Checks whether this settings object is equal to the given object. The result is true iff the
     * parameter is not <bnull</b> and is of the same class. 
     * Furthermore the field values must be identical.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o)
    {
        // Requires the exact class, so an instance of a subclass is never equal to a settings
        // object.
        if (o==null || o.getClass() != getClass())
            return false;
        MainPanel$MainPanelSettings other = (MainPanel$MainPanelSettings) o;
        
        // All four flags must agree, including showEditors, which MainPanel always stores as true.
        return showEditors == other.showEditors
            && showTagPanel == other.showTagPanel
            && showPiano == other.showPiano
            && showToolbars == other.showToolbars;
    }

    /**
     * Returns a hash code that is consistent with {@link #equals(Object)}.
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        int h = showEditors ? 1 : 0;
        h = h * 2 + (showTagPanel ? 1 : 0);
        h = h * 2 + (showPiano ? 1 : 0);
        h = h * 2 + (showToolbars ? 1 : 0);
        return h;
    }

    /**
     * Returns true iff the main window toolbars are visible.
     * 
     * @return true iff the toolbars are made visible.
     */
    public boolean isShowToolbars()
    {
        // Every flag defaults to true. A fresh object is what MainPanel uses when no stored
        // settings are available.
        return this.showToolbars;
    }

    /**
     * Changes the current visibilty status of the toolbars.
     * 
     * @param showToolbars
     *            the new visibility status.
     */
    public void setShowToolbars(boolean showToolbars)
    {
        this.showToolbars = showToolbars;
    }

    /**
     * Returns true iff the editor panel is are visible.
     * 
     * @return true iff the editors are made visible.
     */
    public boolean isShowEditors()
    {
        return this.showEditors;
    }

    /**
     * Changes the current visibilty status of the editors.
     * 
     * @param showEditors
     *            the new visibility status.
     */
    public void setShowEditors(boolean showEditors)
    {
        this.showEditors = showEditors;
    }

    /**
     * Indicates whether the piano view is visible.
     * 
     * @return the visibility status.
     */
    public boolean isShowPiano()
    {
        return this.showPiano;
    }

    /**
     * Sets  the visibility of the piano visualization.
     * 
     * @param showPiano
     *            the new visibility status.
     */
    public void setShowPiano(boolean showPiano)
    {
        this.showPiano = showPiano;
    }
    
    /**
     * Indicates whether the tag panel is visible.
     * 
     * @return the visibility status.
     */
    public boolean isShowTagPanel()
    {
        return this.showTagPanel;
    }

    /**
     * Sets the visibility of the tag panel on the main panel.
     * 
     * @param showTagPanel
     *            the new visibility status.
     */
    public void setShowTagPanel(boolean showTagPanel)
    {
        this.showTagPanel = showTagPanel;
    }
}
