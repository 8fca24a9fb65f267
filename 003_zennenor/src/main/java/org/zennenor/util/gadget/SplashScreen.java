package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A window showing an image while the application starts.
 */
public class SplashScreen extends JWindow {
	public SplashScreen(URL image) {
		getContentPane().add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
	}
}
