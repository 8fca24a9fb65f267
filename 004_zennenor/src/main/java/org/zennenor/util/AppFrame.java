package org.zennenor.util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.zennenor.util.actions.CloseDocumentAction;

/**
 * The frame of a document window: its content, and its menu bar and status line when asked for.
 */
public class AppFrame extends JFrame {
	public AppFrame(final DocumentWindow window, boolean menuBar) {
		window.setMainWindow(this);
		Container content = window.getContentContainer();
		if (content != null) {
			getContentPane().add(content, BorderLayout.CENTER);
		}
		if (menuBar) {
			setJMenuBar(window.createMenuBar());
			// the status line shows the messages of the window
			final JLabel status = new JLabel(" ");
			getContentPane().add(status, BorderLayout.SOUTH);
			window.setStatusListener(new StatusListener() {
				public void statusChanged(int type, final String message) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							status.setText(message);
						}
					});
				}
			});
		}
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				new CloseDocumentAction(window).actionPerformed(null);
			}
		});
	}
}
