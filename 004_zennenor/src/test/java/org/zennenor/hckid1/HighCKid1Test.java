package org.zennenor.hckid1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.AppFrame;
import org.zennenor.util.view.ModelCanvas;

/** The kids' program, started as its main does, used with mouse and keys. */
public class HighCKid1Test {
  static File wav;
  /** the playback events so far: 3 a line starts, 6 a line ends */
  static final java.util.List<Integer> events = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
  static MainPanel panel;

  @BeforeClass
  public static void start() throws Exception {
    File home = Files.createTempDirectory("hckid-home").toFile();
    System.setProperty("user.home", home.getPath());
    wav = new File(home, "out.wav");
    System.setProperty("stub.audio.out", wav.getPath());
    AudioPlayer.addListener((type, source, provider) -> events.add(type));
    HighCKid1.main(new String[0]);
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof AppFrame)
          panel = (MainPanel) ((AppFrame) w).getContentPane().getComponent(0);
    });
  }

  static Piece piece() {
    return (Piece) panel.context.getDocument();
  }

  static Point2D pixel(double t, double f) {
    ModelCanvas view = panel.mainview;
    AffineTransform at = view.getRenderContext().getTransform();
    at.concatenate(view.getTransform());
    at.scale(1 / piece().getDuration(), 1);
    return at.transform(new Point2D.Double(t, TimePoint.fToLinear(f)), null);
  }

  static void mouse(int id, double t, double f, int modifiers) {
    Point2D p = pixel(t, f);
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
    SwingUtilities.invokeAndWait(() -> {
      int n = piece().getSoundCount();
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
      assertEquals(5.5, piece().getSound(n + 1).getEnd(), 0.05);
    });
  }

  @Test
  public void theWelcomeAndTheReadmeShowFirst() throws Exception {
    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
    SwingUtilities.invokeAndWait(() -> panel.mainview.paint(img.getGraphics()));
    java.lang.reflect.Field readme = CreateSoundKid.class.getDeclaredField("readmeText");
    readme.setAccessible(true);
    String text = new String(Files.readAllBytes(new File(HighCKid1.class.getResource("/README.txt").toURI()).toPath()), "UTF-8");
    assertEquals(text, readme.get(null));
  }

  /** Waits for a playback event of the type after the first from events. */
  static void awaitEvent(int type, int from) throws Exception {
    for (int i = 0; i < 300 && events.lastIndexOf(type) < from; i++)
      Thread.sleep(100);
  }

  @Test
  public void keysPlayTheLoopAndSnapToPitch() throws Exception {
    awaitEvent(3, 0); // the loop started at launch plays
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i <= 5; i++)
        move(0.2 + i * 0.1, 500 * Math.pow(1.06, i));
      move(0.1, 500);
    });
    int from = events.size();
    SwingUtilities.invokeAndWait(() -> key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ' '));
    awaitEvent(6, from);
    assertFalse(AudioPlayer.isPlaying());
    from = events.size();
    SwingUtilities.invokeAndWait(() -> key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ' '));
    awaitEvent(3, from);
    assertTrue(AudioPlayer.isPlaying());
    Thread.sleep(1500); // the sound drawn plays in the first second
    wav.delete();
    SwingUtilities.invokeAndWait(() -> key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ' '));
    for (long last = -1, i = 0; i < 100 && (wav.length() <= 44 || wav.length() != last); i++, Thread.sleep(300))
      last = wav.length(); // written when the line stops
    // the stand-in sound card wrote what it played: the drawn sound is in it
    byte[] bytes = Files.readAllBytes(wav.toPath());
    int loud = 0;
    for (int i = 44; i + 1 < bytes.length; i += 2)
      loud = Math.max(loud, Math.abs((short) ((bytes[i + 1] << 8) | (bytes[i] & 0xff))));
    assertTrue(loud > 1000);

    org.zennenor.upic.app.view.PieceVisualization v =
        (org.zennenor.upic.app.view.PieceVisualization) panel.mainview.getVisualization();
    boolean snap = v.getScoreGrid().isSnapPitch();
    SwingUtilities.invokeAndWait(() -> key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'g'));
    assertEquals(!snap, v.getScoreGrid().isSnapPitch());
  }

  @Test
  public void optionPChoosesThePreferenceSet() {
    assertEquals("hckids", new HighCKid1(new String[0]).preferenceNames());
    assertEquals("other", new HighCKid1(new String[] {"-p", "other"}).preferenceNames());
  }

  /** Waits for a dialog holding a component of the given type, and returns that component. */
  static java.awt.Component dialogWith(Class<?> type) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof java.awt.Dialog && w.isShowing()) {
          java.awt.Component c = find((java.awt.Container) w, type);
          if (c != null)
            return c;
        }
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog with a " + type.getSimpleName());
  }

  static java.awt.Component find(java.awt.Container c, Class<?> type) {
    for (java.awt.Component x : c.getComponents()) {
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
    File file = new File(wav.getParentFile(), "score.upic");
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i <= 5; i++)
        move(8 + i * 0.1, 250 * Math.pow(1.06, i));
      move(7, 250);
    });
    SwingUtilities.invokeLater(() -> key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 's'));
    javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) dialogWith(javax.swing.JFileChooser.class);
    SwingUtilities.invokeAndWait(() -> {
      chooser.setSelectedFile(file);
      chooser.approveSelection();
    });
    for (int i = 0; i < 50 && file.length() == 0; i++)
      Thread.sleep(100);
    Piece read = (Piece) new org.zennenor.util.beans.compat.BeanReader(new java.io.FileReader(file), file.getName()).read();
    assertEquals(piece().getSoundCount(), read.getSoundCount());
    assertEquals(piece().getSound(0).getEnd(), read.getSound(0).getEnd(), 1e-9);
  }
}
