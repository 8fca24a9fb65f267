package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.app.view.WaveformSpectrumVisualization;
import org.zennenor.upic.app.view.WaveshapeVisualization;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.DefaultContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.panes.PaneEditor;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.SelectionModel;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.ZoomablePane;
import org.zennenor.util.view.interaction.tools.DefaultState;

/** 
 * This panel allows to view one context provider (including high-level sounds) with
 * all available visualizations. It also displays basic information like duration and baseline pitch.
 */
public class ContextProviderInspector extends JPanel implements ActionListener, PaneEditor {
	private static ResourceBundle resources = HighCContext.getBundle(ContextProviderInspector.class);
	private ZoomablePane zoomPane;
	SoundSelection soundSelector = null;  
    // selection of all sounds in the document under consideration.
	private PieceWorkspace frame;
	private JButton recomputeButton;
	private JToggleButton spectrumToggle;
	private JButton resetPitchButton;
	private JLabel durationLabel;
	private JFormattedTextField pitchField;
	private Box spectrumViews;  // a small box containing waveshape + spectrum views
	private Box mainBox;
	
	private BaseView getZoomView() {
		return (BaseView) this.zoomPane.getView();
	}
	
	/** 
	 * Creates the UI. The buttons are enabled or disabled by the setActive method.
	 */
	public ContextProviderInspector(DocumentWindow frame) {
		super(new BorderLayout());
		// The frame is cast to PieceWorkspace here and to Workspace below, so any other
		// DocumentWindow throws ClassCastException.
		this.frame = (PieceWorkspace) frame;
		zoomPane = new ZoomablePane(null);
		this.mainBox=Box.createVerticalBox();
		zoomPane.setView(new ContextInspectorView(this, (Workspace) frame, null));
		mainBox.add(this.zoomPane);
		// The tools row is built only when registration passes. Otherwise the buttons, the pitch
		// field and the duration label stay null, which is why every use of them is guarded.
		if (HighCContext.checkRegistration()) {
			Box toolsRow=Box.createHorizontalBox();
			recomputeButton=new JButton(this.resources.getString("Recompute"));
			recomputeButton.setToolTipText(this.resources.getString("Forces recomputation of the duration (and color)."));
			recomputeButton.addActionListener(this);
			spectrumToggle=new JToggleButton(this.resources.getString("Show Spectrum"));
			spectrumToggle.setToolTipText(this.resources.getString("Show/Hide spectral views."));
			spectrumToggle.addActionListener(this);
			toolsRow.add(recomputeButton);
			toolsRow.add(spectrumToggle);
			toolsRow.add(Box.createHorizontalGlue());
			// Placeholder text, replaced by refreshDurationAndPitch once an object is shown.
			durationLabel=new JLabel("5s");
			toolsRow.add(durationLabel);
			toolsRow.add(Box.createHorizontalGlue());
			toolsRow.add(new JLabel(resources.getString("default pitch:")));
			pitchField=new JFormattedTextField(NumberFormat.getNumberInstance());
			pitchField.addActionListener(this);
			pitchField.setToolTipText(this.resources.getString("Changes the default pitch. Check documentation before editing. Press return to validate."));
			pitchField.setPreferredSize(new Dimension(60,20));
			pitchField.setMaximumSize(new Dimension(80,20));
			toolsRow.add(pitchField);
			resetPitchButton=new JButton(resources.getString("Reset pitch"));
			resetPitchButton.setToolTipText(this.resources.getString("Recomputes the default pitch."));
			resetPitchButton.addActionListener(this);
			toolsRow.add(resetPitchButton);
			mainBox.add(Box.createVerticalStrut(2));
			mainBox.add(toolsRow);
		}
		add(mainBox);
		
	}
	
	/**
	 * Get the central view.
	 */
	public BaseView getMainView() {
		return getZoomView();
	}
	
	/** 
	 * Get the UI component of this inspector.
	 */
	public Component getComponent() {
		return this;
	}
	
	/** 
	 * Returns the selection of all sounds in the content of the current ContextInspector (that is, within its document...).
	 */
	public SelectionModel getSelection() {
		return soundSelector;
	}
	
	/**
	 * Indicate whether the associated UI is active and the corresponding menu/tool bars should be all enabled or fully disabled.
	 */
	public void setActive(boolean state) {
		if (state==true) {
			// Make the corresponding menu/tool bars enabled/disabled.
			Interactor activeInteractor;
			// The frame may have no active interactor, in which case the view is left without one.
			if ((activeInteractor=this.frame.getUndoSupport())!=null) {
				activeInteractor.attachTo(this.getZoomView(), false);
			}
			// The reset button and the pitch field are created together with this button, so one
			// null check covers all three.
			if (recomputeButton!=null) {
				recomputeButton.setEnabled(true);
				resetPitchButton.setEnabled(true);
				pitchField.setEnabled(true);
			} 
			getZoomView().setBackground(Color.WHITE);
		} else {
			// Make the corresponding menu/tool bars enabled/disabled.
			if (getZoomView().getInteractor()!=null) {
				getZoomView().getInteractor().detach(getZoomView());
			}
			// A null background makes the view take its parent's background again, so white marks
			// only the active inspector.
			getZoomView().setBackground(null);
			if (recomputeButton!=null) {
				recomputeButton.setEnabled(false);
				resetPitchButton.setEnabled(false);
				pitchField.setEnabled(false);
			}
		}
	}
	
	/**
	 * Updates the visualization, the sound selection and the scale for the edited object.
	 */
	private void showObject(Object sound) {
		// A stored visualization is cloned so that this view never shares its instance with the
		// preference store.
		DefaultVisualization visualization=(DefaultVisualization) HighCContext.getInstance().getPreference("defaultVisualization", null);
		Visualization v;
		if (visualization==null) {
			// use default visualization
			v=sound==null ? null : getZoomView().findVisualization();
		} else {
			v=(Visualization) visualization.clone();
		}
		getZoomView().setVisualization(v);
		if (spectrumToggle!=null) {
			if (sound instanceof Waveform) {
				spectrumToggle.setEnabled(true);
			} else {
				spectrumToggle.setEnabled(false);
			}
		}
		ContextProviderInspector inspector=this;
		Piece piece=(Piece) inspector.frame.getDocument();
		Object object=sound;
		String variable;
		int index;
		// Templates are searched before waveforms. The prefix and index form a property path:
		// index 3 among the templates gives "templates.3.sounds".
		if ((index=Piece.getLocalIndex(object, piece.getTemplates()))<0) {
			index=Piece.getLocalIndex(object, piece.getWaveforms());
			variable="waveforms.";
		} else {
			variable="templates.";
		}
		// The previous selection is always disposed. If the object is in neither list,
		// soundSelector stays null and getSelection returns null.
		if (inspector.soundSelector!=null) {
			inspector.soundSelector.detach();
			inspector.soundSelector=null;
		}
		if (index>=0) {
			inspector.soundSelector=new SoundSelection(inspector.frame,variable+index+".sounds");
		}
		// The frame's selection is replaced only while this inspector's view has the focus.
		if (inspector.frame.getSelection()!=inspector.soundSelector && inspector.frame.getActiveView()==inspector.getZoomView()) {
			inspector.frame.setSelection(inspector.soundSelector);
		}
		// Adjust scale
		AffineTransform transform=new AffineTransform();
		// The object must be a DefaultContextProvider or null. A null object keeps the identity
		// transform.
		DefaultContextProvider provider=(DefaultContextProvider) object;
		if (object                  !=null) {
			double min=provider.minVal();
			double max=provider.maxVal();
			// Both bounds are converted and padded 10%, then mapped onto 0..1 vertically. For
			// example, converted values 2 and 4 become 1.8 and 4.4, giving a scale of 1/2.6 with
			// 1.8 at 0 and 4.4 at 1. If either bound is not positive, no scaling is applied.
			if (min>0 && max>0) {
				min=TimePoint.fToLinear(min);
				max=TimePoint.fToLinear(max);
				min=0.9*min;
				max=1.1*max;
				transform.scale(1,1/(max-min));
				transform.translate(0,-min);
			}
		}
		inspector.getZoomView().applyTransform(transform);
		refreshDurationAndPitch();
		// This re-enables the tools after every object change while this inspector is the active view,
		// or when it is being opened (not yet in a container; opening then makes it the active view).
		if (getParent()==null || inspector.frame.getActiveView()==inspector.getZoomView()) {
			setActive(true);
		}
	}
	
	/** 
	 * Edits a DocumentElement, which is assumed to be a context provider
	 * (SoundGroup, PolyphonicSound, SimpleSound...).
	 */
	public void editObject(DocumentElement contextProvider) {
		getZoomView().setModelInternal(contextProvider,false,false);
		showObject(contextProvider);
		// propagate waveform to spectrum
		if (spectrumViews!=null && contextProvider instanceof Waveform) {
			for (int i=0; i<spectrumViews.getComponentCount(); i++) {
				((BeanView) spectrumViews.getComponent(i)).setModel(contextProvider);
			}
		}
	}

	/** 
	 * Edits a Bean holding the object to inspect.
	 */
	public void editBean(BeanNode property) {
		((BeanView) getZoomView()).setBean(property);
		showObject(property.getValue());
		if (spectrumViews!=null) {
			for (int i=0; i<spectrumViews.getComponentCount(); i++) {
				((BeanView) spectrumViews.getComponent(i)).setBean(property);
			}
		}
	}

	private void refreshDurationAndPitch() {
		if (this.durationLabel!=null&& getObject() instanceof DefaultContextProvider) {
			DefaultContextProvider poco=(DefaultContextProvider) getObject();
			// The duration is rounded to milliseconds: 2.34567 shows as "2.346s".
			durationLabel.setText(""+(Math.round(poco.getDuration()*1000)/1000.+"s"));
			// The pitch field is never null here, since it is built together with the duration
			// label.
			this.pitchField.setValue(new Double(poco.getDefaultPitch()));
		}
	}
	
	/** Get the document element used. */
	public DocumentElement getObject() {
		return (DocumentElement) getZoomView().getModel();
	}
	
	/** Get the bean used, or null. */
	public BeanNode getBean() {
		return ((BeanView) getZoomView()).getBean();
	}	

	/** 
	 * Deals with simple actions and ComboBox listeners.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==recomputeButton) {
			// recompute the context provider
			if (getObject() instanceof DefaultContextProvider) {
				DefaultContextProvider wf=(DefaultContextProvider) getObject();
				// The object is marked dirty first so that compute() recalculates, as the button's
				// tooltip promises.
				wf.markDirty();
				wf.compute();
				getZoomView().repaint();
				// The color is reset only for composite waveforms, after the recompute has run.
				if (getObject() instanceof CompositeWaveform) {
					// reset color
					((CompositeWaveform) getObject()).resetColor();
				}
				refreshDurationAndPitch();
			}
		} else if (e.getSource()==spectrumToggle && getObject() instanceof Waveform) {
			// The first press builds both spectral views; the next press tears them down. The
			// toggle is only enabled for Waveforms.
			if (spectrumViews==null) {
				// Construct spectrum
				spectrumViews=Box.createHorizontalBox();
				spectrumViews.setPreferredSize(new Dimension(300,200));
				// Add waveshape visualization
				BeanView view=new BeanView(null, new WaveshapeVisualization());
				view.setMinimumSize(new Dimension(150,150));
				// Each spectral view gets its own Interactor that holds only the default state.
				Interactor interactor = new Interactor();
				interactor.add(new DefaultState());
				interactor.attachTo(view);
				spectrumViews.add(view);
				// Add spectrum visualization
				view=new BeanView(null, new WaveformSpectrumVisualization());
				interactor = new Interactor();
				interactor.add(new DefaultState());
				interactor.attachTo(view);
				view.setMinimumSize(new Dimension(150,150));
				spectrumViews.add(view);
				// A bean takes precedence over a plain model, so the spectral views follow the
				// same source as the main view.
				if (getBean()!=null) {
					for (int i=0; i<spectrumViews.getComponentCount(); i++) {
						((BeanView) spectrumViews.getComponent(i)).setBean(getBean());
					}
				} else if (getObject()!=null) {
					for (int i=0; i<spectrumViews.getComponentCount(); i++) {
						((BeanView) spectrumViews.getComponent(i)).setModel(getObject());
					}
				}
				// Index 2 is after the zoom pane (0) and the strut (1). The toggle exists only
				// when the tools row was built, so index 2 is always valid.
				mainBox.add(spectrumViews,2); // insert above the tools row
			} else {
				// Remove spectrum
				for (int i=0; i<spectrumViews.getComponentCount(); i++) {
					((BeanView) spectrumViews.getComponent(i)).setModel(null);  // to allow garbage collection
				}
				mainBox.remove(spectrumViews);
				// Nulling the box makes the next toggle rebuild the views from scratch.
				spectrumViews=null;
			}
			// A revalidate is needed after adding or removing the box so that the layout is
			// recomputed.
			mainBox.revalidate();
			mainBox.repaint();
		} else if (e.getSource()==this.pitchField) {
			try {
			    // Unparsable text throws ParseException and is silently ignored, leaving the pitch
			    // unchanged.
			    pitchField.commitEdit();
			    Object value=pitchField.getValue();
			    if (getObject() instanceof DefaultContextProvider && value instanceof Number) {
			    	DefaultContextProvider poco=(DefaultContextProvider) getObject();
			    	poco.setDefaultPitch(((Number) value).doubleValue());
			    	getZoomView().repaint();
					refreshDurationAndPitch();
			    }
			} catch (NumberFormatException e1) {
			} catch (ParseException e1) {
			}
		} else if (e.getSource()==resetPitchButton && getObject() instanceof DefaultContextProvider) {
			DefaultContextProvider poco=(DefaultContextProvider) getObject();
			// The refresh shows the recomputed pitch in the field.
			poco.computeDefaultPitch();
			getZoomView().repaint();
			refreshDurationAndPitch();
		}
		
	}
	
}
