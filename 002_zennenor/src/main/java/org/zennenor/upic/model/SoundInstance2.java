package org.zennenor.upic.model;

public class SoundInstance2 extends AbstractSoundInstance {
	/**
	 * Duration as a multiple of the model's default duration.
	 */
	double tscale = 1.0; //multipiler with reference to waveform duration

	public SoundInstance2() {
		super();
	}

	public SoundInstance2(ContextProvider ctxt, String wf) {
		super(ctxt, wf);
		tscale = 1.0;
	}

	public void initModel(ContextProvider ctxt) {
		super.initModel(ctxt);
		// A zero scale would make getDuration zero, so it is treated as unset.
		if (tscale == 0.0) //assume this is not set yet
			tscale = 1.0;
	}

	public boolean resize(Sound original, double dx, double windowWidth, double evMinX, double winx2, boolean keepdir, int edge, Sound.Snapper snapper) {
		// Edges other than LEFT and RIGHT change only what the snap moves; the length is then
		// taken after the snap.
		double duration = 1.0;
		switch (edge) {
			case Sound.LEFT :
				start = evMinX + (original.getStart() - evMinX) * (winx2 - dx) / winx2;
				duration = evMinX + (original.getEnd() - evMinX) * (winx2 - dx) / winx2 - start;
				// The new length is kept as a ratio, e.g. 3 s over a 2 s default gives 1.5.
				tscale = duration / getDefaultDuration();
				break;
			case Sound.RIGHT :
				start = evMinX + (original.getStart() - evMinX) * (winx2 + dx) / winx2;
				duration = evMinX + (original.getEnd() - evMinX) * (winx2 + dx) / winx2 - start;
				tscale = duration / getDefaultDuration();
				break;
		}
		TimePoint p = new TimePoint(start, pitch);
		if (snapper != null)
			snapper.snap(p);
		// The snap moves the start only; the end stays where the resize put it.
		tscale -= (p.getT() - start) / getDefaultDuration();
		duration = getDuration();
		start = p.getT();
		pitch = p.getF();
		if (duration < 0) {
			duration = -duration;
			// Scale is negated with the length so getDuration stays positive after the edges
			// cross.
			tscale = -tscale;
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

	public double getDuration() {
		return getDefaultDuration() * tscale;
	}

	public void setTimeScale(double newDur) {
		tscale = newDur;
	}

	public double getTimeScale() {
		return tscale;
	}

}
