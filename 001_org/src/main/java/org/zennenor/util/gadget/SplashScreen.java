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
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Timer;

/**
 * A splash screen with an optional image and no
 * used-initiated termination. Used for informing users that
 * the program is loading.
 */

public final class SplashScreen
	extends Window
	implements Runnable
{
	private Timer timer;
	private Image image;
	private Thread thread;

	public SplashScreen(URL url)
	{
		this(url, null);
	}

	/**
	 * @param			url				the location of the image to show on the splash screen
	 */
	private SplashScreen(URL url, Frame owner)
	{
		super(new Frame());

		setBackground(Color.white);
		MediaTracker tracker = new MediaTracker(this);

		if (url != null)
		{
			image = getToolkit().getImage(url);
		}
		if (image != null)
		{
			tracker.addImage(image, 0);
			try
			{
				// Waits until the image has loaded, so its width and height are known for sizing.
				// Interruption or failure is ignored.
				tracker.waitForAll();
			}
			catch (Exception e)
			{
				// nothing
			}

			// The 10 extra pixels leave a 5 px margin around the image drawn at (5,5), inside the
			// 3D border.
			setSize(image.getWidth(this) + 10, image.getHeight(this) + 10);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation((screenSize.width / 2) - (image.getWidth(this) / 2), (screenSize.height / 2) - (image.getHeight(this) / 2));

			enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		}
	}

	/**
	 * Makes the <code>SplashScreen</code> visible and brings it to the front.
	 * If an image is shown, a thread is created in order to close the
	 * screen after some time has passed.
	 */
	public final void showSplash()
	{
		setVisible(true);
		toFront();

		SplashScreen thisVar = this;
		if (image != null)
		{
			try
			{
				// The thread closes the window after 100 seconds unless stopLoading interrupts it
				// first.
				thisVar.thread = new Thread(thisVar);
				thisVar.thread.start();
			}
			catch (Exception e)
			{
				// nothing
			}
		}

		ActionListener actionListener = new DelegatingActionListener(this);
		// This 10 s timer is started whether or not an image exists.
		timer = new Timer(10000, actionListener);
		timer.start();
	}

	public final void paint(Graphics graphics)
	{
		Dimension size = getSize();

		if (image != null)
		{
			graphics.drawImage(image, 5, 5, this);
		}
		graphics.draw3DRect(1, 1, size.width - 2, size.height - 2, true);
	}

	/**
	 * Stops the loading of the <code>SplashScreen</code>.
	 */
	public final void stopLoading()
	{
		if (image != null)
		{
			if (thread != null)
			{
				// An interrupted thread leaves run() without closing, so close is called here
				// instead. Without an image, nothing is stopped.
				thread.interrupt();
				close();
				thread = null;
			}
		}
	}

	/**
	 * Closes this window and terminates the timer if one
	 * exists.
	 */
	private void close()
	{
		if (image != null)
		{
			image.flush();
		}
		if (timer != null)
		{
			timer.stop();
		}
		// Nulling the timer lets close run again without touching a stopped timer.
		timer = null;
		dispose();
	}

	public final void run()
	{
		try
		{
			Thread.sleep(100000);
			close();
		}
		catch (Exception e)
		{
			// nothing
		}
	}
}
