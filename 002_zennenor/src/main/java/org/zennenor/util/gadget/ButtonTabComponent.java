package org.zennenor.util.gadget;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The header of a closable tab: its title and a small button that runs the closer. */
public class ButtonTabComponent extends JPanel {
	public ButtonTabComponent(String title, final Runnable closer) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		setOpaque(false);
		add(new JLabel(title));
		JButton close = new JButton("x");
		close.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		close.setContentAreaFilled(false);
		close.setFocusable(false);
		close.setToolTipText("close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closer.run();
			}
		});
		add(close);
	}
}
