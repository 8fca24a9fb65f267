/*
 * Builds the transport and parameter bar of a PieceWorkspace: MIDI record, play/pause, loop, a
 * playback quality choice and the piece duration. User actions reach the frame, SoundPlayer and
 * preferences through actionPerformed, while audioEvent and activeDocumentChanged carry outside
 * changes back into the buttons and the field. The busy flag keeps these handlers from re-entering
 * each other while one is writing to the controls, and listeners are removed around programmatic
 * setSelected calls so those calls do not run actionPerformed again. The constructor registers
 * with SoundPlayer and the frame only after all controls exist.
 */
package org.zennenor.upic.app.panes;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.ContextProviderListener;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SoundPlaybackListener;
import org.zennenor.upic.model.SoundPlayer;
import org.zennenor.upic.model.midi.MidiPlayer;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.event.ActiveDocumentEvent;
import org.zennenor.util.event.ActiveDocumentListener;

/**
* Dedicated toolbar : Play / Record and Parameter Quality.
 */
public class ParamsToolbar extends JPanel implements ActionListener, ContextProviderListener, Introspectable, ActiveDocumentListener {
	private static ResourceBundle strings=HighCContext.getBundle(ParamsToolbar.class);
	private PieceWorkspace frame;
	private JToggleButton recordButton, playButton, loopButton;
	private JComboBox qualityCombo;
	private JFormattedTextField durationField;
	private MidiPlayer midiRecorder;
	private boolean busy=false;
	private boolean recording=false;
	
	public ParamsToolbar(PieceWorkspace frame) {
		this.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		this.frame=frame;
		// Restriction bit 1 hides the record button, bit 2 shows it disabled, and either bit fixes
		// the quality; e.g. restrictions 2 gives 2&1=0 (shown), 2&2=2 (disabled) and 2&3=2 (no
		// quality combo).
		boolean alwaysQuality1=(HighCContext.getInstance().getParams().getRestrictions() & 3) !=0;
		if ((HighCContext.getInstance().getParams().getRestrictions() & 1)==0) {
			recordButton=new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/images/record.png")));
			recordButton.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/images/stop.png")));
			recordButton.setToolTipText(strings.getString("record a sequence from MIDI input"));
			if ((HighCContext.getInstance().getParams().getRestrictions() & 2)==0) {
				recordButton.addActionListener(this);
			} else {
				recordButton.setEnabled(false);
			}
			add(recordButton);
		} 
		
		playButton=new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/images/play.png")));
		playButton.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/images/pause.png")));
		playButton.setToolTipText(strings.getString("play selected sounds (+Shift: play viewed area)"));
		playButton.addActionListener(this);
		add(playButton);

		loopButton=new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/images/loop.png")));
		loopButton.setSelected(frame.isLooping());
		loopButton.setToolTipText(strings.getString("play in loop"));
		this.add(loopButton);
		loopButton.addActionListener(this);
		
		if (!alwaysQuality1) {
			qualityCombo=new JComboBox(new Object[] {strings.getString("preview"),strings.getString("medium quality"),strings.getString("high quality"),strings.getString("max dynamics")});
			// The saved preference, or the player's current volume when none is saved, is applied
			// to SoundPlayer; the combo index is used directly as that value, so it must lie in
			// 0..3.
			int quality=((Integer) HighCContext.getInstance().getPreference("defaultQuality",new Integer(SoundPlayer.getVolume()))).intValue();
			SoundPlayer.setVolume(quality);
			qualityCombo.setSelectedIndex(quality);
			// The listener is added after setSelectedIndex, so the initial selection does not
			// write the preference back.
			qualityCombo.addActionListener(this);
			add(qualityCombo);
		} else {
			// restrict volume
			SoundPlayer.setVolume(1);
		}
		add(Box.createHorizontalStrut(4));
		add(new JLabel(strings.getString("Piece Duration:")));
		durationField=new JFormattedTextField(NumberFormat.getInstance());
		durationField.setToolTipText(strings.getString("set the duration of the piece (in seconds)"));
		durationField.setMinimumSize(new Dimension(40,12));
		durationField.setPreferredSize(new Dimension(45,20));
		durationField.addActionListener(this);
		add(durationField);
		add(new JLabel(strings.getString(" seconds")));
		SoundPlayer.addListener(this);				
		// A null event fills the duration field from the current document before listening for
		// later changes.
		activeDocumentChanged(null);
		this.frame.addListener(ActiveDocumentEvent.class,this);
	}
	
	// handles the toolbar controls
	public void actionPerformed(ActionEvent event) {
		// Stops this handler from running while it, or activeDocumentChanged, is already updating
		// controls.
		if (busy) return;
		busy=true;
		try {
		if (event.getSource()==durationField) {
			try {
			    durationField.commitEdit();
			    Number duration = (Number)durationField.getValue();
			    // Bounds are exclusive: 0 and 3600 are rejected, 3599.5 is accepted.
			    if (duration.doubleValue()>0 && duration.doubleValue()<3600) {
			    	if (frame.getDocumentBean()!=null)
			    		frame.getDocumentBean().setProperty("duration",duration);
			    } else {
			    	frame.reportStatus(2, strings.getString("The duration (in seconds) must be strictly positive and below 3600"));
			    	// reset value
			    	if (frame.getDocument()!=null) {
			    		// After a rejected value the field shows the document's duration again.
			    		durationField.setValue(new Double(((Piece) frame.getDocument()).getDuration()));
			    	}
			    }
			} catch (NumberFormatException e) {
				frame.reportStatus(2, strings.getString("The duration (in seconds) must be strictly positive and below 3600"));
			} catch(ParseException err) {
				frame.reportStatus(2, strings.getString("The duration (in seconds) must be strictly positive and below 3600"));		
			}
		} else if (event.getSource()==playButton && !recording) {
			// With Shift held, the viewed area is played instead of the selected sounds.
			boolean viewSelection=(event.getModifiers() & InputEvent.SHIFT_MASK) !=0;
			frame.togglePlayback(viewSelection, null);
		} else if (event.getSource()==qualityCombo) {
		    // An index of -1, which means no selection, is ignored.
		    if (qualityCombo.getSelectedIndex()>=0 && qualityCombo.getSelectedIndex()<=3) {
		    	SoundPlayer.setVolume(qualityCombo.getSelectedIndex());
				HighCContext.getInstance().setPreference("defaultQuality", new Integer(qualityCombo.getSelectedIndex()));
		    }
		} else if (event.getSource()==loopButton) {
			frame.setLooping(loopButton.isSelected());
		} else if (event.getSource()==recordButton) {
			// Starting a recording stops any playback and clears the play button without firing
			// its action.
			if (frame.isRunning()) {
				SoundPlayer.stop();
				playButton.removeActionListener(this); // to avoid spreading events
				playButton.setSelected(false);
				playButton.addActionListener(this);
			}
			if (midiRecorder==null) {
				midiRecorder=new MidiPlayer(frame);
			}
			midiRecorder.setOpen(!recording);
			// recording takes the recorder's real open state, so the button stays unselected if
			// opening did not succeed.
			recording=midiRecorder.isOpen();
			recordButton.removeActionListener(this);
			recordButton.setSelected(recording);
			recordButton.addActionListener(this);	
		}
		} finally {
			busy=false;
		}
	}

	public void audioEvent(int eventType, SoundPlaybackListener playback, ContextProvider provider) {
		// The loop button is resynced on every event, whatever the provider.
		if (frame.isLooping()!=loopButton.isSelected()) {
			loopButton.removeActionListener(this);
			loopButton.setSelected(frame.isLooping());	
			loopButton.addActionListener(this);
		}
		// Events for another provider, or any event during recording, leave the play button alone.
		if (provider!=frame.getDocument() || recording) {
			return;
		}
		// Type 1 selects the play button, types 6 and 7 clear it, and other types change nothing.
		if (eventType==1) {
		    playButton.removeActionListener(this);
		    playButton.setSelected(true);
		    playButton.addActionListener(this);
		} else if (eventType==6 || eventType==7) {
		    playButton.removeActionListener(this);
		    playButton.setSelected(false);
		    playButton.addActionListener(this);
		}
	}

    /** ActiveDocumentListener implementation: shows the duration of the active document.
     */
    
	public void activeDocumentChanged(ActiveDocumentEvent source) {
	    // Same guard as actionPerformed, so setting the field here cannot start a duration edit.
	    if (busy) return;
		busy=true;
		BeanNode durationProperty;
		if (frame !=null && frame.getDocumentBean() !=null && durationField!=null) {
			if ((durationProperty=frame.getDocumentBean(). getProperty("duration"))!=null) {
			    Object duration =durationProperty.getValue();
			    durationField.setValue(duration);
			    String du =duration.toString();
			    // The field widens to the text length, e.g. "12.5" gives 4 columns; one-character
			    // values keep the current width.
			    if (du.length()>1) durationField.setColumns(du.length());
			}
		}
		busy=false;
    }

}
