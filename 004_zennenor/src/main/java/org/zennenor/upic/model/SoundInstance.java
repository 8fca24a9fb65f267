package org.zennenor.upic.model;

import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.util.AppContext;

/**
 * A SoundInstance specifies where in the piece a SoundTemplate object should be placed, what its pitch
 * should be, and its duration.
 */
public class SoundInstance extends SoundGroup {
    private String name;
    private String templateName;
    private double start;
    private double duration;
    private double pitch;

    private boolean useReverse;
    private double scale;
    private ContextProvider provider;
    /**
     * Cached template. It stays null until resolved through provider and is cleared whenever the
     * name or parent changes.
     */
    private SoundTemplate template;

    /**
     * Creates a new SoundInstance object.
     */
    public SoundInstance() {
        AppContext.getBundle(SoundInstance.class);
        name = "";
        templateName = "";
        this.useReverse = false;
        this.scale = 1.0;
    }

    /**
     * Creates a sound instance for the specified sound template.
     */
    public SoundInstance(Piece piece, String templateName) {
        AppContext.getBundle(SoundInstance.class);
        this.name = "";
        this.templateName = "";
        this.useReverse = false;
        this.scale = 1.0;
        start = 0;
        scale = 1;
        this.templateName = templateName;
        initModel(piece);
        // Pitch and duration default to the template's values only when it resolves.
        if (template != null) {
            pitch = template.getDefaultPitch();
            duration = template.getDuration();
        }
    }

    /**
     * Returns the name of the sound.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the sound.
     */
    public void setName(String newName) {
        this.name = newName;
    }

    public void reparent(String templateFullName, ContextProvider provider) {
        // With the provider dropped, template() returns null until initModel supplies a new one.
        template = null;
        this.provider = null;
        // a leading ':' marks a name that is not relative to the template
        if (!templateName.startsWith(":")) {
            templateName = templateFullName + templateName;
        } else {
            templateName = templateName.substring(1, templateName.length());
        }
    }

    /**
     * Resolves the sound template of this instance through the given provider,
     * falling back to the default template.
     *
     * @param provider the context to look up the sound template in.
     */
    public void initModel(ContextProvider provider) {
        // Falls back to the shared default template only when a provider is given; with null the
        // template stays null.
        this.provider = provider;
        // Cleared first so template() performs a fresh lookup under the new provider.
        template = null;
        if (this.provider != null) {
            template = template();
            if (template == null) {
                template = SoundTemplate.defaultTemplate;
            }
        }
        // A zero duration counts as unset, and pitch and duration are then both taken from the
        // template.
        if (duration == 0 && template != null) {
            pitch = template.getDefaultPitch();
            duration = template.getDuration();
        }
    }

    /**
     * Creates oscillators for the sounds of the template and transforms them to this instance.
     *
     * @param voices result list of voices
     * @return the number of voices added
     */
    public int makeOscillators(List voices, ContextProvider provider) {
        initModel(provider);
        // the template contains sound instances
        // or direct voices
        int oldSize = voices.size();
        int newVoices = oldSize;
        // These ratios map template values onto this instance. For example, duration 4 over
        // template duration 2 stretches child times by 2, and pitch 440 over default pitch 220
        // doubles their frequencies.
        double relativeDuration = duration / template().getDuration();
        double defaultPitch = pitch / template().getDefaultPitch();
        double defaultLevel = level / template().getMaxLevel();
        for (int n = 0; n < getSoundCount(); n++) {
            Sound sound = getSound(n);
            // Children resolve names against the template. Each appends its voices at the end of
            // the list, so its voices start at index newVoices.
            int numVoices = sound.makeOscillators(voices, template());
            for (int k = 0; k < numVoices; k++) {
                // transform voices (pitch, time, level) as indicated by the inst.
                SoundVoice voice = (SoundVoice) voices.get(newVoices + k);
                voice.transform(start, relativeDuration, 0, defaultPitch, defaultLevel);
            }
            newVoices += numVoices;
        }
        return voices.size() - oldSize;
    }

    /**
     * Moves this Sound relative to its original state.
     *
     * @param original   original state of this sound
     * @param delta_t    time offset
     * @param delta_f    offset on the linear frequency scale
     * @param tpListener notified of the new position, may be null
     */
    public void move(Sound original, double delta_t, double delta_f, TimePointListener tpListener) {
        // Pitch is shifted on the linear scale, so a delta_f of 0.055 doubles it.
        TimePoint tp = new TimePoint(original.getStart() + delta_t,
                TimePoint.linearToF(TimePoint.fToLinear(((SoundInstance) original).pitch) + delta_f));
        // The listener may adjust the point, because start and pitch are read back from it
        // afterwards.
        if (tpListener != null) {
            tpListener.onTimePoint(tp);
        }
        start = tp.getT();
        pitch = tp.getF();
    }

    public boolean resize(Sound original,
                          double delta_t, double delta_f, double cpt, double cpf,
                          boolean conformToBorder, int edge, TimePointListener tpListener) {
        // Edges 0 and 2 scale start and end about cpt; any other edge leaves timing and pitch
        // unchanged.
        switch (edge) {
            case 0:
                start = cpt + (original.getStart() - cpt) * (cpf - delta_t) / cpf;
                duration = cpt + (original.getEnd() - cpt) * (cpf - delta_t) / cpf - start;
                break;

            case 2:
                start = cpt + (original.getStart() - cpt) * (cpf + delta_t) / cpf;
                duration = cpt + (original.getEnd() - cpt) * (cpf + delta_t) / cpf - start;
                break;

            default:
                break;
        }
        TimePoint tp = new TimePoint(start, pitch);
        if (tpListener != null) {
            tpListener.onTimePoint(tp);
        }
        duration -= tp.getT() - start;
        start = tp.getT();
        pitch = tp.getF();
        // A negative duration means the ends crossed. The flip moves start to the old end, e.g.
        // start 5 with duration -2 becomes start 3 with duration 2.
        if (duration < 0) {
            duration = -duration;
            start -= duration;
            // Without conformToBorder a flip turns reversed playback on; with it, a resize that
            // does not flip turns it off.
            if (!conformToBorder) {
                useReverse = true;
            }
            return true;
        } else {
            if (conformToBorder) {
                useReverse = false;
            }
        }
        return false;
    }

    public double minVal() {
        if (template() == null) {
            return pitch;
        } else {
            // Scales the template's range by this instance's pitch ratio; without a template the
            // range collapses to pitch.
            return template().minVal() * pitch / template().getDefaultPitch();
        }
    }

    public double maxVal() {
        if (template() == null) {
            return pitch;
        } else {
            return template().maxVal() * pitch / template().getDefaultPitch();
        }
    }

    public double endval() {
        return pitch;
    }

    public double startval() {
        return pitch;
    }

    public double getEnd() {
        return start + duration;
    }

    public Sound getSound(int index) {
        if (template() == null) {
            return null;
        }
        // Reversed playback uses the template's reversed copies of its sounds.
        return useReverse ? template().getReversedSound(index) : template().getSound(index);
    }

    public int getSoundCount() {
        if (template() == null) {
            return 0;
        }
        return template().getSoundCount();
    }

    public double getStart() {
        return start;
    }

    public double getDuration() {
        return duration;
    }

    public double getDefaultDuration() {
        // Requires a resolved template.
        return template().getDuration();
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getDefaultPitch() {
        return template().getDefaultPitch();
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Gets the name of the template for this sound instance.
     */
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Sets the name of the template for this sound instance.
     */
    public void setTemplateName(String newName) {
        this.templateName = newName;
        // With template and provider dropped, the next initModel looks the new name up.
        template = null;
        provider = null;
    }

    public void setTemplateName(TreePath treePath) {
        this.templateName = Piece.pathToFullName(treePath);
        template = null;
        provider = null;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public boolean isUseReverse() {
        return useReverse;
    }

    public void setUseReverse(boolean conformToBorder) {
        this.useReverse = conformToBorder;
    }

    public final SoundTemplate template() {
        // Lazy lookup, cached until cleared. A template reporting a non-positive min or max is
        // recomputed from scratch before use.
        if (template == null && provider != null) {
            template = provider.getTemplate(templateName);
            if (template != null && (template.minVal() <= 0 || template.maxVal() <= 0)) {
                template.computed = false;
                template.compute();
            }
        }
        return template;
    }
}
