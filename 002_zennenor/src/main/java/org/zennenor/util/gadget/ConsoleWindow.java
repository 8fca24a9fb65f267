/*
 * Copies everything written to the standard error stream into a scrollable text area while still
 * passing it to the error stream that was in place before. The window builds its text area on a
 * plain document and installs the inner stream as the error stream while it is being constructed.
 * Each write goes to the earlier stream first and is then appended to the end of the shared
 * document, which the text area displays. Closing the inner stream puts the earlier error stream
 * back.
 */
package org.zennenor.util.gadget;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.zennenor.util.Context;

/**
 * The console window captures everything written to the error stream and
 * shows it in a text area, while still passing it on to the original stream.
 */
public class ConsoleWindow extends JScrollPane {
    /*
     * Constants
     */
    private static final long serialVersionUID = 1L;
    /**
     * Localized texts for the window name and the warning messages, loaded once for the class.
     */
    static ResourceBundle res = Context.getResources(ConsoleWindow.class);

    /*
     * Constituents
     */
    ConsoleStream console = new ConsoleStream();
    /**
     * This document is written by the inner stream and displayed by the text area, so both must
     * use this same instance.
     */
    PlainDocument document = new PlainDocument();
    JTextArea textArea = new JTextArea(document);

    /**
     * Redirection happens last, after the view is set up, so output written from then on has
     * somewhere to be shown.
     */
    public ConsoleWindow() {
        super();

        // Initialize the scroll pane
        setViewportView(textArea);
        setPreferredSize(new Dimension(400, 400));

        // Redirect output
        console.activate();
    }

    public String getName() {
        return res.getString("Messages"); //$NON-NLS-1$
    }

    /**
     * Output stream that echoes each write to the saved error stream and appends the decoded text
     * to the document.
     */
    class ConsoleStream extends OutputStream {
        PrintStream oldErr;

        /**
         * The current error stream is saved before it is replaced, so writes can still reach it
         * and close can put it back.
         */
        public void activate() {
            oldErr = System.err;
            try {
                System.setErr(new PrintStream(this));
            } catch (SecurityException e) {
                // If the error stream cannot be replaced, this message goes to the stream that is
                // still in place.
                System.err
                        .println(res
                                .getString("For security reasons, the system cannot let our application catch errors to report them.")); //$NON-NLS-1$
            }
        }

        @Override
        public void close() throws IOException {
            // Puts the saved error stream back, so later error output no longer reaches the
            // window.
            try {
                System.setErr(oldErr);
            } catch (SecurityException e) {
                System.err
                        .println(res
                                .getString("For security reasons, the system cannot let our application catch errors to report them.")); //$NON-NLS-1$
            }
            super.close();
        }

        @Override
        public void flush() throws IOException {
            super.flush();
            // Flushing is passed on to the saved stream, which receives every byte written here.
            oldErr.flush();
        }

        @Override
        public void write(byte[] b) throws IOException {
            oldErr.write(b);
            // Each call decodes only its own bytes with the platform default charset, so a
            // multi-byte character split across two writes is decoded in two separate pieces.
            String s = new String(b);
            try {
                // Inserting at the current length always appends to the end of the text.
                document.insertString(document.getLength(), s, null);
            } catch (BadLocationException e) {
                oldErr.println("BadLocation Exception in outputing " + b); //$NON-NLS-1$
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            oldErr.write(b, off, len);
            String s = new String(b, off, len);
            try {
                document.insertString(document.getLength(), s, null);
            } catch (BadLocationException e) {
                oldErr.println("BadLocation Exception in outputing " + b); //$NON-NLS-1$
            }
        }

        @Override
        public void write(int b) {
            // Only the low 8 bits of the int are kept, so writing 0x141 appends the same byte as
            // writing 0x41.
            oldErr.write(b);
            byte[] ba = new byte[1];
            ba[0] = (byte) b;
            String s = new String(ba);
            try {
                document.insertString(document.getLength(), s, null);
            } catch (BadLocationException e) {
                oldErr.println("BadLocation Exception in outputing " + b); //$NON-NLS-1$
            }
        }

    }
}
