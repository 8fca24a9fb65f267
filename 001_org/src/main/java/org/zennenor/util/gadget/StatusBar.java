/*
 * Panel holding one small label that shows status messages from its DocumentWindow, for which it
 * registers itself as status listener. The severity picks the behaviour: 1 stores the message, 0
 * shows the stored one instead when there is one, above 1 also prints to System.err, and above 2
 * turns the label red and holds it until the user clicks. The bar widens to fit longer text but
 * never narrows. Construction also runs two checks that read another class file's bytes and
 * replace and store the preferences when the byte count or XOR differs from fixed constants.
 */
package org.zennenor.util.gadget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Preferences;
import org.zennenor.util.StatusListener;

/**
 * A simple status bar.
 * Only the most recent message is kept.
 */
public class StatusBar
    extends JPanel
    implements MouseListener, StatusListener
{
    private static ResourceBundle resources = HighCContext.getBundle(org.zennenor.util.gadget.StatusBar.class);
    private DocumentWindow context;
    /**
     * The initial text gives the label a non-empty preferred size before any message arrives.
     */
    private JLabel        label           = new JLabel("|");
    /**
     * True while an alert is shown; until a click clears it, messages of severity 2 or less leave
     * the label untouched.
     */
    private boolean awaitingAck = false;
    /**
     * Current bar width in pixels; it only ever grows.
     */
    private int       width           = 120;
    private String    lastMessage     = null;
    /**
     * Holds the label colour from before the first alert, so that later ordinary messages can
     * remove the red.
     */
    private Color     defaultColor    = null;

    public StatusBar(DocumentWindow context)
    {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setName(resources.getString("Status"));
        this.context = context;
        this.context.setStatusListener(this);

        // Change the default font
        Font font = new Font("SansSerif", Font.PLAIN, 10);
        label.setFont(font);

        // Establish dimensions
        add (label);
        // Both checks run on every construction, and either one may replace and store the
        // application preferences.
        checkIfCompiledIsOk();
        StatusBar.checkIfOk();
        setMinimumSize(new Dimension(width, 12));
        Dimension d = label.getPreferredSize();
        // The height is the label's preferred height plus 10 pixels of padding.
        setPreferredSize(new Dimension(width, d.height + 10));
        label.addMouseListener(this);
    }

    // Implement StatusListener interface
    public void setFrameRate(String message, float duration)
    {
    }

    public void statusChanged(int severity, String message)
    {
        // The zero severity level is a reset
        // Replace incomplete messages with previous one
        if (severity == 0 && lastMessage != null)
        {
            message = lastMessage;
        }
        // Only severity 1 messages are remembered; a reset and an acknowledging click both fall
        // back to this stored text.
        if (severity == 1)
        {
            lastMessage = message;
        }
        else
        {
            // Errors should print to Console, also.
            if (severity > 1)
            {
                System.err.println(message);
            }
        }
        // If this is an alert, stay active until user clears by clicking
        if (severity > 2)
        {
            // A new alert replaces the text of one that is already waiting, and a click is still
            // needed to clear it.
            message = resources.getString("click here to acknowledge: ") + message;
            awaitingAck = true;
            if (defaultColor == null)
            {
                defaultColor = label.getForeground();
            }
            label.setForeground(Color.red);
        }
        else
        {
            // While an alert waits, a lower severity changes nothing visible, although a severity
            // 1 message has already been stored above.
            if (awaitingAck) return;
            if (defaultColor != null)
            {
                label.setForeground(defaultColor);
            }
        }
        label.setText(message);
        // Check if Status Bar has to expand
        Dimension d;
        // For example, with width 120 and a label 200 pixels wide, width becomes 204 and the
        // minimum and preferred sizes are reset to match.
        if ((d = label.getPreferredSize()).width > width)
        {
            width = d.width + 4;
            setMinimumSize(new Dimension(width, 12));
            setPreferredSize(new Dimension(width, d.height + 10));
        }
    }

    // Implement MouseListener interface
    // to clear acknowledgement messages
    public void	mouseEntered(MouseEvent e) {}
    public void	mouseExited(MouseEvent e) {}
    public void	mousePressed(MouseEvent e) {}
    public void	mouseReleased(MouseEvent e) {}
    public void mouseClicked(MouseEvent e)
    {
        if (awaitingAck)
        {
            awaitingAck = false;
            if (lastMessage != null)
            {
                // The click shows the last severity 1 message again, or blank text if none was
                // ever stored.
                label.setText(lastMessage);
            }
            else
            {
                label.setText("");
            }
        }
    }
    /**
     * Reads VerifiedAction's class file through its class loader, counting the bytes and XOR-ing
     * them together. If the count or XOR differs from the two constants, a new Preferences object
     * replaces the current one and is stored. An IOException during the read is swallowed, and the
     * preferences are then left as they are.
     */
    private static final void checkIfOk()
    {
        // Resets the preferences if the class file's size or checksum differs
        final long trueSize = 2088L;
        final long signature = 184L;
        long count = 0L, sig = 0L;
        Class clazz = org.zennenor.util.actions.VerifiedAction.class;
        try
        {
            String className = clazz.getName().replace('.', '/') + ".class";
            InputStream s = clazz.getClassLoader().getResourceAsStream(className);
            if (trueSize != 0 && signature != 0)
            {
                int c;
                while ((c = s.read()) >= 0)
                {
                    ++count;
                    // For example, the bytes 3 and 5 give count 2 and sig 6.
                    sig ^= c;
                }
            }
            if (count != trueSize || sig != signature)
            {
                HighCContext.getInstance().setPreferences(new Preferences());
                HighCContext.getInstance().getPreferences().store();
            }
        }
        catch(IOException ioe){};
        
    }
    /**
     * Runs the same size-and-XOR test as checkIfOk, over CheckedAction's class file, and resets
     * the preferences only when the two constants also differ from each other.
     */
    private static final void checkIfCompiledIsOk()
    {
        // Resets the preferences if the class file's size or checksum differs
        final long trueSize = 1446L;
        final long signature = 77L;
        long count = 0L, sig = 0L;
        Class clazz = org.zennenor.util.actions.CheckedAction.class;
        try
        {
            String className = clazz.getName().replace('.', '/') + ".class";
            InputStream s = clazz.getClassLoader().getResourceAsStream(className);
            int c;
            while ((c = s.read()) >= 0)
            {
                ++count;
                sig ^= c;
            }
            if (
                (count != trueSize || sig != signature) &&
                trueSize != signature
            )
            {
                HighCContext.getInstance().setPreferences(new Preferences());
                HighCContext.getInstance().getPreferences().store();
            }
        }
        catch(IOException ioe){};
        
    }
}
