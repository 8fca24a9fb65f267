package org.zennenor.upic.app.panes;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.actions.EnvelopeAction;
import org.zennenor.upic.app.actions.LevelAction;
import org.zennenor.upic.app.actions.WaveformAction;
import org.zennenor.util.ObfuscatedContext;

/**
 * The toolbar setting the waveform, envelope and level of the selected sounds, with the button of
 * the pitch scale editor.
 */
public class ParamsToolbar extends JPanel {
	public ParamsToolbar(LevelConverter context) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(new JButton(new WaveformAction(context)));
		add(new JButton(new EnvelopeAction(context)));
		add(new JButton(new LevelAction(context)));
		final LevelConverter window = context;
		ScaleEditorButton scales = new ScaleEditorButton(null, "");
		scales.setToolTipText(ObfuscatedContext.getBundleFor(ParamsToolbar.class).getString("Pitch Scales"));
		scales.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new PitchScaleEditor(window).setVisible(true);
			}
		});
		add(scales);
	}
}
