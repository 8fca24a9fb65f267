/*
 * Holds the envelope, waveform and name chosen for each program, plus two level flags used when
 * MIDI notes become sounds. Each lookup indexes a list of ProgramSettings by program number.
 * Numbers of 128 and above are first shifted down by 36. A number past the end of the list falls
 * back to a built-in default.
 */
package org.zennenor.upic.model.midi;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.Patch;

import org.zennenor.upic.model.Envelope;
import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.DefaultInspectable;

/**
 * Provides settings used when converting a MIDI sequence to a UPIC piece,
 * such as which effects are applied and what waveforms and envelopes are
 * assigned to program changes.
 */ 

public class ConversionSettings extends DefaultInspectable
{
	private boolean velocityToLevel = true, pressureToLevel = false;
	
	public static class ProgramSettings implements Introspectable
	{
		private String name;
		private String envelope;
		private String waveform;
		
		public String getEnvelope() 
		{
			return envelope;
		}
		
		public void setEnvelope(String envelope) 
		{
			this.envelope = envelope;
		}
		
		public String getWaveform() 
		{
			return waveform;
		}
		
		public void setWaveform(String waveform) 
		{
			this.waveform = waveform;
		}
		
		public String getName() 
		{
			return name;
		}
		public void setName(String name) 
		{
			// The name must not be null, since it is interned here.
			this.name = name.intern();
		}
		
		public ProgramSettings() 
		{
			envelope = Envelope.defaultName;
			waveform = ":base:Sine";
		}
		public ProgramSettings(String envelope, String waveform) 
		{
			this.envelope = envelope;
			this.waveform = waveform;
		}
		
		/**
		 * Two settings are equal when their waveform and envelope match; the name is not compared.
		 */
		public boolean equals(Object o)
		{
			if (o == null || o.getClass() != getClass())
				return false;
			if (((ProgramSettings) o).waveform.equals(waveform) && ((ProgramSettings) o).envelope.equals(envelope))
				return true;
			return false;
		}
	}
	
	/**
	 * A setting's position in this list is its program number, and it is used only when the list
	 * is longer than the shifted number.
	 */
	private List programSettings = new ArrayList();
	
	public ConversionSettings() { }
	public ConversionSettings(String envelope, String waveform)
	{ 
		programSettings.add(new ProgramSettings(envelope, waveform));
	}
	public ConversionSettings(Patch[] patches)
	{ 
		this();
	}

	public String getEnvelope(int program)
	{ 
		if (program >= 128) // percussion programs are shifted down by 36
			program = (program - 36);
		// Example: percussion key 36 arrives as program 165 and becomes 129, so a list of 129 or
		// fewer entries gives ":base:percussive". Key 0 arrives as 129 and becomes 93, so it gets
		// the ordinary default instead.
		if (programSettings.size() <= program) {
			if (program >= 128)
				return ":base:percussive";
			else
				return Envelope.defaultName;
		}
		return ((ProgramSettings) programSettings.get(program)).getEnvelope();
	}

	public String getWaveform(int program)
	{ 
		if (program >= 128) // percussion programs are shifted down by 36
			program = (program - 36);
		if (programSettings.size() <= program) {
			if (program >= 128)
				return ":base:WhiteNoise";
			else
				return ":base:Sine";
		}
		return ((ProgramSettings) programSettings.get(program)).getWaveform();
	}

	public String getProgramName(int program)
	{ 
		if (program >= 128) // percussion programs are shifted down by 36
			program = (program - 36);
		if (programSettings.size() <= program) {
			if (program >= 128)
				return "percussion";
			else
				return ("program_" + program).intern();
		}
		return ((ProgramSettings) programSettings.get(program)).getName();
	}

	public boolean isPressureToLevel() 
	{
		return pressureToLevel;
	}
	
	public void setPressureToLevel(boolean pressureToLevel)
	{
		this.pressureToLevel = pressureToLevel;
	}
	
	public boolean isVelocityToLevel() 
	{
		return velocityToLevel;
	}
	
	public void setVelocityToLevel(boolean velocityToLevel)
	{
		this.velocityToLevel = velocityToLevel;
	}
	
	/**
	 * The held list itself is returned, so changes made through it alter later lookups.
	 */
	public List getProgramSettings()
	{
		return programSettings;
	}
	public void setProgramSettings(List programSettings)
	{
		this.programSettings = programSettings;
	}
	public ProgramSettings getProgramSetting(int index)
	{
		return (ProgramSettings) programSettings.get(index);
	}
	/**
	 * A null setting removes the entry, moving later programs down by one. An index outside the
	 * list appends the setting at the end, not at that index.
	 */
	public void setProgramSetting(int index, ProgramSettings setting)
	{
		if (setting == null) { 
			programSettings.remove(index);
		} else if (index >= 0 && programSettings.size() > index) { 
			programSettings.set(index, setting);
		} else {
			programSettings.add(setting);
		}
	}
}
