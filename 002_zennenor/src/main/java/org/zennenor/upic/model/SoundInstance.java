/*
 * A waveform instance whose duration in seconds is stored rather than derived. The superclass's
 * cached model supplies the duration, and the default pitch, when no duration has been set yet.
 * resize scales start and end about evMinX, lets a snapper move the start while the end stays put,
 * and turns a negative length into a reversed sound.
 */
package org.zennenor.upic.model;

/** This sound is an instance of a waveform with an envelope
	(characterized by a SimpleSound). */
public class SoundInstance extends AbstractSoundInstance {
	double duration; //seconds

	public SoundInstance() {
	}

	public SoundInstance(ContextProvider ctxt, String wf) {
		super(ctxt, wf);
		if (cachedModel != null)
			duration = cachedModel.getDuration();
	}

	public void initModel(ContextProvider ctxt) {
		super.initModel(ctxt);
		// A duration of 0.0, as left by the no-argument constructor, is taken as unset.
		if (duration == 0.0 && cachedModel != null) {
			pitch = cachedModel.getDefaultPitch();
			duration = cachedModel.getDuration();
		}
	}

	public boolean resize(Sound original, double dx, double windowWidth, double evMinX, double winx2, boolean keepdir, int edge, Sound.Snapper snapper) {
		switch (edge) {
			case Sound.LEFT :
				// Both edges scale positions about evMinX. LEFT uses (winx2 - dx)/winx2 and RIGHT
				// uses (winx2 + dx)/winx2; for example, evMinX 0, winx2 10, dx 2 and an original
				// of 5..7 give 4..5.6 for LEFT and 6..8.4 for RIGHT.
				start = evMinX + (original.getStart() - evMinX) * (winx2 - dx) / winx2;
				duration = evMinX + (original.getEnd() - evMinX) * (winx2 - dx) / winx2 - start;
				break;
			case Sound.RIGHT :
				start = evMinX + (original.getStart() - evMinX) * (winx2 + dx) / winx2;
				duration = evMinX + (original.getEnd() - evMinX) * (winx2 + dx) / winx2 - start;
				break;
		}
		TimePoint p = new TimePoint(start, pitch);
		if (snapper != null)
			snapper.snap(p);
		// The snap moves the start only; the end stays where the resize put it.
		duration -= p.getT() - start;
		start = p.getT();
		pitch = p.getF();
		// The end has crossed the start, so start moves back to the old end. Reverse playback is
		// set unless keepdir is set, and true reports the flip.
		if (duration < 0) {
			duration = -duration;
			start -= duration;
			if (!keepdir)
				useReverse = true;
			return true;
		} else {
			if (keepdir)
				useReverse = false;
			return false;
		}
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public double getDuration() {
		return duration;
	}

}
