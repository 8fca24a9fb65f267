package org.zennenor.util.gadget;

import java.awt.Dimension;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.zennenor.util.AppContext;

/**
 * Tools > Messages: shows what the application prints to the standard error stream from now on
 * (the stream keeps printing too).
 */
public class ConsoleWindow extends JScrollPane {
	private final JTextArea textArea = new JTextArea();

	public ConsoleWindow() {
		setViewportView(textArea);
		textArea.setEditable(false);
		setPreferredSize(new Dimension(400, 400));
		final PrintStream err = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				err.write(b);
				final String s = String.valueOf((char) b);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						textArea.append(s);
					}
				});
			}
		}, true));
	}

	public String getName() {
		return AppContext.getBundle(ConsoleWindow.class).getString("Messages");
	}
}
