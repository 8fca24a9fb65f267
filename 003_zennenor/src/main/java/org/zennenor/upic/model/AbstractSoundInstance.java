/*
 * A sound that refers to a pattern by name and resolves it through a ContextProvider, which the
 * constructor, initModel or reparent set. Without a context or pattern, the queries return
 * defaults: no sounds, duration 0, default pitch 1 and min and max equal to pitch. Its own start,
 * pitch, time scale and level place and scale the pattern; makeOscillators applies them to the
 * pattern's oscillators.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.project.DefaultDocumentElement;

/**
 * A sound playing a pattern ({@link SoundTemplate}) from its start, transposed to its pitch,
 * stretched by its time scale and scaled to its level.
 */
public abstract class AbstractSoundInstance extends DefaultDocumentElement implements Sound {
    private String templateName = "";
    private double start = 0.0;
    private double pitch = 1.0;
    private double timeScale = 1.0;
    private double level = 1.0;
    private List tags = new ArrayList();
    /**
     * Transient, so it is not serialized and must be set again after reading before the pattern
     * can be resolved.
     */
    private transient ContextProvider context;

    public AbstractSoundInstance() {
    }

    public AbstractSoundInstance(ContextProvider context, String templateName) {
        this.context = context;
        this.templateName = templateName;
        // A new instance starts at the pattern's default pitch, so its transposition factor is 1;
        // without a pattern, pitch stays 1.0.
        SoundTemplate template = template();
        if (template != null)
            pitch = template.getDefaultPitch();
    }

    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        AbstractSoundInstance s = (AbstractSoundInstance) o;
        // The context is left out of the comparison.
        return templateName.equals(s.templateName) && start == s.start && pitch == s.pitch
            && timeScale == s.timeScale && level == s.level && tags.equals(s.tags);
    }

    /**
     * Sets the context that resolves the pattern's name.
     */
    public void initModel(ContextProvider context) {
        this.context = context;
    }

    public SoundTemplate template() {
        return context == null ? null : context.getTemplate(templateName);
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public int getSoundCount() {
        return template() == null ? 0 : template().getSoundCount();
    }

    public Sound getSound(int i) {
        return template().getSound(i);
    }

    public double getDefaultPitch() {
        return template() == null ? 1.0 : template().getDefaultPitch();
    }

    public double getDefaultDuration() {
        return template() == null ? 0.0 : template().getDuration();
    }

    public double getStart() {
        return start;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(double timeScale) {
        this.timeScale = timeScale;
    }

    public double getLevel() {
        return level;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public List getTags() {
        return tags;
    }

    public void setTags(List tags) {
        // The list is copied, so later changes to the caller's list do not reach this sound;
        // getTags returns the live list.
        this.tags = new ArrayList(tags);
    }

    public String getTag(int i) {
        return (String) tags.get(i);
    }

    public int getTagCount() {
        return tags.size();
    }

    /**
     * Example: a 2 s pattern at time scale 1.5 lasts 3 s, so a start of 4 gives an end of 7.
     */
    public double getDuration() {
        return getDefaultDuration() * timeScale;
    }

    public double getEnd() {
        return start + getDuration();
    }

    /**
     * The factor is pitch over default pitch; for example, a pattern at 220 played at 440 doubles
     * every frequency.
     */
    private double transpose(double f) {
        return f * pitch / getDefaultPitch();
    }

    /**
     * An instance reports its own pitch at both ends, not the pattern's first and last values.
     */
    public double startval() {
        return pitch;
    }

    public double endval() {
        return pitch;
    }

    /**
     * Example: a pattern ranging 200 to 400 with default 200, played at pitch 300, ranges 300 to
     * 600.
     */
    public double minVal() {
        return template() == null ? pitch : transpose(template().minVal());
    }

    public double maxVal() {
        return template() == null ? pitch : transpose(template().maxVal());
    }

    /**
     * The result is computed from the original's start and pitch, so a drag passing total offsets
     * does not accumulate them. The pitch offset is added in linear units, and the snapper may
     * change the point before it is stored.
     */
    public void move(Sound original, double dtime, double dpitch, TimePointVisitor snapper) {
        AbstractSoundInstance from = (AbstractSoundInstance) original;
        TimePoint p = new TimePoint(from.start + dtime, TimePoint.linearToF(TimePoint.fToLinear(from.pitch) + dpitch));
        if (snapper != null)
            snapper.accept(p);
        start = p.time;
        pitch = p.value;
    }

    /**
     * The oscillators of the pattern's sounds, moved to the start, stretched, transposed and
     * scaled to the level relative to the pattern's loudest sound.
     */
    public void makeOscillators(List oscillators, ContextProvider context) {
        SoundTemplate template = template();
        if (template == null)
            return;
        // The sounds build into a separate list, so only the pattern's oscillators are
        // transformed, not those already in the caller's list. Each sound gets the pattern as its
        // context.
        List own = new ArrayList();
        for (int i = 0; i < template.getSoundCount(); i++)
            template.getSound(i).makeOscillators(own, template);
        for (int i = 0; i < own.size(); i++)
            ((Oscillator) own.get(i)).transform(start, timeScale, pitch / getDefaultPitch(), level / template.getMaxLevel());
        oscillators.addAll(own);
    }

    public void reparent(String prefix, Piece piece) {
        // Names starting with ":" keep their name; others get the prefix, e.g. "lib/" and "bell"
        // give "lib/bell".
        if (!templateName.startsWith(":"))
            templateName = prefix + templateName;
        context = piece;
    }
}
