/*
 * Renders the current piece, or only the selected sounds, to an audio file. The inherited save
 * flow asks for a file using the extension list and preferred format given here, then calls write.
 * write hands the work to a RenderThread, so rendering and encoding run off the calling thread.
 * After a successful write the chosen format becomes the next default extension.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.model.AudioControl;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PieceRenderer;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.AbstractSaveFile;

public class ExportPiece extends AbstractSaveFile
{
	private static final long serialVersionUID = 1L;
	
	static ResourceBundle res = Context.getResources(ExportPiece.class);
	boolean selection = false;
	
	public ExportPiece(DocumentManager context, boolean selection)
	{
		super(context,selection ? res.getString("Export Selection...") : res.getString("Export..."));
		this.selection = selection;
	}
		
	/**
	 * Lists every file type the audio system can write, each prefixed with a dot, and appends
	 * ".aiff" when no type reports that extension; for example, types "wav" and "au" give {".wav",
	 * ".au", ".aiff"}.
	 */
	public String [] getExtensions()
	{
		AudioFileFormat.Type[] types = AudioSystem.getAudioFileTypes();
		boolean found = false;
		for (int i=0;i<types.length;++i)
		if (types[i].getExtension().equals("aiff")) found = true;
		
		String [] result = new String[found ? types.length : types.length + 1];
		for (int i=0;i<types.length;++i) result[i] = "."+types[i].getExtension();
		if (!found) result[types.length] = ".aiff";
		return result;
	}
	
	public String getExtensionsDescription()
	{
		StringBuilder builder = new StringBuilder();
		String [] exten = getExtensions();
		// Walks the list backwards, so {".wav", ".au", ".aiff"} reads "*.aiff, *.au, *.wav".
		for (int i = exten.length-1; i>=0;--i)
		{
			builder.append("*").append(exten[i]);
			if (i>0) builder.append(", ");
		}
		return res.getString("Audio Files (") + builder.toString() + ")";
	}
	
	public String getDefaultExtension()
	{
		return (String) Context.get().getPref("preferredExportFormat", ".aiff");
	}
	
	/**
	 * Matches the lower-cased name against the suffixes in extensions and returns the format at
	 * the same index in formats. The first match wins, and a name with no known suffix, such as
	 * "take.mp3", falls back to AIFF.
	 */
	public static AudioFileFormat.Type fileNameToExtension(String name)
	{
		name = name.toLowerCase();
		for (int i = 0; i<extensions.length;++i)
			if (name.endsWith(extensions[i])) return formats[i];
		return formats[0]; 
	}

	/**
	 * Parallel to extensions, index for index, so both "aiff" and "aif" map to AIFF; the two
	 * arrays must change together.
	 */
	public static AudioFileFormat.Type [] formats =
	{
		AudioFileFormat.Type.AIFF,
		AudioFileFormat.Type.AIFC,
		AudioFileFormat.Type.WAVE,
		AudioFileFormat.Type.AIFF,
		AudioFileFormat.Type.SND,
		AudioFileFormat.Type.AU,
	};
	
	public static String [] extensions =
	{
		"aiff",
		"aifc",
		"wav",
		"aif",
		"snd",
		"au"
	};

		
	public void write(Writer out) { }
	
	/**
	 * Returns as soon as the render thread is started; the stream is written later by that thread,
	 * not by this call.
	 */
	public void write(OutputStream out, File file) throws IOException
	{
		Piece piece = ((Piece)((DocumentManager)context).getDocument());
		if (piece==null) return;
		
		RenderThread renderThread = new RenderThread((SimpleDocumentManager)context,piece,out,file,selection);
		
		renderThread.start();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Only a zero restriction level reaches the save dialog; any other value shows a licence
		// prompt instead.
		if (Context.get().getParams().getRestrictions() == 0)
		{
			super.actionPerformed(e);
		}
		else
		{
			Context.get().promptLicence(res.getString("You need to purchase HighC to export audio files. Would you like to buy it now?"));
		}
	}
	
	static class RenderThread extends Thread
	{
		PieceRenderer renderer;
		OutputStream out;
		File file;
		DocumentManager context;
		
		RenderThread(SimpleDocumentManager context, Piece piece ,OutputStream out,File file,boolean selection)
		{
			if (piece==null) return;
			
			// Start and end stay at -1 for a selection export; a full export spans 0 to the piece
			// duration.
			double start = -1, end = -1;
			Collection<Sound> sounds = null;
			if (selection)
			{
				if (context.getMainSelection() instanceof SoundSelection) sounds = context.getMainSelection().selection();
			}
			else
			{
				start = 0;
				end = piece.getDuration();
				
				// When the active view shows a filtered visualization, a full export keeps only
				// the sounds that view currently shows, so hidden sounds are left out.
				if (context.getActiveView()!=null && context.getActiveView().getVisualization() instanceof ContextProviderVisualization)
				{
					ContextProviderVisualization vis = (ContextProviderVisualization)context.getActiveView().getVisualization();
					if (vis.filter()!=null && vis.filter().size()>0)
					{
						List<Sound> list = piece.getSounds();
						sounds = new ArrayList<Sound>();
						for (int i=0;i<list.size();++i)
						{
							if (vis.isVisible((Sound)list.get(i))) sounds.add(list.get(i));
						}
					}
				}
			}
			
			this.renderer = new PieceRenderer(piece,sounds,AudioControl.getQuality(),start,end,(PieceManager)context);
			this.out = out;
			this.file = file;
			this.context = context;
		}
		
		public void run()
		{
			if (context instanceof PieceManager) ((PieceManager)context).started(); 
			
			renderer.precompute();
			
			// A null result after precompute skips compute and cleanup; a null result at the next
			// check tells the manager stopped instead of computed, and nothing is written.
			if (renderer.getResult()!=null)
			{
				renderer.compute();
				renderer.cleanup();
			}
			
			if (renderer.getResult() == null)
			{
				if (context instanceof PieceManager) ((PieceManager)context).stopped(); 
				return;
			}
			
			if (context instanceof PieceManager) ((PieceManager)context).computed();
			
			try
			{
				context.setStatusInfo(1,res.getString("writing ")+file.getName()+"...");
				
				AudioFormat audioFormat = new AudioFormat((float)renderer.getSamplingRate(),
						renderer.getSampleSize()*8,1,true,true);
				
				ByteArrayInputStream bais = new ByteArrayInputStream(renderer.getResult());
				
				AudioFileFormat.Type type = fileNameToExtension(file.getName());
				
				// With one channel a frame is one sample, so the frame count is bytes divided by
				// sample size: 88200 bytes of 2-byte samples give 44100 frames, one second at
				// 44100 Hz. A return of -1 is reported as a failed write.
				if (AudioSystem.write(new AudioInputStream(bais,audioFormat,
						renderer.getResult().length/renderer.getSampleSize()),
						type,
						out)==-1) 
				{
					context.setStatusInfo(2,res.getString("Could not write ") + file.getName());
					return;
				}
				// Stored only after a successful write, so a failed export leaves the default
				// extension unchanged.
				Context.get().setPref("preferredExportFormat", "."+type.getExtension());
				context.setStatusInfo(1, res.getString("file ") + file.getName() + res.getString(" written"));
				
			}
			catch(IOException e)
			{
				context.setStatusInfo(2,res.getString("Could not write ") + file.getName() + ": " + e.getLocalizedMessage());
			}
			catch(IllegalArgumentException e)
			{
					context.setStatusInfo(2,res.getString("Could not write ") + file.getName() + ": " + e.getLocalizedMessage());
			}
		}
	}
	
}
