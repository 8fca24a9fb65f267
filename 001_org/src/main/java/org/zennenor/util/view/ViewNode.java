package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.List;

import org.zennenor.util.view.interaction.State;

/**
 * Node of the tree a visitor builds while walking a view: the object visited, its index in its
 * parent (-1 when not visited by index), the shape and point hit, the state it leads to and the
 * data added to it. Children are linked through child and next.
 */
public class ViewNode
{
	public Object object;
	public int index;
	public boolean enableScaling;
	public ViewNode parent;
	public ViewNode child;
	public ViewNode next;
	public List data;
	public State state;
	public Shape shape;
	public Point2D point;

	public ViewNode(Object object, int index, boolean enableScaling)
	{
		this.object = object;
		this.index = index;
		this.enableScaling = enableScaling;
	}

	public final ViewNode getRoot()
	{
		ViewNode n = this;
		while (n.parent != null)
			n = n.parent;
		return n;
	}
}
