package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The close button of a tab: it runs the close action of its tab component.
 */
final class CloseTabButton extends JButton implements ActionListener {
	private final ButtonTabComponent tab;

	CloseTabButton(ButtonTabComponent tab) {
		super("x");
		this.tab = tab;
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusable(false);
		setRolloverEnabled(true);
		addMouseListener(ButtonTabComponent.getCloseListener());
		addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (ButtonTabComponent.getCloseAction(tab) != null) {
			ButtonTabComponent.getCloseAction(tab).run();
		}
	}
}
