package org.zennenor.util.view;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.Selection;

/**
 * Convenience class that extends the View class and provides
 * a facility for editor-like views that need to change the
 * model of the view. Normally these views will be displaying
 * bean hierarchies. */
public class Editor extends View {
	
private static final long serialVersionUID = 1L;
/**
 * The bean being edited.
 * Note: this field is null when the model was set directly
 * instead of through a bean.
 */
 protected Bean objectHolder;
  
/**
 * Construct an editor for the given model.
 */
public Editor(Object model) {super(model);}
  
/**
 * Construct an editor with a visualization.
 */
public Editor(Object model, Visualization v) {super(model, v);}
  
/**
 * Construct an editor over a bean.
 */  
public Editor(Bean _overlayElement) {this(_overlayElement,null);}
  
/**
 * Construct an editor over a bean with a visualization.
 */
public Editor(Bean _overlayElement, Visualization vis) { 
  // The view model is the bean's value, or null when there is no bean. The bean itself is kept so
  // getBean can return it.
  super(_overlayElement == null ? null : _overlayElement.getValue(), vis);
  objectHolder = _overlayElement;
  }
 
/**
 * Get the Bean being viewed.
 */
public Bean getBean() { return objectHolder; }

/**
 * Provide editing capabilities over a bean.
 */
public void setBean(Bean _overlayElement) {
  // Passing the same bean again does nothing, even if its value has changed. super.setModel is
  // called directly because this class's setModel would clear objectHolder.
  if(_overlayElement != objectHolder) {
    super.setModel(_overlayElement.getValue());
    objectHolder = _overlayElement;
   }
  }

/**
 * Provide editing capabilities over a bean.
 */
public void setBean(Bean _overlayElement,
  boolean retainVisualization, boolean childrenChanged) {
  // Same identity check as above. The two flags are passed through to View.
  if(_overlayElement != objectHolder) {
    super.setModel(_overlayElement.getValue(),
      retainVisualization, childrenChanged);
    objectHolder = _overlayElement;
   }
  }
  
/**
Update the model that supports this view.
The edited bean is cleared.
@param newModel the object to become the model of this view.
 */
public void setModel(Object newModel) {
  super.setModel(newModel);
  // A model set directly has no bean, so getBean returns null afterwards.
  objectHolder = null;
  }
  
/**
Update the model that supports this view.
The edited bean is cleared.
@param newModel the model of this view.
@param ret if any pre-existing visualization
  configuration should be preserved.
@param cc only model children have changed.
 */
public void setModel(Object newModel, boolean ret, boolean cc) {
  super.setModel(newModel, ret, cc);
  // Clears the bean for the same reason as the single-argument form.
  objectHolder = null;
  }
  
/**
 * Get the current selection.
 * The default implementation has no selection and returns null.
 */
public Selection getSelection() {return null;}

}
