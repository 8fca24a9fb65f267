package org.zennenor.upic.app.panes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.AudioControl;
import org.zennenor.upic.model.AudioControlListener;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.DefaultContextProvider;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.JobListener;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.panes.DocumentElementEditor;

/**
 * A specialized ElementEditor for Piece related elements.
 * Also handles listening to the AudioControl.
 *
 */
public abstract class PieceElementEditor extends DocumentElementEditor
	implements JobListener, AudioControlListener {

	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(PieceElementEditor.class);
	
	JButton hear;
	/**
	 * One sample piece is shared by every editor. audioEvent matches on this instance, so a
	 * preview started from any editor toggles the hear button of all of them.
	 */
	static Piece samplePiece = new Piece();
	boolean playing = false;
	
	static {
		// The sounds added below span 0.2 to 5 s, so a 5.1 s duration holds the last one in full.
		samplePiece.setDuration(5.1);
		SimpleSound ss = new SimpleSound();
		ss.addPoint(0,440);
		ss.addPoint(0.2,440);
		SimpleSound ss1 = new SimpleSound();
		ss1.addPoint(0.2,440);
		ss1.addPoint(0.7,440);
		samplePiece.addSound(ss1);
		SimpleSound ss2 = new SimpleSound();
		ss2.addPoint(0.7,440);
		ss2.addPoint(3,440);
		samplePiece.addSound(ss2);
		SimpleSound ss3 = new SimpleSound();
		ss3.addPoint(3,1720);
		ss3.addPoint(4,1720);
		samplePiece.addSound(ss3);
		SimpleSound ss4 = new SimpleSound();
		ss4.addPoint(4,110);
		ss4.addPoint(5,110);
		samplePiece.addSound(ss4);
	}
	
	//constructor delegate
	public PieceElementEditor(SimpleDocumentManager dm) {
		// Each editor instance registers itself with the static AudioControl here.
		super(dm);
		
		//listen to events (to handle preview)
		AudioControl.addListener(this);
	}

	/**
	 * Set up the transform for the graph component, to fit into the allocated view size.
	 * Only acts if obj is a DefaultContextProvider
	 * 
	 * @param obj is the parameter in the view
	 * @param transform is the transform to change with this call
	 */
	protected void setupTransformForView(Object obj, AffineTransform transform) {
		if (obj instanceof DefaultContextProvider) {
			DefaultContextProvider cp = (DefaultContextProvider)(obj);
			if (cp!=null) {
				double min = cp.minVal();
				double max = cp.maxVal();
				// Non-positive bounds leave the transform unchanged.
				if (min <= 0 || max<=0)
					return;
				
				min = TimePoint.fToLinear(min);
				max = TimePoint.fToLinear(max);
				// Points are translated first, then scaled, so linear min*0.9 maps to 0 and
				// max*1.1 maps to 1. Example: min=1, max=2 gives scale 1/1.3 and offset -0.9, so
				// 2.2 maps to 1.
				transform.scale(1,1/(max*1.1-min*0.9));
				transform.translate(0,-min*0.9);
			}
		}
	}
	
	/**
	 * Set up the component, given the parameter.
	 * Here, we set up the color of waveforms.
	 * 
	 * @param obj is the parameter in the view
	 * @param component is the component to manipulate
	 */
	public void callBackForView(Object obj, Component component) {
		if (obj instanceof Waveform)
			component.setForeground(((Waveform) obj).getColor());
	}
	
	@Override
	protected JButton[] makeAdditionalButton() {
		hear = new JButton(new ImageIcon(ClassRegistry.getResource("org/zennenor/upic/app/panes/images/speaker.png")));
		hear.setToolTipText(res.getString("hear a sound sample"));
		// platform 2 gets the toolbar button style
		if (Context.platform==2)
			hear.putClientProperty("JButton.buttonType", "toolbar");
		hear.addActionListener(this);
		return new JButton[] {hear};
	}
	
	/**
	 * Assumes the context is a PieceManager; the cast fails otherwise.
	 */
	protected void libraryDeleted() {
		((PieceManager)context).refreshScalesMenu();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==hear) {
			preview();
		} else
			super.actionPerformed(e);
	}
	
	/**
	 * Start previewing the element using the PieceManager previewing
	 * pieces.
	 */
	protected void preview() {
		if (!(context.getDocument() instanceof Piece))
			return;
		
		PieceManager pm = (PieceManager)context;
		// The hear button toggles: a click while the sample plays stops it instead of starting
		// another one.
		if (playing==true)
			AudioControl.stop();
		else {
			// Previewing needs both an active waveform and an active envelope; without either, the
			// click does nothing.
			if (pm.getActiveWaveform()==null || pm.getActiveEnvelope()==null)
				return;
			samplePiece.setDefaults((Waveform)pm.getActiveWaveform().getLastPathComponent(), (Envelope)pm.getActiveEnvelope().getLastPathComponent());
			// This editor is the job's listener, so play_progress, ending and stopped update its
			// status line.
			AudioControl.addJob(samplePiece,null,-1,-1,false,(JobListener)this);
		}
	}
	
    /**
     * Call back on status changes..
     *
     * @param state the new state (one of AudioControl's event ID)
     * @param job the concerned JobListener
     * @param superProvider the concerned context-provider
     */
    public void audioEvent(int state, JobListener job, ContextProvider superProvider) {
    	// Events for any other provider are ignored.
    	if (superProvider!=samplePiece)
    		return;
    	
    	if (state==JOB_STARTED) {
    		playing = true;
			// The listener is detached while the selection changes, so updating the button cannot
			// re-enter preview().
			hear.removeActionListener(this);
			hear.setSelected(playing);
			hear.addActionListener(this);
    	} else if (state==JOB_ENDED || state==JOB_STOPPED) {
    		playing = false;
			hear.removeActionListener(this);
			hear.setSelected(playing);
			hear.addActionListener(this);
    	}
    }
    
	public void started() {
	}
	public void precomputed() {	
	}
	public void precompute_progress(double cur,double start,double end) {
	}
	public void compute_progress(double level, double xlower, double xupper, double ylim) {	
	}
	public void computed() {	
	}
	public void start_playing(double start,double end) {
	}
	public void play_progress(double cur,double start,double end) {
		((PieceManager)context).setStatusInfo(1, ""+Math.round((cur-start)*100)/100.0+"/"+(end-start));
	}
	public void looping(double start,double end) {
	}
	public void ending() {
		((PieceManager)context).setStatusInfo(1, "");
	}
	public void stopped() {
		((PieceManager)context).setStatusInfo(1, res.getString("stopped"));
	}


}
