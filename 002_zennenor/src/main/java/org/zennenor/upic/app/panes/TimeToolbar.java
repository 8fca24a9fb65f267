/*
 * Keeps a row of group, bar and beat fields and a zoom amount with a unit choice in step with the
 * horizontal scroll and zoom of the manager's active view. Editing any field runs actionPerformed
 * and then updateView, which turns the musical position and zoom into seconds through the score
 * grid's TimeScale and sets a new view transform. Changes to the view, its visualization or its
 * model arrive through viewChanged and deepPropertyChanged, and reach updatePanel, which does the
 * reverse conversion back into the fields. The shared locked flag stops each direction from
 * setting off the other, and activeViewChanged moves the listeners whenever the active view
 * changes.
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

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.view.ScoreGrid;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.Context;
import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.event.ActiveViewChange;
import org.zennenor.util.event.ActiveViewListener;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.View;
import org.zennenor.util.view.ViewListener;
import org.zennenor.util.view.Visualization;

/**
 * time controller.
 */
public class TimeToolbar extends JPanel implements Introspectable,
        ActionListener, ActiveViewListener, ViewListener, DeepPropertyChangeListener {

    private static final long serialVersionUID = 1L;

    static ResourceBundle res = Context.getResources(TimeToolbar.class);

    /**
     * view is the active view being followed; viz and model are the objects this panel listens to
     * for deep property changes, kept so their listeners can be removed when the view or its
     * contents are replaced.
     */
    PieceManager context;
    View view;
    Visualization viz;
    Inspectable model;

    JFormattedTextField group, bar, beat;
    JFormattedTextField zoom;
    JComboBox zoomUnit;

    /**
     * Shared by updateView and updatePanel: while either one runs, the other returns at once.
     */
    boolean locked = false;

    public TimeToolbar (PieceManager context) {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.context = context;
        // assemble the time-toolbar
        add(new JLabel(res.getString("Group:")));
        group = new JFormattedTextField(NumberFormat.getIntegerInstance());
        group.setColumns(3);
        group.addActionListener(this);
        add(group);
        add(new JLabel(res.getString(" Bar:")));
        bar = new JFormattedTextField(NumberFormat.getIntegerInstance());
        bar.setColumns(3);
        bar.addActionListener(this);
        add(bar);
        add(new JLabel(res.getString(" Beat:")));
        beat = new JFormattedTextField(NumberFormat.getIntegerInstance());
        beat.setColumns(3);
        beat.addActionListener(this);
        add(beat);
        add(Box.createHorizontalStrut(4));
        add(new JLabel(res.getString(" Zoom:")));
        // Zoom uses a general number format rather than an integer one because updatePanel writes
        // fractional amounts such as 1.875 groups.
        zoom = new JFormattedTextField(NumberFormat.getNumberInstance());
        zoom.setColumns(3);
        zoom.addActionListener(this);
        add(zoom);
        // The item order is fixed: updateView reads indices 0 to 2 as groups, bars and beats, and
        // updatePanel selects them by those same indices.
        zoomUnit = new JComboBox(new Object[] {
                res.getString("Groups"), // 0
                res.getString("Bars"),  // 1
                res.getString("Beats")   // 2
        });
        add(zoomUnit);
        zoomUnit.addActionListener(this);

        // The event argument is never read, so null is enough here; this hooks the listeners for
        // the current active view and fills the fields before the panel registers for later active
        // view changes.
        activeViewChanged(null);
        context.register(ActiveViewChange.class, this);
    }

    /** sets the active view's scroll/zoom. */
    void updateView () {
        if (locked) {
            return;
        }
        // Guards against re-entry. Setting the view transform notifies listeners and leads back to
        // updatePanel, and updatePanel's setSelectedIndex fires actionPerformed. Every early
        // return must clear the flag, and so must an exception (a field left empty).
        locked = true;
        try {
        if (view != null) {
            ContextProvider model = (ContextProvider) view.getModel();
            // With no model, or a duration of zero or less, the X scale (model duration over
            // visible duration) would be zero or negative, so the view is left as it is.
            if (model == null || model.getDuration() <= 0) {
                locked = false;
                return;
            }
            TimeScale scale = ((ScoreGrid) ((MainVisualization) view.getVisualization()).getBackground()).timeScale();
            // A tempo of zero would divide by zero in the seconds conversion, and zero bars per
            // group or beats per bar would make every position the same.
            if (scale == null || scale.getGroupBars() == 0 || scale.getBeatsPerBar() == 0 || scale.getBeatsPerMinute() <= 0) {
                locked = false;
                return;
            }
            // commitEdit copies text the user typed but has not yet confirmed into each field's
            // value; if the text does not parse, the field keeps its previous value.
            try {
                group.commitEdit();
                bar.commitEdit();
                beat.commitEdit();
                zoom.commitEdit();
            } catch (ParseException e) {
                // ignore
            }

            double gr = ((Number) group.getValue()).doubleValue();
            double br = ((Number) bar.getValue()).doubleValue();
            double bt = ((Number) beat.getValue()).doubleValue();
            // When the scale does not start at 0, the fields are shown 1-based, so each is shifted
            // down by one; values of 0 are left as they are so they never go negative.
            if (!scale.isStartAt0()) {
                if (gr > 0) {
                    gr -= 1;
                }
                if (br > 0) {
                    br -= 1;
                }
                if (bt > 0) {
                    bt -= 1;
                }
            }
            // Example with 4 bars per group, 4 beats per bar, 120 bpm and 1-based fields 2, 3, 1:
            // these become 1, 2, 0, then (1*4+2) = 6 bars, 6*4 + 0 = 24 beats, and 24 * 60/120 =
            // 12 s.
            double start = gr * scale.getGroupBars() + br;
            start *= scale.getBeatsPerBar();
            start += bt;
            start *= 60 / (double) scale.getBeatsPerMinute();

            double duration = ((Number) zoom.getValue()).doubleValue();
            // Index 2 (beats) needs no multiplication; for example 2 bars at 4 beats per bar and
            // 120 bpm give 8 beats and then 4 s.
            if (zoomUnit.getSelectedIndex() == 0) {
                duration *= scale.getBeatsPerBar() * scale.getGroupBars();
            } else if (zoomUnit.getSelectedIndex() == 1) {
                duration *= scale.getBeatsPerBar();
            }
            duration *= 60 / (double) scale.getBeatsPerMinute();

            // X translation and scale are fractions of the model duration, and Y is kept from the
            // current transform. Example: a 60 s model, start 13.5 s and 15 s visible give
            // translate -0.9 (start over the visible span) and scale 4.
            AffineTransform tr = view.getViewTransform();
            AffineTransform nt = new AffineTransform();
            nt.translate(-start / duration, tr.getTranslateY());
            nt.scale(model.getDuration() / duration, tr.getScaleY());
            view.setViewTransform(nt);
        }
        } finally {
            locked = false;
        }
    }

    /** sets the panel values according to the active view's scroll/zoom. */
    void updatePanel () {
        if (locked) {
            return;
        }
        locked = true;
        if (view != null) {
            ContextProvider model = (ContextProvider) view.getModel();
            if (model == null) {
                locked = false;
                return;
            }
            // Undoes updateView: translateX / scaleX equals minus the start over the model
            // duration, so multiplying by the duration gives the start in seconds; 0.9 / 4 * 60 =
            // 13.5 s in the example above.
            double duration = model.getDuration();
            double zoom = view.getViewTransform().getScaleX();
            double pos = Math.abs( - view.getViewTransform().getTranslateX() / zoom * duration);
            TimeScale scale = ((ScoreGrid) ((MainVisualization) view.getVisualization()).getBackground()).timeScale();
            if (scale == null || scale.getGroupBars() == 0 || scale.getBeatsPerBar() == 0 || scale.getBeatsPerMinute() <= 0) {
                locked = false;
                return;
            }
            // Continuing at 120 bpm: floor(13.5 * 2) = 27 beats, so 6 bars and beat 3, that is
            // group 1 and bar 2 with 4 bars per group; with 1-based display the fields show 2, 3,
            // 4.
            int b = (int) Math.floor(pos * (double) scale.getBeatsPerMinute() / 60);
            int br = b / scale.getBeatsPerBar();
            int gr = br / scale.getGroupBars();
            int bt = b % scale.getBeatsPerBar();
            br = br % scale.getGroupBars();
            if (!scale.isStartAt0()) {
                gr += 1;
                br += 1;
                bt += 1;
            }
            group.setValue(gr);
            bar.setValue(br);
            beat.setValue(bt);

            // Picks the largest unit the visible span goes beyond: 60 s / 4 = 15 s gives 30 beats,
            // which is more than 4 beats per bar, so 7.5 bars, which is more than 4 bars per
            // group, so 1.875 with the unit set to groups (index 0).
            double dur = duration / zoom;
            double dt = dur * (double) scale.getBeatsPerMinute() / 60;
            int unit = 2;
            if (dt > scale.getBeatsPerBar()) {
                unit--;
                dt /= scale.getBeatsPerBar();
                if (dt > scale.getGroupBars()) {
                    unit--;
                    dt /= scale.getGroupBars();
                }
            }

            this.zoom.setValue(dt);
            // This fires actionPerformed, but with locked still set, updateView returns at once.
            zoomUnit.setSelectedIndex(unit);
        }
        locked = false;
    }

    public void actionPerformed (ActionEvent e) {
        updateView();
    }


    /* -------------- interface ActiveViewListener ----------------------- */
    public void activeViewChanged (ActiveViewChange vc) {
        // The old view must stop calling this panel before the field is pointed at the new view.
        if (view != null) {
            view.removeViewListener(this);
        }
        view = context.getActiveView();
        if (view != null) {
            view.addViewListener(this);
        }
        // visualization (2) and model (1) changed
        viewChanged(3, null);
    }

    /* -------------- interface ViewListener ----------------------- */
    public void viewChanged (int diff, Object param) {
        // With no active view, both deep property listeners are dropped and the fields keep their
        // last values.
        if (view == null) {
            if (viz != null) {
                viz.removeDeepPropertyChangeListener(this);
                viz = null;
            }
            if (model != null) {
                model.removeDeepPropertyChangeListener(this);
                model = null;
            }
            return;
        }
        // Bit 2 of diff marks a new visualization and bit 1 a new model; each listener is moved
        // only when its bit is set or nothing is hooked yet.
        if (viz == null || 0 != (diff & 2)) {
            if (viz != null) {
                viz.removeDeepPropertyChangeListener(this);
            }
            viz = view.getVisualization();
            if (viz != null) {
                viz.addDeepPropertyChangeListener(this);
            }
        }
        if (model == null || 0 != (diff & 1)) {
            if (model != null) {
                model.removeDeepPropertyChangeListener(this);
            }
            model = (Inspectable) view.getModel();
            if (model != null) {
                model.addDeepPropertyChangeListener(this);
            }
        }
        // A null event always passes the test in deepPropertyChanged, so this forces the fields to
        // be refreshed.
        deepPropertyChanged(null);
    }

    /* -------------- interface DeepPropertyChangeListener ----------------------- */
    public void deepPropertyChanged (DeepPropertyChangeEvent e) {
        // Refreshes on a forced call, on any change whose new value is not the model itself, and
        // on any "duration" change.
        if (e == null || e.getNewValue() != model || e.getProperty().equals("duration")) {
            updatePanel();
        }
    }

}
