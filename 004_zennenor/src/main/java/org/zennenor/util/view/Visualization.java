/*
 * Base drawing strategy whose visit and modelChanged do nothing; subclasses override visit to
 * paint a model and modelChanged to react to its changes.
 */
package org.zennenor.util.view;

import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.beans.DeepPropertyChangeEvent;

/**
 * Default view representation of a model
 */
public class Visualization extends DefaultInspectable {

	public void visit(Painter g, Object model) {
	}

    public void modelChanged(DeepPropertyChangeEvent event) {
    }

}
