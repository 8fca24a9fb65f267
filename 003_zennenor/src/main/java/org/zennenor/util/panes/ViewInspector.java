package org.zennenor.util.panes;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beanedit.BeanEditor;
import org.zennenor.util.beanedit.PropertyTable;
import org.zennenor.util.events.ActiveViewEvent;
import org.zennenor.util.events.ActiveViewListener;
import org.zennenor.util.beanedit.BeanTable;
import org.zennenor.util.view.Visualization;

/**
 * ViewInspector provides a dialog to alter view options.
 */
public class ViewInspector extends JScrollPane implements ActiveViewListener {

    private static ResourceBundle bundle =
        ObfuscatedContext.getBundleFor(ViewInspector.class);
    private LevelConverter app;
    private BeanEditor beanEditor = null;

    private BeanTable propertyTable = null;

    /**
     * The only available constructor that creates a view inspector for the given
     * workspace.
     *
     * @param app the workspace with which to configure all relevant information
     */
    public ViewInspector( LevelConverter app ) {
        this.app = app;
        setPreferredSize( new Dimension( 337, 400 ) );

        Visualization visualization = null;

        // Without an active view the editor starts with a null model.
        if( this.app.getActiveView() != null )
           visualization = this.app.getActiveView().getVisualization();

        beanEditor = new BeanEditor( visualization );
        propertyTable = new PropertyTable( beanEditor, app );
        propertyTable.setRowHeight( 20 );
        propertyTable.setTableHeader( null );
        setViewportView( propertyTable );
        this.app.addListener( ActiveViewEvent.class, this );
    }

    /**
     * Returns the localized name of this inspector.
     *
     * @return the name
     */
    public String getName() {
        // Overrides Component.getName, so the localized title is returned whatever name was set.
        return bundle.getString( "View Options Dialog" );
    }

    /**
     * Shows the visualization of the new view in the editor, unless it is already shown.
     *
     * @param  evt  contains the new view
     *
     * @see ActiveViewListener
     */
    public void activeViewChanged( ActiveViewEvent evt ) {
        // When the new view shows the same visualization object the editor already holds, the
        // model is not reset.
        if( evt.getView() != null && beanEditor.getRootNode() != null ) {
            if( evt.getView().getVisualization() == beanEditor.getRootNode().refreshValue( true )) {
               return;
            } // if the visualizations are identical
        }

        if( evt.getView() != null ) {
            beanEditor.setModel( evt.getView().getVisualization() );
        } else {
            // The cast selects the setModel(Object) overload for null.
            beanEditor.setModel( (Object)null );
        }
    }
}
