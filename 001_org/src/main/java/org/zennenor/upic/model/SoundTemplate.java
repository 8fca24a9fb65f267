package org.zennenor.upic.model;

/**
 * The SoundTemplate class is a context provider providing an interface for sounds.
 */
public class SoundTemplate extends DefaultContextProvider {
    public static SoundTemplate DEFAULT = new SoundTemplate();
   
    /** The reversed sounds, used in reversed performance.*/
    private Sound[] reversedSounds;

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
	reversedSounds = new Sound[sounds.size()];
    }
   
    /**
	 * Returns the reversed copy of a sound, creating it on first use.
	 * 
	 * @param i The index.
	 * 
	 * @return The reversed sound.
	 */
    public Sound getReversedSound(int i) {
	// Built lazily and cached; compute must have run first or reversedSounds is null.
	if (reversedSounds[i] == null) {
	    double end = getDuration();
	    reversedSounds[i] = (Sound)getSound(i).clone();
	    if (reversedSounds[i] instanceof AbstractSoundInstance)
		((AbstractSoundInstance)reversedSounds[i]).initModel(this);
	    if (reversedSounds[i] instanceof SimpleSound) {
		SimpleSound s = (SimpleSound)reversedSounds[i];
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
	    } else if (reversedSounds[i] instanceof AbstractSoundInstance) {
		AbstractSoundInstance s = (AbstractSoundInstance)reversedSounds[i];
		s.setUseReverse(!s.isUseReverse());
	    }
	}
	return reversedSounds[i];
    }
}
