package org.zennenor.util.view;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.List;

import org.zennenor.util.view.interaction.State;

/**
 * The Graphic node is a very small class that is a part of the graphic tree
 * model. It is used to encapsulate information about a shape it is associated
 * with.
 * 
 * @see org.zennenor.util.view.interaction.GraphicState
 */
public final class GraphicNode {

	/*--------------------------------------------------- Linked list fields -----------------------------------------------*/

	/**
	 * The parent graphic to this one, or null if this is a root graphic.
	 */
	public GraphicNode parent;

	/**
	 * The next sibling of this graphic, or null if this graphic has no next
	 * siblings.
	 */
	public GraphicNode sibling;

	/**
	 * The first child of this graphic, or null if this graphic has no children.
	 */
	public GraphicNode child;

	/*--------------------------------------------------- Miscellaneous Fields ----------------------------------------------*/

	/**
	 * The item that this graphic is associated with, or null if it is just an
	 * identifier
	 */
	public Object item;

	/**
	 * The index of this graphic.
	 */
	public int index = -1;

	/**
	 * List of items nested within this graphic
	 */
	public List children;

	/**
	 * The shape that represents this graphic node
	 */
	public Shape shape;

	/**
	 * The state of the item represented by the graphic shape
	 */
	public State state;

	/**
	 * Extra information not stored with the shape but represents its location
	 * in the model space
	 */
	public Point2D location;

	/*----------------------------------------------------- Constructor -----------------------------------------------------*/

	/**
	 * Creates a new graphic node with the given item and index.
	 * 
	 * @param object
	 *            the item for this graphic node or null.
	 * @param index
	 *            the index of the graphic node in its node
	 */
	public GraphicNode(Object object, int index, boolean isLeaf) {
		super();
		this.item = object;
		// The parent, sibling and child links, the shape, state and location start null; index is
		// overwritten here.
		this.index = index;
	}

	/**
	 * Gets the text representation for this one
	 */
	public final String toString() {
		// The index, item, location and shape are all printed; null fields print as "null".
		return "Graphic " + index + " " + item + " " + location + " " + shape;
	}

	/*------------------------------------------------------- Methods ----------------------------------------------------*/

	/**
	 * Gets the root graphic for this one
	 */
	public final GraphicNode root() {
		// find the root for this graphic
		GraphicNode root;
		// Parent links are followed to the top; they must not form a cycle, or this loop never
		// ends.
		for (root = this; root.parent != null; root = root.parent) {
		}
		return root;
	}
}
