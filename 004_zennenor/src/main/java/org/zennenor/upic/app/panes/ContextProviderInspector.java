package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.DefaultContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PieceElement;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.BeanSelectionModel;
import org.zennenor.util.view.BeanCanvas;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.ZoomablePane;

/** A ContextProvider Inspector.
 *
 */
public class ContextProviderInspector extends JPanel
                                      implements ActionListener,
                                                 EditorPane {

	/**
	 * Holds the view canvas; getView casts its view to ModelCanvas, and getBean casts it to
	 * BeanCanvas.
	 */
	private ZoomablePane zoomablePane;
	/**
	 * Rebuilt by showObject for each shown object. It stays null when the object is in neither the
	 * templates list nor the waveforms list.
	 */
	private SoundSelection selection = null;
	UpicApplication host;
	private JButton recomputeButton;
	private JButton resetPitchButton;
	private JLabel durationLabel;
	private JFormattedTextField pitchField;

	/** This method delegates to the zoomablepane's method.
	*
	* @return the viewCanvas (ModelCanvas) of the instance
	*/
	private ModelCanvas getView(){
		return (ModelCanvas)zoomablePane.getView();
	}

	/** Constructor.
	*
	* @param    window          		a  DocumentWindow
	*/
	public ContextProviderInspector (DocumentWindow window){
		super(new BorderLayout());
		host = (UpicApplication)window;

		zoomablePane = new ZoomablePane(null);
		Box bxH,bxV;
		bxV = Box.createVerticalBox();

		zoomablePane.setView(new BeanCanvas(null));
		bxV.add(zoomablePane);

		// The controls exist only when AppContext.isRegistered() is true. Otherwise all four
		// control fields stay null, which is why setActive and updateLabels test for null.
		if(AppContext.isRegistered()) {
		// Add a recompute button
			bxH = Box.createHorizontalBox();
			recomputeButton = new JButton(resources.getString("Recompute"));
			recomputeButton.setToolTipText(
				resources.getString("Forces recomputation of the duration."));
			recomputeButton.addActionListener(this);
			bxH.add(recomputeButton);
			bxH.add(Box.createHorizontalGlue());
			// This text shows until updateLabels writes the element's real duration.
			durationLabel = new JLabel("5s");
			bxH.add(durationLabel);
			bxH.add(Box.createHorizontalGlue());
			bxH.add(new JLabel(resources.getString("default pitch:")));
			pitchField = new JFormattedTextField(
				NumberFormat.getNumberInstance());
			pitchField.addActionListener(this);
			pitchField.setToolTipText(
				"Changes the default pitch. Check documentation before editing. Press return to validate.");
			pitchField.setPreferredSize(new Dimension(60,20));
			pitchField.setMaximumSize(new Dimension(80,20));
			bxH.add(pitchField);
			resetPitchButton = new JButton(resources.getString("Reset pitch"));
			resetPitchButton.setToolTipText("Recomputes the default pitch.");
			resetPitchButton.addActionListener(this);
			bxH.add(resetPitchButton);
			bxV.add(Box.createVerticalStrut(2));

			bxV.add(bxH);
		}
		add(bxV);
	}

	/** See description in EditorPane.
	*
    * @return	mainView (ModelCanvas)
    */
	public ModelCanvas getMainView(){ return (ModelCanvas)getView();}

	/** See description in EditorPane.
	*
    * @return	component (Component)
    */
	public Component getComponent(){ return this;}

	/** See description in EditorPane.
	*
    * @return	BeanSelectionModel
    */
	public BeanSelectionModel getSelection(){ return selection;}

	/** Registers a new interactor to the view canvas or removes it.
	*
	* @param	active		if true, registers a new interactor, else removes it
	*/
	public void setActive(boolean active){
		Interactor interactor;
	
		if(active){
			if((interactor = host.getInteractor()) != null){
				interactor.attachTo((ModelCanvas)getView(),false);
            }
			// The three controls are created together, so checking one of them covers all three.
			if(recomputeButton != null){
				recomputeButton.setEnabled(true);
				resetPitchButton.setEnabled(true);
				pitchField.setEnabled(true);
			}
		}
		else{
			if ((((ModelCanvas)getView()).getInteractor()) != null)
				((ModelCanvas)getView()).getInteractor().detach((ModelCanvas)getView());
			if(recomputeButton != null){
				recomputeButton.setEnabled(false);
				resetPitchButton.setEnabled(false);
				pitchField.setEnabled(false);
			}
		}

	}

	/** Shows an element in the view with interaction disabled.
	*
	* @param	object	(PieceElement)
	*/
	public void editObject(PieceElement object){
		((ModelCanvas)getView()).updateModel((PieceElement)object,true, false);
		showObject((PieceElement)object);
		setActive(false);
	}

	/** Shows a bean in the view with interaction enabled.
	*
	* This method updates the visualization canvas, then displays the bean.
	*
	* @param	bean		the bean to edit
	*/
	public void editBean(Bean bean){
		((BeanCanvas)getView()).setBean(bean);
		((ModelCanvas)getView()).setVisualization(((ModelCanvas)getView()).resolveVisualization());
		showObject(bean.getValue());
		setActive(true);
	}

	/** Updates the sound selection and the vertical scale for the shown object.
	*
	* @param	object	the shown object
    */
	private void showObject(Object object){
		int index = 0;
		String listName = null;
		Piece piece =(Piece)host.getDocument();

		// Templates are searched first. The waveforms index is used only when the object is not a
		// template.
		if((index = Piece.getLocalIndex(object,piece.getTemplates())) < 0){
			index = Piece.getLocalIndex(object,piece.getWaveforms());
			listName = "waveforms.";
		}
		else
			listName = "templates.";

		// The previous selection is disposed before it is replaced, even when no new selection is
		// made.
		if(selection != null){
			selection.detach();
			selection = null;
		}

		// The path names the element's sound list, e.g. templates.3.sounds for the template at
		// index 3.
		if(index >= 0)
			selection = new SoundSelection(host, listName+Integer.toString(index)+".sounds");

		// The selection is forwarded only while this pane's canvas is the active view, and it may
		// be null here.
		if(host.getSelection() != selection &&
			host.getActiveView() == (ModelCanvas)getView())
			host.handleEvent(selection);

		AffineTransform at = new AffineTransform();
		// The cast accepts null, but any other object that is not a DefaultContextProvider throws
		// ClassCastException.
		DefaultContextProvider cp =	(DefaultContextProvider)object;
		if(object!=null){
			double mavy = cp.minVal();
			double mina = cp.maxVal();

			// The view is rescaled only when both values are positive. The linear range is padded
			// 10% below the minimum and 10% above the maximum, then mapped onto 0..1. For example,
			// linear 0.2 and 0.6 give a span of 0.66-0.18 = 0.48, so y maps to (y-0.18)/0.48.
			// Otherwise the identity transform is kept.
			if(mavy > 0. && mina > 0.){
				mavy = TimePoint.fToLinear(mavy);
				mina = TimePoint.fToLinear(mina);
				at.scale(1.,1./((mina*1.1)-(mavy*.9)));
				at.translate(0., -(mavy*.9));
			}
		}
		((ModelCanvas)getView()).setTransformAndNotify(at);
        updateLabels();
	}
    /** Sets the durationLabel text.
    */
    private void updateLabels(){
		if(durationLabel != null && getObject() instanceof DefaultContextProvider){
        	DefaultContextProvider cp = (DefaultContextProvider)getObject();
        	// The duration is rounded to milliseconds, e.g. 2.34567 shows as "2.346s". pitchField
        	// is non-null whenever durationLabel is.
        	durationLabel.setText(""+(Math.round(cp.getDuration()*1000.)/1000.)+"s");
			pitchField.setValue(new Double(cp.getDefaultPitch()));
		}
    }
	/** Gets the element shown in the view.
	*
    * @return	PieceElement	the view's model
    */
	public PieceElement getObject(){return (PieceElement)((ModelCanvas)getView()).getModel();}

	/** Gets the bean shown in the view.
	*
    * @return	Bean	the view's bean
    */
	public Bean getBean(){return (Bean)(((BeanCanvas)getView()).getBean());}
	
	/** Listens to events on the recompute button, the pitch field and the
	* reset pitch button.
	*
	* When the recompute button is pressed the duration and the
	* pitch are forcefully recomputed.
	*
	* @param	event		AWT event
	*/
	public void actionPerformed(ActionEvent event){
		if(event.getSource() == recomputeButton){
			if(getObject() instanceof DefaultContextProvider){
				DefaultContextProvider cp = (DefaultContextProvider)getObject();
				// The element is marked dirty before compute, so the button always forces a
				// recomputation.
				cp.markDirty();
				cp.compute();
				getView().repaint();
                updateLabels();
			}
		}
		else if(event.getSource() == pitchField){
			try{
				// getValue holds the last committed value. Anything other than a Number, such as
				// null from a field with no value, is ignored.
				Object obj = pitchField.getValue();
				if(getObject() instanceof DefaultContextProvider &&
					obj instanceof Number){
					DefaultContextProvider cp = (DefaultContextProvider)getObject();
					cp.setDefaultPitch(((Number)obj).doubleValue());
					getView().repaint();
					updateLabels();
				}
			}
			catch(NumberFormatException exception){}
		}
		else if(event.getSource() == resetPitchButton){
			if(getObject() instanceof DefaultContextProvider){
				DefaultContextProvider cp = (DefaultContextProvider)getObject();
				cp.computeDefaultPitch();
				getView().repaint();
				updateLabels();
			}
		}
	}

	/**
	 * The bundle is loaded when the class initializes, before any constructor reads the button
	 * labels from it.
	 */
	private static ResourceBundle resources;
	static {
		resources = AppContext.getBundle(ContextProviderInspector.class);
	}
}
