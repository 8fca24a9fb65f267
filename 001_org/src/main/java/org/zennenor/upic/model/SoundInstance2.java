/*
 * Template instance whose length is stored as a scale over the template's default duration, so
 * getDuration is default duration times timeScale. Resize recomputes start and scale relative to
 * an origin, lets the listener snap the start, and flips a negative length.
 */
package org.zennenor.upic.model;

public class SoundInstance2 extends AbstractSoundInstance {
    private double timeScale = 1.0;

    public SoundInstance2() {}

    public SoundInstance2(ContextProvider parent, String template) {
	super(parent, template);
	timeScale = 1.0;
    }

    public void initModel(ContextProvider parent) {
	super.initModel(parent);
	// A zero scale would give zero duration, so it is reset to 1.
	if (timeScale == 0.0) timeScale = 1.0;
    }

    public boolean resize(Sound followThis, double offset, double time, double origin,
			  double duration, boolean allowReverse, int resizeMode,
			  TimePointListener tpl) {
	// Other modes change only what the snap moves; the length is then taken after the snap.
	double d = 1.0;
	switch (resizeMode) {
	case 2:
	    start = origin + (followThis.getStart() - origin) * (duration + offset) / duration;
	    d = origin + (followThis.getEnd() - origin) * (duration + offset) / duration - start;
	    // Example for mode 2: origin 0, template span 2 to 6, duration 4 and offset 2 scale by
	    // 6/4, giving start 3 and length 6; with default duration 3 the scale is 2.
	    timeScale = d / getDefaultDuration();
	    break;
	case 0:
	    start = origin + (followThis.getStart() - origin) * (duration - offset) / duration;
	    d = origin + (followThis.getEnd() - origin) * (duration - offset) / duration - start;
	    timeScale = d / getDefaultDuration();
	    break;
	}
	TimePoint p = new TimePoint(start, pitch);
	if (tpl != null) {
	    tpl.accept(p);
	}
	// The snap moves the start only; the end stays where the resize put it.
	timeScale -= (p.getT() - start) / getDefaultDuration();
	// Read after the scale is corrected, so d is the length from the snapped start.
	d = getDuration();
	start = p.getT();
	pitch = p.getF();
	if (d < 0) {
	    d = -d;
	    timeScale = -timeScale;
	    start -= d;
	    if (!allowReverse) useReverse = true;
	    return true;
	} else {
	    if (allowReverse) useReverse = false;
	    return false;
	}		
    }

    public double getDuration() {
	return getDefaultDuration() * timeScale;
    }

    public void setTimeScale(double s) {
	timeScale = s;
    }

    public double getTimeScale() {
	return timeScale;
    }
}
