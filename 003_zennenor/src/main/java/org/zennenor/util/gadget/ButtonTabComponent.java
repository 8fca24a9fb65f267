/*
 * Tab header panel that shows a title label followed by a close button, laid out left to right
 * with no gaps. It stores the tabbed pane and a close action and exposes them, along with one
 * close mouse listener shared by all instances, through package-level static accessors.
 */
package org.zennenor.util.gadget;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ButtonTabComponent extends JPanel {
	
	public ButtonTabComponent(JTabbedPane pane, String title, final Runnable closeAction) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		tabbedPane = pane;
		setOpaque(false);
		this.closeAction = closeAction;
		JLabel label = new JLabel(title);
		add(label);
		// Five pixels of right padding separate the title from the button; the panel itself gets a
		// two-pixel top border.
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		final CloseTabButton bt = new CloseTabButton(this);
		add(bt);
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	}
	
	static MouseListener getCloseListener() {
		return closeListener;
	}
	
	static JTabbedPane getTabbedPane(ButtonTabComponent x0) {
		return x0.tabbedPane;
	}
	
	static Runnable getCloseAction(ButtonTabComponent x0) {
		return x0.closeAction;
	}
	
	private final JTabbedPane tabbedPane;
	private Runnable closeAction;
	private static final MouseListener closeListener = new TabCloseListener();
}
