package org.zennenor.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "Registration..." action: a dialog where the user enters a registration key. No key is
 * accepted by this copy: verify and isValid always refuse.
 */
public class RegistrationChecker extends AbstractAction {
	private static ResourceBundle resources = ObfuscatedContext.getBundleFor(RegistrationChecker.class);

	/** the preference keys that a registration must fill */
	public static String[] keys = { "regName", "regMachine" };

	/** the key entry field of the dialog */
	public JTextField textField = new JTextField(30);

	public RegistrationChecker() {
		super(resources.getString("Registration..."));
	}

	public void actionPerformed(ActionEvent e) {
		JDialog dialog = new JDialog(ObfuscatedContext.getMainFrame(), resources.getString("Registration"), true);
		JPanel buttons = new JPanel();
		JButton ok = new JButton(resources.getString("OK"));
		ok.addActionListener(new DialogConfirmListener(this));
		JButton cancel = new JButton(resources.getString("Cancel"));
		cancel.addActionListener(new WindowCloseListener(this));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(new JLabel(resources.getString("Registration key for ") + machineName()), BorderLayout.NORTH);
		dialog.getContentPane().add(textField, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setVisible(true);
	}

	/** Checks an entered key; no key is valid for this copy. */
	public boolean isValid(String key) {
		javax.swing.JOptionPane.showMessageDialog(ObfuscatedContext.getMainContainer(), resources.getString("This registration key is not valid."));
		return false;
	}

	/** Verifies a signature of the registration values; this copy accepts none. */
	public static boolean verify(StringBuffer errorMessage, String[] values, String signature) {
		errorMessage.append(resources.getString("This registration is not valid."));
		return false;
	}

	/** The name of this machine, as given to the vendor: the identity set on a Mac, else the host name cut at its first dot. */
	public static String machineName() {
		ObfuscatedContext context = ObfuscatedContext.getInstance();
		if (context != null && context.identity != null && context.identity.length() > 0) {
			return context.identity;
		}
		try {
			String name = java.net.InetAddress.getLocalHost().getHostName();
			return name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
		} catch (Exception e) {
			return "unknown";
		}
	}

	/** Opens the licence file next to the preferences, or returns null when there is none. */
	public static InputStream openStream() {
		URL url = Preferences.getFile("licence");
		if (url == null || !"file".equals(url.getProtocol()) || !new File(url.getPath()).exists()) {
			return null;
		}
		try {
			return new FileInputStream(url.getPath());
		} catch (IOException e) {
			return null;
		}
	}
}
