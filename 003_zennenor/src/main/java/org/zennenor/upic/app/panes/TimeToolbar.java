package org.zennenor.upic.app.panes;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.actions.PlayAction;
import org.zennenor.upic.app.actions.ZoomOnSelectionAction;

/**
 * The toolbar playing the piece and zooming on the selection.
 */
public class TimeToolbar extends JPanel {
	public TimeToolbar(LevelConverter context) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		add(new JButton(new PlayAction(context)));
		add(new JButton(new ZoomOnSelectionAction(context)));
	}
}
