package org.zennenor.upic.model;

/**
 * The SoundTemplate class is a context provider providing an interface for sounds.
 */
public class SoundTemplate extends DefaultContextProvider {
    public static SoundTemplate DEFAULT = new SoundTemplate();
   
    /** The reversed sounds, used in reversed performance.*/
    private Sound[] sounds2;

    /**
	 * The empty constructor.
	 */
    public SoundTemplate(){};
   
    /**
	 * A constructor with a specified name.
	 * 
	 * @param name The name.
	 */
    public SoundTemplate(String name) {
	super(name);
    }
   
    /**
	 * Compute the numbers.
	 */
    public void compute() {
	// Runs once; the reversed cache is sized after super.compute so it matches the sounds list.
	if (computed) return;
	super.compute();
	sounds2 = new Sound[sounds.size()];
    }
   
    /**
	 * Returns the reversed copy of a sound, creating it on first use.
	 * 
	 * @param i The index.
	 * 
	 * @return The reversed sound.
	 */
    public Sound getReversedSound(int i) {
	// Built lazily and cached; compute must have run first or sounds2 is null.
	if (sounds2[i] == null) {
	    double end = getDuration();
	    sounds2[i] = (Sound)getSound(i).clone();
	    if (sounds2[i] instanceof AbstractSoundInstance)
		((AbstractSoundInstance)sounds2[i]).initModel(this);
	    if (sounds2[i] instanceof SimpleSound) {
		SimpleSound s = (SimpleSound)sounds2[i];
		int k = s.getPointCount();
		// Swaps points pairwise from both ends and mirrors their times around the template
		// duration: with end 10, times 2 and 7 become 3 and 8. With an odd count the middle point
		// has its time mirrored on its own.
		for (int j = 0; j < k / 2; j++) {
		    TimePoint a = s.getPoint(j);
		    TimePoint b = s.getPoint(k - 1 - j);
		    double t = a.getT();
		    a.setT(end - b.getT());
		    b.setT(end - t);
		    double f = a.getF();
		    a.setF(b.getF());
		    b.setF(f);
		}
		if (k % 2 == 1) {
		    TimePoint m = s.getPoint(k / 2);
		    m.setT(end - m.getT());
		}
	    } else if (sounds2[i] instanceof AbstractSoundInstance) {
		AbstractSoundInstance s = (AbstractSoundInstance)sounds2[i];
		s.setUseReverse(!s.isUseReverse());
	    }
	}
	return sounds2[i];
    }
}
