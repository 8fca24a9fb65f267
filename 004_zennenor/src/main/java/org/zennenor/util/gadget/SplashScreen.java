/*
 * Shows an image in a borderless window centred on the screen, and disposes of that window three
 * seconds after show is called, using a one-shot Swing timer.
 */
package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * The image shown for a few seconds while the application starts.
 */
public class SplashScreen extends JWindow {
	public SplashScreen(URL image) {
		getContentPane().add(new JLabel(new ImageIcon(image)));
		pack();
		setLocationRelativeTo(null);
	}

	public void show() {
		super.show();
		Timer timer = new Timer(3000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		// Without this the timer would call dispose again every three seconds.
		timer.setRepeats(false);
		timer.start();
	}
}
