/*
 * Evaluates an envelope over a span of timeScale in three phases, attack, sustain and release,
 * interpolating linearly within each phase's points. The constructor sets the phase lengths. When
 * attack plus release exceed the span, they are squeezed into 80% of it, and attackScale and
 * releaseScale map playback time back onto the envelope's own point times. Each phase keeps its
 * own cursor that only moves forward: the inherited index for attack, then sustainIndex and
 * releaseIndex. valueAt and nextTime share these cursors, so times must not go backwards until
 * reset, while nextTimeFrom scans copies.
 */
package org.zennenor.upic.model;

final class EnvelopeSource extends EnvelopeIterator {
	private final Envelope envelope;
	
	private double attackLength;
	private double releaseLength;
	private double sustainLength;
	private double attackScale;
	private double releaseScale;
	
	private int sustainIndex;
	private int releaseIndex;
	
	EnvelopeSource(final Envelope envelope, final double timeScale) {
		super(envelope, timeScale);
		this.envelope = envelope;
        // With timeScale 1, attack 0.6 and release 0.8, both are nonzero, so each phase gets 0.4,
        // the scales become 1.5 and 2, and sustain gets 0.2.
        if (envelope.attackTime + envelope.releaseTime > timeScale) {
            // fit to 80% of the timespace (relative envelope times)
            if (envelope.attackTime == 0.0) {
                attackLength = 0.0;
                releaseLength = timeScale * 4 / 5;
                attackScale = 1;
                releaseScale = envelope.releaseTime / releaseLength;
            } else if (envelope.releaseTime == 0.0) {
                attackLength = timeScale * 4 / 5;
                releaseLength = 0.0;
                attackScale = envelope.attackTime / attackLength;
                releaseScale = 1;
            } else {
                attackLength = timeScale * 2 / 5;
                releaseLength = timeScale * 2 / 5;
                attackScale = envelope.attackTime / attackLength;
                releaseScale = envelope.releaseTime / releaseLength;
            }
        } else {
            attackLength = envelope.attackTime;
            releaseLength = envelope.releaseTime;
            releaseScale = 1;
            attackScale = 1;
        }
        // Sustain takes what remains, which is one fifth of timeScale whenever the phases were
        // squeezed.
        sustainLength = timeScale - attackLength - releaseLength;
        reset();
	}
    
    public final void reset() {
    	sustainIndex = 0;
    	releaseIndex = 0;
    	// super.reset clears index, which serves as the attack cursor in this class.
    	super.reset();
    }

    public final double valueAt(final double time) {
        // Times before the envelope's start are silent.
        if (time < envelope.getStart()) return 0.0;
        if (time < attackLength) {
        	// attack
            final double timeNorm = time * attackScale;
            while (index < envelope.attackPoints.length && envelope.attackPoints[index].time <= timeNorm) {
                index++;
            }
            // Until the first attack point is passed, its value is held.
            if (index <= 0) return envelope.attackPoints[0].value;
            if (index < envelope.attackPoints.length) {
                final TimePoint lowPoint =  envelope.attackPoints[index - 1]; 
                final TimePoint hiPoint = envelope.attackPoints[index];

                final double ratio = (timeNorm - lowPoint.time) / (hiPoint.time - lowPoint.time);
                return lowPoint.value * (1 - ratio) + hiPoint.value * ratio;
            }
            // Past the last attack point, its value holds until sustain begins.
            return envelope.attackPoints[envelope.attackPoints.length - 1].value;
        } else if (time < attackLength + sustainLength) {
        	// sustain
            final double timeNorm = (time - attackLength) / sustainLength;
            while (sustainIndex < envelope.sustainPoints.length &&
                    envelope.sustainPoints[sustainIndex].time <= timeNorm) {
            	sustainIndex++;
            }
            if (sustainIndex <= 0) 
            	return envelope.sustainPoints[0].value;
            if (sustainIndex < envelope.sustainPoints.length) {
                final TimePoint lowPoint =  envelope.sustainPoints[sustainIndex - 1]; 
                final TimePoint hiPoint = envelope.sustainPoints[sustainIndex]; 
                final double ratio = (timeNorm - lowPoint.time) / (hiPoint.time - lowPoint.time);
                return lowPoint.value * (1 - ratio) + hiPoint.value * ratio;
            }

            return envelope.sustainPoints[envelope.sustainPoints.length - 1].value;
        } else if (time <= timeScale && releaseLength > 0.0) {
            // release
        	final double timeNorm = 
        		(time - (timeScale - releaseLength)) * releaseScale;
            while (releaseIndex < envelope.releasePoints.length && 
            		envelope.releasePoints[releaseIndex].time <= timeNorm) {
            	releaseIndex++;
            }
            // An empty release array skips this and the next branch and falls through to 0.
            if (releaseIndex <= 0 && envelope.releasePoints.length > 0)
            	return envelope.releasePoints[0].value;
            if (releaseIndex < envelope.releasePoints.length) {
                final TimePoint lowPoint =  envelope.releasePoints[releaseIndex - 1]; 
                final TimePoint hiPoint = envelope.releasePoints[releaseIndex]; 
                final double ratio = (timeNorm - lowPoint.time) / (hiPoint.time - lowPoint.time);
                return lowPoint.value * (1 - ratio) + hiPoint.value * ratio;
            }
        }
        // past the envelope
		releaseIndex = envelope.releasePoints.length + 1;
    	return 0.0;
    }
    
    public final double nextTime(final double time) {
        if (time < attackLength) {
        	// attack
            while (index < envelope.attackPoints.length &&
                    envelope.attackPoints[index].time <= time * attackScale) {
                index++;
            }
            if (index < envelope.attackPoints.length) {
                // Converts the next attack point back to playback time by dividing by attackScale.
                return envelope.attackPoints[index].time / attackScale;
            }
        }
        // Without an attack return, control falls through, so the next breakpoint can come from
        // sustain or release.
        if (time < attackLength + sustainLength) {
        	// sustain
            final double timeNorm = (time - attackLength) / sustainLength;
            while (sustainIndex < envelope.sustainPoints.length &&  
                    envelope.sustainPoints[sustainIndex].time <= timeNorm) {
            	sustainIndex++;
            }
            if (sustainIndex < envelope.sustainPoints.length) {
                // Maps a sustain fraction back to time: point 0.5, with sustainLength 0.2 after an
                // attack of 0.4, lands at 0.5.
                return (((envelope.sustainPoints[sustainIndex].time) * sustainLength) + attackLength);
            }
        }
        if (time <= timeScale && releaseLength > 0.0) {
            // release
        	final double timeNorm = (time - (timeScale - releaseLength)) * releaseScale;
            while (releaseIndex < envelope.releasePoints.length && 
            		envelope.releasePoints[releaseIndex].time <= timeNorm) {
            	releaseIndex++;
            }
            if (releaseIndex < envelope.releasePoints.length) {
                // Release point time is divided by releaseScale and offset from the end of
                // sustain, which equals timeScale minus releaseLength.
                return ((envelope.releasePoints[releaseIndex].time) / releaseScale + attackLength + sustainLength);
            }
        }
		releaseIndex = envelope.releasePoints.length + 1;
        // With no breakpoint left, the end of the span is the next time.
        return timeScale;
    }

    /**
     * Same search as nextTime but on local copies of the cursors, so it can look ahead without
     * moving them or marking the release as done.
     */
    public final double nextTimeFrom(final double time) {
        if (time < attackLength) {
        	// attack
        	int pos = index;
            while (pos < envelope.attackPoints.length &&
                    envelope.attackPoints[pos].time <= time * attackScale) {
                pos++;
            }
            if (pos < envelope.attackPoints.length) {
                return envelope.attackPoints[pos].time / attackScale;
            }
        } 
        if (time < attackLength + sustainLength) {
        	// sustain
        	int pos = sustainIndex;
            final double timeNorm = (time - attackLength) / sustainLength; 
            while (pos < envelope.sustainPoints.length &&  
                    envelope.sustainPoints[pos].time <= timeNorm) {
                pos++;
            }
            if (pos < envelope.sustainPoints.length) {
                return (((envelope.sustainPoints[pos].time) * sustainLength) + attackLength);
            }
        }
        if (time <= timeScale && releaseLength > 0.0) {
            // release
        	int pos = releaseIndex;
        	final double timeNorm = (time - (timeScale - releaseLength)) * releaseScale;
            while (pos < envelope.releasePoints.length && 
            		envelope.releasePoints[pos].time <= timeNorm) {
                pos++;
            }
            if (pos < envelope.releasePoints.length) {
                return ((envelope.releasePoints[pos].time) / releaseScale + attackLength + sustainLength);
            }
        }
        return timeScale;
    }
}
