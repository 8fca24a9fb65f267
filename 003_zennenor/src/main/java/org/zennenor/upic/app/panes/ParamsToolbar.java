package org.zennenor.upic.app.panes;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.actions.EnvelopeAction;
import org.zennenor.upic.app.actions.LevelAction;
import org.zennenor.upic.app.actions.WaveformAction;

/**
 * The toolbar setting the waveform, envelope and level of the selected sounds.
 */
public class ParamsToolbar extends JPanel {
	public ParamsToolbar(LevelConverter context) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(new JButton(new WaveformAction(context)));
		add(new JButton(new EnvelopeAction(context)));
		add(new JButton(new LevelAction(context)));
	}
}
