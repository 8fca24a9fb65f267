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

/**
 * Application parameters for HighC. It registers model classes, views and inspectors with
 * ClassHelper and runs the startup dialogs.
 */
public class JUpic implements ApplicationParams
{
	/**
	 * Looked up on first use and cached in upicClass; a missing class surfaces as
	 * NoClassDefFoundError during class initialization.
	 */
	private static java.util.ResourceBundle messages = ObfuscatedContext.getBundleFor( JUpic.upicClass == null?
 JUpic.upicClass = loadClass(  "org.zennenor.upic.app.JUpic" )
 : JUpic.upicClass );

	private static Class upicClass;
	/**
	 * Used when no "-p <key>" argument is given to the constructor.
	 */
	private String preferenceKey = "highc";

	private static Class envelopeClass;
	private static Class additiveSineWaveformClass;
	private static Class waveformClass;
	private static Class waveformFunctionClass;
	private static Class noiseBandWaveformClass;
	private static Class functionalWaveformClass;
	private static Class noiseClass;
	private static Class periodicNoiseClass;
	private static Class chamberlinNoiseBandClass;
	private static Class butterworthNoiseBandClass;
	private static Class compositeWaveformClass;
	private static Class crazyWaveformClass;
	private static Class sampleWaveformClass;
	private static Class soundLibraryClass;
	private static Class libraryClass;
	private static Class pieceClass;
	private static Class visualizationClass;
	private static Class pieceVisualizationClass;
	private static Class simpleSoundClass;
	private static Class soundVisualizationClass;
	private static Class envelopeVisualizationClass;
	private static Class waveformVisualizationClass;
	private static Class additiveWaveformVisualizationClass;
	private static Class noiseBandVisualizationClass;
	private static Class chamberlinNoiseBandVisualizationClass;
	private static Class butterworthNoiseBandVisualizationClass;
	private static Class functionalWaveformVisualizationClass;
	private static Class noiseWaveformVisualizationClass;
	private static Class periodicNoiseWaveformVisualizationClass;
	private static Class contextProviderVisualizationClass;
	private static Class sampleWaveformVisualizationClass;
	private static Class soundTemplateClass;
	private static Class timeFunctionClass;
	private static Class interactionStateClass;
	private static Class editTimeFunctionClass;
	private static Class elementInspectorClass;
	private static Class defaultElementInspectorClass;
	private static Class nonZoomableInspectorClass;
	private static Class waveformInspectorClass;
	private static Class compositeWaveformInspectorClass;
	private static Class contextProviderInspectorClass;
	// Register the model classes with ClassHelper.
	static
	{
		// Runs once when the class is loaded, so these registrations are in place before any
		// constructor registers views. Envelope is passed as both arguments, unlike the waveform
		// classes, which are each paired with Waveform.
		ClassHelper.register(  envelopeClass == null?
 envelopeClass = loadClass(  "org.zennenor.upic.model.Envelope" )
 : envelopeClass, envelopeClass == null?
 envelopeClass = loadClass(  "org.zennenor.upic.model.Envelope" )
 : envelopeClass );
		ClassHelper.registerDefault(  envelopeClass == null?
 envelopeClass = loadClass(  "org.zennenor.upic.model.Envelope" )
 : envelopeClass, envelopeClass == null?
 envelopeClass = loadClass(  "org.zennenor.upic.model.Envelope" )
 : envelopeClass );
		ClassHelper.register(  additiveSineWaveformClass == null?
 additiveSineWaveformClass = loadClass(  "org.zennenor.upic.model.AdditiveSineWaveform" )
 : additiveSineWaveformClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		ClassHelper.register(  waveformFunctionClass == null?
 waveformFunctionClass = loadClass(  "org.zennenor.upic.model.WaveformFunction" )
 : waveformFunctionClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		ClassHelper.register(  noiseBandWaveformClass == null?
 noiseBandWaveformClass = loadClass(  "org.zennenor.upic.model.NoiseBandWaveform" )
 : noiseBandWaveformClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		ClassHelper.register(  functionalWaveformClass == null?
 functionalWaveformClass = loadClass(  "org.zennenor.upic.model.FunctionalWaveform" )
 : functionalWaveformClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		ClassHelper.register(  noiseClass == null?
 noiseClass = loadClass(  "org.zennenor.upic.model.Noise" )
 : noiseClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		ClassHelper.register(  periodicNoiseClass == null?
 periodicNoiseClass = loadClass(  "org.zennenor.upic.model.PeriodicNoise" )
 : periodicNoiseClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		ClassHelper.register(  chamberlinNoiseBandClass == null?
 chamberlinNoiseBandClass = loadClass(  "org.zennenor.upic.model.ChamberlinNoiseBand" )
 : chamberlinNoiseBandClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		ClassHelper.register(  butterworthNoiseBandClass == null?
 butterworthNoiseBandClass = loadClass(  "org.zennenor.upic.model.ButterworthNoiseBand" )
 : butterworthNoiseBandClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		ClassHelper.register(  compositeWaveformClass == null?
 compositeWaveformClass = loadClass(  "org.zennenor.upic.model.CompositeWaveform" )
 : compositeWaveformClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		ClassHelper.register(  crazyWaveformClass == null?
 crazyWaveformClass = loadClass(  "org.zennenor.upic.model.CrazyWaveform" )
 : crazyWaveformClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		ClassHelper.register(  sampleWaveformClass == null?
 sampleWaveformClass = loadClass(  "org.zennenor.upic.model.SampleWaveform" )
 : sampleWaveformClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		// WaveformFunction is passed to registerDefault together with Waveform, after every
		// Waveform class has been registered.
		ClassHelper.registerDefault(  waveformFunctionClass == null?
 waveformFunctionClass = loadClass(  "org.zennenor.upic.model.WaveformFunction" )
 : waveformFunctionClass, waveformClass == null?
 waveformClass = loadClass(  "org.zennenor.upic.model.Waveform" )
 : waveformClass );
		// SoundLibrary is paired with Library from the util.project package, both as a
		// registration and as the default.
		ClassHelper.register(  soundLibraryClass == null?
 soundLibraryClass = loadClass(  "org.zennenor.upic.model.SoundLibrary" )
 : soundLibraryClass, libraryClass == null?
 libraryClass = loadClass(  "org.zennenor.util.project.Library" )
 : libraryClass );
		ClassHelper.registerDefault(  soundLibraryClass == null?
 soundLibraryClass = loadClass(  "org.zennenor.upic.model.SoundLibrary" )
 : soundLibraryClass, libraryClass == null?
 libraryClass = loadClass(  "org.zennenor.util.project.Library" )
 : libraryClass );
		// A sound read without its type, as a pattern's sounds are written, is a SimpleSound.
		ClassHelper.registerDefault( org.zennenor.upic.model.SimpleSound.class, org.zennenor.upic.model.Sound.class );
	}

	// Attach views to all model classes.
	public JUpic( String args[] )
	{
		// A null array is accepted. "-p" takes the following argument as the preference key and
		// skips it; a trailing "-p" with no value is ignored, and the last "-p" wins.
		if( args != null )
		{
			for( int i = 0; i < args.length; i++ )
			{
				if( "-p".equals( args[ i ] ) && i + 1 < args.length )
				{ preferenceKey = args[ i + 1 ]; i++; }
			}
		}
		// The loader of this class is registered under the name "Jupic".
		ClassHelper.registerLoader( ( upicClass == null? upicClass = loadClass(  "org.zennenor.upic.app.JUpic" ) : upicClass).getClassLoader(), "Jupic" ); 	

		ClassHelper.registerView(  pieceClass == null?
 pieceClass = loadClass(  "org.zennenor.upic.model.Piece" )
 : pieceClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, pieceVisualizationClass == null?
 pieceVisualizationClass = loadClass(  "org.zennenor.upic.app.view.PieceVisualization" )
 : pieceVisualizationClass );
		ClassHelper.registerView(  simpleSoundClass == null?
 simpleSoundClass = loadClass(  "org.zennenor.upic.model.SimpleSound" )
 : simpleSoundClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, soundVisualizationClass == null?
 soundVisualizationClass = loadClass(  "org.zennenor.upic.app.view.SoundVisualization" )
 : soundVisualizationClass );
		ClassHelper.registerView(  envelopeClass == null?
 envelopeClass = loadClass(  "org.zennenor.upic.model.Envelope" )
 : envelopeClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, envelopeVisualizationClass == null?
 envelopeVisualizationClass = loadClass(  "org.zennenor.upic.app.view.EnvelopeVisualization" )
 : envelopeVisualizationClass );
		ClassHelper.registerView(  waveformFunctionClass == null?
 waveformFunctionClass = loadClass(  "org.zennenor.upic.model.WaveformFunction" )
 : waveformFunctionClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, waveformVisualizationClass == null?
 waveformVisualizationClass = loadClass(  "org.zennenor.upic.app.view.WaveformVisualization" )
 : waveformVisualizationClass );
		ClassHelper.registerView(  additiveSineWaveformClass == null?
 additiveSineWaveformClass = loadClass(  "org.zennenor.upic.model.AdditiveSineWaveform" )
 : additiveSineWaveformClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, additiveWaveformVisualizationClass == null?
 additiveWaveformVisualizationClass = loadClass(  "org.zennenor.upic.app.view.AdditiveWaveformVisualization" )
 : additiveWaveformVisualizationClass );
		ClassHelper.registerView(  noiseBandWaveformClass == null?
 noiseBandWaveformClass = loadClass(  "org.zennenor.upic.model.NoiseBandWaveform" )
 : noiseBandWaveformClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, noiseBandVisualizationClass == null?
 noiseBandVisualizationClass = loadClass(  "org.zennenor.upic.app.view.NoiseBandVisualization" )
 : noiseBandVisualizationClass );
		ClassHelper.registerView(  chamberlinNoiseBandClass == null?
 chamberlinNoiseBandClass = loadClass(  "org.zennenor.upic.model.ChamberlinNoiseBand" )
 : chamberlinNoiseBandClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, chamberlinNoiseBandVisualizationClass == null?
 chamberlinNoiseBandVisualizationClass = loadClass(  "org.zennenor.upic.app.view.ChamberlinNoiseBandVisualization" )
 : chamberlinNoiseBandVisualizationClass );
		ClassHelper.registerView(  butterworthNoiseBandClass == null?
 butterworthNoiseBandClass = loadClass(  "org.zennenor.upic.model.ButterworthNoiseBand" )
 : butterworthNoiseBandClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, butterworthNoiseBandVisualizationClass == null?
 butterworthNoiseBandVisualizationClass = loadClass(  "org.zennenor.upic.app.view.ButterworthNoiseBandVisualization" )
 : butterworthNoiseBandVisualizationClass );
		ClassHelper.registerView(  functionalWaveformClass == null?
 functionalWaveformClass = loadClass(  "org.zennenor.upic.model.FunctionalWaveform" )
 : functionalWaveformClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, functionalWaveformVisualizationClass == null?
 functionalWaveformVisualizationClass = loadClass(  "org.zennenor.upic.app.view.FunctionalWaveformVisualization" )
 : functionalWaveformVisualizationClass );
		ClassHelper.registerView(  noiseClass == null?
 noiseClass = loadClass(  "org.zennenor.upic.model.Noise" )
 : noiseClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, noiseWaveformVisualizationClass == null?
 noiseWaveformVisualizationClass = loadClass(  "org.zennenor.upic.app.view.NoiseWaveformVisualization" )
 : noiseWaveformVisualizationClass );
		ClassHelper.registerView(  periodicNoiseClass == null?
 periodicNoiseClass = loadClass(  "org.zennenor.upic.model.PeriodicNoise" )
 : periodicNoiseClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, periodicNoiseWaveformVisualizationClass == null?
 periodicNoiseWaveformVisualizationClass = loadClass(  "org.zennenor.upic.app.view.PeriodicNoiseWaveformVisualization" )
 : periodicNoiseWaveformVisualizationClass );
		// CompositeWaveform and SoundTemplate share ContextProviderVisualization.
		ClassHelper.registerView(  compositeWaveformClass == null?
 compositeWaveformClass = loadClass(  "org.zennenor.upic.model.CompositeWaveform" )
 : compositeWaveformClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, contextProviderVisualizationClass == null?
 contextProviderVisualizationClass = loadClass(  "org.zennenor.upic.app.view.ContextProviderVisualization" )
 : contextProviderVisualizationClass );
		ClassHelper.registerView(  sampleWaveformClass == null?
 sampleWaveformClass = loadClass(  "org.zennenor.upic.model.SampleWaveform" )
 : sampleWaveformClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, sampleWaveformVisualizationClass == null?
 sampleWaveformVisualizationClass = loadClass(  "org.zennenor.upic.app.view.SampleWaveformVisualization" )
 : sampleWaveformVisualizationClass );

		ClassHelper.registerView(  soundTemplateClass == null?
 soundTemplateClass = loadClass(  "org.zennenor.upic.model.SoundTemplate" )
 : soundTemplateClass,  visualizationClass == null?
 visualizationClass = loadClass(  "org.zennenor.util.view.Visualization" )
 : visualizationClass, contextProviderVisualizationClass == null?
 contextProviderVisualizationClass = loadClass(  "org.zennenor.upic.app.view.ContextProviderVisualization" )
 : contextProviderVisualizationClass );

		// TimeFunction is registered against the interaction State type with EditTimeFunction,
		// rather than against Visualization.
		ClassHelper.registerView(  timeFunctionClass == null?
 timeFunctionClass = loadClass(  "org.zennenor.upic.model.TimeFunction" )
 : timeFunctionClass,  interactionStateClass == null?
 interactionStateClass = loadClass(  "org.zennenor.util.view.interaction.State" )
 : interactionStateClass, editTimeFunctionClass == null?
 editTimeFunctionClass = loadClass(  "org.zennenor.upic.app.view.interaction.EditTimeFunction" )
 : editTimeFunctionClass );

		ClassHelper.registerView(  envelopeClass == null?
 envelopeClass = loadClass(  "org.zennenor.upic.model.Envelope" )
 : envelopeClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, defaultElementInspectorClass == null?
 defaultElementInspectorClass = loadClass(  "org.zennenor.util.panes.DefaultElementInspector" )
 : defaultElementInspectorClass );
		// Eight waveform classes share WaveformInspector$NonZoomable. WaveformFunction alone gets
		// WaveformInspector, and CompositeWaveform gets its own inspector.
		ClassHelper.registerView(  additiveSineWaveformClass == null?
 additiveSineWaveformClass = loadClass(  "org.zennenor.upic.model.AdditiveSineWaveform" )
 : additiveSineWaveformClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, nonZoomableInspectorClass == null?
 nonZoomableInspectorClass = loadClass(  "org.zennenor.upic.app.panes.WaveformInspector$NonZoomable" )
 : nonZoomableInspectorClass );
		ClassHelper.registerView(  functionalWaveformClass == null?
 functionalWaveformClass = loadClass(  "org.zennenor.upic.model.FunctionalWaveform" )
 : functionalWaveformClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, nonZoomableInspectorClass == null?
 nonZoomableInspectorClass = loadClass(  "org.zennenor.upic.app.panes.WaveformInspector$NonZoomable" )
 : nonZoomableInspectorClass );
		ClassHelper.registerView(  sampleWaveformClass == null?
 sampleWaveformClass = loadClass(  "org.zennenor.upic.model.SampleWaveform" )
 : sampleWaveformClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, nonZoomableInspectorClass == null?
 nonZoomableInspectorClass = loadClass(  "org.zennenor.upic.app.panes.WaveformInspector$NonZoomable" )
 : nonZoomableInspectorClass );
		ClassHelper.registerView(  noiseClass == null?
 noiseClass = loadClass(  "org.zennenor.upic.model.Noise" )
 : noiseClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, nonZoomableInspectorClass == null?
 nonZoomableInspectorClass = loadClass(  "org.zennenor.upic.app.panes.WaveformInspector$NonZoomable" )
 : nonZoomableInspectorClass );
		ClassHelper.registerView(  periodicNoiseClass == null?
 periodicNoiseClass = loadClass(  "org.zennenor.upic.model.PeriodicNoise" )
 : periodicNoiseClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, nonZoomableInspectorClass == null?
 nonZoomableInspectorClass = loadClass(  "org.zennenor.upic.app.panes.WaveformInspector$NonZoomable" )
 : nonZoomableInspectorClass );
		ClassHelper.registerView(  noiseBandWaveformClass == null?
 noiseBandWaveformClass = loadClass(  "org.zennenor.upic.model.NoiseBandWaveform" )
 : noiseBandWaveformClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, nonZoomableInspectorClass == null?
 nonZoomableInspectorClass = loadClass(  "org.zennenor.upic.app.panes.WaveformInspector$NonZoomable" )
 : nonZoomableInspectorClass );
		ClassHelper.registerView(  chamberlinNoiseBandClass == null?
 chamberlinNoiseBandClass = loadClass(  "org.zennenor.upic.model.ChamberlinNoiseBand" )
 : chamberlinNoiseBandClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, nonZoomableInspectorClass == null?
 nonZoomableInspectorClass = loadClass(  "org.zennenor.upic.app.panes.WaveformInspector$NonZoomable" )
 : nonZoomableInspectorClass );
		ClassHelper.registerView(  butterworthNoiseBandClass == null?
 butterworthNoiseBandClass = loadClass(  "org.zennenor.upic.model.ButterworthNoiseBand" )
 : butterworthNoiseBandClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, nonZoomableInspectorClass == null?
 nonZoomableInspectorClass = loadClass(  "org.zennenor.upic.app.panes.WaveformInspector$NonZoomable" )
 : nonZoomableInspectorClass );
		ClassHelper.registerView(  waveformFunctionClass == null?
 waveformFunctionClass = loadClass(  "org.zennenor.upic.model.WaveformFunction" )
 : waveformFunctionClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, waveformInspectorClass == null?
 waveformInspectorClass = loadClass(  "org.zennenor.upic.app.panes.WaveformInspector" )
 : waveformInspectorClass );
		ClassHelper.registerView(  compositeWaveformClass == null?
 compositeWaveformClass = loadClass(  "org.zennenor.upic.model.CompositeWaveform" )
 : compositeWaveformClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, compositeWaveformInspectorClass == null?
 compositeWaveformInspectorClass = loadClass(  "org.zennenor.upic.app.panes.CompositeWaveformInspector" )
 : compositeWaveformInspectorClass );
		ClassHelper.registerView(  soundTemplateClass == null?
 soundTemplateClass = loadClass(  "org.zennenor.upic.model.SoundTemplate" )
 : soundTemplateClass,  elementInspectorClass == null?
 elementInspectorClass = loadClass(  "org.zennenor.util.panes.EditorHost" )
 : elementInspectorClass, contextProviderInspectorClass == null?
 contextProviderInspectorClass = loadClass(  "org.zennenor.upic.app.panes.ContextProviderInspector" )
 : contextProviderInspectorClass );
	}

// From file ApplicationParams
	public String[] getExtensions()
	{
		// A new array is built on every call, so callers may modify the result.
		String result[] = { ".upic", ".upiz" };
		return result;
	}
	public String getExtensionsDescription()
	{
		// The English text doubles as the bundle key.
		return messages.getString( "HighC Pieces (*.upic|*.upiz)" );
	}
	public String getCompressedExtension()
	{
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
	private static Class documentManagerClass;
	public String defaultDocumentManager()
	{
		// Returns only the class name, but the class itself must load; otherwise
		// NoClassDefFoundError is thrown.
		return ( documentManagerClass == null? documentManagerClass = loadClass(  "org.zennenor.upic.app.LevelConverter" ) : documentManagerClass).getName();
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
	 * Returns 2 only when a context exists and the registration check fails. Otherwise, including
	 * before the context is created, it returns 0. Callers compare against 2.
	 */
	public int getRestrictions()
	{
		if( ObfuscatedContext.getInstance() != null && ! ObfuscatedContext.checkRegistration() ) return 2;
		return 0;
	}

	/**
	 * Opens every argument ending in .upic or .upiz (case-insensitive) in the order given. It
	 * returns true only if at least one such open was started.
	 */
	public boolean openFiles( String args[] )
	{
		ArrayList otherArgs = new ArrayList(), upicFiles = new ArrayList();
		String arg;
		for( int i = 0; i < args.length; i++ )
		{
			// A null entry is skipped together with the entry after it. "-p" skips its value
			// unless osType is 2, in which case both are classified as ordinary arguments.
			if( (arg = args[ i ]) == null || ( "-p".equals( arg ) && ObfuscatedContext.osType != 2 ) )
			{
				i++;
				continue;
			}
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
				// Set once an open has been started; the outcome of actionPerformed is not
				// examined.
				ok = true;
			}
		}
		return ok;
	} 
	/**
	 * Places the top-left corner 220 pixels up and left of the center of c, or of the screen. For
	 * example, a component at (100,50) of size 800x600 gives (280,130).
	 */
	private static void centerDialog( JDialog dlg, Component c )
	{
		boolean found = false;
		if( c != null )
		{
			try
			{
				// Throws IllegalComponentStateException when c is not showing; the screen center
				// is used instead.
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
	 * Unrestricted users see registeredUserAgreement.html, and restriction 2 shows
	 * userAgreement.html, both under doc/ or doc/fr/. Cancel is wired to ExitListener. This method
	 * always returns true.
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
		// Positioned before pack(); pack() resizes the dialog but leaves its location unchanged.
		centerDialog( dlg, ObfuscatedContext.getMainContainer() );
		dlg.pack();	 
		dlg.setVisible( true );
		return true;
	}
	/**
	 * The agreement is shown when there is no stored RunData or its launchCount is 0. Hints are
	 * shown unless disabled, and always under restriction 2, where the opt-out button is disabled.
	 * Every call increments and stores launchCount.
	 */
	public void startupDialog()
	{
		ObfuscatedContext context = ObfuscatedContext.getInstance();
		// Throws ClassCastException if the stored "RunData" preference is of another type.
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
		// Saved only after the modal dialogs have closed, so the first-run state is persisted
		// after the agreement has been dismissed.
		runData.launchCount++;
		context.setPreference( "RunData", runData );
		context.getPreferences().store();
	}

	/**
	 * The first call, with no context yet, builds the parameters and starts the context. Later
	 * calls open the files named in args, or create a new document if none was opened.
	 */
	public static void main( String args[] )
	{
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
	 * Rethrows ClassNotFoundException as NoClassDefFoundError with the original as cause, so the
	 * static block and constructor need no try blocks.
	 */
	private static Class loadClass( String name )
	{
		try
		{
			return Class.forName( name );
		}
		catch( ClassNotFoundException excp )
		{
			throw (NoClassDefFoundError)new NoClassDefFoundError( ).initCause( excp );
		}
	}

	/**
	 * First-run data, stored as the preference "RunData".
	 */
	public static class RunData implements org.zennenor.util.Introspectable
	{
		public int launchCount = 0;
		public boolean hintsDisabled = false;

		public int getLaunchCount() { return launchCount; }
		public void setLaunchCount(int launchCount) { this.launchCount = launchCount; }
		public boolean isHintsDisabled() { return hintsDisabled; }
		public void setHintsDisabled(boolean hintsDisabled) { this.hintsDisabled = hintsDisabled; }
	}
}
