/*
 * Entry point and application parameters for the kids' drawing app. The static block registers
 * envelope and waveform classes with ClassCache when the class loads. The constructor reads an
 * optional -p preference name and registers visualization adapters. main then builds an AppContext
 * from the instance, creates a MainPanelDocument on an empty Piece, shows it in an AppFrame (full
 * screen when the default screen supports it) and starts playback. The remaining methods answer
 * the ApplicationParams queries with fixed values such as file extensions and the title.
 */
package org.zennenor.hckid1;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.UIManager;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.app.view.PieceVisualization;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.CrazyWaveform;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.FunctionalWaveform;
import org.zennenor.upic.model.Noise;
import org.zennenor.upic.model.NoiseBandWaveform;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PinkNoise;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Waveform;
import org.zennenor.upic.model.WaveformFunction;
import org.zennenor.util.AppContext;
import org.zennenor.util.AppFrame;
import org.zennenor.util.ApplicationParams;
import org.zennenor.util.ClassCache;
import org.zennenor.util.view.Visualization;

public class HighCKid1 implements ApplicationParams {

   private static ResourceBundle bundle = AppContext.getBundle(HighCKid1.class);

   /**
    * Default preference set name, replaced by the value that follows -p on the command line.
    */
   private String prefrenceName = "hckids";

     static {
	ClassCache.cachelist0(Envelope.class, Envelope.class);
	ClassCache.cachelist1(Envelope.class, Envelope.class);
	ClassCache.cachelist0(AdditiveSineWaveform.class, Waveform.class);
	ClassCache.cachelist0(WaveformFunction.class, Waveform.class);
	ClassCache.cachelist0(NoiseBandWaveform.class, Waveform.class);
	ClassCache.cachelist0(FunctionalWaveform.class, Waveform.class);
	ClassCache.cachelist0(Noise.class, Waveform.class);
	ClassCache.cachelist0(CompositeWaveform.class, Waveform.class);
	ClassCache.cachelist0(PinkNoise.class, Waveform.class);
	ClassCache.cachelist0(CrazyWaveform.class, Waveform.class);

	ClassCache.cachelist1(WaveformFunction.class, Waveform.class);
      }

   /**
    * Construct a new hckid instance.
    */
   public HighCKid1(String[] args) {
     // scan for the -p preference name option.
     if (args != null) {
       for (int i = 0; i < args.length; i++) {
	 // The option needs a following argument: {"-p","kids2"} sets "kids2" and skips over it, while
	 // a trailing "-p" alone is ignored. If -p appears more than once, the last one wins.
	 if ("-p".equals(args[i]) && i + 1 < args.length) {
	   prefrenceName = args[i+1];
	   i += 1;
	 }
       }
     }

     ClassCache.init(HighCKid1.class.getClassLoader(), "HighCKid");
     // Maps each model class to the visualization class that draws it: Piece to PieceVisualization
     // and SimpleSound to SoundVisualization.
     ClassCache.registerAdapter(Piece.class, Visualization.class, PieceVisualization.class);
     ClassCache.registerAdapter(SimpleSound.class, Visualization.class, SoundVisualization.class);
   }

   public String[] getExtensions() { return new String[]{".upic", ".upiz"}; }

   public String getExtensionsDescription() {
       return bundle.getString("HighC Pieces (*.upic|*.upiz)");
   }

   public String getCompressedExtension() { return ".upiz"; }

   public String getDefaultExtension() { return ".upic"; }

   public String applicationTitle() {
     return "HighC Kid 1-3";
   }

   public String defaultDocumentManager() {
     return UpicApplication.class.getName();
   }

   public String preferenceNames() { return prefrenceName; }

   public URL splashScreenResource() { return null; }
   public String defaultDocumentName() { return bundle.getString("Kid's Piece"); }
   public boolean openFiles(String[] args) { return true; }
   public void startupDialog() {}
   public int getRestrictions() { return 0; }

  /**
 * Main program entry point.
 * @param args an array of command-line arguments.
 */
public static void main(String[] args) {
     HighCKid1 instance = new HighCKid1(args);
     AppContext app = new AppContext(instance);
     app.getPreference("runMode", null);

     try {
       // A failure to set the system look and feel is swallowed, and the default one stays in
       // effect.
       UIManager.setLookAndFeel(
	   UIManager.getSystemLookAndFeelClassName());

       } catch (Exception e) { }

     final UpicApplication m;

     // Each run starts from a new empty Piece rather than opening a file.
     m = new MainPanelDocument(new Piece());
     final AppFrame iframe = new AppFrame(m, false);

     // use full screen where the device supports it.
     GraphicsEnvironment lge = GraphicsEnvironment.getLocalGraphicsEnvironment();
     GraphicsDevice device = lge.getDefaultScreenDevice();
     // When full screen is available, the frame is undecorated, not resizable, and becomes the
     // device's full-screen window. Otherwise it is packed and shown as a normal resizable window.
     boolean fullScreen = device.isFullScreenSupported();
     iframe.setUndecorated(fullScreen);
     iframe.setResizable(!fullScreen);
     if (fullScreen) {
       device.setFullScreenWindow(iframe);
       iframe.validate();
       iframe.setVisible(true);
     }
     else {
       iframe.pack();
       iframe.setVisible(true);
     }
     // The cast relies on MainPanelDocument.getContentContainer having stored a MainPanel as the
     // view container. togglePlay then starts playback at once, because playing begins false.
     MainPanel mainview = (MainPanel) m.getViewContainer();
     mainview.togglePlay();

   }
}
