package org.zennenor.upic.model;

/**
 * The SoundInstance class defines a basic representation of a sound template instantiation.
 */
public class SoundInstance extends AbstractSoundInstance {
    /** The duration. */
    private double duration;

    /** The empty constructor. */
    public SoundInstance() {}

    /**
	 * A constructor with a parent and a template reference. 
	 * 
	 * @param parent The parent.
	 * @param template The template.
	 */
    public SoundInstance(ContextProvider parent, String template) {
	super(parent, template);
	// Duration stays 0 when the template could not be resolved; initModel fills it in later.
	if (cachedTemplate != null) duration = cachedTemplate.getDuration();
    }

    /**
	 * Set the sound's context provider.
	 * 
	 * @param parent The new parent.
	 */
    public void initModel(ContextProvider parent) {
	super.initModel(parent);
	// A zero duration marks an instance not yet set up, so pitch and duration come from the
	// template; a nonzero duration is kept.
	if (duration == 0.0 && cachedTemplate != null) {
	    pitch = cachedTemplate.getDefaultPitch();
	    duration = cachedTemplate.getDuration();
	}
    }

    /**
	 * Resizes a sound. followThis is a supplied template and depending on
	 * resizeMode, the start and duration values are adjusted relative to the origin.
	 * 
	 * @param followThis the template sound to resize relative to
	 * @param offset the offset traveled during the resize
	 * @param time not used
	 * @param origin the start time to resize relative to
	 * @param duration the duration to resize relative to
	 * @param allowReverse a boolean to allow the sound to be reversed during the resize
	 * @param resizeMode the direction from the origin point to resize from
	 * @param tpl the time point listener to notify of events from the resize operation
	 * @return whether the resulting duration was negative
	 */
    public boolean resize(Sound followThis, double offset, double time, double origin,
			  double duration, boolean allowReverse, int resizeMode, TimePointListener tpl) {
	// Mode 2 scales around origin by (duration + offset) / duration, mode 0 by (duration - offset)
	// / duration; other modes leave start and duration as they were. E.g. origin 0, duration 4,
	// offset 2, template 1 to 3 in mode 2: start 1.5, duration 3.
	switch (resizeMode) {
	case 2:
	    start = origin + (followThis.getStart() - origin) * (duration + offset) / duration;
	    this.duration = origin + (followThis.getEnd() - origin)
		* (duration + offset) / duration - start;
	    break;
	case 0:
	    start = origin + (followThis.getStart() - origin) * (duration - offset) / duration;
	    this.duration = origin + (followThis.getEnd() - origin) * (duration - offset) / duration -
			start;
	    break;
	}
	// The listener sees the start before any flip below; what it adjusts is read back.
	TimePoint p = new TimePoint(start, pitch);
	if (tpl != null) {
	    tpl.accept(p);
	}
	// The snap moves the start only; the end stays where the resize put it.
	this.duration -= p.getT() - start;
	start = p.getT();
	pitch = p.getF();
	// A negative duration means the end crossed the start: the span is made positive and start
	// moves back to the old end.
	if (this.duration < 0) {
	    this.duration = -this.duration;
	    start -= this.duration;
	    if (!allowReverse) useReverse = true;
	    return true;
	} else {
	    if (allowReverse) useReverse = false;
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
