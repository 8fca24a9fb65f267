/*
 * Draws document elements in a tree by keeping the default label renderer and adding a child
 * BaseView that paints the element's visualization, when DocumentElementEditor supplies one. Each
 * render call records the element and gives it to the view as its model. If there is no
 * visualization, the view is hidden; otherwise it takes the selection background and a transform
 * prepared by the editor. The editor then gets a callback with the finished component.
 * getPreferredSize and setSize place the embedded view inside the cell.
 */
package org.zennenor.util.panes;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.Visualization;

final class DocumentElementCellRenderer extends DefaultTreeCellRenderer {

	/**
	 * Holds the value of the last render call when it is a DocumentElement, otherwise null.
	 */
	private DocumentElement element;
	private BaseView visualizer;

	public DocumentElementCellRenderer(DocumentElementEditor editor) {
		super();
		this.editor = editor;
		Icon leafIcon = getLeafIcon();
		// Leaves lose their icon, and expanded or collapsed containers both show the former leaf
		// icon.
		setLeafIcon(null);
		setClosedIcon(leafIcon);
		setOpenIcon(leafIcon);

		// The view has no model yet; each render call sets one, and it is added as a child so it
		// paints inside the label.
		visualizer = new BaseView(null);
		add(visualizer);
		validate();
	}

	/** Get tree cell renderer component - reimplemented to add call backs and
	    fix up views
	 */
	public final Component getTreeCellRendererComponent(JTree jtree, Object object, boolean selected, boolean expanded, boolean leaf, int row, boolean focused) {

		if (object instanceof DocumentElement)
			element = (DocumentElement) object;
		else
			element = null;

		// The superclass call is made before the view is styled, so the selection colours it reads
		// belong to the default renderer.
		final Component component =
			super.getTreeCellRendererComponent(jtree, object, selected, expanded, leaf, row, focused);

		Visualization visualization = null;

		visualizer.setModel(element);

		if ((visualization = DocumentElementEditor.getVisualization(element)) == null) {
			visualizer.setVisualization((Visualization) null);
			visualizer.setVisible(false);
		} else {
			if (selected) {
				visualizer.setBackground(getBackgroundSelectionColor());
			} else {
				visualizer.setBackground(getBackgroundNonSelectionColor());
			}

			visualizer.setVisible(true);
			visualizer.setVisualization(visualization);
			AffineTransform trans = new AffineTransform();
			// The editor fills the identity transform for this element before it is applied to the
			// view.
			editor.setupTransformForView(element, trans);
			visualizer.applyTransform(trans);
		}
		// The callback runs in both branches, including when the value is not a DocumentElement
		// and element is null.
		editor.callBackForView(element, component);
		return component;
	}

	public final Dimension getPreferredSize() {
		Dimension dimension;
		// Width is raised to at least 200, for example 150 becomes 200; the view then gets 120 by
		// the label height, placed at x 80 and y 1.
		if ((dimension = super.getPreferredSize()) != null)
			dimension = new Dimension(Math.max(200, 
											   dimension.width), 
									  dimension.height);
		if (dimension != null) {
			visualizer.setSize(new Dimension(dimension.width - 80,
											 dimension.height));

			visualizer.setLocation(80,
								   1);
		}
		return dimension;
	}

	public final void setSize(Dimension dimension) {
		super.setSize(dimension);
		if (dimension != null) {
                    // The view is made 200 wide and placed against the right edge, so a 500 wide
                    // cell puts it at x 300.
                    visualizer.setSize(new Dimension(200,
                                                     dimension.height));

                    visualizer.setLocation(dimension.width -
                                           200,
                                           0);
		}
	}
	private final DocumentElementEditor editor;
}
