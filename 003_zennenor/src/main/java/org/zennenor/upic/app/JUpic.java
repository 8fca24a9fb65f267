/*
 * Supplies the application parameters for the document framework and starts the program. The
 * static block maps each model class to the base type it implements. The constructor reads the
 * "-p" option and registers, per model class, a visualization, an interaction state or an editor
 * host class. main either creates and starts the context or, when one already exists, opens the
 * given files or a new document. startupDialog shows the agreement on a first launch and the hints
 * page, then counts the launch in the stored "RunData" preference.
 */
package org.zennenor.upic.app;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.zennenor.util.ApplicationParams;
import org.zennenor.util.ClassHelper;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.actions.NewDocumentAction;
import org.zennenor.util.actions.OpenDocument;
import org.zennenor.util.gadget.HtmlBrowser;
import org.zennenor.upic.app.panes.CompositeWaveformInspector;
import org.zennenor.upic.app.panes.ContextProviderInspector;
import org.zennenor.upic.app.panes.WaveformInspector;
import org.zennenor.upic.app.view.AdditiveWaveformVisualization;
import org.zennenor.upic.app.view.ButterworthNoiseBandVisualization;
import org.zennenor.upic.app.view.ChamberlinNoiseBandVisualization;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.EnvelopeVisualization;
import org.zennenor.upic.app.view.FunctionalWaveformVisualization;
import org.zennenor.upic.app.view.NoiseBandVisualization;
import org.zennenor.upic.app.view.NoiseWaveformVisualization;
import org.zennenor.upic.app.view.PeriodicNoiseWaveformVisualization;
import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.upic.app.view.SampleWaveformVisualization;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.app.view.WaveformVisualization;
import org.zennenor.upic.app.view.interaction.EditTimeFunction;
import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.upic.model.ButterworthNoiseBand;
import org.zennenor.upic.model.ChamberlinNoiseBand;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.CrazyWaveform;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.FunctionalWaveform;
import org.zennenor.upic.model.Noise;
import org.zennenor.upic.model.NoiseBandWaveform;
import org.zennenor.upic.model.PeriodicNoise;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundLibrary;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.upic.model.TimeFunction;
import org.zennenor.upic.model.Waveform;
import org.zennenor.upic.model.WaveformFunction;
import org.zennenor.util.panes.DefaultElementInspector;
import org.zennenor.util.panes.EditorHost;
import org.zennenor.util.project.Library;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.State;

public class JUpic implements ApplicationParams
{
	/**
	 * Keys are the English message texts, translated through the bundle for this class.
	 */
	private static java.util.ResourceBundle messages = ObfuscatedContext.getBundleFor( JUpic.class );

	/**
	 * Replaced by the value that follows "-p" in the constructor and returned by
	 * preferenceNames().
	 */
	private String preferenceKey = "highc";

	// Register the model classes with ClassHelper.
	static
	{
		// Each register call maps a concrete class to the base type it stands for. registerDefault
		// also marks Envelope, WaveformFunction and SoundLibrary for their base types, in the same
		// way as the SimpleSound line below.
		ClassHelper.register(  Envelope.class, Envelope.class );
		ClassHelper.registerDefault(  Envelope.class, Envelope.class );
		ClassHelper.register(  AdditiveSineWaveform.class, Waveform.class );
		ClassHelper.register(  WaveformFunction.class, Waveform.class );
		ClassHelper.register(  NoiseBandWaveform.class, Waveform.class );
		ClassHelper.register(  FunctionalWaveform.class, Waveform.class );
		ClassHelper.register(  Noise.class, Waveform.class );
		ClassHelper.register(  PeriodicNoise.class, Waveform.class );
		ClassHelper.register(  ChamberlinNoiseBand.class, Waveform.class );
		ClassHelper.register(  ButterworthNoiseBand.class, Waveform.class );
		ClassHelper.register(  CompositeWaveform.class, Waveform.class );
		ClassHelper.register(  CrazyWaveform.class, Waveform.class );
		ClassHelper.register(  SampleWaveform.class, Waveform.class );
		ClassHelper.registerDefault(  WaveformFunction.class, Waveform.class );
		ClassHelper.register(  SoundLibrary.class, Library.class );
		ClassHelper.registerDefault(  SoundLibrary.class, Library.class );
		// A sound read without its type, as a pattern's sounds are written, is a SimpleSound.
		ClassHelper.registerDefault( org.zennenor.upic.model.SimpleSound.class, org.zennenor.upic.model.Sound.class );
	}

	// Attach views to all model classes.
	public JUpic( String args[] )
	{
		// A null array leaves the default key. "-p" takes the next argument and skips it, so "-p
		// test a.upic" sets the key to "test". A trailing "-p" with no value is ignored, and when
		// "-p" appears more than once the last value wins.
		if( args != null )
		{
			for( int i = 0; i < args.length; i++ )
			{
				if( "-p".equals( args[ i ] ) && i + 1 < args.length )
				{ preferenceKey = args[ i + 1 ]; i++; }
			}
		}
		// Registers this program's class loader with ClassHelper under the tag "Jupic".
		ClassHelper.registerLoader( JUpic.class.getClassLoader(), "Jupic" ); 	

		// Three roles are registered: Visualization draws a model, State handles TimeFunction
		// editing, and EditorHost supplies the inspector. CompositeWaveform and SoundTemplate
		// share ContextProviderVisualization.
		ClassHelper.registerView(  Piece.class,  Visualization.class, PieceVisualization.class );
		ClassHelper.registerView(  SimpleSound.class,  Visualization.class, SoundVisualization.class );
		ClassHelper.registerView(  Envelope.class,  Visualization.class, EnvelopeVisualization.class );
		ClassHelper.registerView(  WaveformFunction.class,  Visualization.class, WaveformVisualization.class );
		ClassHelper.registerView(  AdditiveSineWaveform.class,  Visualization.class, AdditiveWaveformVisualization.class );
		ClassHelper.registerView(  NoiseBandWaveform.class,  Visualization.class, NoiseBandVisualization.class );
		ClassHelper.registerView(  ChamberlinNoiseBand.class,  Visualization.class, ChamberlinNoiseBandVisualization.class );
		ClassHelper.registerView(  ButterworthNoiseBand.class,  Visualization.class, ButterworthNoiseBandVisualization.class );
		ClassHelper.registerView(  FunctionalWaveform.class,  Visualization.class, FunctionalWaveformVisualization.class );
		ClassHelper.registerView(  Noise.class,  Visualization.class, NoiseWaveformVisualization.class );
		ClassHelper.registerView(  PeriodicNoise.class,  Visualization.class, PeriodicNoiseWaveformVisualization.class );
		ClassHelper.registerView(  CompositeWaveform.class,  Visualization.class, ContextProviderVisualization.class );
		ClassHelper.registerView(  SampleWaveform.class,  Visualization.class, SampleWaveformVisualization.class );

		ClassHelper.registerView(  SoundTemplate.class,  Visualization.class, ContextProviderVisualization.class );

		ClassHelper.registerView(  TimeFunction.class,  State.class, EditTimeFunction.class );

		ClassHelper.registerView(  Envelope.class,  EditorHost.class, DefaultElementInspector.class );
		// Concrete waveform types get the non-zoomable inspector. Only WaveformFunction uses the
		// plain WaveformInspector, and CompositeWaveform uses its own inspector.
		ClassHelper.registerView(  AdditiveSineWaveform.class,  EditorHost.class, WaveformInspector.NonZoomable.class );
		ClassHelper.registerView(  FunctionalWaveform.class,  EditorHost.class, WaveformInspector.NonZoomable.class );
		ClassHelper.registerView(  SampleWaveform.class,  EditorHost.class, WaveformInspector.NonZoomable.class );
		ClassHelper.registerView(  Noise.class,  EditorHost.class, WaveformInspector.NonZoomable.class );
		ClassHelper.registerView(  PeriodicNoise.class,  EditorHost.class, WaveformInspector.NonZoomable.class );
		ClassHelper.registerView(  NoiseBandWaveform.class,  EditorHost.class, WaveformInspector.NonZoomable.class );
		ClassHelper.registerView(  ChamberlinNoiseBand.class,  EditorHost.class, WaveformInspector.NonZoomable.class );
		ClassHelper.registerView(  ButterworthNoiseBand.class,  EditorHost.class, WaveformInspector.NonZoomable.class );
		ClassHelper.registerView(  WaveformFunction.class,  EditorHost.class, WaveformInspector.class );
		ClassHelper.registerView(  CompositeWaveform.class,  EditorHost.class, CompositeWaveformInspector.class );
		ClassHelper.registerView(  SoundTemplate.class,  EditorHost.class, ContextProviderInspector.class );
	}

// From file ApplicationParams
	public String[] getExtensions()
	{
		// Returns a new array on each call, so a caller that changes it does not affect later
		// calls.
		String result[] = { ".upic", ".upiz" };
		return result;
	}
	public String getExtensionsDescription()
	{
		return messages.getString( "HighC Pieces (*.upic|*.upiz)" );
	}
	public String getCompressedExtension()
	{
		// The ".upiz" extension is also listed in getExtensions, alongside the default ".upic".
		return ".upiz";
	}
	public String getDefaultExtension()
	{
		return ".upic";
	}
	public String applicationTitle()
	{
		return "HighC";
	}
	public String defaultDocumentManager()
	{
		// Names LevelConverter as the class the framework uses to manage documents.
		return LevelConverter.class.getName();
	}
	public String preferenceNames()
	{
		return preferenceKey;
	}
	public java.net.URL splashScreenResource()
	{
		return null; // No splash screen.
	}
	public String defaultDocumentName()
	{
		return messages.getString( "Piece" );
	}

	/**
	 * Returns 2 only when a context instance exists and checkRegistration() is false; with no
	 * instance yet, it returns 0. A value of 2 selects the agreement page and forces the hints
	 * dialog with its opt-out button disabled.
	 */
	public int getRestrictions()
	{
		if( ObfuscatedContext.getInstance() != null && ! ObfuscatedContext.checkRegistration() ) return 2;
		return 0;
	}

	public boolean openFiles( String args[] )
	{
		ArrayList otherArgs = new ArrayList(), upicFiles = new ArrayList();
		String arg;
		for( int i = 0; i < args.length; i++ )
		{
			// A null entry is skipped together with the entry after it. On systems where osType is
			// not 2, "-p" and its value are skipped as in the constructor; when osType is 2, "-p"
			// is kept as an ordinary argument.
			if( (arg = args[ i ]) == null || ( "-p".equals( arg ) && ObfuscatedContext.osType != 2 ) )
			{
				i++;
				continue;
			}
			// The match ignores case. For "-p prefs Song.UPIZ notes.txt" on a system where osType
			// is not 2, only "Song.UPIZ" is opened.
			if( arg.toLowerCase().endsWith( ".upic" ) || arg.toLowerCase().endsWith( ".upiz" ) ) upicFiles.add( arg );
			else otherArgs.add( arg );
		}
		boolean ok = false;
		if( upicFiles.size() > 0 )
		{
			for( int i = 0; i < upicFiles.size(); i++ )
			{
				OpenDocument doIt;
				(doIt = new OpenDocument( null, upicFiles.get( i ).toString() )).actionPerformed( null );
				// The result becomes true as soon as one file has been handed to OpenDocument,
				// whatever that action does with it.
				ok = true;
			}
		}
		return ok;
	} 
	/**
	 * Places the dialog's top-left corner 220 pixels up and left of the component's centre. It
	 * uses the screen centre instead when the component is null or getLocationOnScreen throws
	 * because it is not showing. For a component at (100,50) sized 800x600, the location is
	 * (280,130). The offset is fixed because the dialog is placed before pack() gives it a size.
	 */
	private static void centerDialog( JDialog dlg, Component c )
	{
		boolean found = false;
		if( c != null )
		{
			try
			{
				Point pos = c.getLocationOnScreen();
				Dimension size = c.getSize();
				dlg.setLocation( pos.x + size.width / 2 - 220, pos.y + size.height / 2 - 220 );
				found = true;
			}
			catch( java.awt.IllegalComponentStateException excp )
			{ }
		}
		if( !found )
		{
			Toolkit toolKit = Toolkit.getDefaultToolkit();
			Dimension screenSize = toolKit.getScreenSize();
			dlg.setLocation( screenSize.width / 2 - 220, screenSize.height / 2 - 220 );
		}

	}
	/**
	 * Shows userAgreement.html when getRestrictions() is 2 and registeredUserAgreement.html
	 * otherwise, under "doc/fr/" for a French default locale. The browser's close button reads "I
	 * Agree" and the added Cancel button runs ExitListener. The dialog is modal, so setVisible
	 * blocks until it closes, after which true is returned.
	 */
	public boolean displayUserAgreement( RunData runData )
	{
		Locale locale = Locale.getDefault();
		String file = "";
		if( "fr".equals( locale.getLanguage() ) ) file = "fr/";
		HtmlBrowser browser;
		(browser = new HtmlBrowser( messages.getString(  "HighC - end-user agreement" ) , getRestrictions() == 2? "doc/" + file + "userAgreement.html" :  "doc/" + file + "registeredUserAgreement.html", true, false )).setCloseTitle( messages.getString(  "I Agree" ) );
		JButton quit;
		JDialog dlg;
		browser.getPanel().add( quit = new JButton( messages.getString(  "Cancel" ) ) );
		quit.addActionListener( new ExitListener( this ) );
		(dlg = new JDialog( ObfuscatedContext.getMainFrame(), messages.getString(  "HighC - end-user agreement" ) )).setModal( true );
		dlg.setContentPane( browser );
		centerDialog( dlg, ObfuscatedContext.getMainContainer() );
		dlg.pack();	 
		dlg.setVisible( true );
		return true;
	}
	public void startupDialog()
	{
		ObfuscatedContext context = ObfuscatedContext.getInstance();
		// A missing record, or one with a launch count of 0, is treated as a first launch. The
		// agreement is then shown and a fresh RunData replaces whatever was stored.
		RunData runData = (RunData)context.getPreference( (Object)"RunData", (Object)null );
		if( runData == null || runData.launchCount == 0 )
		{
			runData = new RunData();
			if( !displayUserAgreement( runData ) )
			{
				System.exit( 0 );
			}
		}
		// Should have RunData instance here!
		if( !runData.hintsDisabled || getRestrictions() == 2 )
		{
			Locale locale = Locale.getDefault();
			String file = "";
			if( "fr".equals( locale.getLanguage() ) ) file = "fr/";
			HtmlBrowser browser = new HtmlBrowser( messages.getString( "HighC - hints" ),
				"doc/" + file + "welcome.html", true, true );
			JDialog dlg;
			(dlg = new JDialog( ObfuscatedContext.getMainFrame(), messages.getString(  "HighC - hints" ) )).setModal( true );
			JButton button = new JButton( messages.getString( "Don't show hints at startup." ) );
			browser.getPanel().add( button );
			if( getRestrictions() == 2 ) button.setEnabled( false );
			dlg.setContentPane( browser );
			button.addActionListener( new HideWindowListener( this ) );
			centerDialog( dlg, ObfuscatedContext.getMainContainer() );
			dlg.pack();	 
			dlg.setVisible( true );
		}
		// The count rises only after both dialogs have closed. Storing it means the next start
		// reads a count of at least 1 and skips the agreement.
		runData.launchCount++;
		context.setPreference( "RunData", runData );
		context.getPreferences().store();
	}

	public static void main( String args[] )
	{
		// With no context yet, this call builds the parameters from args, creates and starts the
		// context, and returns. With an existing context, the arguments go to its params, and a
		// new document is created when openFiles reports that no file was opened.
		ObfuscatedContext context = ObfuscatedContext.getInstance();
		if( context == null )
		{
			JUpic params = new JUpic( args );
			context = new ObfuscatedContext( params );
			context.getPreference( (Object)"runMode", (Object)null );
			context.start( args );	
			return;
		}

		if( !context.getParams().openFiles( args ) )
		{
			NewDocumentAction newAction;
			(newAction = new org.zennenor.util.actions.NewDocumentAction()).actionPerformed( null );
		}
	}

	/**
	 * First-run data, stored as the preference "RunData".
	 */
	public static class RunData implements org.zennenor.util.Introspectable
	{
		/**
		 * startupDialog treats 0 like a missing record and shows the agreement again.
		 */
		public int launchCount = 0;
		/**
		 * Set to true to skip the hints dialog, except when getRestrictions() is 2.
		 */
		public boolean hintsDisabled = false;

		public int getLaunchCount() { return launchCount; }
		public void setLaunchCount(int launchCount) { this.launchCount = launchCount; }
		public boolean isHintsDisabled() { return hintsDisabled; }
		public void setHintsDisabled(boolean hintsDisabled) { this.hintsDisabled = hintsDisabled; }
	}
}
