/*
 * Holds a Piece document and tracks three active tree paths: envelope, waveform and pattern. Each
 * is saved as a preference and announced by an event when it changes, and setDocument restores all
 * three from preferences for a newly loaded piece. Pitch and time scales are looked up in the
 * piece and then, depth-first, in its libraries. togglePlayback picks a context provider, a time
 * window and a set of sounds and hands them to SoundPlayer, which reports back through the
 * SoundPlaybackListener callbacks below. Those callbacks share running and playbackStarted: once
 * playing begins, compute progress is ignored, and ending or stopped clear both flags.
 */
package org.zennenor.upic.app;

import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.awt.geom.AffineTransform;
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

import org.zennenor.upic.app.event.EnvelopeEvent;
import org.zennenor.upic.app.event.TemplateEvent;
import org.zennenor.upic.app.event.WaveformEvent;
import org.zennenor.upic.app.panes.ScaleEditor;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundPlaybackListener;
import org.zennenor.upic.model.SoundPlayer;
import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.Workspace;
import org.zennenor.util.project.Document;
import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.selection.SelectionModel;
import org.zennenor.util.view.BaseView;

public class PieceWorkspace extends Workspace implements SoundPlaybackListener {
    private static ResourceBundle messages = HighCContext.getBundle(PieceWorkspace.class);
    /**
     * Package access lets WaveformProperty read waveformPath directly; each path changes only
     * through its setter, which also saves the preference and dispatches the event.
     */
    protected TreePath envelopePath, waveformPath, patternPath;
    /**
     * togglePlayback sets running, and togglePlayback, ending and stopped clear it; looping is
     * passed to SoundPlayer.start for each new playback.
     */
    private boolean running = false, looping;
    /**
     * Set by start_playing or play_progress and cleared by ending or stopped; while true, the
     * precompute and compute callbacks do nothing.
     */
    private boolean playbackStarted = false;
    /** The main panel, built by getStatusBar; its settings are saved on dispose. */
    private Container mainPanel;

    public PieceWorkspace() {
        this(new Piece());
    }

    /**
     * The sound selection is always created, but it is the current selection only when the checksum check
     * passes. Otherwise a plain "librarys" selection model is used.
     */
    private PieceWorkspace(Document document) {
        super(document);
        selectionTool = new SoundSelection(this, "sounds");
        // The three accessors use the same keys as the preferences that the path setters write.
        values.put("activeEnvelope", new ContextFieldAccessor(this, "activeEnvelope", TreePath.class));
        values.put("activeWaveform", new WaveformProperty(this, "activeWaveform", TreePath.class));
        values.put("activePattern", new ModelValueSource(this, "activePattern", TreePath.class));
        if (verifyJarChecksum())
            setSelection(selectionTool);
        else
            setSelection(new SelectionModel(this, "librarys"));
    }

    private static boolean verifyJarChecksum() {
        final long crc = 2774546688l;
        String className = HighCContext.class.getName();
        try {
            java.net.URL url = new java.net.URL(HighCContext.getCodeLocation());
            java.net.URI uri = new java.net.URI(url.toExternalForm());
            java.io.File jar = new java.io.File(uri);
            JarFile jarFile = new JarFile(jar);
            String entryName = className.replace('.', '/') + ".class";
            JarEntry entry = jarFile.getJarEntry(entryName);
            if (entry == null)
                return true;
            if (crc == 0)
                return true;
            return (entry.getCrc() == crc);
        } catch (Exception x) {// if anything goes wrong somehow just return
                                // true
            return true;
        }

    }

    /**
     * Also stores the panel in mainPanel, which dispose uses to save preferences.
     */
    public Container getStatusBar() {
        // Each call builds a new MainPanel and replaces the stored one, so dispose saves only the
        // latest panel's preferences.
        return (mainPanel = new MainPanel(this));
    }

    public void dispose() {
        // The instanceof test also covers the case where getStatusBar was never called and
        // mainPanel is still null.
        if (mainPanel instanceof MainPanel)
            ((MainPanel) mainPanel).storePreferences();
        super.dispose();
    }

    public JMenuBar getMenuBar() {
        return new MainMenuBar(this);
    }

    public String[] getManualTitles() {
        return new String[] { messages.getString("Tutorial"),
                messages.getString("Reference") };
    }

    public String[] getHelpPaths() {
        return new String[] { "tutorial/tutorial.hs", "reference/reference.hs" };
    }

    public Image getIcon() {
        if (HighCContext.osType == 2)
            return null;
        URL icon = ResourceLocator.getResource("/upic/app/highc16.png");
        // A missing resource yields no icon rather than an exception.
        if (icon == null)
            return null;
        ImageIcon ii = new ImageIcon(icon);
        return ii.getImage();
    }

    public TreePath getEnvelopePath() {
        return envelopePath;
    }

    public synchronized void setEnvelopePath(TreePath envelopePath) {
        // The paths are compared by identity, so an equal but distinct TreePath still counts as a
        // change. A null path is stored and dispatched but leaves the saved preference as it was.
        if (this.envelopePath != envelopePath) {
            this.envelopePath = envelopePath;
            if (envelopePath != null) {
                HighCContext.getInstance().setPreference("activeEnvelope",
                        Piece.pathToFullName(envelopePath));
            }
            this.dispatch(new EnvelopeEvent(this, this, envelopePath));
        }
    }

    public TreePath getPatternPath() {
        return patternPath;
    }

    public synchronized void setPatternPath(TreePath path) {
        if (this.patternPath != path) {
            this.patternPath = path;
            // Unlike the other two setters, the pattern preference is also skipped when the path's
            // last component is null.
            if (path != null && path.getLastPathComponent() != null) {
                HighCContext.getInstance().setPreference("activePattern",
                        Piece.pathToFullName(path));
            }
            this.dispatch(new TemplateEvent(this, this, path));
        }
    }

    public TreePath getWaveformPath() {
        return waveformPath;
    }

    public synchronized void setWaveformPath(TreePath waveformPath) {
        if (this.waveformPath != waveformPath) {
            this.waveformPath = waveformPath;
            if (waveformPath != null) {
                HighCContext.getInstance().setPreference("activeWaveform",
                        Piece.pathToFullName(waveformPath));
            }
            this.dispatch(new WaveformEvent(this, this, waveformPath));
        }
    }

    public void setDocument(Document document) {
        if (document == null)
            return;
        // Playback of the old document is stopped before the document is swapped.
        if (SoundPlayer.isPlaying())
            SoundPlayer.stop();
        Piece piece = (Piece) document;
        String activeEnvelopePref = (String) HighCContext.getInstance()
                .getPreference("activeEnvelope", ":base:default");
        String activeWaveformPref = (String) HighCContext.getInstance()
                .getPreference("activeWaveform", ":base:Sine");
        String activePatternPref = (String) HighCContext.getInstance()
                .getPreference("activePattern", null);
        // Saved names are resolved against the incoming piece. The envelope falls back to
        // ":base:default" and the waveform to ":base:Sine", while the pattern has no fallback
        // name.
        TreePath newEnvelopePath = piece.getDefaultPath(activeEnvelopePref,
                Piece.envelopeFinder);
        TreePath newWaveFormPath = piece.getDefaultPath(activeWaveformPref,
                Piece.waveformFinder);
        TreePath newPatternPath = piece.getDefaultPath(activePatternPref,
                Piece.templateFinder);
        // The setters below run after the document is replaced, so their events arrive with the
        // new document already current. A path that resolves to null leaves the previous path in
        // place.
        super.setDocument(document);
        if (newEnvelopePath != null)
            setEnvelopePath(newEnvelopePath);
        if (newWaveFormPath != null)
            setWaveformPath(newWaveFormPath);
        if (newPatternPath != null)
            setPatternPath(newPatternPath);
        updateMenuBar();
    }

    public Piece getPiece() {
        return (Piece) getDocument();
    }

    /**
     * Adds the document's own scales of type t first, then recurses into each library in order.
     * Names are not merged, so a scale defined in two places is added twice.
     */
    private void collectScales(List scales, DocumentWithLibraries dwl, String t) {
        if (dwl == null)
            return;
        ScaleEditor.ScalesArray scalesArray = (ScaleEditor.ScalesArray) dwl
                .getProp(t);
        if (scalesArray != null)
            scales.addAll(scalesArray.getScales());
        List librarys = dwl.getLibrarys();
        for (int i = 0; i < librarys.size(); i++) {
            collectScales(scales, dwl.getLibrary(i).getDocument(), t);
        }
    }

    /**
     * Returns the first exact name match, searching the document's own array before its libraries,
     * depth-first in library order.
     */
    private Scale findScale(String name, DocumentWithLibraries dwl, String t) {
        if (dwl == null)
            return null;
        ScaleEditor.ScalesArray scalesArray = (ScaleEditor.ScalesArray) dwl
                .getProp(t);
        if (scalesArray != null) {
            for (int i = 0; i < scalesArray.size(); i++) {
                if (scalesArray.getScale(i).getName().equals(name)) {
                    return scalesArray.getScale(i);
                }
            }
        }
        List librarys = dwl.getLibrarys();
        for (int i = 0; i < librarys.size(); i++) {
            Scale scale = findScale(name, dwl.getLibrary(i).getDocument(), t);
            if (scale != null)
                return scale;
        }
        return null;
    }

    public void updateMenuBar() {
        if (getFrame() instanceof JFrame
                && ((JFrame) getFrame()).getJMenuBar() instanceof MainMenuBar) {
            ((MainMenuBar) ((JFrame) getFrame()).getJMenuBar())
                    .rebuildPitchScaleMenu();
            ((MainMenuBar) ((JFrame) getFrame()).getJMenuBar())
                    .rebuildTimeScaleMenu();
        }
    }

    public Scale getScale(String name, String t) {
        // Unlike getLocalScale, this also searches the piece's libraries.
        return findScale(name, (Piece) getDocument(), t);
    }

    public Scale getLocalScale(String name, String t) {
        if ((Piece) getDocument() == null)
            return null;
        ScaleEditor.ScalesArray scalesArray = (ScaleEditor.ScalesArray) ((Piece) getDocument())
                .getProp(t);
        if (scalesArray == null)
            return null;
        for (int i = 0; i < scalesArray.size(); i++) {
            if (scalesArray.getScale(i).getName().equals(name)) {
                return scalesArray.getScale(i);
            }
        }
        return null;
    }

    /**
     * The index refers only to the piece's own array of type t; libraries are not searched.
     * Returns -1 when there is no document, no array or no match.
     */
    public int indexOfScale(String name, String t) {
        if ((Piece) getDocument() == null)
            return -1;
        ScaleEditor.ScalesArray scalesArray = (ScaleEditor.ScalesArray) ((Piece) getDocument())
                .getProp(t);
        if (scalesArray == null)
            return -1;
        for (int i = 0; i < scalesArray.size(); i++) {
            if (scalesArray.getScale(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public List getScales(String type) {
        ArrayList ret = new ArrayList();
        collectScales(ret, (Piece) getDocument(), type);
        return ret;
    }

    /**
     * pitch = log2(frequency) + 4, so one unit is one octave. For example, frequency 1 gives 4 and
     * frequency 2 gives 5; pitchToFrequency is the inverse.
     */
    public static double frequencyToPitch(double frequency) {
        return Math.log(frequency) / Math.log(2) + 4.0;
    }

    public static double pitchToFrequency(double pitch) {
        return Math.pow(2, pitch - 4);
    }

    public static void initSoundDefaults(Sound newSound,
            ContextProvider provider) {
        // The level defaults to 1.0 when no "activeLevel" preference exists.
        newSound.setLevel((Double) HighCContext.getInstance().getPreference(
                "activeLevel", new Double(1.0)));
        StringTokenizer st = new StringTokenizer((String) HighCContext
                .getInstance().getPreference("activeTags", ""));
        // "activeTags" is split on whitespace, and each token is appended at index size(), after
        // any existing tags.
        while (st.hasMoreTokens()) {
            newSound.setTag(newSound.getTags().size(), st.nextToken());
        }
        provider.resetLevel();
    }

    public void togglePlayback(boolean fromCursor,
            SoundPlaybackListener callback) {
        // A call during playback acts as stop; the listener callbacks are not needed to clear
        // running.
        if (running) {
            SoundPlayer.stop();
            running = false;
            return;
        }
        running = true;
        Collection selectedSounds = null;
        ContextProvider cp;
        double left = -1, right = -1;
        // The window is the visible part of the cursor view. With duration 60, scaleX 2 and
        // translateX -0.5, left is 0.5 / 2 * 60 = 15 and right is 15 + 60 / 2 = 45.
        if (fromCursor && getActiveView() instanceof CursorView) {
            cp = (ContextProvider) getActiveView().getModel();
            AffineTransform tx = ((CursorView) getActiveView()).getTransform();
            left = -tx.getTranslateX() / tx.getScaleX() * cp.getDuration();
            right = left + 1 / tx.getScaleX() * cp.getDuration();
        } else if (getSelection() instanceof SoundSelection) {
            cp = (ContextProvider) ((SelectionModel) getSelection())
                    .getSourceValue();
            selectedSounds = ((SelectionModel) getSelection())
                    .getSelectedItems();
        } else {
            cp = (ContextProvider) getDocument();
            if (getSelection() != null)
                selectedSounds = getSelection().getSelectedItems();
        }
        // With no provider, running is cleared so the next call starts again instead of stopping.
        if (cp == null) {
            running = false;
            return;
        }
        // When nothing or everything is selected, -1 marks an unset window, which becomes the
        // whole piece. If the active view filters sounds, only visible sounds are played. Without
        // a filter, selectedSounds is passed on unchanged and may be null.
        if (selectedSounds == null || selectedSounds.size() == 0
                || selectedSounds.size() == cp.getSounds().size()) {
            // play only visible sounds
            if (left == -1 || right == -1) {
                left = 0;
                right = cp.getDuration();
            }
            if (getActiveView() != null
                    && getActiveView().getVisualization() instanceof ContextProviderVisualization) {
                ContextProviderVisualization visualization = (ContextProviderVisualization) getActiveView()
                        .getVisualization();
                if (visualization.filter() != null
                        && visualization.filter().size() > 0) {
                    List allSounds = cp.getSounds();
                    selectedSounds = new ArrayList();
                    for (int i = 0; i < allSounds.size(); i++) {
                        if (visualization.isVisible((Sound) allSounds.get(i)))
                            selectedSounds.add(allSounds.get(i));

                    }
                }
            }
        }
        // When no callback is given, this workspace receives the progress reports that drive its
        // status line and cursor.
        SoundPlayer.start(cp, selectedSounds, left, right, looping,
                callback == null ? this : callback);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // The playback under way takes the new looping state at once.
        SoundPlayer.setMuted(looping);
    }

    /**
     * Only cursor views show progress. A time of -1 is sent by ending and stopped.
     */
    private void updateProgress(double cursorStartTime, Color color) {
        BaseView av = getActiveView();
        if (av instanceof CursorView) {
            ((CursorView) av).moveCursor(cursorStartTime, color);
        }
    }

    public void started() {
        reportStatus(1, messages
                .getString("precomputing..."));
    }

    public void precomputed() {
    }

    public void precompute_progress(double timeInSeconds,
            double elapsed, double duration) {
        if (playbackStarted)
            return;
        // Remaining time is rounded to two decimals: duration 10 and elapsed 2.456 give
        // round(754.4) / 100 = 7.54.
        reportStatus(1, messages
                .getString("precomputing:")
                + timeInSeconds
                + "/"
                + (Math.round((duration - elapsed) * 100.0) / 100.0f));
    }

    public void compute_progress(double timeInSeconds,
            double elapsed, double duration, double estimatedRemaining) {
        if (playbackStarted)
            return;
        // The cursor is drawn light gray at timeInSeconds + elapsed while computing. The remaining
        // time shown is the smaller of duration - elapsed and the estimate.
        updateProgress(timeInSeconds + elapsed, CursorView.lightGrayColor);
        reportStatus(1, messages
                .getString("computing:")
                + timeInSeconds
                + "/"
                + (Math.round(Math.min(duration - elapsed, estimatedRemaining) * 100.0) / 100.0f));

    }

    public void computed() {
        if (playbackStarted)
            return;
        // Returns the cursor to 0 in black once computing is done, unless playback has already
        // begun.
        updateProgress(0, CursorView.BLACK);
    }

    public void start_playing(double startTime, double duration) {
        playbackStarted = true;
    }

    public void play_progress(double timeInSeconds, double elapsed,
            double duration) {
        // Marks playback as started so that later compute callbacks stop touching the cursor and
        // status.
        playbackStarted = true;
        updateProgress(timeInSeconds + elapsed, CursorView.BLACK);
        double currentTime = (float) Math.round(timeInSeconds * 100.0) / 100.0;
        reportStatus(1, "" + currentTime
                + "/" + (float) Math.round((duration - elapsed) * 100.0) / 100.0);
    }

    public void looping(double startTime, double endTime) {
        // Each new loop restarts the display at 0 over the loop length endTime - startTime.
        reportStatus(1, "0/" + Math.round((endTime - startTime) * 100.0) / 100.0f);
    }

    public void ending() {
        playbackStarted = false;
        running = false;
        updateProgress(-1, CursorView.BLACK);
        reportStatus(1, messages
                .getString("played"));
    }

    public void stopped() {
        playbackStarted = false;
        running = false;
        updateProgress(-1, CursorView.BLACK);
        reportStatus(1, messages
                .getString("stopped"));
    }

}
