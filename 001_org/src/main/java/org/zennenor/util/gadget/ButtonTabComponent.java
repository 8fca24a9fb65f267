package org.zennenor.util.gadget;

import java.awt.FlowLayout;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/** Component to be used as tabComponent;
 * Contains a JLabel to show the text and
 * a JButton to close the tab it belongs to */
public class ButtonTabComponent extends JPanel {

	/**
	 * Kept only for the package-level accessor getTabbedPane.
	 */
	private final JTabbedPane tabbedPane;
	private Runnable closeAction;
	
	public ButtonTabComponent(JTabbedPane pane, String name, Runnable runnable) {
		// unset default FlowLayout' gaps
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.tabbedPane = pane;
		setOpaque(false);
		closeAction = runnable;

		JLabel label = new JLabel(name);
		add(label);
		// add more space between the label and the button
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		// tab button
		this.add(new TabCloseButton(this));
		this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	}
	
	/**
	 * One listener instance shared by every tab component, handed out through getMouseListener.
	 */
	private static final MouseListener mouseListener = new TabMouseListener();
	
	static MouseListener getMouseListener() { return mouseListener; }
	
	static JTabbedPane getTabbedPane(ButtonTabComponent container) { return container.tabbedPane; }	
	
	static Runnable getCloseAction(ButtonTabComponent container) { return container.closeAction; }
	
}
