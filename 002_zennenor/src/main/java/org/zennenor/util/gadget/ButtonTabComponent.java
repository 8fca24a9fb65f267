/*
 * Builds the header component of a closable tab: a title label followed by a small button that
 * draws an X. Pressing the button checks that this header is still one of the pane's tab
 * components, then queues the caller's close action on the Swing event queue. The button paints
 * its own cross and shows its border only while the mouse is over it.
 */
package org.zennenor.util.gadget;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

import org.zennenor.util.Context;

/**
 * The header of a closable tab of the pane: its title and a small button drawing an X that runs
 * the close action later, once the tab is found in the pane.
 */
public class ButtonTabComponent extends JPanel {
	/**
	 * Used only to check, at click time, that this header still belongs to a tab of the pane.
	 */
	final JTabbedPane tabbedPane;
	final Runnable closeAction;

	public ButtonTabComponent(JTabbedPane pane, String title, Runnable closeAction) {
		// No horizontal or vertical gaps, so the label and button sit tight inside the tab.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		tabbedPane = pane;
		this.closeAction = closeAction;
		// Not opaque, so the tab's own background shows behind the title.
		setOpaque(false);
		JLabel label = new JLabel(title);
		// Five pixels of empty space on the right separate the title from the button.
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(label);
		add(new CloseButton());
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	}

	class CloseButton extends JButton implements ActionListener {
		CloseButton() {
			setPreferredSize(new Dimension(17, 17));
			setToolTipText(Context.getResources(ButtonTabComponent.class).getString("Close"));
			// A basic button UI so the current look and feel does not restyle the button; updateUI
			// below is empty so this UI is not replaced later.
			setUI(new BasicButtonUI());
			setContentAreaFilled(false);
			setFocusable(false);
			setBorder(BorderFactory.createEtchedBorder());
			setBorderPainted(false);
			setRolloverEnabled(true);
			// the border shows while the mouse is over the button
			addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent e) { setBorderPainted(true); }
				public void mouseExited(MouseEvent e) { setBorderPainted(false); }
			});
			addActionListener(this);
		}

		public void actionPerformed(ActionEvent e) {
			// Does nothing if the header has been removed from the pane or no action was given;
			// otherwise the action runs after the current event has been handled.
			if (tabbedPane.indexOfTabComponent(ButtonTabComponent.this) != -1 && closeAction != null)
				SwingUtilities.invokeLater(closeAction);
		}

		public void updateUI() {
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D)g.create();
			// While pressed, the cross shifts one pixel down and right.
			if (getModel().isPressed()) g2.translate(1, 1);
			g2.setStroke(new BasicStroke(2));
			g2.setColor(getModel().isRollover() ? Color.MAGENTA : Color.BLACK);
			// Both strokes are inset 6 pixels from each edge; at the preferred 17 by 17 size they
			// run from (6,6) to (10,10).
			g2.drawLine(6, 6, getWidth() - 7, getHeight() - 7);
			g2.drawLine(getWidth() - 7, 6, 6, getHeight() - 7);
			g2.dispose();
		}
	}
}
