package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.zennenor.upic.app.view.WaveformSpectrumVisualization;
import org.zennenor.upic.app.view.WaveshapeVisualization;
import org.zennenor.util.HighCContext;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.panes.PaneEditor;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.SelectionModel;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ZoomablePane;
import org.zennenor.util.view.interaction.tools.DefaultState;

/** the Waveform Inspector.
*
* shows a waveform function by itself, and often in the company of the
* waveshape and spectrum views as well, for context.
*/
public class WaveformInspector extends JPanel implements PaneEditor {	
	/// list of interactor panes
	private java.util.List panels = new ArrayList();
	
	/// the object being displayed
	private Object editedObject;
	
	/// the bean being displayed
	private BeanNode editedBean;

	static {
		HighCContext.getBundle(WaveformInspector.class);
	}
	
	/** create an inspector of a multiple interactor panes
	*
	* @param panesArray list of interactor panes
	*/
	protected WaveformInspector(InteractorPaneOps[] panesArray) {
		// Two rows; the column count follows from the number of components added.
		super(new GridLayout(2,0,0,0));
	
		for (int i=0; i<panesArray.length; i++) {
			addPanel(panesArray[i]);
		}
		layoutPanels();
	}

	// create a new WaveformInspector pane
	public WaveformInspector() {
		super(new GridLayout(2,0,0,0));

		// the three views we initially include...
		addPanel(new ZoomableMainView());
		addPanel(new StaticVisualizationPane(new WaveshapeVisualization()));
		addPanel(new StaticVisualizationPane(new WaveformSpectrumVisualization()));
		layoutPanels();
	}

	/** create the set of panes based on the current configuration
	*/
	protected void layoutPanels() {
		// With exactly three panes, the first fills the top row and the other two share the bottom
		// row, side by side with borders. Any other count gets one bordered grid cell per pane.
		if (panels.size()==3) {
			Box b = Box.createHorizontalBox(); 
			for (int i=0; i<panels.size(); i++) {			
				if (i<1) {
					add((JComponent)panels.get(i));
				} else {
					JComponent c = (JComponent)panels.get(i);
					c.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));		
					b.add(c);
				}
			}		
			add(b);
		} else {
			// arrange in a row
			for (int i=0; i<panels.size(); i++) {			
				JComponent c = (JComponent)panels.get(i);
				c.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));		
				add(c);
			}
		}
	}

	/** add a pane to the inspector
	*
	* @param p new pane
	*/
	protected void addPanel(InteractorPaneOps p) {
		// Only records the pane; layoutPanels must run afterwards to show it.
		panels.add(p);
	}

	/** get the pane's GUI component
	* @return component object (this)
	*/
	public Component getComponent() {
		return this;
	}

	/** no main view
	* @return always null
	*/
	public BaseView getMainView() {
		return null;
	}

	/** no selection model
	* @return always null
	*/
	public SelectionModel getSelection() {
		return null;
	}

	/** notify this editor of its selection state
	*
	* @param selected true if selected, false if not
	*/
	public void setActive(boolean selected) {
		for (int i=0; i<panels.size(); i++) {
			((InteractorPaneOps)panels.get(i)).setActive(selected);
		}
	}

	/** set an object into this pane for viewing/editing
	*
	* @param o document element object to display
	*/
	public void editObject(DocumentElement o) {
		// Showing a plain object leaves every pane inactive.
		editedObject = o;
		editedBean = null;
		for (int i=0; i<panels.size(); i++) {
			((InteractorPaneOps)panels.get(i)).setModel(o);
		}
		setActive(false);
	}

	/** set a Bean into this pane for viewing/editing
	*
	* @param b BeanNode to display
	*/
	public void editBean(BeanNode b) {
		// b must be non-null. Editing a bean activates every pane.
		editedObject = b.getValue();
		editedBean = b;
		for (int i=0; i<panels.size(); i++) {
			((InteractorPaneOps)panels.get(i)).setBean(b);
		}
		setActive(true);
	}

	/** get the object being viewed
	* @return edited object
	*/
	public DocumentElement getObject() {
		return (DocumentElement)editedObject;
	}

	/** get the bean being edited or viewed
	* or null if a object is being viewed
	*
	* @return bean node
	*/
	public BeanNode getBean() {
		return editedBean;
	}
	
	/**
	 * Same layout, but with a plain InteractorPane as the main view instead of the zoomable one.
	 */
	public static class NonZoomable extends WaveformInspector {
		public NonZoomable() {
			super(new InteractorPaneOps[] {
				new InteractorPane(), 
				new StaticVisualizationPane(new WaveshapeVisualization()),
				new StaticVisualizationPane(new WaveformSpectrumVisualization())
			});
		}
	}
	
	/** main view inside a zoomable pane. */
	static class ZoomableMainView extends ZoomablePane implements InteractorPaneOps {

		/** create an instance */
		public ZoomableMainView() {
			// The view starts with no bean.
			super(new BeanView(null));
		}

		/** set whether this pane is active */
		public void setActive(boolean active) {
			Interactor interactor = ((BaseView)getView()).getInteractor();
			// A view without an interactor cannot be toggled.
			if (interactor==null) return;
			
			if (active) {
				// Resets the interactor before activating it, so it starts from its initial state.
				interactor.reset();
				interactor.setActive(true);
				// The background is white whenever the view is in a state other than DefaultState.
				if (((BaseView)getView()).getState() instanceof DefaultState) {
					((BaseView)getView()).setBackground(null);
				} else {
					((BaseView)getView()).setBackground(Color.WHITE);
				}
				
			} else {
				interactor.setActive(false);
				((BaseView)getView()).setBackground(null);
			}
		}

		/** set the displayed bean node */
		public void setBean(BeanNode b) {
			((BeanView)getView()).setBean(b);
			((BaseView)getView()).setVisualization(((BaseView)getView()).findVisualization());
			((BaseView)getView()).updateState();
			// updateState runs first so this background rule sees the new bean's state.
			if (((BaseView)getView()).getState() instanceof DefaultState) {
				((BaseView)getView()).setBackground(null);
			} else {
				((BaseView)getView()).setBackground(Color.WHITE);
			}
		}

		/**
		 * Showing a plain model always clears the highlight background.
		 */
		public void setModel(Object model) {
			((BaseView)getView()).setModelInternal(model, true, false);
			((BaseView)getView()).setBackground(null);
		}
		
	}

}
