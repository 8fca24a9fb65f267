/*
 * Narrows point hit-testing to interactive items. A node must pass the point test and match one of
 * the interactor's hit transitions, or else hold accepted children; the string "background" is
 * refused as a node.
 */
package org.zennenor.util.view;

import org.zennenor.util.view.interaction.triggers.ShapeFilter;

final class ItemFilter extends PointTrackingView {
    private final Interactor interactor;
    ItemFilter(Interactor interactor) {
        this.interactor=interactor;
    }
    
    
    public final boolean acceptsNode(GraphicNode node) {
        
        if(!super.acceptsNode(node))
            return false;
        
        // Each hit transition is cast to ShapeFilter and asked in order, and the first match
        // accepts.
        for(int n=0;n<interactor.hitTransitions.size();n++)
            if(((ShapeFilter)interactor.hitTransitions.get(n)).acceptsItem(node))
                return true;
        
        if(node.child==null)
            return false;
        else
            return true;
    }

    
    /**
     * Compared by value, so any string equal to "background" is rejected.
     */
    public final boolean acceptNode(Object bean) {
        if("background".equals(bean))
            return false;
        else
            return true;
    }
}
