/*
 * Application parameters and startup for the program. main either builds a HighCContext from a new
 * JUpic or, when a context already exists, hands it the command-line files. Class initialization
 * registers model-type mappings with ResourceLocator, and each constructor call parses "-p" and
 * registers the resource root plus model-to-view and model-to-inspector mappings. The
 * ApplicationParams methods supply extensions, titles, the preference name and a restriction
 * level, while startupDialog shows the user agreement and hints and keeps a RunData record in the
 * preferences. Every model and view class is loaded by name through loadClass and cached in a
 * static Class field on first use.
 */
package org.zennenor.upic.app;

import org.zennenor.util.ApplicationParams;
import org.zennenor.util.HighCContext;
import org.zennenor.util.actions.NewDocumentAction;
import org.zennenor.util.actions.OpenDocument;

public class JUpic implements ApplicationParams
{
	/**
	 * The qualified name JUpic.upicClass is allowed before its declaration; because upicClass has
	 * no initializer of its own, the Class cached here stays set once that declaration is reached.
	 */
	private static java.util.ResourceBundle bundle = HighCContext.getBundle((JUpic.upicClass == null) ? (JUpic.upicClass = loadClass("org.zennenor.upic.app.JUpic")) : JUpic.upicClass);
	/**
	 * Defaults to "highc" and is replaced by the value after "-p" in the constructor arguments;
	 * preferenceNames returns it.
	 */
	private String preferenceName = "highc";
	/**
	 * Each Class field starts null and is filled the first time an expression of the form (field
	 * == null) ? (field = loadClass(name)) : field needs it, so each class is looked up by name
	 * once and then reused.
	 */
	private static java.lang.Class upicClass;
	private static java.lang.Class envelopeClass;
	private static java.lang.Class additiveSineWaveformClass;
	private static java.lang.Class waveformClass;
	private static java.lang.Class waveformFunctionClass;
	private static java.lang.Class noiseBandWaveformClass;
	private static java.lang.Class functionalWaveformClass;
	private static java.lang.Class noiseClass;
	private static java.lang.Class periodicNoiseClass;
	private static java.lang.Class chamberlinNoiseBandClass;
	private static java.lang.Class butterworthNoiseBandClass;
	private static java.lang.Class compositeWaveformClass;
	private static java.lang.Class crazyWaveformClass;
	private static java.lang.Class sampleWaveformClass;
	private static java.lang.Class soundLibraryClass;
	private static java.lang.Class libraryClass;
	/**
	 * Runs once when the class is initialized, before any constructor. Envelope and SoundLibrary
	 * get both addMapping and addDefaultMapping, every concrete waveform type is mapped to
	 * Waveform with addMapping, and WaveformFunction also gets the default mapping to Waveform. A
	 * class that cannot be found stops initialization with the NoClassDefFoundError thrown by
	 * loadClass.
	 */
	static
	{
		// Envelope is registered against itself, with no separate target type.
		org.zennenor.util.ResourceLocator.addMapping(((envelopeClass == null) ? (envelopeClass = loadClass("org.zennenor.upic.model.Envelope")) : envelopeClass), ((envelopeClass == null) ? (envelopeClass = loadClass("org.zennenor.upic.model.Envelope")) : envelopeClass));
		org.zennenor.util.ResourceLocator.addDefaultMapping(((envelopeClass == null) ? (envelopeClass = loadClass("org.zennenor.upic.model.Envelope")) : envelopeClass), ((envelopeClass == null) ? (envelopeClass = loadClass("org.zennenor.upic.model.Envelope")) : envelopeClass));
		org.zennenor.util.ResourceLocator.addMapping(((additiveSineWaveformClass == null) ? (additiveSineWaveformClass = loadClass("org.zennenor.upic.model.AdditiveSineWaveform")) : additiveSineWaveformClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addMapping(((waveformFunctionClass == null) ? (waveformFunctionClass = loadClass("org.zennenor.upic.model.WaveformFunction")) : waveformFunctionClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addMapping(((noiseBandWaveformClass == null) ? (noiseBandWaveformClass = loadClass("org.zennenor.upic.model.NoiseBandWaveform")) : noiseBandWaveformClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addMapping(((functionalWaveformClass == null) ? (functionalWaveformClass = loadClass("org.zennenor.upic.model.FunctionalWaveform")) : functionalWaveformClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addMapping(((noiseClass == null) ? (noiseClass = loadClass("org.zennenor.upic.model.Noise")) : noiseClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addMapping(((periodicNoiseClass == null) ? (periodicNoiseClass = loadClass("org.zennenor.upic.model.PeriodicNoise")) : periodicNoiseClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addMapping(((chamberlinNoiseBandClass == null) ? (chamberlinNoiseBandClass = loadClass("org.zennenor.upic.model.ChamberlinNoiseBand")) : chamberlinNoiseBandClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addMapping(((butterworthNoiseBandClass == null) ? (butterworthNoiseBandClass = loadClass("org.zennenor.upic.model.ButterworthNoiseBand")) : butterworthNoiseBandClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addMapping(((compositeWaveformClass == null) ? (compositeWaveformClass = loadClass("org.zennenor.upic.model.CompositeWaveform")) : compositeWaveformClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addMapping(((crazyWaveformClass == null) ? (crazyWaveformClass = loadClass("org.zennenor.upic.model.CrazyWaveform")) : crazyWaveformClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addMapping(((sampleWaveformClass == null) ? (sampleWaveformClass = loadClass("org.zennenor.upic.model.SampleWaveform")) : sampleWaveformClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		org.zennenor.util.ResourceLocator.addDefaultMapping(((waveformFunctionClass == null) ? (waveformFunctionClass = loadClass("org.zennenor.upic.model.WaveformFunction")) : waveformFunctionClass), ((waveformClass == null) ? (waveformClass = loadClass("org.zennenor.upic.model.Waveform")) : waveformClass));
		// SoundLibrary maps to the shared Library type from the util project package, both as an
		// ordinary and as a default mapping.
		org.zennenor.util.ResourceLocator.addMapping(((soundLibraryClass == null) ? (soundLibraryClass = loadClass("org.zennenor.upic.model.SoundLibrary")) : soundLibraryClass), ((libraryClass == null) ? (libraryClass = loadClass("org.zennenor.util.project.Library")) : libraryClass));
		org.zennenor.util.ResourceLocator.addDefaultMapping(((soundLibraryClass == null) ? (soundLibraryClass = loadClass("org.zennenor.upic.model.SoundLibrary")) : soundLibraryClass), ((libraryClass == null) ? (libraryClass = loadClass("org.zennenor.util.project.Library")) : libraryClass));
	}
	/**
	 * Scans all arguments for "-p"; the last "-p name" pair wins, and a trailing "-p" with no
	 * value keeps the default. Example: {"-p", "alt", "a.upic"} sets preferenceName to "alt" and
	 * resumes at index 2. The resource root and view mappings are then registered again on every
	 * JUpic built.
	 */
	public JUpic (java.lang.String[] args)
	{
		super();
		if (args != null)
		{
			for (int i = 0; i < args.length; ++i)
			{
				if ("-p".equals(args[i]))
				{
					if (i + 1 < args.length)
					{
						preferenceName = args[i + 1];
						// Skips the consumed value, so with {"-p", "-p", "x"} the name becomes
						// "-p" and the loop continues at "x" instead of reading the second "-p" as
						// a flag.
						++i;
					}
				}
			}
		}
		// Resources are resolved under "Jupic" through the class loader that loaded JUpic, and
		// this is set before any view mapping is added.
		org.zennenor.util.ResourceLocator.setResourceRoot(((upicClass == null) ? (upicClass = loadClass("org.zennenor.upic.app.JUpic")) : upicClass).getClassLoader(), "Jupic");
		// Each call pairs a model class with a role class and the class that fills that role; here
		// the role is Visualization, and one view class may serve several models.
		org.zennenor.util.ResourceLocator.addViewMapping(((pieceClass == null) ? (pieceClass = loadClass("org.zennenor.upic.model.Piece")) : pieceClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((pieceVisualizationClass == null) ? (pieceVisualizationClass = loadClass("org.zennenor.upic.app.view.PieceVisualization")) : pieceVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((simpleSoundClass == null) ? (simpleSoundClass = loadClass("org.zennenor.upic.model.SimpleSound")) : simpleSoundClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((soundVisualizationClass == null) ? (soundVisualizationClass = loadClass("org.zennenor.upic.app.view.SoundVisualization")) : soundVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((envelopeClass == null) ? (envelopeClass = loadClass("org.zennenor.upic.model.Envelope")) : envelopeClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((envelopeVisualizationClass == null) ? (envelopeVisualizationClass = loadClass("org.zennenor.upic.app.view.EnvelopeVisualization")) : envelopeVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((waveformFunctionClass == null) ? (waveformFunctionClass = loadClass("org.zennenor.upic.model.WaveformFunction")) : waveformFunctionClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((waveformVisualizationClass == null) ? (waveformVisualizationClass = loadClass("org.zennenor.upic.app.view.WaveformVisualization")) : waveformVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((additiveSineWaveformClass == null) ? (additiveSineWaveformClass = loadClass("org.zennenor.upic.model.AdditiveSineWaveform")) : additiveSineWaveformClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((additiveWaveformVisualizationClass == null) ? (additiveWaveformVisualizationClass = loadClass("org.zennenor.upic.app.view.AdditiveWaveformVisualization")) : additiveWaveformVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((noiseBandWaveformClass == null) ? (noiseBandWaveformClass = loadClass("org.zennenor.upic.model.NoiseBandWaveform")) : noiseBandWaveformClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((noiseBandVisualizationClass == null) ? (noiseBandVisualizationClass = loadClass("org.zennenor.upic.app.view.NoiseBandVisualization")) : noiseBandVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((chamberlinNoiseBandClass == null) ? (chamberlinNoiseBandClass = loadClass("org.zennenor.upic.model.ChamberlinNoiseBand")) : chamberlinNoiseBandClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((chamberlinNoiseBandVisualizationClass == null) ? (chamberlinNoiseBandVisualizationClass = loadClass("org.zennenor.upic.app.view.ChamberlinNoiseBandVisualization")) : chamberlinNoiseBandVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((butterworthNoiseBandClass == null) ? (butterworthNoiseBandClass = loadClass("org.zennenor.upic.model.ButterworthNoiseBand")) : butterworthNoiseBandClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((butterworthNoiseBandVisualizationClass == null) ? (butterworthNoiseBandVisualizationClass = loadClass("org.zennenor.upic.app.view.ButterworthNoiseBandVisualization")) : butterworthNoiseBandVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((functionalWaveformClass == null) ? (functionalWaveformClass = loadClass("org.zennenor.upic.model.FunctionalWaveform")) : functionalWaveformClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((functionalWaveformVisualizationClass == null) ? (functionalWaveformVisualizationClass = loadClass("org.zennenor.upic.app.view.FunctionalWaveformVisualization")) : functionalWaveformVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((noiseClass == null) ? (noiseClass = loadClass("org.zennenor.upic.model.Noise")) : noiseClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((noiseWaveformVisualizationClass == null) ? (noiseWaveformVisualizationClass = loadClass("org.zennenor.upic.app.view.NoiseWaveformVisualization")) : noiseWaveformVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((periodicNoiseClass == null) ? (periodicNoiseClass = loadClass("org.zennenor.upic.model.PeriodicNoise")) : periodicNoiseClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((periodicNoiseWaveformVisualizationClass == null) ? (periodicNoiseWaveformVisualizationClass = loadClass("org.zennenor.upic.app.view.PeriodicNoiseWaveformVisualization")) : periodicNoiseWaveformVisualizationClass));
		// CompositeWaveform, like SoundTemplate below, uses ContextProviderVisualization rather
		// than a waveform-specific view.
		org.zennenor.util.ResourceLocator.addViewMapping(((compositeWaveformClass == null) ? (compositeWaveformClass = loadClass("org.zennenor.upic.model.CompositeWaveform")) : compositeWaveformClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((contextProviderVisualizationClass == null) ? (contextProviderVisualizationClass = loadClass("org.zennenor.upic.app.view.ContextProviderVisualization")) : contextProviderVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((sampleWaveformClass == null) ? (sampleWaveformClass = loadClass("org.zennenor.upic.model.SampleWaveform")) : sampleWaveformClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((sampleWaveformVisualizationClass == null) ? (sampleWaveformVisualizationClass = loadClass("org.zennenor.upic.app.view.SampleWaveformVisualization")) : sampleWaveformVisualizationClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((soundTemplateClass == null) ? (soundTemplateClass = loadClass("org.zennenor.upic.model.SoundTemplate")) : soundTemplateClass), ((visualizationClass == null) ? (visualizationClass = loadClass("org.zennenor.util.view.Visualization")) : visualizationClass), ((contextProviderVisualizationClass == null) ? (contextProviderVisualizationClass = loadClass("org.zennenor.upic.app.view.ContextProviderVisualization")) : contextProviderVisualizationClass));
		// TimeFunction is the only model given an interaction State, EditTimeFunction, instead of
		// a visualization.
		org.zennenor.util.ResourceLocator.addViewMapping(((timeFunctionClass == null) ? (timeFunctionClass = loadClass("org.zennenor.upic.model.TimeFunction")) : timeFunctionClass), ((stateClass == null) ? (stateClass = loadClass("org.zennenor.util.view.interaction.State")) : stateClass), ((editTimeFunctionClass == null) ? (editTimeFunctionClass = loadClass("org.zennenor.upic.app.view.interaction.EditTimeFunction")) : editTimeFunctionClass));
		// From here on the role is PaneEditor: Envelope uses the generic DefaultElementInspector,
		// most concrete waveform types share the nested WaveformInspector$NonZoomable,
		// WaveformFunction gets WaveformInspector, and CompositeWaveform and SoundTemplate get
		// their own inspectors.
		org.zennenor.util.ResourceLocator.addViewMapping(((envelopeClass == null) ? (envelopeClass = loadClass("org.zennenor.upic.model.Envelope")) : envelopeClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((defaultElementInspectorClass == null) ? (defaultElementInspectorClass = loadClass("org.zennenor.util.panes.DefaultElementInspector")) : defaultElementInspectorClass));
		// The "$" form is the binary name Class.forName needs for the nested NonZoomable class.
		org.zennenor.util.ResourceLocator.addViewMapping(((additiveSineWaveformClass == null) ? (additiveSineWaveformClass = loadClass("org.zennenor.upic.model.AdditiveSineWaveform")) : additiveSineWaveformClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((nonZoomableInspectorClass == null) ? (nonZoomableInspectorClass = loadClass("org.zennenor.upic.app.panes.WaveformInspector$NonZoomable")) : nonZoomableInspectorClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((functionalWaveformClass == null) ? (functionalWaveformClass = loadClass("org.zennenor.upic.model.FunctionalWaveform")) : functionalWaveformClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((nonZoomableInspectorClass == null) ? (nonZoomableInspectorClass = loadClass("org.zennenor.upic.app.panes.WaveformInspector$NonZoomable")) : nonZoomableInspectorClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((sampleWaveformClass == null) ? (sampleWaveformClass = loadClass("org.zennenor.upic.model.SampleWaveform")) : sampleWaveformClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((nonZoomableInspectorClass == null) ? (nonZoomableInspectorClass = loadClass("org.zennenor.upic.app.panes.WaveformInspector$NonZoomable")) : nonZoomableInspectorClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((noiseClass == null) ? (noiseClass = loadClass("org.zennenor.upic.model.Noise")) : noiseClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((nonZoomableInspectorClass == null) ? (nonZoomableInspectorClass = loadClass("org.zennenor.upic.app.panes.WaveformInspector$NonZoomable")) : nonZoomableInspectorClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((periodicNoiseClass == null) ? (periodicNoiseClass = loadClass("org.zennenor.upic.model.PeriodicNoise")) : periodicNoiseClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((nonZoomableInspectorClass == null) ? (nonZoomableInspectorClass = loadClass("org.zennenor.upic.app.panes.WaveformInspector$NonZoomable")) : nonZoomableInspectorClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((noiseBandWaveformClass == null) ? (noiseBandWaveformClass = loadClass("org.zennenor.upic.model.NoiseBandWaveform")) : noiseBandWaveformClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((nonZoomableInspectorClass == null) ? (nonZoomableInspectorClass = loadClass("org.zennenor.upic.app.panes.WaveformInspector$NonZoomable")) : nonZoomableInspectorClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((chamberlinNoiseBandClass == null) ? (chamberlinNoiseBandClass = loadClass("org.zennenor.upic.model.ChamberlinNoiseBand")) : chamberlinNoiseBandClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((nonZoomableInspectorClass == null) ? (nonZoomableInspectorClass = loadClass("org.zennenor.upic.app.panes.WaveformInspector$NonZoomable")) : nonZoomableInspectorClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((butterworthNoiseBandClass == null) ? (butterworthNoiseBandClass = loadClass("org.zennenor.upic.model.ButterworthNoiseBand")) : butterworthNoiseBandClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((nonZoomableInspectorClass == null) ? (nonZoomableInspectorClass = loadClass("org.zennenor.upic.app.panes.WaveformInspector$NonZoomable")) : nonZoomableInspectorClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((waveformFunctionClass == null) ? (waveformFunctionClass = loadClass("org.zennenor.upic.model.WaveformFunction")) : waveformFunctionClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((waveformInspectorClass == null) ? (waveformInspectorClass = loadClass("org.zennenor.upic.app.panes.WaveformInspector")) : waveformInspectorClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((compositeWaveformClass == null) ? (compositeWaveformClass = loadClass("org.zennenor.upic.model.CompositeWaveform")) : compositeWaveformClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((compositeWaveformInspectorClass == null) ? (compositeWaveformInspectorClass = loadClass("org.zennenor.upic.app.panes.CompositeWaveformInspector")) : compositeWaveformInspectorClass));
		org.zennenor.util.ResourceLocator.addViewMapping(((soundTemplateClass == null) ? (soundTemplateClass = loadClass("org.zennenor.upic.model.SoundTemplate")) : soundTemplateClass), ((paneEditorClass == null) ? (paneEditorClass = loadClass("org.zennenor.util.panes.PaneEditor")) : paneEditorClass), ((contextProviderInspectorClass == null) ? (contextProviderInspectorClass = loadClass("org.zennenor.upic.app.panes.ContextProviderInspector")) : contextProviderInspectorClass));
	}
	/**
	 * Same lazy caches, used by the constructor's mappings; static fields declared after the
	 * constructor still exist before any instance is built.
	 */
	private static java.lang.Class pieceClass;
	private static java.lang.Class visualizationClass;
	private static java.lang.Class pieceVisualizationClass;
	private static java.lang.Class simpleSoundClass;
	private static java.lang.Class soundVisualizationClass;
	private static java.lang.Class envelopeVisualizationClass;
	private static java.lang.Class waveformVisualizationClass;
	private static java.lang.Class additiveWaveformVisualizationClass;
	private static java.lang.Class noiseBandVisualizationClass;
	private static java.lang.Class chamberlinNoiseBandVisualizationClass;
	private static java.lang.Class butterworthNoiseBandVisualizationClass;
	private static java.lang.Class functionalWaveformVisualizationClass;
	private static java.lang.Class noiseWaveformVisualizationClass;
	private static java.lang.Class periodicNoiseWaveformVisualizationClass;
	private static java.lang.Class contextProviderVisualizationClass;
	private static java.lang.Class sampleWaveformVisualizationClass;
	private static java.lang.Class soundTemplateClass;
	private static java.lang.Class timeFunctionClass;
	private static java.lang.Class stateClass;
	private static java.lang.Class editTimeFunctionClass;
	private static java.lang.Class paneEditorClass;
	private static java.lang.Class defaultElementInspectorClass;
	private static java.lang.Class nonZoomableInspectorClass;
	private static java.lang.Class waveformInspectorClass;
	private static java.lang.Class compositeWaveformInspectorClass;
	private static java.lang.Class contextProviderInspectorClass;
	/**
	 * Plain and compressed extensions; openFiles tests the same two suffixes without regard to
	 * case.
	 */
	public java.lang.String[] getExtensions ()
	{
		return new java.lang.String[]{".upic", ".upiz"};
	}
	public java.lang.String getExtensionsDescription ()
	{
		// The English description doubles as the bundle key, so a missing translation shows up as
		// a MissingResourceException rather than a blank label.
		return bundle.getString("HighC Pieces (*.upic|*.upiz)");
	}
	public java.lang.String getCompressedExtension ()
	{
		return ".upiz";
	}
	public java.lang.String getDefaultExtension ()
	{
		return ".upic";
	}
	public String applicationTitle ()
	{
		return "HighC";
	}
	public String defaultDocumentManager ()
	{
		// Returns only the class name, loading PieceWorkspace on the first call and caching it in
		// pieceWorkspaceClass.
		return ((pieceWorkspaceClass == null) ? (pieceWorkspaceClass = loadClass("org.zennenor.upic.app.PieceWorkspace")) : pieceWorkspaceClass).getName();
	}
	public String preferenceNames ()
	{
		return preferenceName;
	}
	private static java.lang.Class pieceWorkspaceClass;
	public java.net.URL splashScreenResource ()
	{
		return null;
	}
	public String defaultDocumentName ()
	{
		// Localized through the bundle with "Piece" as key.
		return bundle.getString("Piece");
	}
	/**
	 * Returns 0 while no HighCContext exists yet, as in main before the context is built, and 0
	 * when checkRegistration succeeds; otherwise 2. displayUserAgreement picks its page from this
	 * value, and startupDialog forces the hints dialog and disables its button when it is 2.
	 */
	public int getRestrictions ()
	{
		if (HighCContext.getInstance() == null) return 0;
		else if (HighCContext.checkRegistration()) return 0;
		return 2;
	}
	/**
	 * Splits the arguments into piece files and the rest, then opens each piece file through a
	 * fresh OpenDocument action in argument order. Returns true when at least one piece file was
	 * found, so main creates a new document when none is given. Example: {"-p", "alt",
	 * "Song.UPIC", "notes.txt"} opens only Song.UPIC and returns true.
	 */
	public boolean openFiles (java.lang.String[] args)
	{
		String arg;
		java.util.ArrayList otherFiles = new java.util.ArrayList();
		java.util.ArrayList pieceFiles = new java.util.ArrayList();
		for (int i = 0; i < args.length; ++i)
		{
			// "-p" is followed by the preference name, which is skipped here
			if ((arg = args[i]) != null && (!"-p".equals(arg) || org.zennenor.util.HighCContext.osType == 2))
			{
				// Lowercasing first makes "Song.UPIZ" count as a piece; other arguments are
				// collected into otherFiles.
				if (arg.toLowerCase().endsWith(".upic") || arg.toLowerCase().endsWith(".upiz"))
					pieceFiles.add(arg);
				else otherFiles.add(arg);
			}
			else ++i;
		}
		boolean isOpen = false;
		OpenDocument openAction;
		if (pieceFiles.size() > 0)
		{
			for (int i = 0; i < pieceFiles.size(); ++i)
			{
				openAction = new OpenDocument(null, pieceFiles.get(i).toString());
				openAction.actionPerformed(null);
				isOpen = true;
			}
		}
		return isOpen;
	}
	/**
	 * Puts the dialog's top-left corner 220 pixels left of and above the center of c, or of the
	 * screen when c is null or not showing, because getLocationOnScreen then throws
	 * IllegalComponentStateException. Example: c at (100, 50) sized 800x600 gives (280, 130); with
	 * no c on a 1920x1080 screen it gives (740, 320). Callers invoke it before pack, so the
	 * position does not depend on the packed size.
	 */
	private static void centerDialog (javax.swing.JDialog d, java.awt.Component c)
	{
		boolean okay = false;
		if (c != null)
		{
			try
			{
				java.awt.Point loc = c.getLocationOnScreen();
				java.awt.Dimension size = c.getSize();
				d.setLocation(loc.x + size.width / 2 - 220, loc.y + size.height / 2 - 220);
				okay = true;
			}
			catch (java.awt.IllegalComponentStateException e) {}
		}
		if (!okay)
		{
			java.awt.Dimension size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
			d.setLocation(size.width / 2 - 220, size.height / 2 - 220);
		}
	}
	/**
	 * Shows the agreement page in a modal dialog, userAgreement.html when getRestrictions is 2 and
	 * registeredUserAgreement.html otherwise, e.g. "doc/fr/userAgreement.html" under a French
	 * default locale. Because the dialog is modal, setVisible blocks until it closes, and the
	 * method then returns true.
	 */
	public boolean displayUserAgreement (RunData runData)
	{
		java.util.Locale locale = java.util.Locale.getDefault();
		String lang = "";
		if ("fr".equals(locale.getLanguage())) lang = "fr" + "/";
		org.zennenor.util.gadget.HtmlBrowser browser;
		if (getRestrictions() == 2)
		{
			browser = new org.zennenor.util.gadget.HtmlBrowser(bundle.getString("HighC - end-user agreement"), ("doc" + "/") + lang + "userAgreement.html", true, false);
		}
		else
		{
			browser = new org.zennenor.util.gadget.HtmlBrowser(bundle.getString("HighC - end-user agreement"), ("doc" + "/") + lang + "registeredUserAgreement.html", true, false);
		}
		// The browser's own close control becomes the localized "I Agree", and a localized Cancel
		// button wired to an ExitListener is added next to it.
		browser.setCloseTitle(bundle.getString("I Agree"));
		javax.swing.JButton exitButton = new javax.swing.JButton(bundle.getString("Cancel"));
		browser.getPanel().add(exitButton);
		exitButton.addActionListener(new ExitListener(this));
		javax.swing.JDialog dialog = new javax.swing.JDialog(HighCContext.getMainFrame(), bundle.getString("HighC - end-user agreement"));
		dialog.setModal(true);
		dialog.setContentPane(browser);
		centerDialog(dialog, HighCContext.getMainContainer());
		dialog.pack();
		dialog.setVisible(true);
		return true;
	}
	/**
	 * Reads the record stored under "RunData"; when it is missing or has runCount 0, a fresh
	 * record replaces it and the user agreement is shown first. The hints dialog appears unless
	 * hideHints is set, and always when getRestrictions is 2. The record is then counted up and
	 * stored, so the first start saves runCount 1 and later starts skip the agreement.
	 */
	public void startupDialog ()
	{
		HighCContext context = HighCContext.getInstance();
		RunData runData;
		// The || short-circuits, so runCount is read only when a record was found.
		if ((runData = (RunData) context.getPreference("RunData", null)) == null || runData.runCount == 0)
		{
			runData = new RunData();
			// The program exits here whenever displayUserAgreement returns false.
			if (!displayUserAgreement(runData)) System.exit(0);
		}
		if (!runData.hideHints || this.getRestrictions() == 2)
		{
			java.util.Locale locale = java.util.Locale.getDefault();
			String lang = "";
			if ("fr".equals(locale.getLanguage())) lang = "fr" + "/";
			org.zennenor.util.gadget.HtmlBrowser browser = new org.zennenor.util.gadget.HtmlBrowser(bundle.getString("HighC - hints"), ("doc" + "/") + lang + "welcome.html", true, true);
			javax.swing.JDialog dialog = new javax.swing.JDialog(HighCContext.getMainFrame(), bundle.getString("HighC - hints"));
			dialog.setModal(true);
			javax.swing.JButton button = new javax.swing.JButton(bundle.getString("Don't show hints at startup."));
			browser.getPanel().add(button);
			// With restrictions at 2 the hints cannot be switched off, matching the forced display
			// above.
			if (this.getRestrictions() == 2) button.setEnabled(false);
			dialog.setContentPane(browser);
			// A final copy lets the anonymous listener capture runData; it changes the same object
			// that is stored after the dialog closes.
			final RunData hintsData = runData;
			button.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed (java.awt.event.ActionEvent e)
				{
					hintsData.hideHints = true;
				}
			});
			button.addActionListener(new CloseWindowListener(this));
			centerDialog(dialog, HighCContext.getMainContainer());
			dialog.pack();
			// setVisible blocks on the modal dialog, so a click on the button has already set
			// hideHints before the record is saved below.
			dialog.setVisible(true);
		}
		// Runs even when no dialog was shown. Example: a record read with runCount 3 is saved with
		// runCount 4, and with hideHints true if the button was clicked.
		runData.runCount++;
		context.setPreference("RunData", runData);
		context.getPreferences().store();
	}
	/**
	 * With no HighCContext yet, builds a JUpic from the arguments, which parses "-p" and registers
	 * the view mappings, then wraps it in a new HighCContext and starts it with the same
	 * arguments. When a context already exists, its params open the piece files in args, and a new
	 * document is created through NewDocumentAction when there are none.
	 */
	public static void main (java.lang.String[] args)
	{
		HighCContext application = HighCContext.getInstance();
		if (application == null)
		{
			JUpic params = new JUpic(args);
			application = new HighCContext(params);
			application.getPreference("runMode", null);
			application.start(args);
		}
		else
		{
			if (!application.getParams().openFiles(args))
			{
				NewDocumentAction openAction = new NewDocumentAction();
				openAction.actionPerformed(null);
			}
		}
	}
	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError that carries it as cause, so the
	 * lazy Class lookups need no checked-exception handling.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException noClass) { 
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(noClass);
		}
	}
	/**
	 * Per-installation data kept in the preferences as "RunData": how often the program ran,
	 * whether the hints are hidden at startup and whether the copy was seen registered.
	 */
	public static class RunData implements org.zennenor.util.Introspectable
	{
		/**
		 * A fresh record has 0; startupDialog treats a stored 0 like a missing record and shows
		 * the agreement again, and adds one on every call.
		 */
		public int runCount = 0;
		public boolean hideHints = false;
		public boolean registered = false;
		public int getRunCount () { return runCount; }
		public void setRunCount (int runCount) { this.runCount = runCount; }
		public boolean isHideHints () { return hideHints; }
		public void setHideHints (boolean hideHints) { this.hideHints = hideHints; }
		public boolean isRegistered () { return registered; }
		public void setRegistered (boolean registered) { this.registered = registered; }
	}
}
