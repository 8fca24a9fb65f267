/*
 * Maps MIDI program numbers to the envelope and waveform names used during conversion, and holds
 * flags for whether velocity or pressure drives level. Each lookup by number first shifts numbers
 * of 128 and above down by 36. It then reads the list entry at that index, or returns built-in
 * names when the list is too short. Because of that fallback, an empty list still gives a name for
 * any non-negative number.
 */
package org.zennenor.upic.model.midi;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.Patch;

import org.zennenor.upic.model.Envelope;
import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.DefaultInspectable;

public class ConversionSettings extends DefaultInspectable {

	boolean velocityToLevel = true;
	boolean pressureToLevel = false;
	/**
	 * The position in this list is the program number. Entries are ProgramSettings, stored without
	 * a generic type.
	 */
	List programSettings = new ArrayList();

	public static class ProgramSettings implements Introspectable {

		String envelope, waveform, name;

		public String getEnvelope() {
			return envelope;
		}

		public void setEnvelope(String te) {
			envelope = te;
		}

		public String getWaveform() {
			return waveform;
		}

		public void setWaveform(String w) {
			waveform = w;
		}

		public String getName() {
			return name;
		}

		public void setName(String n) {
			// The name is interned, so a null name throws NullPointerException.
			name = n.intern();
		}

		public ProgramSettings() {
			envelope = Envelope.defaultEnvelopeName;
			waveform = ":base:Sine";
		}

		public ProgramSettings(String e, String w) {
			envelope = e;
			waveform = w;
		}

		/**
		 * Two settings are equal when their waveform and envelope match; the name plays no part.
		 */
		public boolean equals(Object o) {
			if (o == null || o.getClass() != getClass()) {
				return false;
			}
			return (((ProgramSettings) o).waveform.equals(waveform) && ((ProgramSettings) o).envelope
					.equals(envelope));
		}
	}

	/**
	 * Example: 130 becomes 94, and with fewer than 95 entries the default envelope is returned
	 * because 94 is below 128. The percussive name is returned only when the number is still 128
	 * or more after the shift, that is for inputs of 164 or more. A negative number reaches get
	 * and throws.
	 */
	public String getEnvelope(int instrument) {
		if (instrument >= 128) {
			instrument -= 36;
		}
		if (programSettings.size() <= instrument) {
			if (instrument >= 128) {
				return ":base:percussive";
			} else {
				return Envelope.defaultEnvelopeName;
			}

		} else {
			return ((ProgramSettings) programSettings.get(instrument))
					.getEnvelope();
		}
	}

	public String getWaveform(int instrument) {
		if (instrument >= 128) {
			instrument -= 36;
		}
		if (programSettings.size() <= instrument) {
			if (instrument >= 128) {
				return ":base:WhiteNoise";
			} else {
				return ":base:Sine";
			}
		} else {
			return ((ProgramSettings) programSettings.get(instrument))
					.getWaveform();
		}
	}

	public String getProgramName(int i) {
		if (i >= 128) {
			i -= 36;
		}
		if (programSettings.size() <= i) {
			if (i >= 128) {
				return "percussion";
			} else {
				// The name is interned so that repeated lookups for the same program share one
				// string.
				return ("program_" + i).intern();
			}
		}
		return getProgramSetting(i).getName();
	}

	public boolean isPressureToLevel() {
		return pressureToLevel;
	}

	public void setPressureToLevel(boolean pressureToLevel) {
		this.pressureToLevel = pressureToLevel;
	}

	public boolean isVelocityToLevel() {
		return velocityToLevel;
	}

	public void setVelocityToLevel(boolean velocityToLevel) {
		this.velocityToLevel = velocityToLevel;
	}

	public List getProgramSettings() {
		return programSettings;
	}

	public void setProgramSettings(List l) {
		programSettings = l;
	}

	public ConversionSettings() {
	}

	public ConversionSettings(String envelope, String waveform) {
		programSettings.add(new ProgramSettings(envelope, waveform));
	}

	public ConversionSettings(Patch[] patches) {

		this();
	}

	public ProgramSettings getProgramSetting(int i) {
		return (ProgramSettings) programSettings.get(i);
	}

	/**
	 * A null argument removes entry i and shifts later programs down by one. An index past the end
	 * appends instead of storing at i: with size 2 and i 5, the entry lands at index 2.
	 */
	public void setProgramSetting(int i, ProgramSettings s) {
		if (s == null) {
			programSettings.remove(i);
		} else {
			if (programSettings.size() > i) {
				programSettings.set(i, s);
			} else {
				programSettings.add(s);
			}
		}
	}
}
