/*
 * Adapts the generic PieceElementEditor to the piece's list of waveforms and adds a color button.
 * The overridden hooks give the tab title, the "waveforms" property name, the document's waveform
 * list, how to create or copy a waveform, how to make one active and how to rename one. Which
 * waveform is active lives in PieceManager: setActive writes it there and activeWaveformChanged
 * mirrors it into the tree selection and repaints the color button. Renaming first updates
 * waveform name references in every sound of the piece, searching sound groups recursively, and
 * then renames the element itself.
 */
package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.event.ActiveWaveformChange;
import org.zennenor.upic.app.event.ActiveWaveformListener;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundGroup;
import org.zennenor.upic.model.Waveform;
import org.zennenor.upic.model.WaveformFunction;
import org.zennenor.util.Context;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.project.DocumentWithLibraries;

/**
 * the waveform editor
 */
public class WaveformEditor extends PieceElementEditor implements ActiveWaveformListener {

    private static final long serialVersionUID = 1L;

    JButton color; // color

    static int      cndx            = 0;

    /** Creates a new waveform editor */
    public WaveformEditor(PieceManager manager) {
        super(manager);
        // --- display active waveform
        activeWaveformChanged(new ActiveWaveformChange(manager, this, (manager).getActiveWaveform()));
        manager.register(ActiveWaveformChange.class, this);
    }

    /**
     * Adds the color button after whatever buttons the superclass returns, or makes it the only
     * one when the superclass returns null.
     */
    protected JButton [] makeAdditionalButton () {
        JButton [] add = super.makeAdditionalButton();
        color = new JButton("Co") {
            private static final long serialVersionUID = 1L;
            // The button face is filled with the active waveform's color, or white when no
            // waveform is active, leaving a 2-pixel margin; buttons smaller than 4 by 4 pixels get
            // no fill.
            protected void paintComponent (Graphics g) {
                super.paintComponent(g);
                Color old = g.getColor();
                Color col = null;
                TreePath path = getActiveFunction();
                if (path != null && path.getLastPathComponent() != null) {
                    col = ((Waveform) path.getLastPathComponent()).getColor();
                }
                g.setColor(col == null ? Color.WHITE : col);
                if (getWidth() >= 4 && getHeight() >= 4) {
                    g.fillRect(2,2,getWidth()-4,getHeight()-4);
                }
                g.setColor(old);
            }
        };
        color.addActionListener(this);
        color.setToolTipText(res.getString("set the waveform's color"));
        if (Context.platform == 2) {
            color.putClientProperty( "JButton.buttonType", "toolbar" );
        }
        if (add == null) {
            return new JButton [] { color };
        }
        JButton [] all = new JButton [ add.length + 1 ];
        System.arraycopy(add, 0, all, 0, add.length);
        all[add.length] = color;
        return all;
    }

    /** gets the active waveform's tree path. */
    protected TreePath getActiveFunction () {
        return ((PieceManager) context).getActiveWaveform();
    }

    /** return the tab's title */
    protected String getTitle () {
        return res.getString("Waveform");
    }

    /** return the bean property name */
    protected String getBeanListName () {
        return "waveforms";
    }

    /** return the objects in the document */
    protected List getObjectsList (DocumentWithLibraries doc) {
        return ((Piece) doc).getWaveforms();
    }

    /** creates a waveform, either a default function or a copy of the given one. */
    protected DocumentElement createFunction (DocumentElement source, String name) {
        Waveform wf = null;
        if (source == null) {
            wf = new WaveformFunction(name);
            ((WaveformFunction) wf).addPoint(0.0, 0.5);
            ((WaveformFunction) wf).addPoint(0.25, 1.0);
            ((WaveformFunction) wf).addPoint(0.75, 0.0);
            ((WaveformFunction) wf).addPoint(1.0, 0.5);
            ((WaveformFunction) wf).resetColor();
        } else {
            // When any restriction bit is set and the source is a sample waveform, only a licence
            // prompt is shown and null is returned.
            if (Context.get().getParams().getRestrictions() != 0 &&
                    (source instanceof SampleWaveform)) {
                Context.get().promptLicence(res.getString("You need to purchase HighC to import audio samples. Would you like to buy it now?"));
            } else {
                wf = (Waveform) source.clone();
                wf.setName(name);
            }
        }
        return wf;
    }

    /** sets the active path (waveform). */
    protected void setActive (TreePath path) {
        // With no path given, the ":base:Sine" default path from the waveforms list becomes
        // active.
        if (path == null) {
            path = ((Piece) context.getDocument()).getDefaultPath(":base:Sine", Piece.waveformsList);
        }
        ((PieceManager) context).setActiveWaveform(path);
    }

    /** replaces waveform references in a sound and its subsounds. */
    void rename (Sound sound, String oldName, String newName) {
        // Simple sounds refer to waveforms by name, so a sound is changed only when its name
        // matches oldName exactly; groups pass the rename on to each of their sounds.
        if (sound instanceof SimpleSound) {
            if (((SimpleSound) sound).getWaveform().equals(oldName)) {
                ((SimpleSound) sound).setWaveform(newName);
            }
        } else if (sound instanceof SoundGroup) {
            SoundGroup g = (SoundGroup) sound;
            for (int i = 0; i < g.getSoundCount(); i++) {
                rename(g.getSound(i), oldName, newName);
            }
        }
    }

    /** renames an element (waveform). */
    protected void setName (DocumentElement element, String newName) {
        // oldName is read before anything changes so every sound that refers to the element is
        // updated before the element takes its new name.
        Piece doc = (Piece) context.getDocument();
        String oldName = element.getName();
        List sounds = doc.getSounds();
        for (int i = 0; i < sounds.size(); i++) {
            rename(doc.getSound(i), oldName, newName);
        }
        element.setName(newName);
    }

    /* -------------- interface ActiveWaveformListener ----------------------- */
    public void activeWaveformChanged (ActiveWaveformChange evt) {
        // No waveform clears the tree selection; a different path replaces it; an equal path is
        // left alone so the tree raises no extra selection change.
        Waveform w = (evt.getWaveform() == null ? null : (Waveform) (evt.getWaveform().getLastPathComponent()));
        if (w == null && tree.getSelectionPath() != null) {
            tree.setSelectionPath(null);
        } else if (evt.getWaveform() != null && !evt.getWaveform().equals(tree.getSelectionPath())) {
            tree.setSelectionPath(evt.getWaveform());
        }
        if (color != null) {
            color.repaint();
        }
    }

    /* -------------- interface ActionListener ----------------------- */
    public void actionPerformed (ActionEvent e) {
        // While locked is set, calls made while one is already running are ignored; it is cleared
        // again before the superclass gets the event.
        if (locked) {
            return;
        }
        locked = true;
        if (e.getSource() == this.color) {
            if (getActiveFunction() == null) {
                locked = false;
                return;
            }
            Waveform current = (Waveform) getActiveFunction().getLastPathComponent();
            // The chooser opens on the current color and returns null on cancel, which keeps the
            // color; the button, the tree and the active view are repainted either way.
            Color col = JColorChooser.showDialog(context.getMainWindow(),
                    res.getString("Choose a color for the waveform"), current.getColor());
            if (col != null) {
                current.setColor(col);
            }
            color.repaint();
            tree.repaint();
            if (context.getActiveView() != null) {
                context.getActiveView().repaint();
            }
        }
        locked = false;
        super.actionPerformed(e);
    }

}
