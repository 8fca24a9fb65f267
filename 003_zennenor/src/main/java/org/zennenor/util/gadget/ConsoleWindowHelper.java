/*
 * Replaces System.out and System.err with streams that write into this object. Each write is
 * echoed to the saved error stream and appended to the console window's document on the Swing
 * event thread.
 */
package org.zennenor.util.gadget;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * Copies what is printed on System.out and System.err into a console window.
 */
final class ConsoleWindowHelper extends OutputStream {
	private final ConsoleWindow window;
	private PrintStream out, err;

	ConsoleWindowHelper(ConsoleWindow window) {
		this.window = window;
	}

	/**
	 * Must run before any write, because write sends its output through the saved err stream.
	 */
	void attach() {
		out = System.out;
		err = System.err;
		System.setOut(new PrintStream(this, true));
		System.setErr(new PrintStream(this, true));
	}

	public void write(int b) {
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] b, int off, int len) {
		// Output from both redirected streams goes to the original System.err.
		err.write(b, off, len);
		final String s = new String(b, off, len);
		// The document is changed only on the event thread, and a failed insert is dropped without
		// a message.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					window.document.insertString(window.document.getLength(), s, null);
				} catch (BadLocationException e) {
				}
			}
		});
	}
}
