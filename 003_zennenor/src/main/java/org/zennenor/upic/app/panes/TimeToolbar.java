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

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.events.ActiveViewEvent;
import org.zennenor.util.events.ActiveViewListener;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.ViewChangeListener;

/**
 * The Time Controls toolbar: the group, bar and beat at the left of the active view and the width
 * it shows, in groups, bars or beats of its time scale. Entering a value moves or zooms the view;
 * moving or zooming the view shows the new values.
 */
public class TimeToolbar extends JPanel implements ActionListener, ActiveViewListener, ViewChangeListener, DeepPropertyChangeListener
{
//-----------------------------------------------------------------------------
    private static ResourceBundle   labels = ObfuscatedContext.getBundleFor(TimeToolbar.class);

//-----------------------------------------------------------------------------
    private LevelConverter          window;
    private ModelView               view;
    private Inspectable             model;
    private JFormattedTextField     group, bar, beat, zoom;
    private JComboBox               zoomUnit;

    /** Set while the view or the fields are updated, so that each does not update the other back. */
    private boolean                 locked = false;

//-----------------------------------------------------------------------------
    public TimeToolbar(LevelConverter window)
    {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.window = window;

        add(new JLabel(labels.getString("Group:")));
        add(group = field(NumberFormat.getIntegerInstance()));
        add(new JLabel(labels.getString(" Bar:")));
        add(bar = field(NumberFormat.getIntegerInstance()));
        add(new JLabel(labels.getString(" Beat:")));
        add(beat = field(NumberFormat.getIntegerInstance()));
        add(Box.createHorizontalStrut(4));
        add(new JLabel(labels.getString(" Zoom:")));
        add(zoom = field(NumberFormat.getNumberInstance()));
        // 0 groups, 1 bars, 2 beats
        zoomUnit = new JComboBox(new Object[] { labels.getString("Groups"), labels.getString("Bars"), labels.getString("Beats") });
        zoomUnit.addActionListener(this);
        add(zoomUnit);

        activeViewChanged(null);
        window.addListener(ActiveViewEvent.class, this);
    }

    private JFormattedTextField field(NumberFormat format)
    {
        JFormattedTextField f = new JFormattedTextField(format);
        f.setColumns(3);
        f.addActionListener(this);
        return f;
    }

    /** The time scale of the active view, or null. */
    private TimeScale timeScale()
    {
        TimeScale scale = view != null && view.getVisualization() instanceof ContextProviderVisualization
                        ? ((ContextProviderVisualization)view.getVisualization()).getScoreGrid().timeScale() : null;
        return scale == null || scale.getGroupBars() <= 0 || scale.getBeatsPerBar() <= 0 || scale.getBeatsPerMinute() <= 0 ? null : scale;
    }

//-----------------------------------------------------------------------------
    /**
     * Moves the view to the group, bar and beat entered, counted from 1 unless the scale starts at
     * 0, and zooms it to show the width entered.
     */
    void updateView()
    {
        TimeScale scale = timeScale();
        if(locked || scale == null || !(view.getModel() instanceof ContextProvider) || ((ContextProvider)view.getModel()).getDuration() <= 0)
            return;
        locked = true;
        try
        {
            group.commitEdit();
            bar.commitEdit();
            beat.commitEdit();
            zoom.commitEdit();
        }
        catch(ParseException e)
        {
            // a field that does not parse keeps its last value
        }
        double[] position = { value(group), value(bar), value(beat) };
        for(int i = 0; i < 3 && !scale.isStartAt0(); ++i)
            if(position[i] > 0)
                position[i] -= 1;
        double secondsPerBeat = 60 / (double)scale.getBeatsPerMinute();
        double start = ((position[0] * scale.getGroupBars() + position[1]) * scale.getBeatsPerBar() + position[2]) * secondsPerBeat;
        double width = value(zoom) * secondsPerBeat;
        if(zoomUnit.getSelectedIndex() <= 1)
            width *= scale.getBeatsPerBar();
        if(zoomUnit.getSelectedIndex() == 0)
            width *= scale.getGroupBars();

        if(width > 0)
        {
            // As Zoom on Selection: view x is time divided by the duration, scaled then translated;
            // the vertical offset and zoom stay.
            double duration = ((ContextProvider)view.getModel()).getDuration();
            AffineTransform t = view.getTransform();
            AffineTransform moved = new AffineTransform();
            moved.scale(duration / width, t.getScaleY());
            moved.translate(-start / duration, t.getTranslateY() / t.getScaleY());
            view.setTransform(moved);
        }
        locked = false;
    }

    private static double value(JFormattedTextField field)
    {
        return field.getValue() instanceof Number ? ((Number)field.getValue()).doubleValue() : 0;
    }

    /**
     * Shows the group, bar and beat at the left of the view, and its width in beats, or in bars
     * when wider than a bar, or in groups when wider than a group.
     */
    void updatePanel()
    {
        TimeScale scale = timeScale();
        if(locked || scale == null || !(view.getModel() instanceof ContextProvider))
            return;
        locked = true;
        double duration = ((ContextProvider)view.getModel()).getDuration();
        AffineTransform t = view.getTransform();
        double left = Math.abs(-t.getTranslateX() / t.getScaleX() * duration);
        int beats = (int)Math.floor(left * scale.getBeatsPerMinute() / 60);
        int bars = beats / scale.getBeatsPerBar();
        int first = scale.isStartAt0() ? 0 : 1;
        group.setValue(new Integer(bars / scale.getGroupBars() + first));
        bar.setValue(new Integer(bars % scale.getGroupBars() + first));
        beat.setValue(new Integer(beats % scale.getBeatsPerBar() + first));

        double width = duration / t.getScaleX() * scale.getBeatsPerMinute() / 60;
        int unit = 2;
        if(width > scale.getBeatsPerBar())
        {
            unit--;
            width /= scale.getBeatsPerBar();
            if(width > scale.getGroupBars())
            {
                unit--;
                width /= scale.getGroupBars();
            }
        }
        zoom.setValue(new Double(width));
        zoomUnit.setSelectedIndex(unit);
        locked = false;
    }

//-----------------------------------------------------------------------------
    public void actionPerformed(ActionEvent e)
    {
        updateView();
    }

    /** Follows the window's active view. */
    public void activeViewChanged(ActiveViewEvent e)
    {
        if(view != null)
            view.removeViewListener(this);
        view = window.getActiveView();
        if(view != null)
            view.addViewListener(this);
        viewChanged(1, null);
    }

    /** Follows the model of the view, and shows its place when the view moves. */
    public void viewChanged(int type, Object value)
    {
        if(view == null)
        {
            if(model != null)
                model.removeDeepPropertyChangeListener(this);
            model = null;
            return;
        }
        if(type == 1 && model != view.getModel())
        {
            if(model != null)
                model.removeDeepPropertyChangeListener(this);
            model = view.getModel() instanceof Inspectable ? (Inspectable)view.getModel() : null;
            if(model != null)
                model.addDeepPropertyChangeListener(this);
        }
        updatePanel();
    }

    /** A change of the piece's duration moves what the view shows. */
    public void deepPropertyChanged(DeepPropertyChangeEvent e)
    {
        if(e != null && "duration".equals(e.propertyName))
            updatePanel();
    }
}
