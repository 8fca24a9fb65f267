/*
 * Base editor for piece elements that adds a speaker button to play a fixed sample piece with the
 * workspace's currently selected waveform and envelope. The editor registers with SoundPlayer when
 * built. Playback events for the sample piece set the previewing flag and the button's selected
 * state, and progress callbacks write to the workspace status bar. It also sets the button's
 * colour for waveform models and fits the vertical axis to a provider's value range.
 */
package org.zennenor.upic.app.panes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.ContextProviderListener;
import org.zennenor.upic.model.DefaultContextProvider;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundPlaybackListener;
import org.zennenor.upic.model.SoundPlayer;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.Workspace;
import org.zennenor.util.panes.DocumentElementEditor;

public abstract class PieceElementEditor extends DocumentElementEditor
implements ContextProviderListener, SoundPlaybackListener {

    /**
     * Localized texts for the button tooltip and the "stopped" status.
     */
    static ResourceBundle messages = HighCContext.getBundle (PieceElementEditor.class);

    private JButton soundButton;
    // simple sound preview...
    private static Piece samplePiece = null;


    static {
        // A 5.1-second piece with sounds added for 0.2–0.7 and 0.7–3.0 at 440, 3.0–4.0 at 1720,
        // and 4.0–5.0 at 110.
        samplePiece = new Piece ();
        samplePiece.setDuration (5.1);
        SimpleSound sound;
        sound = new SimpleSound ();
        sound.addPoint (0, 440);
        sound.addPoint (0.2, 440);
        sound = new SimpleSound ();
        sound.addPoint (0.2, 440);
        sound.addPoint (0.7, 440);
        samplePiece.addSound (sound);
        sound = new SimpleSound ();
        sound.addPoint (0.7, 440);
        sound.addPoint (3.0, 440);
        samplePiece.addSound (sound);
        sound = new SimpleSound ();
        sound.addPoint (3.0, 1720);
        sound.addPoint (4.0, 1720);
        samplePiece.addSound (sound);
        sound = new SimpleSound ();
        sound.addPoint (4.0, 110);
        sound.addPoint (5.0, 110);
        samplePiece.addSound (sound);
    }

    /**
     * Set only by audioEvent, never by preview itself. preview reads it to decide between stopping
     * and starting.
     */
    boolean previewing = false;

    public PieceElementEditor (Workspace p) {
        super (p);
        SoundPlayer.addListener (this);
    }

    public void callBackForView (Object model, Component renderer) {
        if (model instanceof Waveform) {
            renderer.setForeground (((Waveform) model).getColor ());
        }
    }

    /**
     * When both bounds are positive, it maps the provider's range in linear pitch, padded by 10%
     * at each end, onto 0..1. Example: min 0.4 and max 0.6 give bottom 0.36 and top 0.66. The
     * translate is applied to points first, so 0.36 maps to 0 and 0.66 maps to 1.
     */
    protected void setupTransformForView (Object model, AffineTransform t) {
        if (model instanceof DefaultContextProvider) {
            DefaultContextProvider contextProvider = (DefaultContextProvider) model;
            if (contextProvider != null) {
                double minVal = contextProvider.minVal ();
                double maxVal = contextProvider.maxVal ();
                if (minVal > 0.0 && maxVal > 0.0) {
                    minVal = TimePoint.fToLinear (minVal);
                    maxVal = TimePoint.fToLinear (maxVal);
                    double bottom = minVal * 0.9;
                    double top = maxVal * 1.1;
                    t.scale (1.0, 1.0 / (top - bottom));
                    t.translate (0.0, -bottom);
                }
            }
        }
    }

    protected JButton [] makeAdditionalButton () {
        // The button routes through this editor's actionPerformed, which calls preview.
        soundButton = new JButton (new ImageIcon (ResourceLocator.getResource ("org/zennenor/upic/app/panes/images/speaker.png")));
        soundButton.setToolTipText (messages.getString ("hear a sound sample"));
        if (HighCContext.osType == 2)
            soundButton.putClientProperty ("JButton.buttonType", "toolbar");
        soundButton.addActionListener (this);
        return new JButton [] {soundButton};
    }

    protected void libraryDeleted () {
        ((PieceWorkspace) context).updateMenuBar ();
    }

    public void actionPerformed (ActionEvent e) {
        if (e.getSource () == soundButton)
            preview ();
        else
            super.actionPerformed (e);
    }

    /**
     * Toggles playback. A second press while playing stops the player.
     */
    protected void preview () {
        if (!(context.getDocument () instanceof Piece))
            return; // not a Piece document
        PieceWorkspace appContext = (PieceWorkspace) context;
        if (previewing) {
            SoundPlayer.stop ();
        } else {
            // Plays nothing until both a waveform and an envelope are selected in the workspace.
            if (appContext.getWaveformPath () == null || appContext.getEnvelopePath () == null)
                return;
            // Uses the last component of each selection path as the defaults for the sample's
            // sounds.
            samplePiece.setDefaults ((Waveform) appContext.getWaveformPath ().getLastPathComponent (), (Envelope) appContext.getEnvelopePath ().getLastPathComponent ());
            SoundPlayer.start (samplePiece, null, -1.0, -1.0, false, this);
        }
    }

    public void audioEvent (int command, SoundPlaybackListener source, ContextProvider prov) {
        // Other editors and playing documents share the same SoundPlayer, so only events about the
        // sample piece are handled.
        if (prov != samplePiece)
            return;
        switch (command) {
            case 1: {
                previewing = true;
                // The listener is detached while the selected state is set and is then
                // re-attached.
                soundButton.removeActionListener (this);
                soundButton.setSelected (previewing);
                soundButton.addActionListener (this);
                break;
            }
            case 6:
            case 7: {
                previewing = false;
                soundButton.removeActionListener (this);
                soundButton.setSelected (previewing);
                soundButton.addActionListener (this);
                break;
            }
        }
    }
    public void started () {}
    public void precomputed () {}
    public void precompute_progress (double time, double progress, double total) {}
    public void compute_progress (double p, double p2, double p3, double total) {}
    public void computed () {}
    public void start_playing (double time, double duration) {}
    /**
     * Shows elapsed time rounded to two decimals over the total length, both measured from end.
     * For example, time 1.234, end 0 and duration 5.1 give "1.23/5.1".
     */
    public void play_progress (double time, double end, double duration) {
        ((PieceWorkspace) context).reportStatus (1,
            "" + Math.round ((time - end) * 100) / 100.0 + "/" + (duration - end)
        );
    }
    public void looping (double end, double duration) {}
    public void ending () {
        ((PieceWorkspace) context).reportStatus (1, "");
    }
    public void stopped () {
        ((PieceWorkspace) context).reportStatus (1,
            messages.getString ("stopped")
        );
    }
}
