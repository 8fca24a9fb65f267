/*
 * Shows an image centered on screen in an undecorated window and closes it after a delay. The
 * constructor waits for the image to load through MediaTracker and sizes the window to fit it with
 * a 5-pixel margin on each side. display() shows the window, starts a background thread and starts
 * a 10-second Swing timer. Whichever comes first among the timer, the thread's sleep and a direct
 * stopIntro() call reaches cleanup(), which flushes the image, stops the timer and disposes the
 * window.
 */
package org.zennenor.util.gadget;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Timer;

public class SplashScreen extends Window implements Runnable {

	private static final long serialVersionUID = 1L;

	Image introImage;
	Thread thread;
	boolean stopIntro;
	Timer timer;

	public SplashScreen(URL imageURL) {
		this(imageURL, null);
	}

	public SplashScreen(URL imageURL, java.awt.Frame owner) {
		// Window needs a non-null owner, so a new unshown Frame is created when none is passed.
		super(owner == null ? new Frame() : owner);
		setBackground(Color.white);
		MediaTracker tracker = new MediaTracker(this);

		if (imageURL != null)
			introImage = getToolkit().getImage(imageURL);
		if (introImage != null) {
			tracker.addImage(introImage, 0);
			try {
				tracker.waitForAll();
			} catch (Exception e) {
			}
			// Example: a 300x200 image gives a 310x210 window, which leaves room for the 5,5 draw
			// offset in paint().
			setSize(introImage.getWidth(this) + 10, introImage.getHeight(this) + 10);
			Dimension scrn = Toolkit.getDefaultToolkit().getScreenSize();
			// Centering uses the image size: on a 1920x1080 screen, a 300x200 image puts the
			// window at 810,440.
			setLocation(scrn.width / 2 - introImage.getWidth(this) / 2, scrn.height / 2
					- introImage.getHeight(this) / 2);

			enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		}
	}

	public void display() {
		setVisible(true);
		toFront();
		startIntro();
		int delay = 10000; // milliseconds
		ActionListener taskPerformer = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stopIntro();
			}
		};
		timer = new Timer(delay, taskPerformer);
		timer.start();
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		if (introImage != null)
			g.drawImage(introImage, 5, 5, this);
		g.draw3DRect(1, 1, d.width - 2, d.height - 2, true);
	}

	public void startIntro() {
		if (introImage == null)
			return;

		try {
			thread = new Thread(this);
			thread.start();
		} catch (Exception e) {
		}
	}

	public void stopIntro() {
		if (introImage == null) {
			// With no image, no thread was started, so only cleanup is needed.
			cleanup();
			return;
		}

		// A null thread means startIntro() has not run or stopIntro() already ran, and in either
		// case nothing is cleaned up here.
		if (thread != null) {
			thread.interrupt();
			cleanup();
			thread = null;
		}
	}

	private void cleanup() {
		if (introImage != null)
			introImage.flush();
		if (timer != null)
			timer.stop();
		// Clearing the timer lets a second cleanup, from the thread or the timer, skip stopping it
		// again.
		timer = null;
		dispose();
	}

	public void run() {
		try {
			// Close the splash screen after the wait unless interrupted
			// earlier.
			Thread.sleep(100000);
			cleanup();

		} catch (Exception e) {
		}
	}
}
