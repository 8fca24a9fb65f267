/*
 * Drives the application around a Piece document and listens to audio playback. The active
 * envelope, waveform and pattern paths are kept as fields and exposed through named value
 * providers. Each change is saved as a preference and announced as an event, and setDocument
 * restores these paths from the preferences when a piece loads. Playback callbacks share the
 * playing flag, which decides whether compute progress or play progress moves the score cursor and
 * the status text. Cursor updates are queued on the Swing event thread.
 */
package org.zennenor.upic.app;

import java.awt.Container;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.events.EnvelopeEvent;
import org.zennenor.upic.app.events.TemplateEvent;
import org.zennenor.upic.app.events.WaveformEvent;
import org.zennenor.upic.app.panes.ScaleEditor;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PlaybackListener;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.AppContext;
import org.zennenor.util.ClassCache;
import org.zennenor.util.Document;
import org.zennenor.util.DocumentController;
import org.zennenor.util.selection.BeanSelectionModel;

public class UpicApplication
  extends DocumentController
  implements PlaybackListener
{
  /**
   * Localized status strings for the playback callbacks.
   */
  private static ResourceBundle resourceBundle = AppContext.getBundle( UpicApplication.class);
  protected TreePath activeEnvelopePath;
  protected TreePath activeWaveformPath;
  protected TreePath activePatternPath;
  /**
   * Added to every target point in handleEvent; beginEdit resets it.
   */
  private Point2D.Double offset = new Point2D.Double( 0.0, 0.0);
  /**
   * Set by the playing callbacks and cleared by ending and stopped; while true, compute progress
   * is not reported.
   */
  private boolean playing = false;

  public UpicApplication()
  {
    this( new Piece());
  }

  public UpicApplication( Document document)
  {
    super( document);
    // handleEvent reads currentValue as a Point2D target for moved sounds.
    currentValue = new Point2D.Double( 0.5, 0.0);

    selectionPolicy = new SoundSelection( this, "sounds");
    // Named value providers: activeWaveform reads activeWaveformPath directly.
    values.put( "activeEnvelope", new ContextValueProperty( this, "activeEnvelope", TreePath.class));
    values.put( "activeWaveform", new WaveformProperty( this, "activeWaveform", TreePath.class));
    values.put( "activePattern", new PieceValueAction( this, "activePattern", TreePath.class));

    // The result of the jar check picks the selection model: the sound selection policy, or a bean
    // selection on "librarys".
    if (isJarIntact())
      setSelection( selectionPolicy);
    else
      setSelection( new BeanSelectionModel( this, "librarys"));

    // Both scale preferences are requested with an empty ScalesMap as the default; the returned
    // values are not kept here.
    AppContext.getInstance().getPreference( "timeScales", new ScaleEditor.ScalesMap());
    AppContext.getInstance().getPreference( "pitchScales", new ScaleEditor.ScalesMap());
  }

  // compares the CRC of the AppContext class entry in the application jar; any failure counts as intact
  private static boolean isJarIntact()
  {
    String classname = AppContext.class.getName();
    try {
      // The jar is located from the URL of the AppContext class location.
      File jarFile = new File( new URL( AppContext.getClassLocation()).toURI());
      JarFile j = new JarFile( jarFile);
      // The class name becomes an entry path, so a.b.C is looked up as "a/b/C.class".
      String path = classname.replace( '.', '/');
      JarEntry e = null;
      if ((e = j.getJarEntry( path + ".class")) == null) return true;
      long crc = e.getCrc();
      // The entry's stored CRC must equal this exact constant for the check to fail the other way.
      if (crc == 3348022792L) return true;
      else return false;
    } catch ( Exception e) {}
    return true;
  }

  public final Image createIconImage()
  {
    // Returns null when the icon resource cannot be found.
    URL imageURL = ClassCache.getResource( "org/zennenor/upic/app/highc16.png");
    if (imageURL == null)
      return null;
    else
    {
      ImageIcon icon = new ImageIcon( imageURL);
      return icon.getImage();
    }
  }

  public Container getContentContainer()
  {
    // Each call builds a new MainPanel and replaces viewContainer with it.
    viewContainer = new MainPanel( this);

    return viewContainer;
  }

  public JMenuBar createMenuBar()
  {
    MainMenuBar menuBar = new MainMenuBar( this);
    return menuBar;
  }

  public final TreePath getActiveEnvelopePath()
  {
    return activeEnvelopePath;
  }

  public final synchronized void setActiveEnvelopePath( TreePath path)
  {
    // Paths are compared by reference, so an equal but distinct TreePath still counts as a change
    // and fires an event.
    if (activeEnvelopePath != path)
    {
      activeEnvelopePath = path;
      // preferences not set for null paths, old value persists
      if (path != null)
        AppContext.getInstance().putPreference( "activeEnvelope", Piece.pathToFullName( path));
      // Listeners are notified even when the new path is null.
      fireEvent( new EnvelopeEvent( this, this, path));
    }
  }

  public final TreePath getActivePatternPath()
  {
    return activePatternPath;
  }

  public final synchronized void setActivePatternPath( TreePath path)
  {
    if (activePatternPath != path)
    {
      activePatternPath = path;
      // preferences not set for null paths, old value persists
      if (path != null && path.getLastPathComponent() != null)
        AppContext.getInstance().putPreference( "activePattern", Piece.pathToFullName( path));
      fireEvent( new TemplateEvent( this, this, path));
    }
  }

  public final TreePath getActiveWaveformPath()
  {
    return activeWaveformPath;
  }

  public final synchronized void setActiveWaveformPath( TreePath path)
  {
    if (activeWaveformPath != path)
    {
      activeWaveformPath = path;
      // preferences not set for null paths, old value persists
      if (path != null)
        AppContext.getInstance().putPreference( "activeWaveform", Piece.pathToFullName( path));
      fireEvent( new WaveformEvent( this, this, path));
    }
  }

  public final void setDocument( Document doc)
  {
    if (doc == null)
      return;

    // Playback is stopped before the document is replaced.
    if (AudioPlayer.isPlaying())
      AudioPlayer.stopPlayback();

    Piece piece = (Piece) doc;
    // Preferred names are read before super.setDocument. The defaults are ":base:default" for the
    // envelope, ":base:Sine" for the waveform and none for the pattern.
    String envelopeName = (String) AppContext.getInstance().getPreference( "activeEnvelope", ":base:default");
    String waveformName = (String) AppContext.getInstance().getPreference( "activeWaveform", ":base:Sine");
    String patternName = (String) AppContext.getInstance().getPreference( "activePattern", null);
    TreePath envelopePath = piece.getDefaultPath( envelopeName, Piece.envelopeLookup);
    TreePath waveformPath = piece.getDefaultPath( waveformName, Piece.waveformLookup);
    TreePath patternPath = piece.getDefaultPath( patternName, Piece.templateLookup);

    super.setDocument( doc);

    // A name that resolves to no path leaves the previous active path in place.
    if (envelopePath != null)
      setActiveEnvelopePath( envelopePath);
    if (waveformPath != null)
      setActiveWaveformPath( waveformPath);
    if (patternPath != null)
      setActivePatternPath( patternPath);
  }

  public static double frequencyToOctave( double frequency)
  {
    // log2(f) + 4, so 1 Hz maps to octave 4 and 16 Hz to octave 8.
    return Math.log( frequency) / Math.log( 2) + 4;
  }

  public static double octaveToFrequency( double octave)
  {
    // Inverse of frequencyToOctave: octave 5 gives 2 Hz.
    return Math.pow( 2, octave - 4.0);
  }

  public final Piece getPiece()
  {
    return (Piece) getDocument();
  }

  public final void beginEdit()
  {
    super.beginEdit();

    // The offset becomes (1000, 1000) only when the player mode is above 1 and the "demo" value is
    // the Boolean.TRUE instance.
    if (AudioPlayer.getMode() > 1 && getValue( "demo", Boolean.class) == Boolean.TRUE)
      offset = new Point2D.Double( 1000.0, 1000.0);
    else
      offset = new Point2D.Double( 0.0, 0.0);
  }

  public final void handleEvent( Object o)
  {
    // Without a current value no event is handled.
    if (currentValue == null)
      return;
    if (o instanceof Sound)
    {
      Point2D p = (Point2D) currentValue;
      Sound sound = (Sound) o;
      // The sound moves to the current point shifted by offset.
      sound.move( sound, p.getX() + offset.x, p.getY() + offset.y, null);
      // drop the cached rendering of the moved sound
      if (getActiveView() != null && getActiveView().getVisualization() != null && getActiveView().getVisualization() instanceof ContextProviderVisualization)
      {
        HashMap cache = SoundVisualization.getCache();
        cache.remove( sound);
      }
      return;
    }
  }

  // PlaybackListener interface
  public void started()
  {
    // Status slot 1 carries all playback messages.
    reportStatus( 1, resourceBundle.getString( "precomputing..."));
  }

  public void precomputed()
  {
  }

  public void compute_progress( double duration, double currentTime, double lengthOfPiece, double lengthOfWindow)
  {
    if (playing)
      return;
    if (getActiveView() instanceof ScoreView)
    {
      // The cursor is drawn at duration + currentTime on the Swing event thread.
      SwingUtilities.invokeLater( new CursorRedrawer( (ScoreView) getActiveView(), duration + currentTime, false));
    }
    // The remaining amount is min(lengthOfPiece - currentTime, lengthOfWindow) rounded to two
    // decimals; for a 10 s piece at 2 s with a 5 s window it shows 5.0.
    reportStatus( 1, resourceBundle.getString( "computing:") + duration + "/"
      + (Math.round( Math.min( lengthOfPiece - currentTime, lengthOfWindow) * 100.0) / 100.0F));
  }

  public void computed()
  {
    // move the cursor back to the start
    if (!playing && getActiveView() instanceof ScoreView)
    {
      SwingUtilities.invokeLater( new CursorRedrawer( (ScoreView) getActiveView(), 0, true));
    }
  }

  public void start_playing( double time, double lengthWindow)
  {
    playing = true;
  }

  public void play_progress( double duration, double currentTime, double lengthOfPiece)
  {
    playing = true;
    if (getActiveView() instanceof ScoreView)
    {
      SwingUtilities.invokeLater( new CursorRedrawer( (ScoreView) getActiveView(), duration + currentTime, false));
    }
    // Rounds to two decimals: 3.14159 becomes 3.14.
    duration = ((float) Math.round( duration * 100.0)) / 100.0;
    // Shows time remaining rather than total length; for a 10 s piece at currentTime 2.5 this is
    // 7.5.
    lengthOfPiece = ((float) Math.round( (lengthOfPiece - currentTime) * 100.0)) / 100.0;
    reportStatus( 1, "" + duration + "/" + lengthOfPiece);
  }

  public void looping( double startTime, double loopDuration)
  {
    // A new loop restarts the counter at 0, with loopDuration - startTime shown as the remaining
    // length.
    reportStatus( 1, "0/" + (Math.round( (loopDuration - startTime) * 100.0) / 100.0F));
  }

  public void ending()
  {
    // Clears the playing flag so later compute progress is reported again, and returns the cursor
    // to 0.
    playing = false;
    if (getActiveView() instanceof ScoreView)
    {
      SwingUtilities.invokeLater( new CursorRedrawer( (ScoreView) getActiveView(), 0, true));
    }
    reportStatus( 1, resourceBundle.getString( "played"));
  }

  public void stopped()
  {
    // Same reset as ending, with a "stopped" status instead.
    playing = false;
    if (getActiveView() instanceof ScoreView)
    {
      SwingUtilities.invokeLater( new CursorRedrawer( (ScoreView) getActiveView(), 0, true));
    }
    reportStatus( 1, resourceBundle.getString( "stopped"));
  }
}
