/*
 * Adds an audio file to the current piece as a sample waveform that refers to the file by URL.
 * actionPerformed asks for the file itself and calls finishInvokedLater directly, so nothing is
 * read from the file here. When the current selection is a sound selection, a sound playing the
 * new waveform is also added to it.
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

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Context;
import org.zennenor.util.actions.AbstractOpenFile;
import org.zennenor.util.beans.Bean;

public class InsertSample extends AbstractOpenFile
{
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(InsertSample.class);
		
	public InsertSample(PieceManager context)
	{
		super(context,res.getString("Insert Audio File..."));
	}
	
	/**
	 * Like the export list, but ".flac" always follows the system types and ".aiff" comes last
	 * when missing; types "wav" and "au" give {".wav", ".au", ".flac", ".aiff"}.
	 */
	public String [] getExtensions()
	{
		AudioFileFormat.Type[] types = AudioSystem.getAudioFileTypes();
		boolean found = false;
		for (int i=0;i<types.length;++i)
		if (types[i].getExtension().equals("aiff")) found = true;
		
		String [] result = new String[found ? types.length + 1 : types.length + 2];
		for (int i=0;i<types.length;++i) result[i] = "."+types[i].getExtension();
		result[types.length] = ".flac";
		if (!found) result[types.length+1] = ".aiff";
		return result;
	}
	
	public String getExtensionsDescription()
	{
		StringBuilder builder = new StringBuilder();
		String [] exten = getExtensions();
		for (int i = exten.length-1; i>=0;--i)
		{
			builder.append("*").append(exten[i]);
			if (i>0) builder.append(", ");
		}
		return res.getString("Audio Files (") + builder.toString() + ")";
	}
	
	/**
	 * Nothing is read, because the waveform only stores the file's URL.
	 */
	protected boolean read(InputStream in,File file)
	{
		return true;
	}

	protected void finishInvokedLater(File file)
	{
		try
		{
			
			PieceManager piecem = (PieceManager)context;
			if (piecem==null) return;
			
			Piece piece = piecem.getPiece();
			if (piece==null) return;
			
			
			URL url = file.toURL();
			String name = file.getName();
				
			
			// Strips only the last extension, and only when the dot is not the first character, so
			// ".wav" stays ".wav" and "kick.01.wav" becomes "kick.01".
			if (name.lastIndexOf('.')>0) name  = name.substring(0,name.lastIndexOf('.'));
			
			// Made unique against the existing waveforms, since sounds refer to a waveform by this
			// name.
			name = piece.checkUniqueName(name,piece.getWaveforms());

			
			SampleWaveform waveform = new SampleWaveform();
			
			waveform.setName(name);
			waveform.setRelative(true);
			waveform.setPath(url.toString());
			waveform.setParent(piece);
			
			Bean wc = getDocumentBean().getChild("waveforms");
			if (wc!=null) wc.addValue("0",waveform);
			
			
			waveform.resetColor();
			
			if (piecem.getSelection() instanceof SoundSelection)
			{
				
				SoundSelection selection = (SoundSelection)piecem.getSelection();
				
				selection.resetCurrentChanges(); // reset the selection changes
				
				
				SimpleSound simpleSound = new SimpleSound();
			
				simpleSound.setEnvelope(":base:flat");
				simpleSound.setWaveform(name);

				// The new sound runs from time 0 to the sample's duration at the waveform's
				// default pitch.
				simpleSound.setPoint(0,new TimePoint(0,waveform.getDefaultPitch()));
				simpleSound.setPoint(1,new TimePoint(waveform.duration(),waveform.getDefaultPitch()));
				
				selection.addObject(simpleSound);
			}
		}
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (Context.get().getParams().getRestrictions() == 0)
		{
			// Bypasses the inherited open flow, so read is never called on this path.
			File file = getFile(getDirectory(),getExtensions(),getExtensionsDescription());
			if (file!=null) finishInvokedLater(file);
		}
		else
		{
			Context.get().promptLicence(res.getString("You need to purchase HighC to import audio files. Would you like to buy it now?"));
		}
	}
	
}
