/*
 * Starts the real program once for the class, with user.home moved to a fresh temporary directory
 * and audio output sent to a file there. It then drives the score view by dispatching mouse and
 * key events on the event thread. pixel turns a time in seconds and a frequency into view pixels
 * so tests can draw sounds. The start screen and the playback event list are shared by the tests,
 * which poll them. HighCKid1QuitTest reuses start, move and key in its child JVM.
 */
package org.zennenor.hckid1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.model.AudioEventListener;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PlaybackListener;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.AppContext;
import org.zennenor.util.AppFrame;
import org.zennenor.util.view.ModelCanvas;

/** The kids' program, started as its main does, used with mouse and keys. */
public class HighCKid1Test {
  static File wav;
  /** the playback events so far: 3 a line starts, 6 a line ends */
  static final java.util.List events = new java.util.concurrent.CopyOnWriteArrayList();
  static MainPanel panel;
  /** the score as the program shows it at its start */
  static BufferedImage startScreen;

  @BeforeClass
  public static void start() throws Exception {
    // Deleting the temporary file and making a directory under its name gives a new empty home for
    // each run.
    File home = File.createTempFile("home", "");
    home.delete();
    home.mkdirs();
    System.setProperty("user.home", home.getPath());
    wav = new File(home, "out.wav");
    System.setProperty("stub.audio.out", wav.getPath());
    // Registered before main, so the playback the program starts at launch is already recorded;
    // keysPlay waits for it from index 0.
    AudioPlayer.addListener(new AudioEventListener() {
      public void audioEvent(int type, PlaybackListener listener, ContextProvider provider) {
        events.add(new Integer(type));
      }
    });
    HighCKid1.main(new String[0]);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
          if (windows[i] instanceof AppFrame)
            panel = (MainPanel) ((AppFrame) windows[i]).getContentPane().getComponent(0);
        // Painted here, before any test draws, so the screen test sees the start state in whatever
        // order the tests run.
        startScreen = new BufferedImage(panel.mainview.getWidth(), panel.mainview.getHeight(), BufferedImage.TYPE_INT_RGB);
        panel.mainview.paint(startScreen.getGraphics());
      }
    });
  }

  /** Ends as the program quits, without its System.exit: the loop stops and the window closes, so no AWT thread outlives the tests. */
  @AfterClass
  public static void quit() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        panel.context.closeDocument();
        AudioPlayer.stopPlayback();
      }
    });
  }

  static Piece piece() {
    return (Piece) panel.context.getDocument();
  }

  static Point2D pixel(double t, double f) {
    ModelCanvas view = panel.mainview;
    // The model's x is a fraction of the piece's duration, hence the scale, and its y is
    // TimePoint.fToLinear of the frequency. With a 10 s piece, t = 1 becomes x = 0.1 before the
    // view and render transforms apply.
    AffineTransform at = view.getRenderContext().getTransform();
    at.concatenate(view.getTransform());
    at.scale(1 / piece().getDuration(), 1);
    return at.transform(new Point2D.Double(t, TimePoint.fToLinear(f)), null);
  }

  static void mouse(int id, double t, double f, int modifiers) {
    Point2D p = pixel(t, f);
    // Coordinates are cut to whole pixels, and the event is dispatched straight to the view, so
    // its listeners have run when this returns.
    panel.mainview.dispatchEvent(new MouseEvent(panel.mainview, id, System.currentTimeMillis(), modifiers,
        (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1));
  }

  static void key(int id, int code, char c) {
    panel.mainview.dispatchEvent(new KeyEvent(panel.mainview, id, System.currentTimeMillis(), 0, code, c));
  }

  static void move(double t, double f) {
    mouse(MouseEvent.MOUSE_MOVED, t, f, 0);
  }

  @Test
  public void aSoundDrawnToTheRightIsAdded() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        int n = piece().getSoundCount();
        // Eleven moves at 400 Hz from 1.0 s to 2.0 s in 0.1 s steps draw a level line, so the
        // sound is expected from 1 s to 2 s.
        for (int i = 0; i <= 10; i++)
          move(1 + i * 0.1, 400);
        move(1.5, 400); // going back in time ends the sound
        assertEquals(n + 1, piece().getSoundCount());
        SimpleSound s = (SimpleSound) piece().getSound(n);
        assertEquals(1.0, s.getStart(), 0.05);
        assertEquals(2.0, s.getEnd(), 0.05);
        for (int i = 0; i <= 5; i++)
          move(5 + i * 0.1, 300 * Math.pow(1.06, i)); // a rising line keeps its points
        move(7, 400); // a jump past the end ends it too
        assertEquals(n + 2, piece().getSoundCount());
        // The rising line's last point before the jump was at 5.5 s.
        assertEquals(5.5, piece().getSound(n + 1).getEnd(), 0.05);
      }
    });
  }

  /** The leftmost and the rightmost dark pixel of the start screen in the rows from top to bottom, or null. */
  static int[] darkSpan(int top, int bottom) {
    int[] span = null;
    // Rows are clamped to the image, and a pixel counts as dark when its low (blue) byte is below
    // 128. Dark pixels at x 50 and 300 give {50, 300}.
    for (int y = Math.max(top, 0); y < bottom && y < startScreen.getHeight(); y++)
      for (int x = 0; x < startScreen.getWidth(); x++)
        if ((startScreen.getRGB(x, y) & 0xff) < 128) {
          if (span == null)
            span = new int[] {x, x};
          span[0] = Math.min(span[0], x);
          span[1] = Math.max(span[1], x);
        }
    return span;
  }

  /** The program starts on the welcome lines, over the text of its README in one line at 0.2, 0.8 of the score. */
  @Test
  public void theWelcomeAndTheReadmeShowFirst() throws Exception {
    AffineTransform at = panel.mainview.getRenderContext().getTransform();
    // These use only the render transform, not the view transform that pixel also applies.
    Point2D welcome = at.transform(new Point2D.Double(0.2, 0.9), null);
    Point2D readme = at.transform(new Point2D.Double(0.2, 0.8), null);
    assertTrue(darkSpan((int) welcome.getY() - 80, (int) welcome.getY()) != null);
    InputStream in = HighCKid1.class.getClassLoader().getResourceAsStream("README.txt");
    StringBuffer text = new StringBuffer();
    // Each byte becomes one char; the trimmed text is measured in plain 12-point Dialog for the
    // expected line width.
    for (int c = in.read(); c >= 0; c = in.read())
      text.append((char) c);
    in.close();
    int width = startScreen.getGraphics().getFontMetrics(new Font("Dialog", Font.PLAIN, 12)).stringWidth(text.toString().trim());
    int[] span = darkSpan((int) readme.getY() - 14, (int) readme.getY() + 5);
    // The text must start within 3 pixels of the readme point and match the measured width within
    // 8 pixels.
    assertEquals(readme.getX(), span[0], 3);
    assertEquals(width, span[1] - span[0], 8);
  }

  /** Waits for a playback event of the type after the first from events. */
  static void awaitEvent(int type, int from) throws Exception {
    // Polls every 100 ms, for up to 300 tries (about 30 s), until an event of the type sits at
    // index from or later. A timeout returns without failing and leaves that to later assertions.
    // With from = 5 and events 3, 6, 3, 6, 3, 6, lastIndexOf(6) is 5, so the wait ends.
    for (int i = 0; i < 300 && events.lastIndexOf(new Integer(type)) < from; i++)
      Thread.sleep(100);
  }

  /** Types the key into the score on the event thread. */
  static void type(final char c) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
      }
    });
  }

  @Test
  public void keysPlayTheLoopAndSnapToPitch() throws Exception {
    awaitEvent(3, 0); // the loop started at launch plays
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        for (int i = 0; i <= 5; i++)
          move(0.2 + i * 0.1, 500 * Math.pow(1.06, i));
        // The rising line from 0.2 s to 0.7 s is ended by moving back in time.
        move(0.1, 500);
      }
    });
    // Counted before each key, so the wait accepts only events that come after it.
    int from = events.size();
    type(' ');
    awaitEvent(6, from);
    assertFalse(AudioPlayer.isPlaying());
    from = events.size();
    type(' ');
    awaitEvent(3, from);
    assertTrue(AudioPlayer.isPlaying());
    Thread.sleep(1500); // the sound drawn plays in the first second
    // Deleted so that the length check below sees only what is written after this stop.
    wav.delete();
    type(' ');
    // Polls every 300 ms, up to 100 times, until the file holds more than 44 bytes and its length
    // equals the previous read.
    for (long last = -1, i = 0; i < 100 && (wav.length() <= 44 || wav.length() != last); i++, Thread.sleep(300))
      last = wav.length(); // written when the line stops
    // the stand-in sound card wrote what it played: the drawn sound is in it
    byte[] bytes = new byte[(int) wav.length()];
    DataInputStream data = new DataInputStream(new FileInputStream(wav));
    data.readFully(bytes);
    data.close();
    int loud = 0;
    // Reads little-endian signed 16-bit samples from byte 44 on and keeps the largest magnitude.
    for (int i = 44; i + 1 < bytes.length; i += 2)
      loud = Math.max(loud, Math.abs((short) ((bytes[i + 1] << 8) | (bytes[i] & 0xff))));
    assertTrue(loud > 1000);

    org.zennenor.upic.app.view.PieceVisualization v =
        (org.zennenor.upic.app.view.PieceVisualization) panel.mainview.getVisualization();
    boolean snap = v.getScoreGrid().isSnapPitch();
    type('g');
    assertEquals(!snap, v.getScoreGrid().isSnapPitch());
  }

  @Test
  public void optionPChoosesThePreferenceSet() {
    assertEquals("hckids", new HighCKid1(new String[0]).preferenceNames());
    assertEquals("other", new HighCKid1(new String[] {"-p", "other"}).preferenceNames());
  }

  /** Waits for a dialog holding a component of the given type, and returns that component. */
  static java.awt.Component dialogWith(Class type) throws Exception {
    // Polls the showing dialogs every 100 ms, for up to 10 s, and searches each one depth-first
    // for the component.
    for (int i = 0; i < 100; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof java.awt.Dialog && windows[j].isShowing()) {
          java.awt.Component c = find(windows[j], type);
          if (c != null)
            return c;
        }
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog with a " + type.getName());
  }

  static java.awt.Component find(java.awt.Container c, Class type) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      java.awt.Component x = c.getComponent(i);
      if (type.isInstance(x))
        return x;
      java.awt.Component f = x instanceof java.awt.Container ? find((java.awt.Container) x, type) : null;
      if (f != null)
        return f;
    }
    return null;
  }

  @Test
  public void sSavesTheScore() throws Exception {
    final File file = new File(wav.getParentFile(), "score" + AppContext.getInstance().getParams().getDefaultExtension());
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        for (int i = 0; i <= 5; i++)
          move(8 + i * 0.1, 250 * Math.pow(1.06, i));
        // Draws a line from 8 s to 8.5 s and ends it by moving back to 7 s, so the piece has a
        // fresh sound to save.
        move(7, 250);
      }
    });
    // invokeLater leaves the test thread free to find and answer the file chooser while the key's
    // handling may still wait on it.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 's');
      }
    });
    final javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) dialogWith(javax.swing.JFileChooser.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        chooser.setSelectedFile(file);
        chooser.approveSelection();
      }
    });
    // File.length is 0 while the file does not exist, so this waits up to 5 s for the save to
    // write something.
    for (int i = 0; i < 50 && file.length() == 0; i++)
      Thread.sleep(100);
    Piece read = (Piece) new org.zennenor.util.beans.compat.BeanReader(new java.io.FileReader(file), file.getName()).read();
    assertEquals(piece().getSoundCount(), read.getSoundCount());
    assertEquals(piece().getSound(0).getEnd(), read.getSound(0).getEnd(), 1e-9);
  }
}
