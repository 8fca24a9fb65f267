/*
 * Single panel holding the score canvas and the keyboard controls for the app. The constructor
 * configures a PieceVisualization grid, wraps it in a ScoreView, registers the paint tool and the
 * key handlers (q, s, space, g, escape) on the application's interactor, attaches it to the canvas
 * and sets the view transform. The panel is also the PlaybackListener: togglePlay starts or stops
 * AudioPlayer playback, and each callback is forwarded to the UpicApplication context. ending
 * schedules a restart through PlaybackRunnable while playing is still set, so playback loops until
 * it is toggled off.
 */
package org.zennenor.hckid1;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.zennenor.upic.app.ScoreView;
import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PlaybackListener;
import org.zennenor.util.AppContext;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.interaction.Transition;

public class MainPanel extends JPanel implements PlaybackListener {

  static {
    AppContext.getBundle(MainPanel.class);
  }

  protected UpicApplication context;
  protected ModelCanvas mainview;
  /**
   * True between a togglePlay that starts playback and the next one that stops it. ending reads it
   * to decide whether to restart.
   */
  private boolean playing = false;

  public MainPanel(UpicApplication s) {
    super(new BorderLayout());
    context = s;

     PieceVisualization v = new PieceVisualization();
     v.getScoreGrid().setPitchScaleName("A440 C");
     v.getScoreGrid().setDrawTimeLines(false);
     v.getScoreGrid().setDrawScoreLines(false);
     v.getScoreGrid().setDrawSnapLines(false);
     // Pitch snapping starts on; the g key flips it through SnapPitchKeyHandler.
     v.getScoreGrid().setSnapPitch(true);

     mainview = new ScoreView(context, v);
     add(mainview);

     MainPanel y = this;
     Interactor app = context.getInteractor();
     app.setActive(true);
     CreateSoundKid csound = new CreateSoundKid();
     app.add(csound);
     app.add(new Transition(app, csound));
     app.add(new QuitKeyHandler(y, 'q'));
     app.add(new ScoreActionKeyHandler(y, 's'));
     app.add(new TogglePlayKeyHandler(y, ' '));
     app.add(new SnapPitchKeyHandler(y, 'g'));
     app.add(new EscapeQuitKeyHandler(y, KeyEvent.VK_ESCAPE));
     app.processEvent(null);
     app.attachTo(mainview, true);

     AffineTransform xform = new AffineTransform();
     // The combined transform maps y to 3*y - 1.6 and leaves x unchanged. For example, y = 0.6
     // becomes 0.2.
     xform.translate(0, -1.6f);
     xform.scale(1, 3);
     mainview.setTransform(xform);
     context.setActiveView(mainview);
  }

  public void togglePlay() {
    if (!playing) {
       playing = true;
       // This panel is passed as the listener, so progress and end callbacks come back here.
       AudioPlayer.startPlayback((Piece) context.getDocument(),
	     null, false, MainPanel.this);
    }
    else {
       playing = false;
       AudioPlayer.stopPlayback();
    }
  }
  /* (non-Javadoc)
* @see org.zennenor.upic.model.PlaybackListener#compute_progress(double, double, double, double)
*/
public void compute_progress(double totaltime, double tminus, double frequency,
	double amplitude) {
}

  /* (non-Javadoc)
* @see org.zennenor.upic.model.PlaybackListener#computed()
*/
public void computed() {
  context.computed();
}

  /* (non-Javadoc)
* @see org.zennenor.upic.model.PlaybackListener#started()
*/
public void started() {
  context.started();
}

  /* (non-Javadoc)
* @see org.zennenor.upic.model.PlaybackListener#precomputed()
*/
public void precomputed() {
  context.precomputed();
}

  /* (non-Javadoc)
* @see org.zennenor.upic.model.PlaybackListener#start_playing(double, double)
*/
public void start_playing(double duration, double starttime) {
  context.start_playing(duration, starttime);
}

  /* (non-Javadoc)
* @see org.zennenor.upic.model.PlaybackListener#play_progress(double, double, double)
*/
public void play_progress(double totalTime, double tminus, double time) {
  context.play_progress(totalTime, tminus, time);
}

  /* (non-Javadoc)
* @see org.zennenor.upic.model.PlaybackListener#looping(double, double)
*/
public void looping(double length, double time) {
  context.looping(length, time);
}

  /* (non-Javadoc)
* @see org.zennenor.upic.model.PlaybackListener#ending()
*/
public void ending() {
  context.ending();
  if (playing) {
    // The restart is deferred to the Swing event thread with invokeLater rather than started
    // inside the callback.
    SwingUtilities.invokeLater(new PlaybackRunnable(this));
  }
}

  /* (non-Javadoc)
* @see org.zennenor.upic.model.PlaybackListener#stopped()
*/
public void stopped() {
  context.stopped();
}
public ModelCanvas getMainView() {
return this.mainview;
}
}
