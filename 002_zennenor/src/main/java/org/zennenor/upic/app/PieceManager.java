/*
 * Manages an editing session for a Piece and drives its audio playback. The constructor registers
 * action parameters that read the active envelope, waveform and pattern paths. setDocument stops
 * audio, resolves those paths from saved preferences and sets them, and each setter broadcasts a
 * change event. Scale lookups search the piece's own scale property and then its libraries, depth
 * first. togglePlaySelection hands a time range and sound set to AudioControl, which reports back
 * through the JobListener callbacks; those callbacks share the active and playing flags to update
 * the status line and the time line cursor of the active PieceView.
 */
package org.zennenor.upic.app;

import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.event.ActiveEnvelopeChange;
import org.zennenor.upic.app.event.ActiveTemplateChange;
import org.zennenor.upic.app.event.ActiveWaveformChange;
import org.zennenor.upic.app.panes.ScaleEditor;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.upic.model.AudioControl;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.JobListener;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.ActionContext;
import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.project.Document;
import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.view.View;

/**
 * A document manager to edit Piece objects.
 *
 * @see org.zennenor.upic.model.Piece
 */
public class PieceManager extends SimpleDocumentManager implements JobListener {
    
    /**
     * Bundle that supplies the status and help strings, looked up by keys such as "Tutorial",
     * "precomputing..." and "stopped".
     */
    static ResourceBundle res = Context.getResources(PieceManager.class);

    /** Envelope currently selected on the timbre editor */
    protected TreePath envelope;
    /** Waveform currently selected */
    protected TreePath waveform;
    /** Pattern currently selected */
    protected TreePath pattern;

    /** used to detect whether PieceManager is active this is
     * different from playing, because active may go to false before
     * the end of the sound is reached
     */
    boolean active = false;
    /** whether playback loops */
    boolean repeating;
    
    /**
     * Set by start_playing and play_progress and cleared by ending and stopped; while it is true,
     * the precompute and compute callbacks stop updating the status line and cursor.
     */
    boolean playing = false;
    
    /**
     * Creates a manager for an empty Piece.
     *
     */
    public PieceManager() {
	this(new Piece());
    }
  
    /**
     * Creates a manager for the given Piece.
     *
     * @param p a document of type compatible with {@link Piece}
     */
    public PieceManager(Document p) {
	super(p);
        // The sound selection is built here but only installed below when checkSum2 returns true;
        // otherwise a selection rooted at "librarys" is used.
        mainSelection = new SoundSelection(this, "sounds");

        // Each parameter reads the field when getValue is called, so actions see the current
        // active path rather than the one present at construction.
        parameters.put("activeEnvelope", new ActionContext.ActionParameter("activeEnvelope", TreePath.class) {
                public Object getValue() {
                    return envelope;
                }});
        parameters.put("activeWaveform", new ActionContext.ActionParameter("activeWaveform", TreePath.class) {
                public Object getValue() {
                    return waveform;
                }});
        parameters.put("activePattern", new ActionContext.ActionParameter("activePattern", TreePath.class) {
                public Object getValue() {
                    return pattern;
                }});
        if (checkSum2()) {
            setSelection(mainSelection);
        } else {
            setSelection(new ObjectSelection(this, "librarys"));
        }
    }
    
    /** 
     * Compares the CRC of the Context class entry in the application jar
     * with the expected value; any failure to read the jar counts as a match.
     * 
     * @see java.util.jar.JarEntry#getCrc
     **/
    boolean checkSum2() {
        long crc = 0;
        String name = Context.class.getName();
        
        URL url = null;
        Object f = null;
        try {
            // The class home is parsed as a URL and then as a URI so that File can be built from
            // it; a URL that is not a file URL makes File(URI) throw, and the catch below counts
            // that as a match.
            url = new URL(Context.getClassHome());
            URI uri = new URI(url.toExternalForm());
       
            File file = new File(uri);
            JarFile jfile = new JarFile(file);
        
            // Turns the dotted class name into a jar entry path, so org.zennenor.util.Context is
            // looked up as org/zennenor/util/Context.class.
            String resource = name.replace('.', '/');
            JarEntry ze = jfile.getJarEntry(resource+".class");
            // The jar is closed before the entry's CRC is read; the CRC comes from the JarEntry
            // object already obtained.
            jfile.close();
            
            if (ze == null || crc == 0)
                return true;

            return ze.getCrc() == crc;
        } catch (Exception e) {
            return true;
        }
    }


    /** 
     * Creates a MainPanel.
     * 
     * @see org.zennenor.util.SimpleDocumentManager#createMainPanel()
     */
    public Container createMainPanel() {
        mainPanel = new MainPanel(this);
        return mainPanel;
    }
    
    
    @Override
    public void dispose() {
        // Preferences are stored while the panel still exists, before the superclass disposes of
        // it; any other panel type is skipped.
        if (mainPanel instanceof MainPanel)
            ((MainPanel) mainPanel).storePreferences();
        super.dispose();
    }


    /** 
     * Creates a MenuBar.
     * 
     * @see org.zennenor.util.SimpleDocumentManager#createMenuBar() 
     **/
    public JMenuBar createMenuBar() {
        return new MenuBar(this);
    }
    
    /**
     * Titles are index-matched with getHelpMenuLocations, so "Tutorial" opens tutorial/tutorial.hs
     * and "Reference" opens reference/reference.hs.
     */
    public String[] getHelpMenuTitles() {
        return new String[] { res.getString("Tutorial"), 
                res.getString("Reference")};
    }

    public String[] getHelpMenuLocations() {
        return new String[] {"tutorial/tutorial.hs", "reference/reference.hs"};
    }

    
    public Image getWindowIcon() {
        // No icon is returned when Context.platform equals 2, or when the PNG resource cannot be
        // found.
        if (Context.platform == 2) return null;
        URL url = ClassRegistry.getResource("/upic/app/highc16.png");
        if (url == null) return null;
        return new ImageIcon(url).getImage();
    }
    

    /** 
     * Returns the active TreePath of an envelope. 
     */
    public TreePath getActiveEnvelope() {
        return envelope;
    }

    /** 
     * Changes the active TreePath of an envelope. 
     */
    public synchronized void setActiveEnvelope(TreePath p) {
        // Paths are compared by reference, so passing an equal but distinct TreePath still counts
        // as a change and broadcasts. Null clears the active envelope and is broadcast, but the
        // stored preference is only written for a non-null path.
        if (envelope != p) {
            envelope = p;
            if (p != null)
                Context.get().setPref("activeEnvelope", Piece.pathToFullName(p));
            broadcast(new ActiveEnvelopeChange(this,this,p));
        }
    }

    /** 
     * Returns the active TreePath of a pattern. 
     */
    public TreePath getActiveTemplate() {
        return pattern;
    }

    /** 
     * Sets the active TreePath of a pattern.  
     */
    public synchronized void setActiveTemplate(TreePath p) {
        if (pattern != p) {
            pattern = p;            
            // Unlike the other two setters, the preference is also skipped when the path's last
            // component is null.
            if (p != null && p.getLastPathComponent() != null)
                Context.get().setPref("activePattern", Piece.pathToFullName(p));            
            broadcast(new ActiveTemplateChange(this,this,p));            
        }
    }

    public TreePath getActiveWaveform() {
        return waveform;
    }

    /** 
     * Sets the active TreePath of a waveform 
     **/
    public synchronized void setActiveWaveform(TreePath p) {
        if (waveform != p) {
            waveform = p;            
            if (p != null)
                Context.get().setPref("activeWaveform", Piece.pathToFullName(p));            
            broadcast(new ActiveWaveformChange(this,this,p));            
        }
    }
    
    /**
     * @param d a document of type compatible with Piece
     * @throws ClassCastException if the parameter is not a Piece
     */ 
    public void setDocument(Document d) {
        if (d == null) return;
        // Playback of the old document is stopped before the cast, so it stops even if d is not a
        // Piece and the cast throws.
        if (AudioControl.isActive()) {
            AudioControl.stop();
        }
        Piece p = (Piece) d;
        // Falls back to ":base:default" and ":base:Sine" when no preference is stored; the pattern
        // has no fallback and passes null to getDefaultPath.
        String default_envelope = (String) Context.get().getPref("activeEnvelope", ":base:default");
        String default_waveform = (String) Context.get().getPref("activeWaveform", ":base:Sine");
        String default_pattern = (String) Context.get().getPref("activePattern", null);        

        // The paths are resolved against the new piece before super.setDocument, and applied only
        // after it, so the change events fire with the new document in place; a null result keeps
        // the previous active path.
        TreePath e = p.getDefaultPath(default_envelope, Piece.envelopesList);
        TreePath w = p.getDefaultPath(default_waveform, Piece.waveformsList);        
        TreePath t = p.getDefaultPath(default_pattern, Piece.templatesList);        
        
        super.setDocument(d);        
        if (e != null) setActiveEnvelope(e);        
        if (w != null) setActiveWaveform(w); 
        if (t != null) setActiveTemplate(t);        

        refreshScalesMenu();
    }

    /**
     * @return a Piece of derived class
     * @throws ClassCastException if the current document is not a Piece
     */
    public Piece getPiece() {
        return (Piece) getDocument();
    }
    

    /**
     * Collects scale names depth first: this document's own scales come before those of each
     * library, in library order, so a name defined in several places appears once per place.
     */
    void addNames(List names, DocumentWithLibraries d, String propName) {
        
        if (d == null) 
            return;
        ScaleEditor.ScalesArray scales = (ScaleEditor.ScalesArray) d.getProp(propName);
        if (scales != null) 
            names.addAll(scales.getScales());
        List l = d.getLibrarys();
        for (int i = 0; i < l.size(); i++) 
            addNames(names, d.getLibrary(i).getDocument(), propName);
    }

    /**
     * Returns the first scale named name in the same order as addNames: the document's own array
     * first, then each library recursively; null when none matches or d is null.
     */
    Scale getScale(String name, DocumentWithLibraries d, String propName) {
        
        if (d == null) 
            return null;
        ScaleEditor.ScalesArray scales = (ScaleEditor.ScalesArray) d.getProp(propName);
        if (scales != null) {
            for (int i = 0; i < scales.size(); i++) 
                if (scales.getScale(i).getName().equals(name)) 
                    return scales.getScale(i);
        }
        List l = d.getLibrarys();
        for (int i = 0; i < l.size(); i++) {
            Scale s = getScale(name, d.getLibrary(i).getDocument(), propName);
            if (s != null) 
                return s;
        }
        return null;
    }

    public void refreshScalesMenu() {
        // Does nothing unless the main frame is a JFrame whose menu bar is this application's
        // MenuBar, so it is safe to call before the frame exists.
        if (!(getMainFrame() instanceof JFrame) || 
            !(((JFrame) getMainFrame()).getJMenuBar() instanceof MenuBar))
            return;
        
        ((MenuBar) ((JFrame) getMainFrame()).getJMenuBar()).updatePitchScale();
        ((MenuBar) ((JFrame) getMainFrame()).getJMenuBar()).updateTimeScale();
    }

    public Scale getScale(String name,  String propName) {
        return getScale(name, getPiece(), propName);
    }
    
    /** 
     * Returns a scale local to the current document.
     * 
     * @param name Name of the scale.
     */

    public Scale getLocalScale(String name, String propName) {
        if (getPiece() == null) 
            return null;

        ScaleEditor.ScalesArray scales = (ScaleEditor.ScalesArray) getPiece().getProp(propName);
        if (scales != null) {
            for (int i = 0; i < scales.size(); i++) 
                if (scales.getScale(i).getName().equals(name)) 
                    return scales.getScale(i);
        }
        return null;
    }
    
    /**
     * Position of the named scale within the piece's own array, or -1 when there is no piece, no
     * array or no match; library scales are not counted.
     */
    public int getScaleIndex(String name, String propName) {
        if (getPiece() == null) 
            return -1;

        ScaleEditor.ScalesArray scales = (ScaleEditor.ScalesArray) getPiece().getProp(propName);
        if (scales != null) {
            for (int i = 0; i < scales.size(); i++) 
                if (scales.getScale(i).getName().equals(name)) 
                    return i;
        }
        return -1;
    }
    

    public List getScales(String propName) {
        List names = new ArrayList();
        addNames(names, getPiece(), propName);
        return names;
    }

    /**
     * Returns the logarithm base 2 of a number plus 4. 
     */
    public static double levelToLinearLevel(double x) {
        // Inverse of linearLevelToLevel: x = 1 gives 4 and x = 0.5 gives 3. Zero or negative x
        // yields negative infinity or NaN.
        return Math.log(x) / Math.log(2) + 4;
    }
    
    /**
     * Returns 2 raised to the power of a number minus 4.
     */
    public static double linearLevelToLevel(double x) {
        // For example x = 4 gives 1 and x = 3 gives 0.5, undoing levelToLinearLevel.
        return Math.pow(2, x - 4);
    }

    public static void prepareSoundInsertion(Sound s, ContextProvider manager) {
        // The level comes from the "activeLevel" preference, 1.0 if unset; the "activeTags"
        // preference is split on whitespace and each tag is appended after the sound's existing
        // tags.
        s.setLevel((Double) Context.get().getPref("activeLevel", 1.0));
        StringTokenizer st = new StringTokenizer((String) Context.get().getPref("activeTags",""));
        while (st.hasMoreTokens()) 
            s.setTag(s.getTags().size(), st.nextToken());
        manager.resetLevel();
    }

    public void togglePlaySelection(boolean fromView, JobListener listener) {
        // The same call starts and stops: when active, it stops audio and clears the flag;
        // stopped() clears it again when AudioControl reports back.
        if (active) {
            AudioControl.stop();
            active = false;
        } else {
            active = true;
            Collection sounds = null;
            ContextProvider piece = null;
            // -1 marks a range not yet chosen; it is replaced below by the whole piece when the
            // view gave none.
            double from = -1, to = -1;
            if (fromView && getActiveView() instanceof PieceView) {
                piece = (ContextProvider) getActiveView().getModel();
                AffineTransform vtransform = ((PieceView) getActiveView()).getViewTransform();
                // The view transform works in units of the whole piece: with translateX -0.25,
                // scaleX 2 and a 10 s piece, from = 0.25/2*10 = 1.25 s and to = 1.25 + 10/2 = 6.25
                // s, the visible span.
                from = -vtransform.getTranslateX() / vtransform.getScaleX() * piece.getDuration();
                to = from + 1/vtransform.getScaleX() * piece.getDuration();
            } else if (getSelection() instanceof SoundSelection) {
                piece = (ContextProvider) ((ObjectSelection) getSelection()).getRoot();
                sounds = ((ObjectSelection) getSelection()).selection();
            } else {
                piece = (ContextProvider) getDocument();
                if (getSelection() != null)
                    sounds = getSelection().selection();
            }

            // With no piece there is nothing to play, so the flag set above is undone.
            if (piece == null) {
                active = false;
                return;
            }
            // An empty selection or one holding every sound plays the whole piece, or only the
            // view's range; a partial selection plays just those sounds over the default range.
            if ((sounds == null || sounds.size() == 0) || 
                (sounds.size() == piece.getSounds().size())) {
                if (from == -1 || to == -1) {
                    from = 0;
                    to = piece.getDuration();
                }

                // play only the sounds the active visualization shows
                if (getActiveView() != null && getActiveView().getVisualization() instanceof ContextProviderVisualization) {
                    ContextProviderVisualization cpvis = (ContextProviderVisualization) getActiveView().getVisualization();
                    // Filtering applies only when the visualization has a non-empty filter; the
                    // sound list is then replaced by the sounds it shows, in piece order.
                    if (cpvis.filter() != null && cpvis.filter().
                        size() > 0) {
                        List souns = piece.getSounds();
                        sounds = new ArrayList();
                        for (int i = 0; i < souns.size(); i++) 
                            if (cpvis.isVisible((Sound) souns.get(i)))
                                sounds.add(souns.get(i));
                    }
                }

            }
            // Progress goes to listener when one is given, otherwise to this manager's callbacks
            // below; a null sound collection is passed on as is.
            AudioControl.addJob(piece, sounds, 
                                from, to, repeating,
				listener == null ? this : listener);
        }
    }

    public boolean isPlaying() {
        return active;
    }

    public boolean isLooping() {
        return repeating;
    }

    public void setLooping(boolean r) {
        repeating = r;
	// Both the local flag and AudioControl are updated, so a change also affects a job that is
	// already running.
	AudioControl.setLooping(r);
    }

    /**
     * Only a PieceView shows the cursor; with another view active the position is dropped. A
     * negative position hides the cursor.
     */
    void setTimeLinePosition(double position, Color color) {
        Object view = getActiveView();
        if (view instanceof PieceView) 
            ((PieceView) view).setTimeLinePosition(position,color);
    }


    public void started() {
        setStatusInfo(1,res.getString("precomputing..."));        
    }

    public void precomputed() {
    }

    public void precompute_progress(double i, double from, double to) {
        if (playing) return;
        // The range is rounded to two decimals, for example to - from = 12.345 shows as 12.35.
        setStatusInfo(1,res.getString("precomputing:")+
                      i+"/"+(Math.round((to-from)*100)/((float)100)));
    }

    public void compute_progress(double i, double from, double to, double inssize) {
        if (playing) return;
        // The cursor is drawn in light gray while computing, and in black during playback.
        setTimeLinePosition(i+from, PieceView.computingForeground);
        setStatusInfo(1,res.getString("computing:")+
                      i+"/"+Math.round(Math.min(to-from, inssize)*100)/((float)100));
    }

    public void computed() {
        if (playing) return;
        setTimeLinePosition(0, PieceView.foreground);
    }

    public void start_playing(double to, double from) {
        playing = true;
    }

    public void play_progress(double i, double from, double to) {
        playing = true;
        setTimeLinePosition(i+from, PieceView.foreground);
        // Both progress and total are rounded to two decimals, so i = 3.14159 shows as 3.14.
        double r = ((float) Math.round(i*100))/100.0;
        setStatusInfo(1, ""+r+"/"+((float) Math.round(100*(to-from)))/100.0);
    }

    public void looping(double from, double to) {
        // Progress restarts at 0 for each loop of a repeating job.
        setStatusInfo(1,"0/"+Math.round((to-from)*100)/((float)100));
    }

    public void ending() {
        // Both flags are cleared so the next togglePlaySelection starts playback again, and -1
        // hides the cursor.
        playing = false;
        active = false;
        setTimeLinePosition(-1, PieceView.foreground);
        setStatusInfo(1,res.getString("played"));
    }

    public void stopped() {
        playing = false;
        active = false;
        setTimeLinePosition(-1, PieceView.foreground);
        setStatusInfo(1,res.getString("stopped"));
    }
}
