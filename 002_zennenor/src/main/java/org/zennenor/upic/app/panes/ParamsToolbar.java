/*
 * Provides the transport and rendering controls for the active piece: optional MIDI record toggle,
 * play/pause, loop, an optional render quality combo and a piece duration field. User actions flow
 * through actionPerformed into PieceManager, the document bean, AudioControl, MidiCapture and
 * stored preferences. AudioControl events and active-document changes flow back to keep the
 * toggles and the duration field in step. The shared changing flag stops one handler from
 * re-entering the other. Each programmatic setSelected is wrapped in removing and re-adding this
 * listener, so it does not echo back as a user action.
 */
package org.zennenor.upic.app.panes;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.AudioControl;
import org.zennenor.upic.model.AudioControlListener;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.JobListener;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.midi.MidiCapture;
import org.zennenor.util.Context;
import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.event.ActiveDocumentChangeEvent;
import org.zennenor.util.event.ActiveDocumentListener;

public class ParamsToolbar extends JPanel implements Introspectable, ActionListener,
		ActiveDocumentListener, AudioControlListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Localized strings; every label, tooltip and status message goes through res.getString.
	 */
	static ResourceBundle res = Context.getResources(ParamsToolbar.class);

	PieceManager context;

	/**
	 * Stays null when restriction bit 1 is set, because the button is then never created.
	 */
	JToggleButton record;

	JToggleButton play;

	JToggleButton loop;

	/**
	 * Stays null when either of the two low restriction bits is set.
	 */
	JComboBox rate;

	JFormattedTextField duration;

	/**
	 * Created lazily on the first record click and reused for all later clicks.
	 */
	MidiCapture midiCapt;

	// set while handling an event, to prevent event loops
	boolean changing = false;

	/**
	 * Mirrors the real capture state; while true, play clicks are ignored and audio events leave
	 * the play toggle alone.
	 */
	boolean recording = false;

	public ParamsToolbar(PieceManager model) {
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.context = model;

		// True if either of the two low restriction bits is set (mask 3); that case drops the
		// quality combo and forces quality 1.
		boolean prefs = (Context.get().getParams().getRestrictions() & 3) != 0;

		// ----------------------------------
		// record from MIDI input
		// ---------------------------------

		if ((Context.get().getParams().getRestrictions() & 1) == 0) {
			record = new JToggleButton(new ImageIcon(
					getClass().getClassLoader().getResource(
							"org/zennenor/upic/app/panes/images/record.png")));
			record.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource(
					"org/zennenor/upic/app/panes/images/stop.png")));
			record.setToolTipText(res.getString("record a sequence from MIDI input"));
			// With bit 2 set the button is still shown but is disabled and has no listener.
			if ((Context.get().getParams().getRestrictions() & 2) == 0)
				record.addActionListener(this);
			else
				record.setEnabled(false);
			add(record);
		}

		play = new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource(
				"org/zennenor/upic/app/panes/images/play.png")));
		play.setSelectedIcon(new ImageIcon(getClass().getClassLoader().getResource(
				"org/zennenor/upic/app/panes/images/pause.png")));
		play.setToolTipText(res.getString("play selected sounds (+Shift: play viewed area)"));
		play.addActionListener(this);
		add(play);

		loop = new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource(
				"org/zennenor/upic/app/panes/images/loop.png")));
		loop.setSelected(model.isLooping());
		loop.setToolTipText(res.getString("play in loop"));
		add(loop);
		loop.addActionListener(this);

		// ----------------------------------
		// rate selection (preview vs. high-quality)
		// ---------------------------------

		if (!prefs) {
			rate = new JComboBox(new Object[] { res.getString("preview"),
					res.getString("medium quality"), res.getString("high quality"),
					res.getString("max dynamics") });

			// The stored preference must be an Integer from 0 to 3, or setSelectedIndex throws;
			// the listener is added afterwards so this initial selection does not write the
			// preference back.
			int defaultQuality = (Integer) Context.get().getPref("defaultQuality",
					AudioControl.getQuality());
			AudioControl.setQuality(defaultQuality);
			rate.setSelectedIndex(defaultQuality);
			rate.addActionListener(this);
			add(rate);
		} else
			AudioControl.setQuality(1);

		// ----------------------------------
		// piece duration
		// ---------------------------------
		add(Box.createHorizontalStrut(4));
		add(new JLabel(res.getString("Piece Duration:")));
		// Parses with the default locale's number format, so getValue returns a Number such as a
		// Long or a Double.
		duration = new JFormattedTextField(NumberFormat.getInstance());
		duration.setToolTipText(res.getString("set the duration of the piece (in seconds)"));
		duration.setMinimumSize(new Dimension(40, 12));
		duration.setPreferredSize(new Dimension(45, 20));
		duration.addActionListener(this);
		add(duration);
		add(new JLabel(res.getString(" seconds")));

		AudioControl.addListener(this);
		// Fills the duration field from the current document before subscribing to later changes;
		// the event argument is never read, so null is accepted.
		activeDocumentChanged(null);

		this.context.register(ActiveDocumentChangeEvent.class, this);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (changing) // prevent event loops
			return;
		changing = true;

		if (e.getSource() == duration) {
			try {
				// Throws ParseException if the text is not a number, so the value read next
				// reflects the committed text.
				duration.commitEdit();
				Number newDuration = (Number) duration.getValue();
				// Both bounds are exclusive: 0.5 or 3599 are accepted, while 0 or 3600 show a
				// status message and reset the field to the piece's duration.
				if (newDuration.doubleValue() > 0 && newDuration.doubleValue() < 3600) {
					if (context.getDocumentBean() != null)
						context.getDocumentBean().setValue("duration", newDuration);
				} else {
					context.setStatusInfo(
							2,
							res.getString("The duration (in seconds) must be strictly positive and below 3600"));
					if (context.getDocument() != null)
						duration.setValue(((Piece) context.getDocument()).getDuration());
				}

			} catch (NumberFormatException err) {
				context.setStatusInfo(2, res
						.getString("The duration (in seconds) must be strictly positive and below 3600"));
			} catch (ParseException err) {
				context.setStatusInfo(2, res
						.getString("The duration (in seconds) must be strictly positive and below 3600"));
			}

		} else if (e.getSource() == play) {
			if (!recording) {
				boolean filtered = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
				context.togglePlaySelection(filtered, null);
			}
		} else if (e.getSource() == rate) {
			// Skips -1, which the combo reports when nothing is selected; indexes 0 to 3 match the
			// four entries.
			if (rate.getSelectedIndex() >= 0 && rate.getSelectedIndex() <= 3) {
				AudioControl.setQuality(rate.getSelectedIndex());
				Context.get().setPref("defaultQuality", rate.getSelectedIndex());
			}
		} else if (e.getSource() == loop)
			context.setLooping(loop.isSelected());

		else if (e.getSource() == record) {
			// Playback is stopped and the play toggle cleared without firing, so capture does not
			// run during playback.
			if (context.isPlaying()) { // stop play first (after removing
				// listener)
				AudioControl.stop();
				play.removeActionListener(this);
				play.setSelected(false);
				play.addActionListener(this);
			}
			if (midiCapt == null)
				midiCapt = new MidiCapture(context);
			// Requests the opposite of the current state, then reads back what the capture really
			// did, because starting can fail; the toggle is then forced to match.
			midiCapt.setCapturing(!recording);
			recording = midiCapt.isCapturing();
			record.removeActionListener(this);
			record.setSelected(recording); // might have failed
			record.addActionListener(this);

		}
		changing = false;
	}

	/**
	 * Loop state is synced on every audio event; the play toggle is synced only for the current
	 * document and only when not recording. JOB_STARTED selects it, while JOB_ENDED or JOB_STOPPED
	 * clears it.
	 */
	public void audioEvent(int eventType, JobListener job, ContextProvider model) {
		if (context.isLooping() != loop.isSelected()) {
			loop.removeActionListener(this);
			loop.setSelected(context.isLooping());
			loop.addActionListener(this);
		}
		if (model != context.getDocument() || recording)
			return;
		if (eventType == JOB_STARTED) {
			play.removeActionListener(this);
			play.setSelected(true);
			play.addActionListener(this);
		} else if (eventType == JOB_ENDED
				|| eventType == JOB_STOPPED) {
			play.removeActionListener(this);
			play.setSelected(false);
			play.addActionListener(this);
		}
	}

	public void activeDocumentChanged(ActiveDocumentChangeEvent event) {
		if (changing)
			return; // prevent event loops
		changing = true;
		// Nothing changes when there is no document bean or it lacks a duration child.
		if (context != null && context.getDocumentBean() != null && duration != null) {
			Bean p = context.getDocumentBean().getChild("duration");
			if (p != null) {
				Object value = p.getValue();
				duration.setValue(value);
				// estimate required width
				String str = value.toString();
				// Widens the field to the text length, e.g. "120.5" gives 5 columns; one-character
				// values keep the current column count.
				if (str.length() > 1)
					duration.setColumns(str.length());
			}
		}
		changing = false;
	}

}
