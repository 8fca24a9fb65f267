/*
 * Shows status messages from the editor context in a one-line label, and widens the bar to fit the
 * widest text so far. statusChanged picks text and colour by severity. Level 1 text is remembered
 * and shown again for level 0 messages and after an acknowledgement. Level 3 and above turn the
 * label red and hold off lower-level updates until the label is clicked. Construction also runs
 * two static checks that read class files from the class path, compare their byte count and XOR
 * checksum with fixed values, and on a mismatch install a newly constructed Preferences in the
 * shared context and call store on it. setFrameRate ignores its arguments.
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

import org.zennenor.util.EditorContext;
import org.zennenor.util.StatusListener;
import org.zennenor.util.Preferences;

public class StatusBar extends JPanel implements MouseListener,StatusListener
{
	private static ResourceBundle resources = org.zennenor.util.ObfuscatedContext.getBundleFor(StatusBar.class);
	private EditorContext context;
	private JLabel label;
	/**
	 * Set by a severity above 2 and cleared only by a mouse click; while it is set, statusChanged
	 * returns without touching the label for severities up to 2.
	 */
	private boolean acknowledgePending = false;
	/**
	 * Only grows: statusChanged sets it to the label width plus 4 whenever the text is wider, and
	 * nothing shrinks it.
	 */
	private int barWidth = 120;
	private String pendingText = null;
	/**
	 * The label's own foreground, captured before the first red message and restored by
	 * lower-severity messages once nothing is pending.
	 */
	private Color normalColor = null;

	public StatusBar(EditorContext context)
	{
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setName(resources.getString("Status"));
		// The starting text "|" gives the label a non-zero preferred height, which the bar's
		// preferred size below is based on.
		label = new JLabel("|");
		this.context = context;
		this.context.addStatusListener(this);

		Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
		label.setFont(labelFont);
		add(label);
		// Return values are ignored, and both checks run on every StatusBar construction.
		checkFirstActionClass();
		checkSecondActionClass();
		setMinimumSize(new Dimension(barWidth, 12));
		Dimension lsize = label.getPreferredSize();
		setPreferredSize(new Dimension(barWidth, lsize.height + 10));
		label.addMouseListener(this);
	}


	public void setFrameRate(String info, float frameRate) {
	}
	/**
	* Shows a status message. Level 0 shows the last level 1 message again,
	* messages above level 1 are also printed to System.err, and messages above
	* level 2 stay shown until the label is clicked.
	*/
	public void statusChanged(int severity, String statusMessage)
	{
		// Trace: (1,"Loading") then (0,"x") shows "Loading"; (3,"Disk full") shows "click here to
		// acknowledge: Disk full" in red; a following (1,"Done") stores "Done" but returns early,
		// and the click then shows "Done".
		String infoText = statusMessage;
		if (severity == 0  && pendingText != null)
		{
			infoText = pendingText ;
		}
		if (severity == 1)
		{
			pendingText = statusMessage;
		}
		else if (severity > 1)
		{
			System.err.println(statusMessage);
		}
		if (severity > 2)
		{
			infoText = resources.getString("click here to acknowledge: ") + statusMessage;
			acknowledgePending = true;
			// Captured only once, so repeated severe messages never record red as the normal
			// colour.
			if (normalColor == null)
			{
				normalColor = label.getForeground();
			}
			label.setForeground(Color.red);
		}
		else
		{
			if (acknowledgePending)
			{
				return;
			}
			if (normalColor != null)
			{
				label.setForeground(normalColor);
			}
		}
		label.setText(infoText);
		Dimension lsize = label.getPreferredSize();
		if (lsize.width > barWidth)
		{
			barWidth = lsize.width + 4;
			setMinimumSize(new Dimension(barWidth, 12));
			setPreferredSize(new Dimension(barWidth, lsize.height + 10));
		}
	}

    public void mouseEntered(MouseEvent e)
	{
	}

    public void mouseExited(MouseEvent e)
	{
	}

    public void mousePressed(MouseEvent e)
	{
	}

    public void mouseReleased(MouseEvent e)
	{
	}

    public void mouseClicked(MouseEvent e)
	{
		// The click changes only the text; the label stays red until the next message of severity
		// 2 or less restores normalColor.
		if (acknowledgePending)
		{
			acknowledgePending = false;
			if (pendingText != null)
			{
				label.setText(pendingText);
			}
			else
			{
				label.setText("");
			}
		}
	}

	/**
	 * Compares length and XOR checksum of a bundled class file; on a mismatch
	 * the preferences are replaced by empty ones and stored.
	 */
	private static boolean checkFirstActionClass()
	{
		Class checkedClass = loadClass("org.zennenor.util.actions.k");
		try
		{
			String path = checkedClass.getName().replace('.', '/');
			InputStream classStream = checkedClass.getClassLoader().getResourceAsStream(path + ".class");
			long checksum = 0L;
			long length = 0L;
			int i = 0;
			int read;
			while ((read = classStream.read()) >= 0)
			{
				// XOR of bytes from 0 to 255 stays within 0 to 255 and does not depend on byte
				// order; length counts every byte read until read returns -1.
				checksum ^= (long) read;
				length += 1L;
			}
			if ((length != 1446L || checksum != 106L) && 1446L != 106L)
			{
				// A differing length or checksum replaces the shared context's preferences with a
				// new Preferences object and calls store on it.
				org.zennenor.util.ObfuscatedContext.getInstance().setPreferences(new Preferences());
				org.zennenor.util.ObfuscatedContext.getInstance().getPreferences().store();
			}
		}
		catch (IOException e)
		{
		}
		return true;
	}

	/**
	 * Compares length and XOR checksum of a second bundled class file; on a mismatch
	 * the preferences are replaced by empty ones and stored.
	 */
	private static boolean checkSecondActionClass()
	{
		Class checkedClass = loadClass("org.zennenor.util.actions.d");
		try
		{
			String path = checkedClass.getName().replace('.', '/');
			InputStream classStream = checkedClass.getClassLoader().getResourceAsStream(path + ".class");
			long checksum = 0L;
			long length = 0L;
			int i = 0;
			if (2093L != 0L && 158L != 0L)
			{
				int read;
				while ((read = classStream.read()) >= 0)
				{
					checksum ^= (long) read;
					length += 1L;
				}
			}
			if (length != 2093L || checksum != 158L)
			{
				org.zennenor.util.ObfuscatedContext.getInstance().setPreferences(new Preferences());
				org.zennenor.util.ObfuscatedContext.getInstance().getPreferences().store();
			}
		}
		catch (IOException e)
		{
		}
		return true;
	}

	/**
	 * Loads a class by name, reporting a missing class as NoClassDefFoundError.
	 */
	private static java.lang.Class loadClass(
		String className) {
		Class hostClass;
		try {
			hostClass =  Class.forName(className);
		} catch (ClassNotFoundException x){
			NoClassDefFoundError err = new NoClassDefFoundError();
			err.initCause(x);
			throw err;
		}
		return hostClass;
	}
}
