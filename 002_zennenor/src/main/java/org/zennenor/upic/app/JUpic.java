/*
 * Configures the application through ClassRegistry and ApplicationParams: a static block registers
 * model classes under their category types with defaults, and the constructor reads a -p
 * preference name and maps each model class to its visualization, interaction state and inspector
 * classes. The ApplicationParams methods supply extensions, titles, the document manager class and
 * the restriction level that the Context queries. main builds the Context from a new instance when
 * none exists, or else forwards the arguments to openFiles. startupDialog runs the agreement for a
 * fresh RunData, then the hint dialog, then counts the run and stores RunData in the preferences.
 */
package org.zennenor.upic.app;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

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
import org.zennenor.util.ApplicationParams;
import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.Introspectable;
import org.zennenor.util.Version;
import org.zennenor.util.actions.NewDocument;
import org.zennenor.util.actions.OpenDocument;
import org.zennenor.util.gadget.HtmlBrowser;
import org.zennenor.util.panes.DefaultElementInspector;
import org.zennenor.util.panes.DocumentElementInspector;
import org.zennenor.util.project.Library;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.interaction.State;

/**
 * The JUpic singleton 
 *
 */
public class JUpic implements ApplicationParams {

    /**
     * Localized strings for titles, buttons and messages; as in the help module's bundles, each
     * key is the English text itself.
     */
    static ResourceBundle res=Context.getResources(JUpic.class);

 	static {
 		// Runs once when the class loads, before any constructor, so the category defaults exist
 		// before a Context is built; Envelope is its own category and its own default.
 		ClassRegistry.registerClass( Envelope.class, Envelope.class );
 		ClassRegistry.setDefaultClass( Envelope.class, Envelope.class );

		// Every concrete waveform type is registered under the Waveform category, and
		// WaveformFunction is then set as that category's default class.
		ClassRegistry.registerClass( AdditiveSineWaveform.class, Waveform.class );
		ClassRegistry.registerClass( WaveformFunction.class, Waveform.class );
		ClassRegistry.registerClass( NoiseBandWaveform.class, Waveform.class );
		ClassRegistry.registerClass( FunctionalWaveform.class, Waveform.class );
		ClassRegistry.registerClass( Noise.class, Waveform.class );
		ClassRegistry.registerClass( PeriodicNoise.class, Waveform.class );
		ClassRegistry.registerClass( ChamberlinNoiseBand.class, Waveform.class );
		ClassRegistry.registerClass( ButterworthNoiseBand.class, Waveform.class );
		ClassRegistry.registerClass( CompositeWaveform.class, Waveform.class );
		ClassRegistry.registerClass( CrazyWaveform.class, Waveform.class );
		ClassRegistry.registerClass( SampleWaveform.class, Waveform.class );
		ClassRegistry.setDefaultClass( WaveformFunction.class, Waveform.class );

        // SoundLibrary is the only class registered under Library, and it is also that category's
        // default.
        ClassRegistry.registerClass( SoundLibrary.class, Library.class );
 		ClassRegistry.setDefaultClass( SoundLibrary.class, Library.class );
	}

    /**
     * Name returned by preferenceNames; it is "highc" unless a -p argument supplies another value.
     */
    String prefsName;

    /** The Constructor is where all class registration is done for Upic objects.
     *  Registration must occur for subsequent creation of objects of that type and for visualization.
     */
	public JUpic( String args[] ) {
        prefsName="highc";
        if( args!=null ) {
            for( int i=0; i<args.length; i++ ) {
                // Example: args {"-p","test","a.upic"} set prefsName to "test"; the ++i skips the
                // value so it is not rescanned, a trailing -p with no value is ignored, and with
                // several -p pairs the last one wins.
                if( "-p".equals(args[i]) && i+1<args.length )
                     prefsName=args[++i];
            }
        }
        ClassRegistry.registerLoader( JUpic.class.getClassLoader(), "Jupic" );
        // Each setProperty links a model class to the class used for one role: Visualization draws
        // it, State gives its editing interaction (only TimeFunction has one here), and
        // DocumentElementInspector edits its properties.
        ClassRegistry.setProperty( Piece.class, Visualization.class, PieceVisualization.class );
        ClassRegistry.setProperty( SimpleSound.class, Visualization.class, SoundVisualization.class );
        ClassRegistry.setProperty( Envelope.class, Visualization.class, EnvelopeVisualization.class );
        ClassRegistry.setProperty( WaveformFunction.class, Visualization.class, WaveformVisualization.class );
        ClassRegistry.setProperty( AdditiveSineWaveform.class, Visualization.class, AdditiveWaveformVisualization.class );
        ClassRegistry.setProperty( NoiseBandWaveform.class, Visualization.class, NoiseBandVisualization.class );
        ClassRegistry.setProperty( ChamberlinNoiseBand.class, Visualization.class, ChamberlinNoiseBandVisualization.class );
        ClassRegistry.setProperty( ButterworthNoiseBand.class, Visualization.class, ButterworthNoiseBandVisualization.class );
        ClassRegistry.setProperty( FunctionalWaveform.class, Visualization.class, FunctionalWaveformVisualization.class );
        ClassRegistry.setProperty( Noise.class, Visualization.class, NoiseWaveformVisualization.class );
        ClassRegistry.setProperty( PeriodicNoise.class, Visualization.class, PeriodicNoiseWaveformVisualization.class );
        // CompositeWaveform and SoundTemplate share ContextProviderVisualization; their inspectors
        // below differ, being CompositeWaveformInspector and ContextProviderInspector.
        ClassRegistry.setProperty( CompositeWaveform.class, Visualization.class, ContextProviderVisualization.class );
        ClassRegistry.setProperty( SampleWaveform.class, Visualization.class, SampleWaveformVisualization.class );
        ClassRegistry.setProperty( SoundTemplate.class, Visualization.class, ContextProviderVisualization.class );
        ClassRegistry.setProperty( TimeFunction.class, State.class, EditTimeFunction.class );

		ClassRegistry.setProperty( Envelope.class, DocumentElementInspector.class, DefaultElementInspector.class );
		// The concrete waveform classes get the NonZoomable inspector, while WaveformFunction gets
		// the plain WaveformInspector and CompositeWaveform its own.
		ClassRegistry.setProperty( AdditiveSineWaveform.class, DocumentElementInspector.class, WaveformInspector.NonZoomable.class );
		ClassRegistry.setProperty( FunctionalWaveform.class, DocumentElementInspector.class, WaveformInspector.NonZoomable.class );
		ClassRegistry.setProperty( SampleWaveform.class, DocumentElementInspector.class, WaveformInspector.NonZoomable.class );
		ClassRegistry.setProperty( Noise.class, DocumentElementInspector.class, WaveformInspector.NonZoomable.class );
		ClassRegistry.setProperty( PeriodicNoise.class, DocumentElementInspector.class, WaveformInspector.NonZoomable.class );
		ClassRegistry.setProperty( NoiseBandWaveform.class, DocumentElementInspector.class, WaveformInspector.NonZoomable.class );
		ClassRegistry.setProperty( ChamberlinNoiseBand.class, DocumentElementInspector.class, WaveformInspector.NonZoomable.class );
		ClassRegistry.setProperty( ButterworthNoiseBand.class, DocumentElementInspector.class, WaveformInspector.NonZoomable.class );
		ClassRegistry.setProperty( WaveformFunction.class, DocumentElementInspector.class, WaveformInspector.class );
		ClassRegistry.setProperty( CompositeWaveform.class, DocumentElementInspector.class, CompositeWaveformInspector.class );
		ClassRegistry.setProperty( SoundTemplate.class, DocumentElementInspector.class, ContextProviderInspector.class );
	}

    /**
     * Both extensions are accepted; .upiz is the compressed form and .upic the default.
     */
    @Override public String[] getExtensions() { return new String[] { ".upic", ".upiz" }; }
    @Override public String getExtensionsDescription() { return res.getString("HighC Pieces (*.upic|*.upiz)"); }
    @Override public String getCompressedExtension() { return ".upiz"; }
    @Override public String getDefaultExtension() { return ".upic"; }
    @Override public String applicationTitle() { return "HighC"; }
    @Override public String defaultDocumentManager() { return PieceManager.class.getName(); }
    @Override public String preferenceNames() { return prefsName; }
    @Override public URL splashScreenResource() { return null; }
    @Override public String defaultDocumentName() { return res.getString("Piece"); }
    /**
     * Returns 2, the evaluation policy, only when a Context exists and the licence check fails;
     * without a Context it returns 0. The dialogs below compare against 2 to choose agreements and
     * lock the hint opt-out.
     */
    @Override public int getRestrictions() { 
        if( Context.get()!=null && !Context.licenceOK() ) return 2;	//Evaluation policy
    	return 0; 
    }

    /**
     * Now that the Context is initialised and the document manager is known, check the arguments
     * for documents and open them.
     * Return false iff no document was opened.
     */
    @Override public boolean openFiles(String[] args) {
        ArrayList<String> lateArgs=new ArrayList<String>();
        ArrayList<String> files=new ArrayList<String>();	//A list of upic files to open
        for( int i = 0; i < args.length; i++ ) {
            String arg = args[i];
            // A -p and the value after it are skipped together, except when Context.platform is 2,
            // where -p falls through as an ordinary argument. Example:
            // {"-p","prefs","Song.UPIC","x"} skips the first two, queues Song.UPIC because the
            // extension test ignores case, and puts x in lateArgs.
            if( arg!=null && ( !"-p".equals(arg) || Context.platform==2 ) 
            ) {
            	if( arg.toLowerCase().endsWith(".upic")) files.add(arg);
            	else if( arg.toLowerCase().endsWith(".upiz")) files.add(arg);
            	else lateArgs.add(arg);
            } else i++;
        }

        boolean docOpened=false;
        // Now go through the files and open them
        if( files!=null && files.size() > 0 ) {
            // Files open in argument order through the OpenDocument action, called with a null
            // event; docOpened becomes true once any file has been passed to it, whatever the
            // outcome of the open.
            for( int i=0; i<files.size(); i++ ) {
                new OpenDocument(null, files.get(i).toString()).actionPerformed(null);
                docOpened=true;
            }
        }
        // When false, main creates a new empty document instead.
        return docOpened;

    }

    /** There is an Introspectable inner class that stores user preferences.*/
    public static class RunData implements Introspectable {
        /**
         * Set to the running version each time a new RunData is built, as on the first run.
         */
        public float lastVersion = Version.current.getVersion();
        /**
         * Incremented once per startupDialog call; zero makes startupDialog show the agreement,
         * and the survey is offered only once this exceeds 2.
         */
        public long runs=0;
        public boolean dontDisplaySurvey=false;
        public boolean dontDisplayHints = false;
        public float getLastVersion() { return lastVersion; }
        public void setLastVersion( float lastVersion ) { this.lastVersion=lastVersion; }
        public long getRuns() { return runs; }
        public void setRuns( long runs ) { this.runs=runs; }
        public boolean isDontDisplayHints() { return dontDisplayHints; }
        public void setDontDisplayHints( boolean hints ) { this.dontDisplayHints=hints; }
        public boolean isDontDisplaySurvey() { return dontDisplaySurvey; }
        public void setDontDisplaySurvey( boolean survey ) { this.dontDisplaySurvey=survey; }
    }

    /** Center this dialog on the argument (or center of the screen if it is not visible). 440x440 dialog. */
    void center( JDialog dialog, Component item ) {
        boolean done=false;
        if( item!=null ) {
            try {
                // getLocationOnScreen throws IllegalComponentStateException when the item is not
                // showing; done then stays false and the screen centre is used.
                Point comp = item.getLocationOnScreen();
                Dimension size = item.getSize();
                // 220 is half of the assumed 440-pixel dialog. Example: an item at (100,50) sized
                // 600x400 puts the dialog at (180,30).
                dialog.setLocation( comp.x+size.width/2-220,
                                    comp.y+size.height/2-220 );
                done=true;
            } catch( IllegalComponentStateException ies ) {}
        }
        if( !done ) {
            // Example: a 1920x1080 screen gives (740,320); the offset assumes 440x440 whatever
            // size the dialog actually has.
            Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
            dialog.setLocation( screen.width/2-220,
                                screen.height/2-220 );
        }
    }
    

    /** Display startup hint dialog, with "Never display" button and "Close" button. */
    void displayStartupHints( RunData runData ) {
        // Hints are skipped only when the user opted out and the restriction is not 2; under
        // restriction 2 they always show and the opt-out button is disabled.
        if( runData.dontDisplayHints && getRestrictions()!=2 ) return;
        Locale locale = Locale.getDefault();
        String pre_lang="";
        // French locales load pages from doc/fr/; all other locales use doc/.
        if( "fr".equals( locale.getLanguage() ) ) pre_lang="fr/";
        HtmlBrowser hintDialog=new HtmlBrowser( res.getString("HighC - hints"), "doc/"+pre_lang+"welcome.html", true, true );
        // The browser panel becomes the content of a modal dialog, so setVisible at the end blocks
        // until the dialog is hidden.
        JDialog dialog=new JDialog( Context.getMainFrame(), res.getString("HighC - hints") );  //Wrap the JPanel in a JDialog
        dialog.setModal( true );
        final JButton close=new JButton( res.getString("Don't show hints at startup.") );
        hintDialog.getPanel().add( close );
        if( getRestrictions()==2 )  {
        	close.setEnabled( false );
        }
        dialog.setContentPane( hintDialog );
        close.addActionListener( new ActionListener() {
             public void actionPerformed( ActionEvent e ) {
                // The listener re-reads RunData from the preferences rather than using the
                // argument, and records the opt-out only if that entry exists and the licence is
                // valid.
                RunData rd=(RunData)Context.get().getPref( "RunData", null );
                if( rd!=null && Context.licenceOK() ) {
                	rd.dontDisplayHints=true;
                	Context.get().setPref( "RunData", rd );
                }
                Component parent;
                if( e.getSource() instanceof JComponent ) {
                    // Walks up from the clicked button to its enclosing Window and hides it, which
                    // ends the blocking setVisible call.
                    for( parent=(Component)e.getSource();
                         parent.getParent()!=null &&
                         !(parent instanceof Window);
                         parent=parent.getParent() ) ;
                    if( parent!=null && parent instanceof Window )
                        ((Window)parent).setVisible( false );
                }
            }
        } );
        // Centred on the main window, or on the screen when that window is not showing.
        center( dialog, Context.getMainWindow() );
    	dialog.pack();
        dialog.setVisible( true );
    }

    /** Display survey request dialog, with options to take the survey, postpone it, or stop asking. */
    boolean displaySurveyRequest( RunData runData ) {
        // Offered only from the fourth run on (runs above 2) and only if the user has not opted
        // out; false means nothing was shown.
        if( runData.runs<=2 || runData.dontDisplaySurvey ) return false;
        Context context=Context.get();
        // Show survey canvas and ask if user wants to see form.
        Object[] options={ res.getString("Yes, take me to the survey"),
                           res.getString("Not now"),
                           res.getString("I already answered"),
                           res.getString("No, I don't want to help") };
        String question=res.getString("Thank you for using HighC.\nI am currently investigating future directions for this application, and your feedback would be greatly appreciated.\nBy answering a few questions (in 5 minutes), you could win a free copy of the next version of HighC.\nThis survey is available online at http://zennenor.org/surveys/survey2.html");
        // Returns the index of the chosen option, 0 to 3, or JOptionPane.CLOSED_OPTION (-1) when
        // the dialog is closed.
        int sx = JOptionPane.showOptionDialog( Context.getMainWindow(), 
                                               question, 
                                               res.getString("HighC survey"),
                                               JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, 
                                               null, options, options[0]
                                             );
        if( sx==0 ) {
            try {
                // A malformed URL is treated as choice 1, "Not now", so the opt-out flag stays
                // unchanged.
                context.openDocumentExternal( new URL("http://survey-site.example/surveys/survey2.html"), null );
            } catch( MalformedURLException mue ) { sx=1; }
        }
        // Choices 2 and 3 stop further requests; choice 1 or a closed dialog leaves the survey to
        // be offered again. The flag is only set on runData here, not stored.
        if( sx>=2 ) runData.dontDisplaySurvey = true;
        return true;
   }

    /** Display User Agreement dialog. */
    public boolean displayUserAgreement( RunData runData ) {
		// French locales read the agreement from doc/fr/, others from doc/.
		Locale locale = Locale.getDefault();
		String pre_lang="";
		if( "fr".equals( locale.getLanguage() ) ) pre_lang="fr/";
        // Restriction 2 shows the evaluation agreement; otherwise the registered-user agreement is
        // shown.
        HtmlBrowser agreementDialog=new HtmlBrowser( res.getString("HighC - end-user agreement"), 
                                                     getRestrictions()==2? "doc/"+pre_lang+"userAgreement.html": "doc/"+pre_lang+"registeredUserAgreement.html", 
                                                     true, false );
        // The browser's own close button is relabelled as acceptance, and the added Cancel button
        // ends the whole process.
        agreementDialog.setCloseTitle( res.getString("I Agree") );
        JButton cancel=new JButton( res.getString("Cancel") );
        agreementDialog.getPanel().add( cancel );
        cancel.addActionListener( new ActionListener() {
             public void actionPerformed( ActionEvent ae ) {
                System.exit( 0 );
             }
        });
        JDialog dialog=new JDialog( Context.getMainFrame(), res.getString("HighC - end-user agreement") );
        // Modal, so setVisible blocks until the dialog is closed or Cancel exits.
        dialog.setModal( true );
        dialog.setContentPane( agreementDialog );
        center( dialog, Context.getMainWindow() );
        dialog.pack();
        dialog.setVisible( true );
        // Reached whenever the dialog closes without Cancel.
        return true;
    }

    public void startupDialog() {
        Context context=Context.get();
        RunData runData=(RunData)context.getPref( "RunData", null );
        // A missing entry or a zero run count starts a fresh RunData and requires the agreement
        // before the hints.
        if( runData==null || runData.runs==0 ) {
            runData=new RunData();
            if( !displayUserAgreement( runData ) )
                System.exit( 0 );	//EXIT or user refused to agree to licence
        }
        // Hints are offered on every startup, subject to the check inside displayStartupHints.
        displayStartupHints( runData );
        // Counted after the dialogs, so the first completed startup stores runs=1.
        runData.runs++;
        context.setPref( "RunData", runData );
        context.getPreferences().store();	//Store the preferences now, in case an exit is done soon
    }


    public static void main( String args[] ) {
    	Context context=Context.get();
    	// With no Context yet, one is built from a new instance that has already parsed -p, and
    	// run then handles the arguments.
    	if( context==null ) {
    		JUpic params = new JUpic( args );
    		context=new Context( params );  //Create it
    		// The returned value is not used.
    		context.getPref( "runMode", null );
    		context.run( args );  //Make calls to getPref() succeed, merge arguments, open files, run job thread.
    	} else {
    		// With a Context already present, the arguments go to openFiles, and a new empty
    		// document is created when no file was opened.
    		if( !context.getParams().openFiles( args ) ) new NewDocument().actionPerformed( null );
    	}
    }
}
