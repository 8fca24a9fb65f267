package org.zennenor.upic.model;

import java.util.List;

import javax.swing.tree.TreePath;

/**
 * A sound instance that plays a sound template as a member of a sound group.
 */
public abstract class AbstractSoundInstance extends SoundGroup {
	private String soundName = "";
	private String templateName = "";
	double start;
	boolean useReverse = false;

	double pitch;
	private double scale = 1.0;
	private ContextProvider provider;
	
	/**
	 * Resolved lazily by template(); cleared whenever the template name or provider changes.
	 */
	SoundTemplate cachedTemplate;

	public AbstractSoundInstance() {
		org.zennenor.util.InstanceTracker.register ( AbstractSoundInstance.class );
	}
	
	public AbstractSoundInstance ( ContextProvider parent, String sound ) {
		org.zennenor.util.InstanceTracker.register ( AbstractSoundInstance.class );
		scale = 1.0;
		start = 0.0;
		scale = 1.0;
		this.templateName = sound;
		// Resolves the template first so its default pitch can seed pitch; with a null parent the
		// cache stays null and pitch stays 0.
		initModel ( parent );

		if ( cachedTemplate != null ) {
			// Set pitch to initial pitch in template:
			pitch = cachedTemplate.getDefaultPitch();
		}
	}


	public String getName() {
		return soundName;
	}

	public void setName ( String name ) {
		this.soundName = name;
	}

	/**
	 * A name starting with ':' is absolute, so only the colon is dropped: ":base:Sine" becomes
	 * "base:Sine". Any other name gets path prepended, so a second call prepends it again. The
	 * provider is cleared, so template() returns null until initModel runs.
	 */
	public void reparent ( String path, ContextProvider parent ) {
		cachedTemplate = null;
		provider = null;
		if ( !templateName.startsWith ( ":" )) {
			templateName = path + templateName;
		} else {
			templateName = templateName.substring( 1, templateName.length());
		}
	}


	/**
	 * A provider lacking this template name falls back to SoundTemplate.DEFAULT; a null parent
	 * leaves no template.
	 */
	public void initModel ( ContextProvider parent ) {
		provider = parent;
		cachedTemplate = null;
		if ( provider != null ) {
			cachedTemplate = template();
			if ( cachedTemplate == null ) {
				cachedTemplate = SoundTemplate.DEFAULT;
			}
		}
	}


	/**
	 * Create rendering commands (Oscillators) for the sounds of the template,
	 * transformed by this instance's start, duration, pitch and level.
	 */
	public int makeOscillators ( java.util.List oscillators, ContextProvider parent ) {
		// Re-resolve against the caller's context so template() below is not stale or null.
		initModel ( parent );
				
		int first = oscillators.size();
		// Local start shadows the field: it is the list index of the current sound's first
		// oscillator, while getStart() reads the field.
		int start = first;
	
		// repeat factor:
		double r = getDuration() / template().getDuration();
	
		// Scale level relative to sound template:
		double l = level / template().getMaxLevel();
	
		// Pitch relative to sound template:
		double f = pitch / template().getDefaultPitch();
		
				
		// r, l and f are ratios to the template: duration 4 over template 2 gives r = 2, and pitch
		// 880 over default 440 gives f = 2. A zero template duration, max level or default pitch
		// gives infinity or NaN.
		for ( int i = 0; i < getSoundCount(); i++ ) {
			Sound s = getSound(i);
			
			// Render sound into internal temp time signals:
			int n = s.makeOscillators( oscillators, template() );
	
			// Now transform the rendered sound's oscillators
			// to match this sound template's parameters:
			for ( int j = 0; j < n; j++ ) {
				// Assumes the sound appended exactly n oscillators at the end of the list.
				SoundVoice osc = (SoundVoice) oscillators.get ( start + j );
	
				osc.transform( getStart() * 1.0, r, 0.0, f, l );
			}
			// Next sound.
			start += n;
		}
		
		// Total count of oscillators to render this sound:
		return oscillators.size() - first;
	}
	
	/**
	 * Time moves by dx from defaultSound's start, and pitch moves by dy in linear space so equal
	 * drags give equal steps. defaultSound must be an AbstractSoundInstance or the cast throws.
	 */
	public void move ( Sound defaultSound, double dx, double dy, TimePointListener listener ) {
		// Linear scale makes steps sound even from bottom to top of panel:
		TimePoint p = new TimePoint ( 
			defaultSound.getStart() + dx, 
			TimePoint.linearToF(
				TimePoint.fToLinear(((AbstractSoundInstance)defaultSound).pitch) + dy ));
		if ( listener != null ) {
			listener.accept ( p );
		}
		
		// Move to the (possibly snapped) point.
		this.start = p.getT();
		// Reads the point after the listener, which may have moved it.
		this.pitch = p.getF();
	}
	
	/**
	 * Notify the sound instance that it's being resized by the given dx/dy, allow
	 * it to apply its own snapping to other points of interest and set its position
	 * to the correct spot.
	 */
	public abstract boolean resize( Sound s, double dx0, double dx1, double dy0, double dy1, boolean shift, int corner, TimePointListener perhaps );
	
	/**
	 * Return the minimum pitch achieved by the sound.
	 */
	public double minVal() {
		// Scales the template's range by pitch over default pitch: min 220, default 440 and pitch
		// 880 give 440.
		if ( template() != null ) {
			return ( template().minVal() * pitch ) / template().getDefaultPitch();
		}
		return pitch; 
	}

	/**
	 * Return the maximum pitch achieved by the sound.
	 */
	public double maxVal() {
		if ( template() != null ) {
			return ( template().maxVal() * pitch ) / template().getDefaultPitch();
		}
		return pitch;
	}
	
	/**
	 * Return the effective ending pitch of the sound.
	 */
	public double endval() {
		return pitch;
	}
	
	/**
	 * Return the effective starting pitch of the sound.
	 */
	public double startval() {
		return pitch;
	}
	
	public double getEnd () {
		return start + getDuration();
	}


	public Sound getSound ( int i ) {
		// Null when no template resolves; useReverse selects the reversed form.
		return template() == null ? null : 
			// Get a sound in raw or reversed form:
			( useReverse 
				? template().getReversedSound ( i ) 
				: template().getSound ( i )
				);
	}

	public int getSoundCount () {
		return template() == null ? 0 : template().getSoundCount();
	}

	public double getStart() {
		return start;
	}

	
	/**
	 * Compute the scaled duration of the group.
	 */
	public abstract double getDuration ();

	/**
	 * Return the duration of the sound template.
	 */
	public double getDefaultDuration () {
		// Requires a resolved template.
		return template().getDuration();
	}

	/**
	 * Return the initial pitch setting for the sound group.
	 */
	public double getPitch() {
		return pitch;
	}

	public void setPitch ( double pitch ) {
		this.pitch = pitch;
	}

	/**
	 * Return the reference pitch of the sound template, relative to which
	 * the pitch transpositions are computed.
	 */
	public double getDefaultPitch () {
		// Requires a resolved template.
		return template().getDefaultPitch();
	}

	/**
	 * Return a level scalar for the sound so it can be reused as a member of
	 * a group with a different amplitude.
	 */
	public double getScale () {
		return scale;
	}

	public void setScale ( double scale ) {
		this.scale = scale;
	}

	/**
	 * Return the name of the template this instance plays.
	 */
	public String getTemplateName() {
		return templateName;
	}
	

	/**
	 * Dropping the provider means template() stays null until initModel supplies a context.
	 */
	public void setTemplateName ( String name ) {
		this.templateName = name;
		cachedTemplate = null;
		provider = null;
	}
	
	/**
	 * Same reset as the String overload.
	 */
	public void setTemplateName ( TreePath sound ) {
		this.templateName = Piece.pathToFullName ( sound );
		cachedTemplate = null;
		provider = null;
	}

	public void setStart ( double start ) {
		this.start = start;
	}
		
	public boolean isUseReverse () {
		return useReverse;
	}
	
	public void setUseReverse ( boolean reverse ) {
		this.useReverse = reverse;
	}
	
	/**
	 * Looks the template up by name on first use. It returns null while there is no provider.
	 */
	public final SoundTemplate template() {
		if ( cachedTemplate == null && provider != null ) {
			cachedTemplate = provider.getTemplate ( templateName );
			// A template reporting a non-positive min or max pitch is marked uncomputed and
			// computed again before use.
			if ( null != cachedTemplate &&  // A touched but not yet computed template:
					( 
						cachedTemplate.minVal() <= 0.0 || 
						cachedTemplate.maxVal() <= 0.0 
					)
				) {
				cachedTemplate.computed=false;
				cachedTemplate.compute();
			}
		}
		return cachedTemplate;
	}
}
