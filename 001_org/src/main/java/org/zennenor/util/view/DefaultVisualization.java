package org.zennenor.util.view;

import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.beans.TreePathEvent;

/**
 * Base visualization. Subclasses must provide visit and may keep the empty modelChanged.
 */
public abstract class DefaultVisualization
	extends DefaultInspectable
	implements Visualization {

	public abstract void visit(ViewVisitor visitor, Object graph);

	public void modelChanged(TreePathEvent change){
		//not useful but allow inheriting classes not to redefine
	}

}
