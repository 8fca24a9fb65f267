/*
 * Serves as an abstract editor base for piece documents. It adds a speaker button that plays a
 * built-in sample piece using the selected waveform and envelope. Playback events keep the
 * button's selected state and the previewing flag in step, and progress is shown in status slot 1.
 * It also scales a view's vertical transform to fit a provider's value range in linear pitch
 * space.
 */
package org.zennenor.upic.app.panes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.AudioEventListener;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.DefaultContextProvider;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Playback;
import org.zennenor.upic.model.PlaybackListener;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.ClassHelper;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.panes.DocumentElementEditor;

abstract public class PieceElementEditor extends DocumentElementEditor implements PlaybackListener,AudioEventListener {
	static ResourceBundle resources = ObfuscatedContext.getBundleFor(PieceElementEditor.class);
	private JButton previewButton;
	
	public PieceElementEditor(WorkspaceController c) {
		super(c);		
		// Registered in the constructor, so every editor receives playback callbacks for its whole
		// life.
		Playback.addListener(this);
	}
	
	/**
	 * Maps the provider's min..max frequencies, after fToLinear and a margin, onto 0..1
	 * vertically: linear 0.4..0.6 widens to 0.36..0.66, so a point y lands at (y-0.36)/0.3.
	 */
	protected void setupTransformForView(Object o, AffineTransform t) {
		if (!(o instanceof DefaultContextProvider)) return;
		DefaultContextProvider p = (DefaultContextProvider)o;
		if (p==null) return;
		double min = p.minVal();
		double max = p.maxVal();
		// Non-positive bounds leave the transform untouched.
		if (min<=0 || max<=0) return;
		min = TimePoint.fToLinear(min);
		max = TimePoint.fToLinear(max);
		max*=1.1;
		min*=.9;
		t.scale(1,1/(max-min));
		t.translate(0,-min);		
	}
	
	public void callBackForView(Object view, Component c) {
		// Components shown for a waveform take the waveform's colour as their foreground.
		if (view instanceof Waveform) {
			Waveform w = (Waveform)view;
			c.setForeground(w.getColor());
		}
	}
	
	/**
	 * Returns a one-button array; the button reports to this editor's actionPerformed, which
	 * routes it to preview.
	 */
	protected JButton[] makeAdditionalButton() {
		previewButton = new JButton(new ImageIcon(ClassHelper.getResource("org/zennenor/upic/app/panes/images/speaker.png")));
		previewButton.setToolTipText(resources.getString("hear a sound sample"));
		if (ObfuscatedContext.osType==2) {
			previewButton.putClientProperty("JButton.buttonType","toolbar");
		}						
		previewButton.addActionListener(this);
		return new JButton[] { previewButton };
	}

	protected void libraryDeleted() {
		((LevelConverter)context).refresh();
	}

	/** A pattern or waveform copied with "+" belongs to the piece, as the ones read with it do. */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==previewButton) {
			preview();
		} else {
			super.actionPerformed(e);
			if (context.getDocument() instanceof Piece) {
				Piece p = (Piece)context.getDocument();
				p.setTemplates(p.getTemplates());
				p.setWaveforms(p.getWaveforms());
			}
		}
	}

	/**
	 * Changed only in audioEvent, so a click while true stops playback instead of starting another
	 * preview.
	 */
	boolean previewing=false;
	protected void preview() {
		if (!(context.getDocument() instanceof Piece)) return;			
		LevelConverter ctxt = (LevelConverter)context;		
		if (previewing) {
			Playback.stop();
		} else {
			// Both a waveform and an envelope must be selected, otherwise the click does nothing.
			if (ctxt.getSelectedWaveformPath()==null) return;
			if (ctxt.getSelectedEnvelopePath()==null) return;
			// samplePiece is shared by all editors, so each preview overwrites the defaults the
			// last one set.
			samplePiece.setDefaults((Waveform)ctxt.getSelectedWaveformPath().getLastPathComponent(),(Envelope)ctxt.getSelectedEnvelopePath().getLastPathComponent());
			Playback.play(samplePiece, null, -1, -1, false, this);
		}
	}
	
	public void audioEvent(int type, AudioEventListener listener, ContextProvider contextProvider) {
		// Ignores events for any piece but the sample; type 1 marks preview as running and types 6
		// or 7 as ended.
		if (contextProvider!=samplePiece) return;
		if (type==1) {
			previewing=true;
			// The listener is detached while the selected state is set and re-attached right
			// after.
			previewButton.removeActionListener(this);
			previewButton.setSelected(previewing);
			previewButton.addActionListener(this);
		}
		else if (type==6 || type==7) {
			previewing=false;
			previewButton.removeActionListener(this);
			previewButton.setSelected(previewing);
			previewButton.addActionListener(this);
		}		
	}
	public void started() { }
	public void precomputed() { }
	public void precompute_progress(double start, double current, double end) { }
	public void compute_progress(double playStart, double currentTime, double playEnd, double wavePosition) { }
	public void computed() { }
	public void start_playing(double start, double end) { }
	public void play_progress(double current,double start,double end) { 
		((LevelConverter)context).setStatus(1,""+Math.round(100*(current-start))/100.0+"/"+(end-start));
	}
	public void looping(double start, double end) { }
	public void ending() { 
		((LevelConverter)context).setStatus(1,"");		
	}
	public void stopped() {
		((LevelConverter)context).setStatus(1,resources.getString("stopped"));
	}

//	 sampling
	
	
	private static Piece samplePiece = new Piece();
	static {
		// The 5.1 s sample piece holds 440 Hz from 0.2 to 0.7 s and from 0.7 to 3 s, then 1720 Hz
		// to 4 s and 110 Hz to 5 s.
		samplePiece.setDuration(5.1);
		SimpleSound s;
		s = new SimpleSound();
		s.addPoint(0,440.0);
		s.addPoint(.2,440.0);
		s = new SimpleSound();
		s.addPoint(.2,440.0);
		s.addPoint(.7,440.0);
		samplePiece.addSound(s);
		s = new SimpleSound();
		s.addPoint(.7,440.0);
		s.addPoint(3,440.0);
		samplePiece.addSound(s);
		s = new SimpleSound();
		s.addPoint(3,1720.0);
		s.addPoint(4,1720.0);
		samplePiece.addSound(s);
		s = new SimpleSound();
		s.addPoint(4,110.0);
		s.addPoint(5,110.0);
		samplePiece.addSound(s);
	}






}
