/*
 * Lets the user choose an audio file and adds it to the current piece as a uniquely named
 * SampleWaveform. When the selection is a sound selection, it also selects a new flat-envelope
 * sound that spans the whole sample at its default pitch. The file's contents aren't read here;
 * readFile accepts every stream, and only the file's URL is stored in the waveform.
 * actionPerformed shows a purchase dialog instead of the chooser when the parameters report
 * restrictions.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.HighCContext;
import org.zennenor.util.actions.AbstractOpenFile;
import org.zennenor.util.beans.BeanNode;

///////////////////////////////////////////////////////////////////////////////
/**
 *  A menu item to import an audio file as a sample waveform into the
 *  current piece.
 *
 *  @see org.zennenor.util.actions.AbstractOpenFile
 */

public class InsertSample extends AbstractOpenFile
{	private static ResourceBundle bundle = HighCContext.getBundle(InsertSample.class);

	// =============================================================== //
	// Constructors
	// =============================================================== //

	public InsertSample(PieceWorkspace app)
	{
		super(app, bundle.getString("Insert Audio File..."));
	}

	// =============================================================== //
	// Implementation of AbstractOpenFile
	// =============================================================== //

	public String[] getExtensions()
	{
		// Builds the list from the types AudioSystem reports, always adds .flac, and adds .aiff
		// when none is named aiff; for wav, au and aif the result is .wav, .au, .aif, .flac,
		// .aiff.
		AudioFileFormat.Type[] t = AudioSystem.getAudioFileTypes();
		boolean hasAiff = false;
		for(int i=0; i< t.length; i++) {
			if(t[i].getExtension().equals("aiff")) hasAiff = true;
		} String[] s = new String[hasAiff ? t.length+1 : t.length+2];
		for(int i=0; i< t.length; i++)
			s[i] = "."+t[i].getExtension();
		s[t.length] = ".flac";
		if(!hasAiff) s[t.length+1] = ".aiff";
		return s;
	}

	public String getExtensionsDescription()
	{
		StringBuffer buffer = new StringBuffer();
		String[] s = getExtensions();
		// Walks the array backwards, so the example list reads *.aiff, *.flac, *.aif, *.au, *.wav.
		for(int i=s.length-1; i>=0; i--)
		{
			buffer.append("*");
			buffer.append(s[i]);
			if(i>0) buffer.append(", ");
		}
		return bundle.getString("Audio Files (")+buffer.toString()+")";
	}

	/**
	 * Accepts every file without reading it; the sample is later referenced by its URL.
	 */
	protected final boolean readFile(InputStream v, File file)
	{ return true; }

	protected final void processFile(File file)
	{
		try {
		PieceWorkspace context;
		if((context = (PieceWorkspace)this.context) == null || context.getPiece() == null)
			return;

	URL url = file.toURL();

		String sampleName = file.getName();
		// Strips only the last extension, and only when the dot isn't the first character, so
		// take.1.wav becomes take.1 and .hidden keeps its name.
		if(sampleName.lastIndexOf('.') > 0)
			sampleName = sampleName.substring(0, sampleName.lastIndexOf('.'));
		// Makes the name unique among the piece's existing waveforms before it is used as the
		// waveform's name and as the sound's waveform reference.
		sampleName = context.getPiece().checkUniqueName(sampleName, context.getPiece().getWaveforms());
	SampleWaveform sw = new SampleWaveform();
	sw.setName(sampleName);
	sw.setRelative(true);
	sw.setPath(url.toString());
	sw.setParent(context.getPiece());
		BeanNode bn;
		// The waveform joins the piece through the document bean's waveforms property under key 0;
		// when that property is missing, the waveform is built but not added.
		if((bn = getDocumentBean().getProperty("waveforms")) != null)
			bn.addAttribute("0", sw);
		sw.resetColor();
		if(context.getSelection() instanceof SoundSelection)
		{
			((SoundSelection)context.getSelection()).onChangeFinished();
			SimpleSound ss = new SimpleSound();
			ss.setEnvelope(":base:flat");
			ss.setWaveform(sampleName);
			// Two points span time 0 to the sample's duration, both at the sample's default pitch.
			ss.setPoint(0, new TimePoint(0, sw.getDefaultPitch()));
			ss.setPoint(1, new TimePoint(sw.duration(), sw.getDefaultPitch()));
			((SoundSelection)context.getSelection()).selectItem(ss);
		}
		} catch(MalformedURLException x) { x.printStackTrace(); }
	}

	// =============================================================== //
	// Action handling
	// =============================================================== //

	public void actionPerformed(ActionEvent v)
	{
		// Any nonzero restriction value diverts to the purchase dialog, and no file chooser is
		// shown.
		if(HighCContext.getInstance().getParams().getRestrictions() != 0)
			HighCContext.getInstance().showRegistrationDialog(bundle.getString("You need to purchase HighC to import audio files. Would you like to buy it now?"));
		else
		{
			File file = chooseFile(getDirectory(), getExtensions(), getExtensionsDescription());
			if(file != null)
				processFile(file);
		}
	}
}
