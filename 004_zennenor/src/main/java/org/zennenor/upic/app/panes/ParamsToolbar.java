package org.zennenor.upic.app.panes;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.midi.MidiCapture;
import org.zennenor.util.AppContext;

/**
 * The "Parameters" tool bar registered by the main panel: its record button captures what is
 * played on a MIDI keyboard into the piece while the piece plays in a loop.
 */
public class ParamsToolbar extends JPanel implements ActionListener {
	private static ResourceBundle resources = AppContext.getBundle(ParamsToolbar.class);
	private UpicApplication app;
	private JToggleButton record;
	private MidiCapture capture;

	public ParamsToolbar(UpicApplication app) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.app = app;
		record = new JToggleButton(resources.getString("Record"));
		record.setToolTipText(resources.getString("record a sequence from MIDI input"));
		record.addActionListener(this);
		add(record);
	}

	public void actionPerformed(ActionEvent e) {
		// created on the first click and reused afterwards
		if (capture == null)
			capture = new MidiCapture(app);
		capture.setCapturing(record.isSelected());
		// starting may fail: the button shows the actual state
		record.setSelected(capture.isCapturing());
	}
}
