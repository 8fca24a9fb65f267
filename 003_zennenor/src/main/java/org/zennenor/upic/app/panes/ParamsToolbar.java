package org.zennenor.upic.app.panes;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.AudioEventListener;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Playback;
import org.zennenor.upic.model.PlaybackListener;
import org.zennenor.upic.model.midi.MidiSynthPlayer;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.events.ActiveDocumentEvent;
import org.zennenor.util.events.ActiveDocumentListener;

/**
 * The Parameters toolbar: record a sequence from MIDI input, play (Shift: the viewed area), play in
 * a loop, the rendering quality and the duration of the piece. An unregistered copy shows the
 * record button disabled and renders at medium quality.
 */
public class ParamsToolbar extends JPanel implements ActionListener, ActiveDocumentListener, PlaybackListener
{
//-----------------------------------------------------------------------------
    private static ResourceBundle   labels = ObfuscatedContext.getBundleFor(ParamsToolbar.class);

//-----------------------------------------------------------------------------
    private LevelConverter          window;
    private JToggleButton           record, play, loop;
    private JComboBox               quality;
    private JFormattedTextField     duration;
    private MidiSynthPlayer         midi;

    /** Set while a change is handled, so that the changes it makes are not handled again. */
    private boolean                 busy = false;
    private boolean                 recording = false;

//-----------------------------------------------------------------------------
    public ParamsToolbar(LevelConverter window)
    {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.window = window;

        // Bit 1 hides the record button and bit 2 disables it; either fixes the quality.
        int restrictions = ObfuscatedContext.getInstance().getParams().getRestrictions();
        if((restrictions & 1) == 0)
        {
            record = new JToggleButton(icon("record"));
            record.setSelectedIcon(icon("stop"));
            record.setToolTipText(labels.getString("record a sequence from MIDI input"));
            if((restrictions & 2) == 0)
                record.addActionListener(this);
            else
                record.setEnabled(false);
            add(record);
        }

        play = new JToggleButton(icon("play"));
        play.setSelectedIcon(icon("pause"));
        play.setToolTipText(labels.getString("play selected sounds (+Shift: play viewed area)"));
        play.addActionListener(this);
        add(play);

        loop = new JToggleButton(icon("loop"));
        loop.setSelected(window.getInputMode());
        loop.setToolTipText(labels.getString("play in loop"));
        loop.addActionListener(this);
        add(loop);

        if((restrictions & 3) == 0)
        {
            quality = new JComboBox(new Object[] { labels.getString("preview"), labels.getString("medium quality"),
                                                   labels.getString("high quality"), labels.getString("max dynamics") });
            // Selected before the listener is added, so the preference is not written back.
            quality.setSelectedIndex(Math.max(0, Math.min(3, Playback.getDefault())));
            quality.addActionListener(this);
            add(quality);
        }
        else
            Playback.setQuality(1);

        add(Box.createHorizontalStrut(4));
        add(new JLabel(labels.getString("Piece Duration:")));
        duration = new JFormattedTextField(NumberFormat.getInstance());
        duration.setToolTipText(labels.getString("set the duration of the piece (in seconds)"));
        duration.setMinimumSize(new Dimension(40, 12));
        duration.setPreferredSize(new Dimension(45, 20));
        duration.addActionListener(this);
        add(duration);
        add(new JLabel(labels.getString(" seconds")));

        Playback.addListener(this);
        activeDocumentChanged(null);
        window.addListener(ActiveDocumentEvent.class, this);
    }

    private ImageIcon icon(String name)
    {
        return new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/images/" + name + ".png"));
    }

//-----------------------------------------------------------------------------
    public void actionPerformed(ActionEvent e)
    {
        if(busy)
            return;
        busy = true;
        try {

        if(e.getSource() == duration)
            setDuration();
        else if(e.getSource() == play && !recording)
            window.setListener((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0, null);
        else if(e.getSource() == quality)
        {
            if(quality.getSelectedIndex() >= 0)
                ObfuscatedContext.getInstance().setPreference("defaultQuality", new Integer(quality.getSelectedIndex()));
        }
        else if(e.getSource() == loop)
            window.setInputMode(loop.isSelected());
        else if(e.getSource() == record)
        {
            // Playback stops first; the MIDI input starts it again in a loop, recording.
            if(window.hasListener())
            {
                window.play(false, null);
                select(play, false);
            }
            if(midi == null)
                midi = new MidiSynthPlayer(window);
            midi.setInputOpen(!recording);
            // Read back, since opening the input may fail.
            recording = midi.isInputOpen();
            select(record, recording);
        }
        } finally {
            busy = false;
        }
    }

    /**
     * A duration from 0 to 3600 seconds, both excluded, is set through the piece's bean; another
     * is refused and the field shows the piece's again.
     */
    private void setDuration()
    {
        try
        {
            duration.commitEdit();
            double seconds = ((Number)duration.getValue()).doubleValue();
            if(seconds > 0 && seconds < 3600)
            {
                if(window.getRootBean() != null)
                    window.getRootBean().setByName("duration", new Double(seconds));
                return;
            }
        }
        catch(ParseException e)
        {
        }
        window.setStatus(2, labels.getString("The duration (in seconds) must be strictly positive and below 3600"));
        if(window.getPiece() != null)
            duration.setValue(new Double(window.getPiece().getDuration()));
    }

    /** Sets a button without telling this toolbar. */
    private void select(JToggleButton button, boolean selected)
    {
        button.removeActionListener(this);
        button.setSelected(selected);
        button.addActionListener(this);
    }

//-----------------------------------------------------------------------------
    /**
     * Keeps the loop button as the window's looping, and the play button pressed from the start
     * (1) to the end (6) of the window's playback, except while recording.
     */
    public void audioEvent(int action, AudioEventListener listener, ContextProvider context)
    {
        if(window.getInputMode() != loop.isSelected())
            select(loop, window.getInputMode());
        if(context != window.getPiece() || recording)
            return;
        if(action == 1)
            select(play, true);
        else if(action == 6)
            select(play, false);
    }

    /** Shows the duration of the window's piece. */
    public void activeDocumentChanged(ActiveDocumentEvent e)
    {
        if(busy)
            return;
        busy = true;
        BeanNode property = window.getRootBean() == null ? null : window.getRootBean().findChild("duration");
        if(property != null && property.getBean() != null)
        {
            duration.setValue(property.getBean());
            String text = property.getBean().toString();
            if(text.length() > 1)
                duration.setColumns(text.length());
        }
        busy = false;
    }
}
