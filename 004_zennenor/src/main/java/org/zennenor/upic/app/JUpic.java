/*
 * Supplies the full program's settings, namely its file extensions, title, preference names and
 * restriction flags, and is its entry point through main. The static block registers model classes
 * with ClassCache when the class loads. The constructor then initialises ClassCache and maps model
 * classes to the visualization or interaction state that shows them. At startup, startupDialog
 * counts the run in the stored RunData and shows the hints page unless the user turned it off.
 * openFiles opens the files given on the command line.
 */
package org.zennenor.upic.app;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.zennenor.upic.app.actions.OpenPiece;
import org.zennenor.upic.app.view.AdditiveWaveformVisualization;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.FunctionalWaveformVisualization;
import org.zennenor.upic.app.view.NoiseBandVisualization;
import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.app.view.WaveformVisualization;
import org.zennenor.upic.app.view.interaction.EditTimeFunction;
import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.CrazyWaveform;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.FunctionalWaveform;
import org.zennenor.upic.model.Noise;
import org.zennenor.upic.model.NoiseBandWaveform;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PinkNoise;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.Waveform;
import org.zennenor.upic.model.WaveformFunction;
import org.zennenor.util.AppContext;
import org.zennenor.util.ApplicationParams;
import org.zennenor.util.ClassCache;
import org.zennenor.util.Introspectable;
import org.zennenor.util.Version;
import org.zennenor.util.actions.NewPieceAction;
import org.zennenor.util.gadget.HtmlBrowser;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.State;

/**
 * Application settings and entry point of the full program.
 */
public class JUpic implements ApplicationParams {

  /**
   * Strings are looked up by their English text as keys, so a missing translation surfaces as a
   * lookup failure rather than a blank label.
   */
  private static ResourceBundle bundle = AppContext.getBundle(JUpic.class);

  static {
    // Runs once when the class loads, before any instance exists. Each listed class is registered
    // under Envelope or Waveform, and Envelope and WaveformFunction are also passed to cachelist1.
    ClassCache.cachelist0(Envelope.class, Envelope.class);
    ClassCache.cachelist1(Envelope.class, Envelope.class);
    ClassCache.cachelist0(AdditiveSineWaveform.class, Waveform.class);
    ClassCache.cachelist0(WaveformFunction.class, Waveform.class);
    ClassCache.cachelist0(NoiseBandWaveform.class, Waveform.class);
    ClassCache.cachelist0(FunctionalWaveform.class, Waveform.class);
    ClassCache.cachelist0(Noise.class, Waveform.class);
    ClassCache.cachelist0(CompositeWaveform.class, Waveform.class);
    ClassCache.cachelist0(PinkNoise.class, Waveform.class);
    ClassCache.cachelist0(CrazyWaveform.class, Waveform.class);
    ClassCache.cachelist1(WaveformFunction.class, Waveform.class);
  }

  public JUpic() {
    // The cache is initialised before the adapters are registered. Each adapter maps a model class
    // and a role to the class that serves it, for example a SimpleSound shown as a
    // SoundVisualization. TimeFunction gets two roles: a visualization and an edit state.
    ClassCache.init(JUpic.class.getClassLoader(), "HighC");
    ClassCache.registerAdapter(Piece.class, Visualization.class, PieceVisualization.class);
    ClassCache.registerAdapter(SimpleSound.class, Visualization.class, SoundVisualization.class);
    ClassCache.registerAdapter(Waveform.class, Visualization.class, WaveformVisualization.class);
    ClassCache.registerAdapter(TimeFunction.class, Visualization.class, WaveformVisualization.class);
    ClassCache.registerAdapter(TimeFunction.class, State.class, EditTimeFunction.class);
    ClassCache.registerAdapter(AdditiveSineWaveform.class, Visualization.class, AdditiveWaveformVisualization.class);
    ClassCache.registerAdapter(NoiseBandWaveform.class, Visualization.class, NoiseBandVisualization.class);
    ClassCache.registerAdapter(FunctionalWaveform.class, Visualization.class, FunctionalWaveformVisualization.class);
    ClassCache.registerAdapter(SoundTemplate.class, Visualization.class, ContextProviderVisualization.class);
  }

  /**
   * Persisted run data, read and written through getter/setter pairs. A fresh instance holds the
   * default version, zero runs, and both the survey and the hints enabled.
   */
  public static class RunData implements Introspectable {
    /**
     * Fields are read and written through the getter/setter pairs. runs and dontDisplayHints are
     * also public, and startupDialog uses them directly.
     */
    private float lastVersion;
    public long runs;
    private boolean dontDisplaySurvey;
    public boolean dontDisplayHints;


    public RunData () {
      lastVersion = Version.defaultVersion.getVersion();
      runs = 0;
      dontDisplaySurvey = false;
      dontDisplayHints = false;
    }

    public float getLastVersion() {
      return lastVersion;
    }

    public void setLastVersion(float lastVersion) {
      this.lastVersion = lastVersion;
    }

    public long getRuns() {
      return runs;
    }

    public void setRuns(long runs) {
      this.runs = runs;
    }

    public boolean isDontDisplayHints() {
      return dontDisplayHints;
    }

    public void setDontDisplayHints(boolean dontDisplayHints) {
      this.dontDisplayHints = dontDisplayHints;
    }

    public boolean isDontDisplaySurvey() {
      return dontDisplaySurvey;
    }

    public void setDontDisplaySurvey(boolean dontDisplaySurvey) {
      this.dontDisplaySurvey = dontDisplaySurvey;
    }
  }

  /**
   * Both extensions are accepted when opening; new files default to .upic, and .upiz is the
   * compressed form.
   */
  public String[] getExtensions() { return new String[]{".upic", ".upiz"}; }

  public String getExtensionsDescription() {
    return bundle.getString("HighC Pieces (*.upic|*.upiz)");
  }

  public String getCompressedExtension() { return ".upiz"; }

  public String getDefaultExtension() { return ".upic"; }

  public String defaultDocumentName() { return bundle.getString("Piece"); }

  public String defaultDocumentManager() { return UpicApplication.class.getName(); }

  public String applicationTitle() { return "HighC"; }

  public String preferenceNames() { return "upic"; }

  public URL splashScreenResource() { return null; }

  /** An unregistered copy runs as demo (bit 2): no tag panel, no export. */
  public int getRestrictions() {
    // Gives 4 only when a context exists and the copy is unregistered, and 0 otherwise. With 4 the
    // lowest bit is clear, so MainMenuBar still builds every menu, but the nonzero value disables
    // Export.
    return AppContext.getInstance() != null && !AppContext.isRegistered() ? 4 : 0;
  }

  /**
   * Opens each file given in a window of its own, where Open Piece reports a file it cannot
   * read; false when none was given.
   */
  public boolean openFiles(String[] files) {
    // A null array leaves the loop at once and returns false.
    boolean opened = false;
    for (int i = 0; files != null && i < files.length; i++) {
      // Each file gets a fresh window, and opened becomes true even when that file cannot be read.
      new OpenPiece(NewPieceAction.open(), files[i]).actionPerformed(null);
      opened = true;
    }
    return opened;
  }

  /**
   * Shows the hints page unless the user turned it off, and counts the run.
   */
  public void startupDialog() {
    AppContext context = AppContext.getInstance();
    // A new RunData is used when none is stored. The run is counted and stored again before the
    // hints check, so runs with hints turned off are counted too.
    RunData runData = (RunData) context.getPreference("RunData", new RunData());
    runData.runs++;
    context.putPreference("RunData", runData);
    if (runData.dontDisplayHints)
      return;
    String title = bundle.getString("HighC - hints");
    // The dialog is built with the plain frame-and-title constructor, so it is not modal:
    // setVisible returns at once and startup carries on.
    JDialog dialog = new JDialog(AppContext.getFrame(), title);
    dialog.getContentPane().add(new HtmlBrowser(title, "doc/hints.html", false, false), BorderLayout.CENTER);
    JButton close = new JButton(bundle.getString("Don't show hints at startup."));
    close.addActionListener(new CloseWindowListener(this));
    dialog.getContentPane().add(close, BorderLayout.SOUTH);
    dialog.pack();
    dialog.setVisible(true);
  }

  public static void main(String[] args) {
    // The context takes these settings and starts the program with the command-line arguments.
    new AppContext(new JUpic()).start(args);
  }
}
