/*
 * Shows one element in a zoomable pane built around a bean view, so a pane container can host it
 * as a pane editor. editBean loads a document bean, picks a visualization for it, refreshes the
 * view state and turns interaction on. editObject shows an element with interaction off; callers
 * that close a pane pass null. setActive keeps the interactor and the background in step. The view
 * has no selection model or main view of its own, so those getters return null.
 */
package org.zennenor.util.panes;

import java.awt.Color;
import java.awt.Component;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.SelectionModel;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ZoomablePane;
import org.zennenor.util.view.interaction.tools.DefaultState;

/**
 * <p>Description: a view that shows the selected object on a default background and react appropriately</p>
 */

public class DefaultElementInspector extends ZoomablePane implements PaneEditor {
  public DefaultElementInspector() {
    // The view starts with no bean, and every method below casts getView() back to BaseView or
    // BeanView, which depends on this constructor's view.
    super( new BeanView( null ) );
  }
  public Component getComponent() {
    return this;
  }
  public BaseView getMainView() {
    return null;
  }
  public SelectionModel getSelection() {
    return null;
  }
  public void setActive( boolean active ) {
    // If the view has no interactor, nothing changes, not even the background.
    Interactor i=((BaseView)getView()).getInteractor();
    if ( i == null )
      return;
    if ( active ) {
      i.reset();
      i.setActive( true );
      // White marks a tool state other than DefaultState; a null background makes Swing inherit
      // the parent's colour.
      if (((BaseView)getView()).getState() != null && !(((BaseView)getView()).getState() instanceof DefaultState))
        ((BaseView)getView()).setBackground( Color.WHITE );
      else
        ((BaseView)getView()).setBackground( null );
    }
    else {
      i.setActive( false );
      ((BaseView)getView()).setBackground( null );
    }
  }
  public void editObject( DocumentElement node ) {
    ( (BaseView)getView()).setModelInternal( node, true, false );
        // Elements passed here stay inert: interaction is switched off and the background is
        // cleared.
        setActive( false );
  }
  public void editBean( BeanNode bean ) {
    ( (BeanView)(BaseView)getView()).setBean( bean );
    ((BaseView)getView()).setVisualization( ((BaseView)getView()).findVisualization() );
    ((BaseView)getView()).updateState();
    // updateState must run before this, because setActive reads getState to choose the background.
    setActive( true );
  }
  public DocumentElement getObject() {
    return (DocumentElement) ((BaseView)getView()).getModel();
  }
  public BeanNode getBean() {
    return ( (BeanView)(BaseView)getView()).getBean();
  }
}
