package org.zennenor.util.panes;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.Visualization;

/**
* Cell renderer for the document element editor that embeds a small visualization
* of the elements content into the tree cell.
**/
final class DocumentElementRenderer extends DefaultTreeCellRenderer {
    private DocumentElement element;
    private ModelView visualizationView;
   	private final DocumentElementEditor editor;

   		public DocumentElementRenderer(DocumentElementEditor editor) {
   	        super();
   			this.editor = editor;

   	        // The leaf icon moves to closed and open nodes: leaves show no icon, documents the
   	        // same icon expanded or collapsed.
   	        Icon closedIcon = getLeafIcon();
   	        setLeafIcon(null);
   	        setClosedIcon(closedIcon);
   	        setOpenIcon(closedIcon);

   	        // The model view is a child of the label renderer and is painted with every cell.
   	        visualizationView = new ModelView(null);
   	        add(visualizationView);
   	        validate();
   	    }
   	    
    /** 
    * Returns the tree cell renderer component for a tree node, with a model view
    * showing the visualization of the element, if it has one.
    * 
    * @param value it is a document element. Otherwise the visualzed element becomes null.
    * 
    * @return the renderer component
    * 
    * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
    */
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,int row, boolean hasFocus) {
        // Values that are not elements render without a visualization.
        if (value instanceof DocumentElement)
            element = (DocumentElement) value;
        else element = null;
        Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        visualizationView.setModel(element);
        Visualization vis;
        AffineTransform at;
        // Cells whose element has no visualization hide the model view; otherwise it takes the
        // selection background and the editor's transform.
        if((vis = DocumentElementEditor.getVisualization(element)) == null) {
            visualizationView.setVisualization((Visualization) null);
            visualizationView.setVisible(false);
        } else {
            if (sel) visualizationView.setBackground(getBackgroundSelectionColor());
            else visualizationView.setBackground(getBackgroundNonSelectionColor());
            visualizationView.setVisible(true);
            visualizationView.setVisualization(vis);
            at = new AffineTransform();
            editor.setupTransformForView(element, at);
            visualizationView.setTransform(at);
        }
        // The editor gets the final component for every cell, including ones that are not
        // elements.
        editor.callBackForView(element, comp);
        return comp;
    }

    /**
    *  Returns the preferred size of this component.
    *
    *  @return the preferred size, at least 200 pixels wide
    */
    public final Dimension getPreferredSize() {
        Dimension result = super.getPreferredSize();
        if (result != null) {
            // Width is at least 200; a preferred width of 150 becomes 200, and the view gets 120
            // pixels from x 80.
            result = new Dimension(Math.max(200, result.width), result.height);
        }
        if (result != null) {
            visualizationView.setSize(new Dimension(result.width - 80, result.height));
            visualizationView.setLocation(80, 1);
        }
        return result;
    }

    /**
     * Resizes the renderer and places the model view at its right end.
     *
     * @see java.awt.Component#setSize(java.awt.Dimension)
     */
    public final void setSize(Dimension s){
        super.setSize(s);
        if (s != null ){
            // Here the view takes the rightmost 200 pixels; a width of 300 puts it at x 100.
            visualizationView.setSize( new Dimension( 200,s.height));
            visualizationView.setLocation(s.width-200, 0 );
        }
    }
}
