package org.zennenor.upic.app.view;

import java.awt.geom.Rectangle2D;
import java.util.ResourceBundle;

import org.zennenor.upic.model.SampleWaveform;
import org.zennenor.util.HighCContext;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.AbstractButton;
import org.zennenor.util.view.widgets.MultipleChoice;
import org.zennenor.util.view.widgets.StyleSheet;

/**
 * Visualization of a SampleWaveform. When zoomed out, only the file
 * name, default pitch and duration are shown; when zoomed in, buttons
 * and choices to edit the sample are shown too.
 */
public class SampleWaveformVisualization extends ZoomableVisualization {

	/**
	 * Must stay above the static buttons: static initializers run in textual order, and the button
	 * labels read this bundle.
	 */
	static ResourceBundle bundle = HighCContext.getBundle (SampleWaveformVisualization.class);

	/** Audio file extensions */
	public static String audioExtensions[] = {
		".aiff",
		".aifc",
		".wav",
		".aif",
		".snd",
		".au" ,
		".flac"  }; 

	// Looping choice
	private MultipleChoice loopChoice;
	// Interpolation choice
	private MultipleChoice interpolationChoice;

	// Set file button
	private static AbstractButton setFileButton 
	= new AbstractButton (bundle.getString ("Set File..."), new Rectangle2D.Float (0.73f, 0.84f, 0.22f, 0.14f));
	// Set current pitch button
	private static AbstractButton setPitchButton 
	= new AbstractButton (bundle.getString ("Set Pitch..."), new Rectangle2D.Float (0.73f, 0.67f, 0.22f, 0.14f));

	public SampleWaveformVisualization () {
		super ();
		// Rectangles use the same 0..1 coordinates as the drawString calls in visit, with loop on
		// the left half and interpolation on the right.
		loopChoice = new MultipleChoice (new Rectangle2D.Double (0.05, 0.05, 0.4, 0.5), false);
		interpolationChoice = new MultipleChoice (new Rectangle2D.Double (0.55, 0.05, 0.4, 0.5), false);
	}

	/**
	 * Returns a formatted list of all extensions
	 * 
	 * @return the formatted list of audio extensions
	 */
	public String getExtensionsDescription () {
		StringBuffer buf = new StringBuffer ();

		// Runs backwards, so the list reads "*.flac, *.au, *.snd, *.aif, *.wav, *.aifc, *.aiff".
		for (int i = audioExtensions.length - 1;
			i >= 0;
			i--) {
			buf.append ("*");
			buf.append (audioExtensions[i]);
			if (i > 0) {
				buf.append (", ");
			}
		}
		return bundle.getString ("Audio Files (") + buf.toString () + ")";
	}

	public static String labelLoop (int number) {
		// 0 to 3 map to Loop, No loop, Ping pong and Reverse loop; any other number gives "-".
		switch (number) {
			case 0 :
				return bundle.getString ("Loop");

			case 1 :
				return bundle.getString ("No loop");

			case 2 :
				return bundle.getString ("Ping pong");

			case 3 :
				return bundle.getString ("Reverse loop");
		}
		return "-";
	}

	public static String labelInterpolation (int number) {
		// 0 to 3 map to Linear, Nearest, Quadratic and Cubic; any other number gives "-".
		switch (number) {
			case 0 :
				return bundle.getString ("Linear");

			case 1 :
				return bundle.getString ("Nearest");

			case 2 :
				return bundle.getString ("Quadratic");

			case 3 :
				return bundle.getString ("Cubic");
		}
		return "-";
	}

	public void visit (ViewVisitor viz, Object node) {
		SampleWaveform wf;
		StyleSheet stylesheet;

		if (!(node instanceof SampleWaveform)) {
			return;
		}

		// Check for any reference loop
		if (!viz.enterNode (node, true)) {
			// Returns without leaveNode, which is only called after enterNode succeeded.
			return;
		}

		wf = (SampleWaveform) node;

		stylesheet = StyleSheet.get ();

		// depending on the zoom level
		if (getZoomLevel () != 0) {
			// Zoom level 1 uses the text font; any other nonzero level uses the label font.
			viz.setFont (getZoomLevel () == 1 ? stylesheet.getTextFont () : stylesheet.getLabelFont ());
			viz.setPaint (stylesheet.getForeground (1));

			// file name
			viz.drawString (wf.getPath (), 0.05f, 0.85f);

			// pitch (that's default pitch, NOT the current pitch)
			viz.drawString (bundle.getString ("pitch: "), 0.55f, 0.7f);

			// duration
			viz.drawString (
				bundle.getString ("duration: ") + Math.round (wf.duration () * 100) / 100. + "s",
				0.05f,
				0.7f);

			// draw labels
			viz.drawString (bundle.getString ("Loop"), 0.05f, 0.57f);
			viz.drawString (bundle.getString ("Interpolation"), 0.55f, 0.57f);

			// set file button
			SampleFileAction sampleFile = new SampleFileAction (this, wf, ViewPainter.current ().getView ());
			// A new action is built on each visit to bind the shared static button to this sample
			// and view.
			setFileButton.visit (viz, sampleFile);

			// set current pitch button
			SamplePitchEditor editPitch = new SamplePitchEditor (this, wf, ViewPainter.current ().getView ());
			// Rounded to one decimal, so 261.63 gives "261.6Hz". The button is static and shared,
			// so its text is reset here on every visit.
			setPitchButton.setText (Math.round (wf.getDefaultPitch () * 10) / 10. + "Hz");
			setPitchButton.visit (viz, editPitch);

			loopChoice.visit (viz, new SampleParameterControl (wf, "loop"));
			interpolationChoice.visit (viz, new SampleParameterControl (wf, "interpolation"));
		} else {
			// only draw text
			viz.setFont (stylesheet.getTextFont ());
			viz.setPaint (stylesheet.getForeground (1));
			// Dividing by 100. keeps two decimals, so 3.14159 s gives 3.14; integer division would
			// drop them. Pitch is shown rounded to whole Hz.
			viz.drawString (
				wf.getPath() + "  " + Math.round (wf.getDefaultPitch ()) 
					+ "/" + Math.round (wf.duration () * 100) / 100.,
				0.01f,
				0.18f);
		}
		viz.leaveNode (node);
	}

	/**
	 * Does what has to be done when the user changes the file name.
	 */
	static void applyPath (SampleWaveform sample, BaseView source, String path) {
		BeanView view;

		// Null or locked samples are left untouched.
		if (sample != null && !sample.isLocked ()) {
			if (source instanceof BeanView) {
				view = (BeanView) source;
				System.err.println (" setting " + sample);
				// With a bean view the path is set through the bean's path property. A missing
				// bean or property, or an unchanged path, leaves the path as it is, yet the resets
				// below still run.
				if (view.getBean () == null
					|| view.getBean ().getProperty ("path") == null
					|| path.equals (sample.getPath ())) {
				} else {
					view.getBean ().getProperty ("path").setValue (path);
				}
			} else {
				sample.setPath (path);
			}
			sample.resetDefaultPitch ();
			sample.setParent (sample.parent ());
			System.err.println (" is OK " + sample);
			HighCContext.getInstance ().showStatus (2, "");
			sample.resetColor ();
		}
	}

}
