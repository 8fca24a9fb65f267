package org.zennenor.upic.app.panes;

import java.awt.Component;

import org.zennenor.upic.model.PieceElement;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.BeanSelectionModel;
import org.zennenor.util.view.BeanCanvas;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.ZoomablePane;

/** The DefaultElementInspector
 *
 */
public class DefaultElementInspector extends ZoomablePane
                                     implements EditorPane {

	/** Constructor
	*
	* @param    host          a  DocumentWindow
	*/
	public DefaultElementInspector(DocumentWindow host){
		// The pane starts with no view, and the element canvas is installed right after.
		super(null);
		setView(new BeanCanvas(null));
	}

	/** See description in EditorPane.
	*
    * @return	Component	(DefaultElementInspector - this)
    */
	public Component getComponent(){ return this;}

	/** See description in EditorPane.
	*
    * @return	ModelCanvas
    */
	public ModelCanvas getMainView(){ return null;}

	/** See description in Editor pane.
	*
    * @return	BeanSelectionModel
    */
	public BeanSelectionModel getSelection(){ return null;}

	/** If active, enable interaction. If not active, disable interaction.
	*
	* @param	active	boolean indicating if pane is active or not.
    */
	public void setActive(boolean active){
		// Without an interactor there is nothing to toggle. Activation resets the interactor
		// before enabling it, while deactivation only disables it.
		if((((ModelCanvas)getView()).getInteractor()) == null){
			return;
        }
		if(active){
			((ModelCanvas)getView()).getInteractor().reset();
			((ModelCanvas)getView()).getInteractor().setActive(true);
		}
		else
			((ModelCanvas)getView()).getInteractor().setActive(false);
	}

	/** Shows an element in the view with interaction disabled.
	*
	* @param    object          a  (PieceElement)
	*/
	public void editObject(PieceElement object){
		((ModelCanvas)getView()).updateModel((PieceElement)object, true, false);
			// Interaction is disabled after the model is replaced, so a plain element can only be
			// viewed.
			setActive(false);
	}

	/** Shows a bean in the view with interaction enabled.
	*
	* @param    bean          a  Bean
	*/
	public void editBean(Bean bean){
		((BeanCanvas)getView()).setBean(bean);
		((ModelCanvas)getView()).setVisualization(((ModelCanvas)getView()).resolveVisualization());
		((ModelCanvas)getView()).refreshState();
		// The state is refreshed after the visualization is resolved for the new bean, and then
		// interaction is enabled.
		setActive(true);
	}

	/** Gets the element being edited
	*
	* @return PieceElement (ModelCanvas), which is View
	*/
	public PieceElement getObject(){return (PieceElement)((ModelCanvas)getView()).getModel();}

	/** Gets the bean being edited
	*
	* @return Bean (BeanCanvas), which is View
	*/
	public Bean getBean(){return (Bean)(((BeanCanvas)getView()).getBean());}
}
