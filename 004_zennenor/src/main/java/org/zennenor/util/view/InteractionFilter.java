package org.zennenor.util.view;

import org.zennenor.util.view.interaction.interactors.OnShape;

/**
 * A HitTester just for interaction test between an event and a shape
 */
final class InteractionFilter extends HitTester {

    private final Interactor interactor;

    InteractionFilter(Interactor interactor) {
        super();
        this.interactor = interactor;
    }

    /**
     * A node is hit when the base test passes and either a collected
     * transition accepts it or it has a child node
     */
    public final boolean hitTest(GraphicNode node) {
        // Valid only during Interactor's hit search, because interactor.hits is null outside it.
        if (super.hitTest(node)) {
            for (int i = 0; i < interactor.hits.size(); i++) {
                if (((OnShape) interactor.hits.get(i)).acceptsTarget(node)) {
                    return true;
                }
            }

            //hit state support child node
            if (node.child != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * For this filter, "background" is not a acceptable target id
     */
    public final boolean acceptsTarget(Object target) {
        // Value comparison: any string equal to "background" is rejected.
        if ("background".equals(target)) {
            return false;
        }
        return true;
    }
}
