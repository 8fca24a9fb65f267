/*
 * Draws a model as an optional background layer followed by a list of items, each drawn by one
 * shared item visualization; subclasses supply the items through getItems. A filter set hides the
 * items it contains. modelChanged forwards each change to both child visualizations before pruning
 * the filter.
 */
package org.zennenor.util.view;

import java.util.HashSet;
import java.util.List;

import org.zennenor.util.beans.DeepPropertyChangeEvent;

/**
 * A list visualization
 */
public abstract class MainVisualization extends Visualization {

    private Visualization background;
    private Visualization listVisualization;
    /**
     * Items in this set are hidden; null hides nothing.
     */
    private HashSet filter = null;
    
    /**
     * Creates a new instance of MainVisualization
     */
    public MainVisualization() {
    }

    public MainVisualization(Visualization listRenderer, Visualization background) {
        this.background = background;
        this.listVisualization = listRenderer;
    }

 	/**
 	 * Both child visualizations must match, with two nulls counting as equal.
 	 */
 	public boolean equals(Object obj) {
 		if (!super.equals(obj)) {
 			return false;
 		}
 		MainVisualization other = (MainVisualization) obj;
 		if ((background == null ? other.background != null : !background.equals(other.background))
 				|| (listVisualization == null ? other.listVisualization != null : !listVisualization.equals(other.listVisualization))) {
 			return false;
 		}
 		return true;
 	}
    
    protected abstract List getItems(Object model);
    
    public void setFilter(HashSet filter) {
        this.filter = filter;
    }
    
    public HashSet filter() {
        return filter;
    }

    public boolean isVisible(Object model) {
        if (filter == null || !filter.contains(model)) {
            return true;
        }
        return false;
    }
    
    /**
     * A null item list skips the list, but the background is still drawn first. Hidden items keep
     * their index: with items a, b, c and b filtered, c goes to beginItem with index 2.
     */
    public void visit(Painter g, Object model) {
        //draw background
        if (background != null && g.beginLayer("background")) {
            background.visit(g, model);
            g.endLayer("background");
        }

        List items;
        if ((items = getItems(model)) == null) {
            return;
        }

        if (g.beginList(items, items.size(), false)) {
            //draw piecies
            for (int i = 0; i < items.size(); i++) {
                Object comp = items.get(i);
                if (isVisible(comp) && g.beginItem(comp, i, false)) {
                    // listVisualization must be set once any item is drawn.
                    listVisualization.visit(g, comp);
                    g.endItem(comp, i);
                }
            }
            g.endList(items);
        }
    }

    public void modelChanged(DeepPropertyChangeEvent event) {
        super.modelChanged(event);

        if (background != null) {
            background.modelChanged(event);
        }
        if (listVisualization != null) {
            listVisualization.modelChanged(event);
        }
        // A null event empties the filter; an event of type 3 or 1 removes only its item from the
        // filter.
        if (event == null) {
            if (filter != null) {
            	filter.clear();
            }
        }
        else if (event.type == 3 || event.type == 1) {
            if (filter != null) {
                filter.remove(event.item);
            }
        }
    }

    public Visualization getBackground() {
        return background;
    }

    public void setBackground(Visualization background) {
        this.background = background;
    }

    public Visualization getListVisualization() {
        return listVisualization;
    }

    public void setListVisualization(Visualization listVisualization) {
        this.listVisualization = listVisualization;
    }
}
