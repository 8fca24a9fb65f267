/*
 * Context provider that lazily builds one time-reversed copy per voice. compute sizes the cache,
 * so it must run before getReversedSound. A SimpleSound copy has its point times mirrored about
 * the template duration and its values swapped end for end. An AbstractSoundInstance copy is
 * initialised against this template and has its reverse flag toggled.
 */
package org.zennenor.upic.model;

/**
 * Context provider that also caches time-reversed copies of its sounds
 */
public class SoundTemplate extends DefaultContextProvider {
	public static SoundTemplate defaultTemplate = new SoundTemplate();
	Sound[] reversedSounds;

	public SoundTemplate() {
	}

	public SoundTemplate(String name) {
		super(name);
	}

	@Override
	public void compute() {
		// Returning early once computed is set keeps already built reversed copies from being
		// dropped.
		if (computed)
			return;
		super.compute();
		reversedSounds = new Sound[sounds.size()];
	}

	public Sound getReversedSound(int voice) {
		if (reversedSounds[voice] == null) {
			double duration = getDuration();
			reversedSounds[voice] = (Sound) getSound(voice).clone();
			if (reversedSounds[voice] instanceof AbstractSoundInstance)
				((AbstractSoundInstance) reversedSounds[voice]).initModel(this);
			if (reversedSounds[voice] instanceof SimpleSound) {
				SimpleSound sound = (SimpleSound) reversedSounds[voice];
				int N = sound.getPointCount();
				// Example: duration 4 with points (0,a), (1,b), (4,c) becomes (0,c), (3,b), (4,a),
				// and time order is kept.
				for (int i = 0; i < N / 2; i++) {
					TimePoint start = sound.getPoint(i);
					TimePoint end = sound.getPoint(N -1 -i);
					double save = start.getT();
					start.setT(duration - end.getT());
					end.setT(duration - save);
					double save2 = start.getF();
					start.setF(end.getF());
					end.setF(save2);
				}
				if (N % 2 == 1) {
					TimePoint middle = sound.getPoint(N / 2);
					middle.setT(duration - middle.getT());
				}
			} else if (reversedSounds[voice] instanceof AbstractSoundInstance) {
				AbstractSoundInstance si = (AbstractSoundInstance) reversedSounds[voice];
				si.setUseReverse(!si.isUseReverse());
			}
		}
		return reversedSounds[voice];
	}
}
