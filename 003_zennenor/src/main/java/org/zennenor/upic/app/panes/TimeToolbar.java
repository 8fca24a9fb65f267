package org.zennenor.upic.app.panes;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.actions.PlayAction;
import org.zennenor.upic.app.actions.ZoomOnSelectionAction;
import org.zennenor.util.ObfuscatedContext;

/**
 * The toolbar playing the piece and zooming on the selection, with the button of the time scale
 * editor.
 */
public class TimeToolbar extends JPanel {
	public TimeToolbar(LevelConverter context) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(new JButton(new PlayAction(context)));
		add(new JButton(new ZoomOnSelectionAction(context)));
		final LevelConverter window = context;
		TimeScaleEditorButton scales = new TimeScaleEditorButton(null, "");
		scales.setToolTipText(ObfuscatedContext.getBundleFor(TimeToolbar.class).getString("Time Scales"));
		scales.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TimeScaleEditor(window).setVisible(true);
			}
		});
		add(scales);
	}
}
