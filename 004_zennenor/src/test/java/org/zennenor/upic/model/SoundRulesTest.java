package org.zennenor.upic.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.expr.ParsedExpression;

/**
 * The rules the sound jobs rest on: expressions of functional waveforms, envelopes between their
 * points, and rendering a piece to samples.
 */
public class SoundRulesTest {

  private static double eval(String expression) {
    return new ParsedExpression(expression, Double.class).evalDouble();
  }

  @Test
  public void functionalWaveformEvaluatesItsExpression() {
    FunctionalWaveform w = new FunctionalWaveform("w", "sin(2*3.141592653589793*f*t)");
    assertTrue(w.isOK());
    assertEquals(1.0, w.iterator(null).computeSample(1.0, 0.25, 0), 1e-9);
    // precedence, unary minus, conditional and functions
    assertEquals(5.0, eval("1+2*3-4/2"), 1e-9);
    assertEquals(6.0, eval("-2*-3"), 1e-9);
    assertEquals(6.0, eval("1 > 2 ? 5 : 6"), 1e-9);
    assertEquals(11.0, eval("sqrt(16)+max(1,7,3)"), 1e-9);
  }

  @Test
  public void envelopeInterpolatesBetweenItsPoints() {
    Envelope e = new Envelope("e");
    e.addPoint(0, 0);
    e.addPoint(0.5, 1);
    e.addPoint(1, 0);
    e.normalize();
    EnvelopeIterator it = e.iterator(2.0);
    assertEquals(0.5, it.valueAt(0.5), 1e-9);
    assertEquals(1.0, it.valueAt(1.0), 1e-9);
    assertEquals(0.5, it.valueAt(1.5), 1e-9);
  }

  /** Changed weights, spread or density give the level of the changed waveform. */
  @Test
  public void waveformLevelFollowsItsChanges() {
    AdditiveSineWaveform a = new AdditiveSineWaveform("a");
    a.getRMS();
    a.setWeight(0, 1);
    assertEquals(new AdditiveSineWaveform("b", new double[] { 1 }).getRMS(), a.getRMS(), 1e-9);
    NoiseBandWaveform n = new NoiseBandWaveform();
    n.getRMS();
    n.setDensity(1.0);
    assertEquals(240, n.computationFactor(), 0);
  }

  private static AudioRenderer rendered(Piece piece) {
    AudioRenderer r = new AudioRenderer(piece, null, 1, null);
    r.precompute();
    r.render();
    r.finish();
    return r;
  }

  private static short[] render(Piece piece) {
    byte[] b = rendered(piece).getBuffer();
    short[] samples = new short[b.length / 2];
    for (int i = 0; i < samples.length; i++)
      samples[i] = (short) (((b[2 * i] & 0xff) << 8) | (b[2 * i + 1] & 0xff));
    return samples;
  }

  private static SimpleSound sound(double start, double end, double f, double level) {
    SimpleSound s = new SimpleSound();
    s.addPoint(start, f);
    s.addPoint(end, f);
    s.setLevel(level);
    return s;
  }

  private static int peak(short[] s, int from, int to) {
    int peak = 0;
    for (int i = from; i < to; i++)
      peak = Math.max(peak, Math.abs(s[i]));
    return peak;
  }

  @Test
  public void pieceRendersItsSoundAtItsPitchAndLevel() {
    Piece piece = new Piece();
    piece.setDuration(1.0);
    piece.addSound(sound(0.0, 1.0, 440, 1));
    short[] s = render(piece);
    assertEquals(22050, s.length);
    int crossings = 0;
    for (int i = 1; i < s.length; i++)
      if ((s[i - 1] < 0) != (s[i] < 0))
        crossings++;
    assertEquals(880, crossings, 4);
    assertTrue(peak(s, 0, s.length) > 20000);

    // a sound of half the level sounds half as loud as the other
    piece = new Piece();
    piece.setDuration(1.0);
    piece.addSound(sound(0.0, 0.5, 440, 2));
    piece.addSound(sound(0.5, 1.0, 440, 1));
    s = render(piece);
    assertEquals(0.5, peak(s, 11025, 22050) / (double) peak(s, 0, 11025), 0.05);
  }

  /** The fade at the end of a piece played once halves its last seven frames, and nothing else. */
  @Test
  public void playingOnceFadesTheTailAlone() {
    Piece piece = new Piece();
    piece.setDuration(0.25);
    piece.addSound(sound(0.0, 0.25, 440, 1));
    AudioRenderer r = rendered(piece);
    byte[] b = r.getBuffer(), before = b.clone();
    new LineWriter(r, false, null, 0).writeNextChunk();
    int n = b.length;
    assertArrayEquals(Arrays.copyOf(before, n - 14), Arrays.copyOf(b, n - 14));
    short l = (short) ((before[n - 14] << 8) | (before[n - 13] & 0xff));
    assertEquals(l / 128, (short) ((b[n - 2] << 8) | (b[n - 1] & 0xff)));
  }

  /** a sound begins at the start of its wave wherever it is placed: later, it gives the same samples later */
  @Test
  public void aSoundStartsItsWaveWhereverItBegins() {
    Piece piece = new Piece();
    piece.setDuration(1.0);
    piece.addSound(sound(0.0, 0.75, 440, 1));
    short[] early = render(piece);
    piece = new Piece();
    piece.setDuration(1.0);
    piece.addSound(sound(0.2, 0.95, 440, 1));
    short[] late = render(piece);
    int worst = 0;
    for (int i = 0; i < 16000; i++)
      worst = Math.max(worst, Math.abs(early[i] - late[i + 4410]));
    assertEquals(0, worst, 200);
  }

  /** c is modulated by a, and a and b modulate each other. */
  @Test
  public void soundsThatModulateEachOtherStillRender() {
    Piece piece = new Piece();
    piece.setDuration(1.0);
    String[] names = { "a", "b", "c" };
    for (int i = 0; i < names.length; i++) {
      SimpleSound s = sound(0.0, 1.0, 220 * (i + 1), 1);
      s.setName(names[i]);
      piece.addSound(s);
    }
    piece.addModulator(new Link("a", "c", 1));
    piece.addModulator(new Link("a", "b", 1));
    piece.addModulator(new Link("b", "a", 1));
    assertEquals(22050, render(piece).length);
  }

  private static CompositeWaveform composite() {
    CompositeWaveform w = new CompositeWaveform("c");
    w.setSounds(new ArrayList(Arrays.asList(new SimpleSound[] { sound(0.0, 1.0, 440, 1) })));
    return w;
  }

  /** a composite waveform not yet in a piece finds no waveform for its sound, which sounds as a sine as in a piece */
  @Test
  public void aCompositeWaveformOutsideAPieceMeasuresItsSound() {
    double outside = composite().getRMS();
    CompositeWaveform inside = composite();
    new Piece().setWaveforms(new ArrayList(Arrays.asList(new Waveform[] { inside })));
    assertEquals(inside.getRMS(), outside, 1e-9);
  }

  /** A listener that removes itself while notified hears no later change, of a sound or of a piece. */
  @Test
  public void aListenerRemovedWhileNotifiedHearsNoMore() {
    final int[] heard = new int[1];
    final SimpleSound sound = new SimpleSound();
    final Piece piece = new Piece();
    DeepPropertyListener once = new DeepPropertyListener() {
      public void deepPropertyChanged(DeepPropertyChangeEvent e) {
        heard[0]++;
        sound.removeDeepPropertyChangeListener(this);
        piece.removeDeepPropertyChangeListener(this);
      }
    };
    DeepPropertyChangeEvent change = new DeepPropertyChangeEvent(sound, "name", "a", "b", null);
    sound.addDeepPropertyChangeListener(once);
    sound.fireDeepPropertyChange(change);
    sound.fireDeepPropertyChange(change);
    assertEquals(1, heard[0]);
    piece.addDeepPropertyChangeListener(once);
    piece.fireDeepPropertyChange(change);
    piece.fireDeepPropertyChange(change);
    assertEquals(2, heard[0]);
  }
}
