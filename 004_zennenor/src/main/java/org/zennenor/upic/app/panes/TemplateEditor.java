/*
 * Pattern panel built on PieceElementEditor: it lists the piece's sound templates, creates them
 * from the current selection or by cloning, and keeps the tree selection in step with the
 * application's active pattern path. Renaming a template also updates the sound instances that
 * refer to it. The panel can preview the active template, and its insert button places a
 * SoundInstance of that template after the selected sounds. The constructor first syncs the tree
 * with the current pattern path and then registers for TemplateEvent. actionPerformed sets the
 * inherited updating flag during its own work and then passes every event on to the superclass.
 */
package org.zennenor.upic.app.panes;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.app.events.TemplateEvent;
import org.zennenor.upic.app.events.TemplateListener;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PieceElement;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundGroup;
import org.zennenor.upic.model.SoundInstance;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.AppContext;
import org.zennenor.util.ClassCache;
import org.zennenor.util.beans.Bean;

public class TemplateEditor extends PieceElementEditor implements TemplateListener
{

    private JButton insertButton;

    public TemplateEditor(UpicApplication app)
    {
        super(app);
        
        // The tree is synced once with the current pattern path before registering, so it is
        // correct from the start and not only after the first event.
        activeTemplateChanged(new TemplateEvent(app, this,
            app.getActivePatternPath()));
        
        app.addListener(TemplateEvent.class, this);
    }

    protected JButton makeAdditionalButton()
    {
        insertButton = new JButton(new ImageIcon(
                ClassCache.getResource("org/zennenor/upic/app/panes/insert.png")));
        insertButton.addActionListener(this);
        insertButton.setToolTipText(resourceBundle.getString("instantiate the pattern (at the right of current selection)"));
        if(AppContext.osType == 2)
            insertButton.putClientProperty("JButton.buttonType", "toolbar");
        return insertButton;
    }

    protected TreePath getActiveFunction() { return app.getActivePatternPath(); }
    protected String getTitle() { return resourceBundle.getString("Patterns"); }
    protected Border makeBorder() { return BorderFactory.createEmptyBorder(); }
    protected String getBeanListName() { return "templates"; }

    protected List getObjectsList(Piece piece) { return piece.getTemplates(); }
    
    /**
     * Without a parent, a template is built from the selected sounds, and an empty selection
     * reports a status message and returns null. With a parent, the parent is cloned, renamed and
     * reparented to the document piece.
     */
    protected PieceElement createFunction(PieceElement parent, String initialName)
    {       
        SoundTemplate template;
        if(parent == null)
        {
            Collection sounds = this.app.getSelection().getSelectedItems();
            if(sounds.size() == 0)
            {
                this.app.reportStatus(2,
                    resourceBundle.getString("Select the sounds to turn into a pattern"));
                return null;
            }
            
            template = new SoundTemplate(initialName);
            template.setContext((Piece) this.app.getDocument());
            List l = new ArrayList();
            l.addAll(sounds);
            template.setSounds(l);
            // The default pitch is computed only after the sound list has been set.
            template.computeDefaultPitch();
        }
        else
        {
            template = (SoundTemplate) parent.clone();
            template.setName(initialName);
            template.reparent((Piece) this.app.getDocument());
        }

        return template;
    }

    protected void setActive(TreePath function)
    {
        // A null path is replaced by the piece's default template path, so the application always
        // receives a path.
        if(function == null)
            function = ((Piece) this.app.getDocument()).getDefaultPath(null,
                Piece.templateLookup);
    
        this.app.setActivePatternPath(function);
    }

    /**
     * Walks groups recursively and renames the template reference in each instance whose template
     * name equals oldName; other sound types are left unchanged.
     */
    private void renameSoundReferences(Sound s, String oldName, String newName)
    {
        if(s instanceof SoundInstance)
        {
            if(((SoundInstance)s).getTemplateName().equals(oldName))
                ((SoundInstance)s).setTemplateName(newName);
        }
        else if(s instanceof SoundGroup)
        {
            for(int i = 0; i < ((SoundGroup)s).getSoundCount(); ++i)
                renameSoundReferences(((SoundGroup)s).getSound(i), oldName, newName);
        }
    }
    
    protected void setName(PieceElement element, String name)
    {
        /* update the template name in all sound instances that use it */
        Piece piece = (Piece)this.app.getDocument();
        // The old name must be read before setName overwrites it, since it is the one that
        // instances still refer to.
        String oldName = element.getName();

        List l = piece.getSounds();

        element.setName(name);
        
        // Each top-level sound of the piece is visited, and renameSoundReferences descends into
        // groups.
        for(int i = 0; i < l.size(); ++i)
            renameSoundReferences(piece.getSound(i), oldName, name);
    }

    public void activeTemplateChanged(TemplateEvent e)
    {
        TreePath path;
        SoundTemplate t;
        // A null path clears any tree selection; otherwise the tree is reselected only when its
        // path differs, which avoids setting the same selection again.
        if(e.getPath() == null) t = null;
        else
            t = (SoundTemplate) e.getPath().getLastPathComponent();
        if(t == null && tree.getSelectionPath() != null)
            tree.setSelectionPath(null);
        else if((path = e.getPath()) != null
        && ! path.equals(tree.getSelectionPath()))
            tree.setSelectionPath(path);
    }

    /**
     * A single Piece shared by all editors; each preview empties it and fills it with one
     * instance.
     */
    static Piece previewPiece = new Piece();

    protected void preview()
    {
        if(!(this.app.getDocument() instanceof Piece))
            return;

        // Calling preview while audio is playing stops playback instead of starting a second one.
        if (this.playing)
        {
            AudioPlayer.stopPlayback();
            return;
        }
        
        if(getActiveFunction() != null)
        {
            previewPiece.setSounds(new ArrayList());
      
            final Piece piece = (Piece)this.app.getDocument();
            // The preview sound instance is declared as an anonymous class in TemplateEditor.preview().
            SoundInstance instance = new SoundInstance(piece,
                    Piece.pathToFullName(getActiveFunction()))
            {
                // initModel is skipped when previewPiece is the context, so adding the instance to
                // the preview piece does not run the inherited initModel against it; any other
                // context runs it as usual.
                public void initModel(ContextProvider context)
                {
                    if(context == previewPiece)
                    {
                        return;
                    }
                    super.initModel(context);
                }
            };
            previewPiece.addSound(instance);
            // The preview lasts exactly until the instance ends.
            previewPiece.setDuration(instance.getEnd());
            AudioPlayer.startPlayback(previewPiece, null, false, this);
        }
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // The updating flag blocks re-entry while this handler runs, and every early return below
        // clears it again.
        if(this.updating)
            return;
        this.updating = true;
        
        if(e.getSource() == insertButton)
        {
            if(getActiveFunction() == null)
            {
                this.updating = false;
                return;
            }
            
            Piece piece = (Piece)this.app.getDocument();
            
            String templateName = Piece.pathToFullName(getActiveFunction());
            if(templateName == null)
            {
                this.updating = false;
                return;
            }
                            
            SoundInstance instance = new SoundInstance(piece, templateName);
            
            // The instance is placed at the latest end among the selected sounds, or at 0.0 with
            // no selection; for example, sounds ending at 2.5 and 4.0 put it at 4.0.
            double end = 0.0;
            Collection selection = this.app.getSelection().getSelectedItems();
            Iterator i = selection.iterator();
            while(i.hasNext())
            {
                Sound s = (Sound)i.next();
                if(s.getEnd() > end)
                    end = s.getEnd();
            }
            instance.move(instance, end, 0.0, null);
              
            
            // The level comes from the activeLevel preference and defaults to 1.0 when none is
            // stored.
            double level = ((Double)AppContext.getInstance().getPreference(
                    "activeLevel", new Double(1.0))).doubleValue();
            instance.setLevel(level);
            piece.resetLevel();

            // The activeTags preference is split at whitespace, and each token is appended at the
            // current end of the instance's tag list.
            StringTokenizer st = new StringTokenizer((String)AppContext.
                getInstance().getPreference("activeTags", ""));
            while(st.hasMoreTokens())
                instance.setTag(instance.getTags().size(), st.nextToken());
            
            // The instance is added through the document bean's sounds child, and the selection is
            // then replaced by the instance alone inside one begin/end update.
            Bean bean = this.app.getDocumentBean().getChild("sounds");
            if(bean != null)
            {
            
                bean.addItem("0", instance);
                this.app.getSelection().beginUpdate();
                this.app.getSelection().clearSelection();
                this.app.getSelection().setSelected(instance, true);
                this.app.getSelection().endUpdate();
            }
        }
        
        this.updating = false;
        
        // The superclass handles every event, the insert button included, after the flag has been
        // cleared.
        super.actionPerformed(e);
    }
    
}
