package org.zennenor.upic.model;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.util.Context;

/** an instance of a sound template, looked up on demand by its name
 * through a ContextProvider.
 */
public abstract class AbstractSoundInstance extends SoundGroup {
    ResourceBundle res = Context.getResources(AbstractSoundInstance.class);

    /** the name of this sound instance. */
    String name = "";
    /** the name of the template that we are based on. This is looked
       up through cachedPiece.
    */
    String templateName = "";
    /** start time of the sound.  */
    double start;
    /** true if the sound template should be played backwards when
     * writing oscillators. */
    boolean useReverse = false;
    /** pitch of the sound. */
    double pitch;
    double scale = 1.0;

    /** context used for looking up the template by its name. */
    ContextProvider cachedPiece;
    /** cached lookup of templateName. */
    SoundTemplate cachedModel;

    public AbstractSoundInstance(){
    }

    /**
     * Pitch takes the template's default only when a template is found; otherwise it stays 0.
     */
    public AbstractSoundInstance(ContextProvider rootGroup, String name) {
        start = 0;
        scale = 1;
        templateName = name;
        initModel(rootGroup);
        if (cachedModel != null)
            pitch = cachedModel.getDefaultPitch();
    }

    public String getName() { return name; }
    public void setName(String n) { name = n; }
    /**
     * A name starting with ":" is absolute and only loses the colon, so ":base:Sine" becomes
     * "base:Sine". Any other name gets path prefixed. Both caches are cleared, so template()
     * returns null until initModel runs again.
     */
    public void reparent(String path, ContextProvider rootGroup) {
        cachedModel = null;
        cachedPiece = null;
        if (!templateName.startsWith(":"))
            templateName = path + templateName;
        else
            templateName = templateName.substring(1, templateName.length());
    }
    
    /* set the context and look up our template, falling back to the
     * default template. */
    public void initModel(ContextProvider rootGroup) {
        cachedPiece = rootGroup;
        cachedModel = null;
        // With no context the model stays null. An unknown name falls back to the default
        // template.
        if (cachedPiece == null) 
            return;
        cachedModel = template();
        if (cachedModel == null)
            cachedModel = SoundTemplate.defaultTemplate;
    }

    /** make oscillators for the sounds in this instance's
        soundtemplate, adjusting them to match our duration and pitch. 
        @return the number of oscillators made.
     */
    public int makeOscillators(List osctable, ContextProvider rg) {
        // Rebinds to rg first, so template() below reflects that context.
        initModel(rg);
        int oscNum = osctable.size();
        // Index of the current child's first new oscillator. With 3 entries already present and a
        // child that adds 2, indices 3 and 4 are rescaled and things becomes 5.
        int things = osctable.size();
        // These are ratios to the template. Duration 4 over 2 gives 2, and pitch 440 over 220
        // gives 2.
        double dur = getDuration() / template().getDuration();
        double pit = pitch / template().getDefaultPitch();
        double lev = level / template().getMaxLevel();
        for (int i = 0; i < getSoundCount(); ++i) {
            Sound qq = getSound(i);
            int osc = qq.makeOscillators(osctable, template());
            for (int q = 0; q < osc; ++q) {
                Oscillator ooko = (Oscillator)osctable.get(things + q);
                ooko.rescale(getStart(), dur, 0, pit, lev);
            }
            things += osc;
        }
        return osctable.size() - oscNum;
    }
        
    public void move(Sound source, double dStart, double dPitch, 
            Snapper snapper)
    {
        // source must be an AbstractSoundInstance. The offset applies to the source's position,
        // not this one, so repeated drag updates do not accumulate. Pitch is shifted in linear
        // space.
        AbstractSoundInstance d = ((AbstractSoundInstance)source);
        TimePoint p = new TimePoint(source.getStart() + dStart,
                TimePoint.
                    linearToF( TimePoint.fToLinear(d.pitch) + dPitch));
        if (snapper != null)
            snapper.snap(p);
        start = p.getT();
        pitch = p.getF();
    }


    public abstract boolean resize(Sound source, double dStart, double dDur, 
            double dLow, double dHigh, 
            boolean lockRatio, int pivot, Snapper snapper);

    
    public double minVal() { 
        // The template range is scaled by this instance's pitch ratio. Without a template the
        // range collapses to the pitch.
        if (template() != null)
            return template().minVal() * pitch / template().getDefaultPitch(); 
        return pitch;
        
    }
    public double maxVal() {
        if (template() != null)
            return template().maxVal() * pitch / template().getDefaultPitch(); 
        return pitch;
    }
    public double endval() { return pitch; }
    public double startval() { return pitch; }
    /* @return start + getDuration() */
    public double getEnd() { return start + getDuration(); }
    
    public Sound getSound(int i) { 
        if (template() == null)
            return null;
        if (useReverse)
            return template().getReversedSound(i); 
        return template().getSound(i); 
    }
    
    /** @return the number of children/sounds under us. */
    public int getSoundCount() {
        if (template() == null)
            return 0;
        return template().getSoundCount();
    }

    /* start time for playing the sound group. children are relative to this time.
     */
    public double getStart() { return start; }
    public abstract double getDuration();
    public double getDefaultDuration()  {  return template().getDuration(); }
    public double getPitch() { return pitch;  }
    public void setPitch(double pitch) {	this.pitch = pitch; }
    public double    getDefaultPitch() {  return template().getDefaultPitch(); }
    public double getScale()  { return scale;   }
    public void setScale(double d) { scale = d; }
    /** @return the name of the template that this instance instantiates. */
    public String getTemplateName() {  return templateName; }
    /**
     * Clears both caches, so template() yields null until initModel is called.
     */
    public void setTemplateName(String   d) { 
        templateName = d;
        cachedModel = null;
        cachedPiece = null;        
    }
    public void setTemplateName(TreePath   d) { 
        templateName = Piece.pathToFullName(d);
        cachedModel = null;
        cachedPiece = null;        
    }

    public void setStart(double d) { start = d; }
    public boolean isUseReverse() { return useReverse; }
    public void setUseReverse(boolean b) { useReverse = b; }
    
    public final SoundTemplate template() {
        if (cachedModel == null && cachedPiece != null) {
            cachedModel = cachedPiece.getTemplate(templateName);
            // A template whose min or max is not positive is treated as stale and recomputed once
            // on lookup.
            if (cachedModel != null && 
                    (cachedModel.minVal() <= 0 || cachedModel.maxVal() <= 0)) {
                // stale minVal/maxVal cached for model; recompute. 
                cachedModel.computed = false;
                cachedModel.compute();
            }
        }
        return cachedModel;
    }
}
