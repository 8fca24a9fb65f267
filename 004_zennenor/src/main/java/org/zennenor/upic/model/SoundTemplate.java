/*
 * Holds a template's sounds as a context provider and builds time-reversed copies of them on
 * demand, which SoundInstance reads when its useReverse flag is set. compute must run before
 * getReversedSound, since it sizes the reversed cache to the sound list.
 */
package org.zennenor.upic.model;

/**
 * A sound template consists of sound instances or simple sounds.
 */

public class SoundTemplate extends DefaultContextProvider {
  /**
   * Shared fallback that SoundInstance.initModel uses when its provider yields no template.
   */
  public static SoundTemplate defaultTemplate = new SoundTemplate();

  private Sound[] reversedSounds;

  public SoundTemplate() {
    super();
  }

  public SoundTemplate(String name) {
    super(name);
  }

  public void compute() {
    if (computed) {
      return;
    }
    super.compute();
    reversedSounds = new Sound[sounds.size()];
  }

  public Sound getReversedSound(int n) {
    int m;
    // Each reversed copy is built once per index from a clone, so the template's own sound stays
    // unchanged.
    if (reversedSounds[n] == null) {
      double dur = getDuration();
      reversedSounds[n] = (Sound) getSound(n).clone();
      if (reversedSounds[n] instanceof SoundInstance) {
        ((SoundInstance) reversedSounds[n]).initModel(this);
      }
      if (reversedSounds[n] instanceof SimpleSound) {
        SimpleSound soundOp = (SimpleSound) reversedSounds[n];
        m = soundOp.getPointCount();
        // Mirrors times about the template duration while swapping the end points, so times stay
        // ascending; e.g. duration 4 and times 0, 1, 3 become 1, 3, 4.
        for (int o = 0; o < m / 2; o++) {
          TimePoint tp1 = soundOp.getPoint(o);
          TimePoint tp2 = soundOp.getPoint(m - 1 - o);
          double t = tp1.getT();
          tp1.setT(dur - tp2.getT());
          tp2.setT(dur - t);
          double f = tp1.getF();
          tp1.setF(tp2.getF());
          tp2.setF(f);
        }
        // With an odd point count the middle point has no partner, so only its time is mirrored.
        if (m % 2 == 1) {
          TimePoint mid = soundOp.getPoint(m / 2);
          mid.setT(dur - mid.getT());
        }
      } else if (reversedSounds[n] instanceof SoundInstance) {
        ((SoundInstance) reversedSounds[n]).setUseReverse(!((SoundInstance) reversedSounds[n]).isUseReverse());
      }
    }
    return reversedSounds[n];
  }
}
