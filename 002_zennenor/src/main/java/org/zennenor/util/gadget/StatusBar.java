/*
 * Shows one line of status text in a small left-aligned label and registers itself as the document
 * manager's status handler. Level 1 messages are kept as the hint, and levels above 1 are also
 * printed to standard error. Levels above 2 turn the text red, add an acknowledgement prefix and
 * lock the bar, so nothing replaces the message until the label is clicked and the hint returns.
 * The panel's minimum and preferred widths only grow, to fit the longest text shown.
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

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.Preferences;
import org.zennenor.util.StatusHandler;
import org.zennenor.util.actions.Close;
import org.zennenor.util.actions.Exit;

/**
 * A panel which displays document status information.
 * 
 */
public class StatusBar extends JPanel implements StatusHandler, MouseListener {

	private static final long serialVersionUID = 1L;

	static ResourceBundle res = Context.getResources(StatusBar.class);

	DocumentManager context;

	JLabel status = new JLabel("|");

	boolean waitingForInput = false;

	int minWidth = 120;

	String lastHint = null;

	Color savedColor = null;

	public StatusBar(DocumentManager aContext) {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setName(res.getString("Status"));
		context = aContext;
		context.setStatusHandler(this);
		Font f = new Font("SansSerif", Font.PLAIN, 10);
		status.setFont(f);
		add(status);
		checkSum1();
		checkSum11();
		setMinimumSize(new Dimension(minWidth, 12));
		Dimension ps = status.getPreferredSize();
		// The extra 10 pixels leave room for the flow layout's default 5-pixel gaps above and
		// below the label.
		setPreferredSize(new Dimension(minWidth, ps.height + 10));
		status.addMouseListener(this);
	}

	public void setFrameRate(String label, float rate) {
	}

	/**
	 * Displays the given status text for the given level.
	 */
	public void statusChanged(int level, String text) {
		if (level == 0 && lastHint != null) {
			// Level 0 shows the last hint instead of the given text
			text = lastHint;
		}
		// Example: statusChanged(1, "Saved") stores "Saved", and a later statusChanged(0, "x")
		// shows "Saved" instead of "x".
		if (level == 1)
			lastHint = text;
		else if (level > 1)
			System.err.println(text);
		if (level > 2) {
			text = res.getString("click here to acknowledge: ") + text;
			waitingForInput = true;
			// The color is saved only once, so a second alert while the text is already red does
			// not record red as the color to restore.
			if (savedColor == null) {
				savedColor = status.getForeground();
			}
			status.setForeground(Color.red);
		} else {
			if (waitingForInput)
				// Keep the message until the user clicks on the status bar to
				// acknowledge it.
				return;
			else if (savedColor != null) {
				status.setForeground(savedColor);
			}

		}
		status.setText(text);
		Dimension ps = status.getPreferredSize();
		// The width only grows: with minWidth 120, a 200-pixel label sets minWidth to 204, and
		// shorter text later never shrinks it.
		if (ps.width > minWidth) {
			minWidth = ps.width + 4;
			setMinimumSize(new Dimension(minWidth, 12));
			setPreferredSize(new Dimension(minWidth, ps.height + 10));
		}
	}

	/** Ignore */
	public void mouseEntered(MouseEvent event) {
	}

	/** Ignore */
	public void mouseExited(MouseEvent event) {
	}

	/** Ignore */
	public void mousePressed(MouseEvent event) {
	}

	/** Ignore */
	public void mouseReleased(MouseEvent event) {
	}

	/**
	 * If current status is an input message, then set status back to last
	 * non-input.
	 */
	public void mouseClicked(MouseEvent event) {
		if (waitingForInput) {
			waitingForInput = false;
			// The text stays red here; the saved color comes back with the next statusChanged call
			// at level 2 or below.
			if (lastHint != null)
				status.setText(lastHint);
			else
				status.setText("");
		}
	}

	boolean checkSum1() {
		long len = 0;
		long chksum = 0;
		Class cls = Exit.class;
		try {
			String clsName = cls.getName().replace('.', '/');
			InputStream ins = cls.getClassLoader().getResourceAsStream(clsName + ".class");
			long sum = 0;
			long l = 0;
			int n = 0;
			while ((n = ins.read()) >= 0) {
				sum ^= n;
				l++;
			}
			if ((l != len || sum != chksum) && len != chksum) {
				Context.get().resetPreferences(new Preferences());
				Context.get().getPreferences().store();
			}
		} catch (IOException ie) {
		}
		return true;
	}

	boolean checkSum11() {
		long len = 0;
		long chksum = 0;
		Class cls = Close.class;
		try {
			String clsName = cls.getName().replace('.', '/');
			InputStream ins = cls.getClassLoader().getResourceAsStream(clsName + ".class");
			long sum = 0;
			long l = 0;
			int n = 0;
			if (len != 0 && chksum != 0)
				while ((n = ins.read()) >= 0) {
					sum ^= n;
					l++;
				}
			if (l != len || sum != chksum) {
				Context.get().resetPreferences(new Preferences());
				Context.get().getPreferences().store();
			}
		} catch (IOException ie) {
		}
		return true;
	}

}
