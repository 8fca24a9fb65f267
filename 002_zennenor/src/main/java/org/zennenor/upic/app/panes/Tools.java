/*
 * Fills the editing tool palette with select, edit and two sound creation tools, adds
 * snap-to-pitch and snap-to-tempo toggle buttons, and adds a level selector when restriction bit 1
 * is clear. The toggle buttons write snap flags into the active view's score grid, and viewChanged
 * reads those flags back into the buttons. The level selector saves the "activeLevel" preference,
 * and preferenceChanged copies preference changes back into the selector, with the editing flag
 * skipping the echo of its own write. A state machine watcher enables the selector only while a
 * sound creation tool is the current state, and releasing space toggles playback of the selection.
 */
package org.zennenor.upic.app.panes;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.interaction.CreateSound;
import org.zennenor.upic.app.view.interaction.CreateSoundFF;
import org.zennenor.upic.app.view.interaction.Edit;
import org.zennenor.upic.app.view.interaction.Select;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.Context;
import org.zennenor.util.event.ActiveViewChange;
import org.zennenor.util.event.ActiveViewListener;
import org.zennenor.util.event.PreferenceChange;
import org.zennenor.util.event.PreferencesListener;
import org.zennenor.util.panes.ToolPalette;
import org.zennenor.util.view.ViewListener;
import org.zennenor.util.view.interaction.CommandEvent;
import org.zennenor.util.view.interaction.DefaultStateMachineListener;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateMachineEvent;
import org.zennenor.util.view.interaction.StateMachineListener;
import org.zennenor.util.view.interaction.transitions.KeyRelease;

/** a tool palette displaying the piece editing tools. */
public class Tools extends ToolPalette implements PreferencesListener, ActiveViewListener, ViewListener {

    private static final long serialVersionUID = 1L;

    static ResourceBundle res = Context.getResources(Tools.class);

    /**
     * Class names of the interaction states handed to ToolPalette; watcher tests the current state
     * against two of them, CreateSound and CreateSoundFF.
     */
    static String [] toolClasses = {
            Select.class.getName(),
            Edit.class.getName(),
            CreateSoundFF.class.getName(),
            CreateSound.class.getName()
    };

    JToggleButton snapTime;
    JToggleButton snapPitch;
    JComboBox currentLevel;

    /**
     * Set only while actionPerformed saves the level preference, so that preferenceChanged ignores
     * a change delivered during that call.
     */
    boolean editing = false;

    /**
     * Keeps the level selector enabled only while a sound creation tool is current, updating it
     * both when the state changes and when it loops.
     */
    StateMachineListener watcher = new DefaultStateMachineListener() {
        void updateButtons (StateMachineEvent event) {
            if (mgr == null) {
                return;
            }
            // Only states that are direct children of mgr count; states further down are ignored,
            // so the selector keeps its setting.
            if (event.getCurrentState() != null &&
                    event.getCurrentState().parent() == mgr) {
                State state = event.getCurrentState();
                boolean isCreateSound = (state instanceof CreateSound) ||
                (state instanceof CreateSoundFF);
                if (currentLevel != null) {
                    currentLevel.setEnabled(isCreateSound);
                }
            }
        }
        public void smStateLooped (StateMachineEvent event) {
            updateButtons(event);
        }
        public void smStateChanged (StateMachineEvent event) {
            updateButtons(event);
        }
    };

    /** constructor.
     * @param manager the piece manager.
     */
    public Tools (PieceManager manager) {
        super(manager, toolClasses);
        if (interactor != null) {
            interactor.addStateMachineListener(watcher);
        }

        add(Box.createHorizontalStrut(4));
        snapPitch = new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource(
        "org/zennenor/upic/app/panes/images/pitchSnap.png")));
        snapPitch.setToolTipText(res.getString("snap to pitch"));
        snapPitch.addActionListener(this);
        add(snapPitch);
        snapTime = new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource(
        "org/zennenor/upic/app/panes/images/timeSnap.png")));
        snapTime.setToolTipText(res.getString("snap to tempo"));
        snapTime.addActionListener(this);
        add(snapTime);
        add(Box.createHorizontalStrut(4));

        // level selector only when restriction bit 1 is not set
        if ((Context.get().getParams().getRestrictions() & 1) == 0) {
            add(new JLabel(res.getString("Level:")));

            currentLevel = new JComboBox(new Object [] {
                    "1 (pppp)", "2 (ppp)", "3 (pp)", "4 (p)", "5 (mf)", "6 (f)","7 (ff)", "8 (fff)","9 (ffff)"
            });
            currentLevel.setMinimumSize(new Dimension(60, 12));
            currentLevel.setToolTipText(res.getString("sets the level of newly created sounds"));
            add(currentLevel);
            // The stored level, or 1.0 when none is stored, becomes a linear level clamped to 1 to
            // 9 and then a list index; for example 5 selects index 4, "5 (mf)".
            int linearLevel = (int) PieceManager.levelToLinearLevel((Double) Context.get().getPref("activeLevel", 1.0));
            if (linearLevel < 1) {
                linearLevel = 1;
            }
            if (linearLevel > 9) {
                linearLevel = 9;
            }
            // The selector's action listener is not attached yet, so this first selection does not
            // write the preference back.
            currentLevel.setSelectedIndex(linearLevel - 1);
        }

        // Releasing space toggles playback of the selection; the shift state is read from the key
        // event's extended modifiers and passed along.
        interactor.add(new KeyRelease(KeyEvent.VK_SPACE) {
            public void action (EventObject e) {
                boolean shift = false;
                if (e instanceof InputEvent) {
                    shift = 0 != (((InputEvent) e).getModifiersEx() & InputEvent.SHIFT_DOWN_MASK);
                }
                ((PieceManager) Tools.this.context).togglePlaySelection(shift, null);
            }
        });

        // Runs the same setup as a later view change, with no old view, so the snap buttons and
        // view listener match the view that is already active.
        activeViewChanged(new ActiveViewChange(manager, this, null, manager.getActiveView()));

        // Attached only now, after the initial selection has been made.
        if (currentLevel != null) {
            currentLevel.addActionListener(this);
        }
        manager.register(ActiveViewChange.class, this);
        Context.get().register(PreferenceChange.class, this);
    }

    /* -------------- interface ActionListener ----------------------- */
    public void actionPerformed (ActionEvent e) {
        // The grid is only written when its flag differs from the button, so a click that matches
        // the grid causes no change.
        if (e.getSource() == snapTime) {
            if (context.getActiveView() == null) {
                return;
            }
            ContextProviderVisualization viz = (ContextProviderVisualization) context.getActiveView().getVisualization();
            if (snapTime.isSelected() != viz.getScoreGrid().isSnapTime()) {
                viz.getScoreGrid().setSnapTime(snapTime.isSelected());
            }
        } else if (e.getSource() == snapPitch) {
            if (context.getActiveView() == null) {
                return;
            }
            ContextProviderVisualization viz = (ContextProviderVisualization) context.getActiveView().getVisualization();
            if (snapPitch.isSelected() != viz.getScoreGrid().isSnapPitch()) {
                viz.getScoreGrid().setSnapPitch(snapPitch.isSelected());
            }
        } else if (e.getSource() == currentLevel) {
            if (currentLevel.getSelectedIndex() >= 0) {
                // The index is turned back into a linear level 1 to 9 and stored as a preference
                // value; editing stays set for the length of the setPref call.
                editing = true;
                // --- set the new level
                Double level = PieceManager.linearLevelToLevel(currentLevel.getSelectedIndex() + 1);
                Context.get().setPref("activeLevel",level);
                editing = false;
            }
        } else {
            super.actionPerformed(e);
        }
    }

    /* -------------- interface ActiveViewListener ----------------------- */
    public void activeViewChanged (ActiveViewChange vc) {
        // Reads the snap flags from the manager's current active view, before the argument is
        // checked.
        viewChanged(0, null);
        if (vc == null) {
            return;
        }
        // When the new view shows a Piece with no content, a "Paint" command event is sent to the
        // state machine.
        if (vc.getNewView() != null && vc.getNewView().getModel() instanceof Piece &&
                ((Piece) vc.getNewView().getModel()).isEmpty()) {
            interactor.processEvent(new CommandEvent("Paint", mgr, KeyEvent.VK_A));
        }
        // Moves this view listener from the old view to the new one so snap changes are followed
        // only on the active view.
        if (vc.getOldView() != null) {
            vc.getOldView().removeViewListener(this);
        }
        if (vc.getNewView() != null) {
            vc.getNewView().addViewListener(this);
        }
    }

    /* -------------- interface ViewListener ----------------------- */
    public void viewChanged (int diff, Object param) {
        // Only diff values of exactly 0 (the call from activeViewChanged) or 2 resync the buttons;
        // any other value is ignored.
        if ((diff == 2) || (diff == 0)) {
            if (context.getActiveView() == null) {
                return;
            }
            ContextProviderVisualization viz =
                (ContextProviderVisualization) context.getActiveView().getVisualization();
            if (viz == null || snapTime == null || snapPitch == null) {
                return;
            }
            // setSelected on a toggle button does not fire an ActionEvent, so copying the grid
            // state here does not lead back into actionPerformed.
            if (snapTime.isSelected() != viz.getScoreGrid().isSnapTime()) {
                snapTime.setSelected(viz.getScoreGrid().isSnapTime());
            }
            if (snapPitch.isSelected() != viz.getScoreGrid().isSnapPitch()) {
                snapPitch.setSelected(viz.getScoreGrid().isSnapPitch());
            }
        }
    }

    /* -------------- interface PreferencesListener ----------------------- */
    public void preferenceChanged (PreferenceChange e) {
        // Skips empty events and the echo of this palette's own write; only "activeLevel" is
        // handled, with the same clamping to 1 to 9 as the constructor.
        if (e == null || e.newv == null || editing) {
            return;
        }
        if ("activeLevel".equals(e.name)) {
            if (currentLevel != null) {
                int level = (int) PieceManager.levelToLinearLevel(((Double) e.newv));
                if (level < 1) {
                    level = 1;
                }
                if (level > 9) {
                    level = 9;
                }
                currentLevel.setSelectedIndex(level - 1);
            }
        }
    }

}
