/*
 * Output stream that sends each write first to the PrintStream held in original and then appends
 * the same bytes, decoded with the platform charset, to the end of the console window's text
 * document. Every write and flush uses original, so it must be set before the stream is used.
 * Closing puts original back as System.err.
 */
package org.zennenor.util.gadget;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A simple class to copy output to the Console Window
 * and to the original stream.
 */
final class ConsoleOutputStream extends OutputStream
{
    /**
     * Receives every byte before the console copy is made; it is package-visible so the code that
     * creates this stream can set it.
     */
    PrintStream original;

    private final ConsoleWindow window;

    ConsoleOutputStream(ConsoleWindow window)
    {
        super();
        this.window = window;
    }

    public final void close() throws IOException
    {
        // Revert back to the default for error messages.
        try 
        {
            // If the security manager refuses the change, a localized notice is printed to
            // whatever System.err currently is.
            java.lang.System.setErr(this.original);
        }
        catch (SecurityException ex)
        {
            System.err.println(ConsoleWindow.messages.getString("For security reasons, the system cannot let our application catch errors to report them."));
        }
        super.close();
    }

    public final void flush() throws IOException
    {
        super.flush();
        this.original.flush();
    }

    public final void write(byte b[])
        throws java.io.IOException
    {
        this.original.write(b);
        // Each call decodes only its own bytes, so a multi-byte character split across two writes
        // is decoded in two halves rather than as one character.
        String str = new String(b);
        try
        {
            // Inserting at the current length appends, which keeps the window text in write order.
            this.window.document.insertString(this.window.document.getLength(), str, null);
        } 
        catch (javax.swing.text.BadLocationException e)
        {
            original.println("BadLocation Exception in outputing " + b);
        }
    }

    public final void write(byte b[],
                      int off,
                      int len)
    {
        this.original.write(b, off, len);
        String str = new String(b, off, len);
        try 
        {
            this.window.document.insertString(this.window.document.getLength(), str, null);
        } 
        catch (javax.swing.text.BadLocationException e)
        {
            original.println("BadLocation Exception in outputing " + b);
        }
    }

    public final void write(int b)
    {
        this.original.write(b);
        byte c[] = new byte[1];
        // Only the low eight bits of the int are kept, as OutputStream.write(int) specifies.
        c[0] = (byte) b;
        String str = new String(c);
        try
        {
            this.window.document.insertString(this.window.document.getLength(), str, null);
        } 
        catch (javax.swing.text.BadLocationException e)
        {
            original.println("BadLocation Exception in outputing " + b);
        }
    }
}
