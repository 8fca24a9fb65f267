/*
 * Edits the piece's sound patterns in a tree and adds a button that inserts the active pattern
 * into the score. The active template lives in the PieceManager. setActive writes it there, and
 * activeTemplateChanged moves the tree selection to match. New patterns come from createFunction,
 * either from the current sound selection or as a copy of an existing pattern. setName renames a
 * pattern and updates every sound instance that uses it by name. preview plays the active pattern
 * through a shared static sample piece.
 */
package org.zennenor.upic.app.panes;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.actions.InsertTemplate;
import org.zennenor.upic.app.event.ActiveTemplateChange;
import org.zennenor.upic.app.event.ActiveTemplateListener;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.AudioControl;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundGroup;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.project.DocumentWithLibraries;

/**
 * TemplateEditor is a window for creating and modifying sound patterns.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class TemplateEditor extends PieceElementEditor implements ActiveTemplateListener {
    private static final long serialVersionUID = 1L;
    /** Button to instantiate a pattern. */
    JButton instantiate;
    /** A sample piece used to preview the pattern. */
    static Piece patternSamplePiece = new Piece();

    /**
     * Constructor.
     *
     * @param doc
     *            The parent document.
     */
    public TemplateEditor(PieceManager doc) {
        super(doc);
        // Syncs the tree with the template that is already active, then registers for later
        // changes. This needs the tree that super(doc) has built.
        activeTemplateChanged(new ActiveTemplateChange(doc, this, doc.getActiveTemplate()));
        doc.register(ActiveTemplateChange.class, this);
    }

    /** Adds the instantiate button. */
    @Override
    protected JButton[] makeAdditionalButton() {
        // The parent may return null. Otherwise instantiate goes after its buttons: with two
        // parent buttons, the result has three and instantiate is at index 2.
        JButton[] additionalButtons = super.makeAdditionalButton();
        instantiate = new JButton(new ImageIcon(ClassRegistry.getResource("org/zennenor/upic/app/panes/images/insert.png")));
        instantiate.addActionListener(this);
        instantiate.setToolTipText(res.getString("instantiate the pattern (at the right of current selection)"));
        // When Context.platform is 2, the button gets the toolbar button type client property.
        if (Context.platform == 2) {
            instantiate.putClientProperty("JButton.buttonType", "toolbar");
        }
        if (additionalButtons == null) {
            return new JButton[] { instantiate };
        }
        JButton[] buttons = new JButton[additionalButtons.length + 1];
        System.arraycopy(additionalButtons, 0, buttons, 0, additionalButtons.length);
        buttons[additionalButtons.length] = instantiate;
        return buttons;
    }

    @Override
    protected TreePath getActiveFunction() {
        return ((PieceManager) context).getActiveTemplate();
    }

    @Override
    protected String getTitle() {
        return res.getString("Patterns");
    }

    /**
     * Override the default tree border: the template tree gets an empty
     * border.
     */
    @Override
    protected Border makeBorder() {
        return BorderFactory.createEmptyBorder();
    }

    @Override
    protected String getBeanListName() {
        return "templates";
    }

    @Override
    protected List getObjectsList(DocumentWithLibraries doc) {
        return ((Piece) doc).getTemplates();
    }

    @Override
    protected DocumentElement createFunction(DocumentElement fromDirective, String name) {
        SoundTemplate template = null;

        // With no source element, the pattern is built from the selected sounds. With one, that
        // element is cloned.
        if (fromDirective == null) {
            Collection collection = context.getSelection().selection();
            // An empty selection puts a status message up and returns null, so no pattern is
            // created.
            if (collection.size() == 0) {
                context.setStatusInfo(
                        2,
                        res.getString("Select the sounds to turn into a pattern"));
                return null;
            }
            template = new SoundTemplate(name);
            template.setContext((Piece) context.getDocument());
            List newSounds = new ArrayList();
            // The selection is copied into a new list so the template does not hold the
            // selection's own collection.
            newSounds.addAll(collection);
            template.setSounds(newSounds);
            // Runs only after the sounds are set, since the default pitch is worked out from them.
            template.computeDefaultPitch();
        } else {
            // The clone is renamed and reparented to the current piece so it does not keep the
            // source's name or owner.
            template = (SoundTemplate) fromDirective.clone();
            template.setName(name);
            template.reparent((Piece) context.getDocument());
        }
        return template;
    }

    @Override
    protected void setActive(TreePath newActions) {
        // A null path falls back to the piece's default path in the templates list.
        if (newActions == null) {
            newActions = ((Piece) context.getDocument()).getDefaultPath(null, Piece.templatesList);
        }
        ((PieceManager) context).setActiveTemplate(newActions);
    }

    /** Rename any sound instance referring the renamed sound. */
    void rename(Sound aSound, String oldName, String newName) {
        // Only instances whose template name equals oldName are changed. Groups are walked
        // recursively so instances at any depth are reached.
        if (aSound instanceof AbstractSoundInstance) {
            if (((AbstractSoundInstance) aSound).getTemplateName().equals(oldName)) {
                ((AbstractSoundInstance) aSound).setTemplateName(newName);
            }
        } else if (aSound instanceof SoundGroup) {
            SoundGroup g = (SoundGroup) aSound;
            for (int i = 0; i < g.getSoundCount(); i++) {
                rename(g.getSound(i), oldName, newName);
            }
        }

    }

    @Override
    protected void setName(DocumentElement dir, String name) {
        Piece doc = (Piece) context.getDocument();
        // The old name is read before setName overwrites it, because rename needs it to match
        // instances.
        String oldName = dir.getName();
        List sounds = doc.getSounds();

        dir.setName(name);
        // Rename in all sounds:
        for (int i = 0; i < sounds.size(); i++) {
            rename(doc.getSound(i), oldName, name);
        }
    }

    @Override
    public void activeTemplateChanged(ActiveTemplateChange e) {
        SoundTemplate template = (e.getTemplate() == null
                ? null
                : (SoundTemplate) e.getTemplate().getLastPathComponent());

        // Clears the selection only if one exists, and sets a path only when it differs from the
        // current one, so the tree is not changed for nothing.
        if (template == null && tree.getSelectionPath() != null) {
            tree.setSelectionPath(null);
        } else if (e.getTemplate() != null && !e.getTemplate().equals(tree.getSelectionPath())) {
            tree.setSelectionPath(e.getTemplate());
        }
    }

    /** Preview the selected pattern. */
    @Override
    protected void preview() {
        if (!(context.getDocument() instanceof Piece)) {
            return;
        }
        // A second call while playing stops playback instead of starting another preview.
        if (playing) {
            AudioControl.stop();
        } else if (getActiveFunction() != null) {
            // The shared sample piece is emptied first, so it holds only this one instance.
            patternSamplePiece.setSounds(new ArrayList());

            Piece doc = (Piece) context.getDocument();
            AbstractSoundInstance inst = new SoundInstance2(doc, Piece.pathToFullName(getActiveFunction())) {
                // initModel does nothing when given the sample piece, and defers to the parent
                // otherwise.
                @Override
                public void initModel(ContextProvider doc) {
                    // The preview piece is skipped:
                    if (doc == TemplateEditor.patternSamplePiece) {
                        return;
                    }
                    super.initModel(doc);
                }
            };

            patternSamplePiece.addSound(inst);
            // The duration is set to the instance's end so playback covers the whole pattern.
            patternSamplePiece.setDuration(inst.getEnd());
            AudioControl.addJob(patternSamplePiece, null, -1, -1, false, this);
        }
    }

    /**
     * Manages the interaction with this document.
     *
     * @param e
     *            The action event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Events that arrive while locked is set are dropped, and so they never reach the parent
        // handler either.
        if (locked) {
            return;
        }
        locked = true;
        if (e.getSource() == instantiate) {
            if (getActiveFunction() == null) {
                locked = false;
                return;
            }
            // The tree path is turned into a full name, and nothing is inserted if that gives
            // null.
            String name = Piece.pathToFullName(getActiveFunction());
            if (name == null) {
                locked = false;
                return;
            }
            InsertTemplate.doIt((PieceManager) context, name);
        }
        // locked is cleared before the parent call, so the parent receives every event handled
        // here, including instantiate.
        locked = false;
        super.actionPerformed(e);
    }
}
