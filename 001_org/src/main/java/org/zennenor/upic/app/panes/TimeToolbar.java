/*
 * Shows and edits where the active view starts, in groups, bars and beats, and how wide it is, in
 * a chosen unit, using the time scale of the view's score grid. actionPerformed turns the field
 * values into seconds and applies a new horizontal transform to the view, and deepPropertyChanged
 * reads the transform back into the fields. activeViewChanged and viewChanged move the listener
 * registrations to the current view, its visualization and its model, then refresh the fields. The
 * updating flag is shared by both directions, so that neither one re-enters the other.
 */
package org.zennenor.upic.app.panes;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.view.ScoreGrid;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.event.ActiveViewListener;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.ViewChangeListener;
import org.zennenor.util.view.Visualization;

/**
* This class is the time navigation toolbar.
*/
public class TimeToolbar extends JPanel implements ActionListener, Introspectable, ActiveViewListener, DeepPropertyListener, ViewChangeListener {
	private static ResourceBundle bundle = HighCContext.getBundle (TimeToolbar.class);
	private PieceWorkspace app;
	private BaseView visualizationSource;
	private JFormattedTextField groupField, barField, beatField, zoomField;
	private JComboBox unitComboBox;
	private Visualization visualization;
	private Inspectable inspectable;
	/**
	 * Set while either direction runs, because refreshing calls unitComboBox.setSelectedIndex,
	 * which fires an action event that would otherwise apply a transform built from half-updated
	 * fields.
	 */
	private boolean updating = false;
	/**
	* Constructor.
	* @param app The application.
	*/
	public TimeToolbar (PieceWorkspace app) {
		super ();
		setLayout (new FlowLayout (FlowLayout.LEFT, 0, 0));
		this.app = app;

		
		add (new JLabel (bundle.getString ("Group:")));
		groupField = new JFormattedTextField (NumberFormat.getIntegerInstance ());
		groupField.setColumns (3);
		groupField.addActionListener (this);
		add (groupField);
		add (new JLabel (bundle.getString (" Bar:")));
		barField = new JFormattedTextField (NumberFormat.getIntegerInstance ());
		barField.setColumns (3);
		barField.addActionListener (this);
		add (barField);
		add (new JLabel (bundle.getString (" Beat:")));
		beatField = new JFormattedTextField (NumberFormat.getIntegerInstance ());
		beatField.setColumns (3);
		beatField.addActionListener (this);
		add (beatField);
		add (Box.createHorizontalStrut (4));
		add (new JLabel (bundle.getString (" Zoom:")));
		zoomField = new JFormattedTextField (NumberFormat.getNumberInstance ());
		zoomField.setColumns (3);
		zoomField.addActionListener (this);
		add (zoomField);
		
		// Index 0 is groups, 1 is bars and 2 is beats; both the zoom conversion and the refresh
		// depend on this order.
		unitComboBox = new JComboBox (new Object[] {bundle.getString ("Groups"), bundle.getString ("Bars"), bundle.getString ("Beats")});
		add (unitComboBox);
		unitComboBox.addActionListener (this);
		
		// Attaches to whichever view is already active and fills the fields before any event
		// arrives.
		activeViewChanged (null);
		app.addListener (org.zennenor.util.event.ActiveViewEvent.class, this);
	}
	
	/**
	* This method handles user action in various components of toolbar.
	* @param e The ActionEvent.
	*/
	public void actionPerformed (ActionEvent e) {
		if (updating) return;
		updating = true;
		if (visualizationSource != null) {
			ContextProvider view = (ContextProvider) visualizationSource.getModel ();
			// A zero or negative duration would give a degenerate x scale below.
			if (view == null || view.getDuration () <= 0) {
				updating = false;
				return;
			}
			TimeScale ts = ((ScoreGrid) ((MainVisualization) visualizationSource.getVisualization ()).getBackground ()).timeScale ();
			if (ts == null || ts.getGroupBars () == 0 || ts.getBeatsPerBar () == 0 || ts.getBeatsPerMinute () <= 0) {  
				updating = false;
				return;
			}
			// A field whose text does not parse keeps its last valid value, and that value is
			// still used.
			try {
				groupField.commitEdit ();
				barField.commitEdit ();
				beatField.commitEdit ();
				zoomField.commitEdit ();
			} catch (ParseException pe) {}

			double g = ((Number) groupField.getValue ()).doubleValue ();
			double b = ((Number) barField.getValue ()).doubleValue ();
			double be = ((Number) beatField.getValue ()).doubleValue ();
			// Unless the scale starts at 0, the fields count from 1, so each positive value is
			// shifted down and 0 stays 0.
			if (!ts.isStartAt0 ()) {
				if (g > 0) { g--; }
				if (b > 0) { b--; }
				if (be > 0) { be--; }
			}
			// With 4 bars per group, 4 beats per bar and 120 bpm, fields 2/3/1 become 1/2/0,
			// giving (1*4+2)*4+0 = 24 beats and a start of 24*0.5 = 12 s.
			double beats = ((g * ts.getGroupBars ()) + b) * ts.getBeatsPerBar () + be;
			double start = beats * (60.0 / ts.getBeatsPerMinute ());
			
			double zoom = ((Number) zoomField.getValue ()).doubleValue ();
			if (unitComboBox.getSelectedIndex () == 0) zoom *= (ts.getBeatsPerBar () * ts.getGroupBars ());
			else if (unitComboBox.getSelectedIndex () == 1) zoom *= ts.getBeatsPerBar ();

			double scale = zoom * (60.0 / ts.getBeatsPerMinute ());

	   		AffineTransform current = visualizationSource.getTransform ();
			AffineTransform at = new AffineTransform ();
			// The translation is taken before the scale, so it is in view widths: start / scale.
			at.translate (-start / scale, current.getTranslateY ());
			// The x scale is the duration divided by the visible seconds: with a 60 s duration and
			// 4 s visible this is 15, and the translation is -12/4 = -3. The y translation and y
			// scale are copied from the current transform, so only the horizontal axis changes.
			at.scale (view.getDuration () / scale, current.getScaleY ());
			visualizationSource.applyTransform (at);
		}
		updating = false;
	}

	/**
	* This method implements the ActiveViewListener and tracks current active view changes.
	* @param e The active view event.
	*/
	public void activeViewChanged (org.zennenor.util.event.ActiveViewEvent e) {
		// Detaches from the previous view, so that it no longer drives this toolbar.
		if (visualizationSource != null) {
			visualizationSource.removeViewChangeListener (this);
		}
		visualizationSource = app.getActiveView ();
		if (visualizationSource != null) {
			visualizationSource.addViewChangeListener (this);
		}
		// Flags 3 set both bits, so the visualization and model listeners are moved to the new
		// view.
		viewChanged (3, null);
	}
	
	/**
	* This method implements the ViewChangeListener and tracks changes of the view's visualization and model.
	* @param flags The change flags (1: model changed, 2: visualization changed).
	* @param info Additional information about the event.
	*/
	public void viewChanged (int flags, Object info) {
		if (visualizationSource == null) return;
		// The visualization listener is attached on first use, or moved when bit 2 reports a new
		// visualization.
		if (visualization == null || 0 != (flags & 2)) {
			if (visualization != null) { visualization.removeDeepPropertyChangeListener (this); }
			visualization = visualizationSource.getVisualization ();
			if (visualization != null) {
				visualization.addDeepPropertyChangeListener (this);
			}
		}
		if (inspectable == null || 0 != (flags & 1)) {
			if (inspectable != null) { inspectable.removeDeepPropertyChangeListener (this); }
			inspectable = (Inspectable) visualizationSource.getModel ();
			if (inspectable != null) {
				inspectable.addDeepPropertyChangeListener (this);
			}
		}
		deepPropertyChanged (null);
	}
	
	/**
	* This method implements the DeepPropertyListener and updates the fields from the active view.
	* @param e The TreePathEvent.
	*/
	public void deepPropertyChanged (TreePathEvent e) {
		// Returns early when the event's new value is the model itself, unless the change is to
		// "duration".
		if (e != null && e.newValue == inspectable && !e.name.equals ("duration")) {
			return; 
		}
		if (updating) return;
		updating = true;
		if (visualizationSource != null) {
			ContextProvider view = (ContextProvider) visualizationSource.getModel ();
			if (view == null) {
				updating = false;
				return;
			}
			double dur = view.getDuration ();
			double vScale = visualizationSource.getTransform ().getScaleX ();
			double transl = visualizationSource.getTransform ().getTranslateX ();
			// This inverts actionPerformed: translateX is -start/visible and scaleX is
			// duration/visible, so -transl/vScale*dur gives the start back. For example,
			// -(-3)/15*60 = 12 s.
			double vStart = Math.abs(-transl / vScale * dur);
			
			TimeScale ts = ((ScoreGrid) ((MainVisualization) visualizationSource.getVisualization ()).getBackground ()).timeScale ();
			
			if (ts == null || ts.getGroupBars () == 0 || ts.getBeatsPerBar () == 0 || ts.getBeatsPerMinute () <= 0) {  
				updating = false;
				return;
			}

			// At 120 bpm, 12 s becomes 24 beats, which is 6 bars, giving group 1, bar 2 and beat
			// 0. Counting from 1, this is 2/3/1, matching the example in actionPerformed.
			double vStartBeats = vStart * (ts.getBeatsPerMinute () / 60.0);
			int allB = (int) Math.floor(vStartBeats);
			int allBars = allB / ts.getBeatsPerBar ();
			int group = allBars / ts.getGroupBars ();
			int beat = allB % ts.getBeatsPerBar ();
			int bar = allBars % ts.getGroupBars ();
			if (!ts.isStartAt0 ()) {
				group++;
				bar++;
				beat++;
			}
			groupField.setValue (new Integer (group));
			barField.setValue (new Integer (bar));
			beatField.setValue (new Integer (beat));
			// Picks the largest unit that the visible width exceeds. For example, 4 visible
			// seconds at 120 bpm is 8 beats, which is more than 4 beats per bar, so it becomes 2
			// bars. Since 2 is not more than 4 bars per group, it stays as index 1 with a zoom of
			// 2.
			int combo = 2;
			double zed = dur / vScale * (ts.getBeatsPerMinute () / 60.0);
			if (zed > ts.getBeatsPerBar ()) {
				combo--;
				zed /= ts.getBeatsPerBar ();
				if (zed > ts.getGroupBars ()) {
					combo--;
					zed /= ts.getGroupBars ();
				}
			}
			zoomField.setValue (new Double (zed));
			unitComboBox.setSelectedIndex (combo);
		}
		updating = false;
	}
}
