package org.zennenor.util.gadget;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.zennenor.util.AppContext;

/**
 * Tools > Messages: shows what the application prints to the standard error stream from the first
 * window on (the stream keeps printing too). The stream is wrapped once; every window shows the
 * same text.
 */
public class ConsoleWindow extends JScrollPane {
	/** the text printed since the first window, or null before it */
	private static PlainDocument messages;
	private final JTextArea textArea = new JTextArea();

	public ConsoleWindow() {
		if (messages == null) {
			messages = new PlainDocument();
			captureErr();
		}
		textArea.setDocument(messages);
		setViewportView(textArea);
		textArea.setEditable(false);
		setPreferredSize(new Dimension(400, 400));
	}

	/**
	 * System.err passes its bytes on as before and, at each flush (each line), adds them decoded
	 * as text to the messages.
	 */
	private static void captureErr() {
		final PrintStream err = System.err;
		System.setErr(new PrintStream(new ByteArrayOutputStream() {
			public synchronized void write(int b) {
				err.write(b);
				super.write(b);
			}

			public synchronized void write(byte[] b, int off, int len) {
				err.write(b, off, len);
				super.write(b, off, len);
			}

			public synchronized void flush() {
				err.flush();
				final String s = toString();
				reset();
				if (s.length() > 0) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								messages.insertString(messages.getLength(), s, null);
							} catch (BadLocationException e) {
							}
						}
					});
				}
			}
		}, true));
	}

	public String getName() {
		return AppContext.getBundle(ConsoleWindow.class).getString("Messages");
	}
}
