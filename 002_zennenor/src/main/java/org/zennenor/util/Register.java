package org.zennenor.util;

import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.zennenor.util.actions.ContextualAction;

/**
 * The registration command and the licence check. Registration information is pasted as
 * "key: value" lines; the keys are the names below plus "regSignature". No signature is accepted
 * by this build: every copy stays unregistered.
 */
public class Register extends ContextualAction {
	static ResourceBundle res = Context.getResources(Register.class);

	/** the preference keys of the licence fields */
	public static String[] names = { "regUser", "regProduct", "regId", "regDate", "regMachine" };

	public Register() {
		super(res.getString("Registration..."));
	}

	public void actionPerformed(ActionEvent e) {
		String[] options = { res.getString("Purchase HighC"), res.getString("Enter the key I received"),
				res.getString("Check my registration information") };
		int choice = JOptionPane.showOptionDialog(Context.getMainWindow(),
				res.getString("Purchasing HighC provides many features to let you create content professionally:\n")
				+ res.getString("- High quality rendering\n") + res.getString("- Real time playback\n")
				+ res.getString("- Preferences are stored, enabling faster workflow\n")
				+ res.getString("- Export sound files to your favorite audio applications\n")
				+ res.getString("Please choose one of the options below:"),
				res.getString("HighC - Registration"), JOptionPane.DEFAULT_OPTION,
				JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
		if (choice == 0) {
			Context.get().promptLicence(res.getString("Purchase HighC"));
		} else if (choice == 1) {
			JTextArea area = new JTextArea(8, 40);
			if (JOptionPane.showConfirmDialog(Context.getMainWindow(), new Object[] {
					res.getString("Please paste (with Ctrl+V, Cmd+V on a Mac) the registration information you obtained in the text area below:"),
					new JScrollPane(area) }, res.getString("HighC - Registration Entry Form"),
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return;
			String[] info = new String[names.length];
			String sig = null;
			String[] lines = area.getText().split("\n");
			for (int i = 0; i < lines.length; i++) {
				int c = lines[i].indexOf(':');
				if (c < 0) continue;
				String key = lines[i].substring(0, c).trim(), value = lines[i].substring(c + 1).trim();
				if (key.equals("regSignature")) sig = value;
				for (int j = 0; j < names.length; j++)
					if (key.equals(names[j])) info[j] = value;
			}
			StringBuffer reason = new StringBuffer();
			if (!licenseInfoOK(reason, info, sig))
				JOptionPane.showMessageDialog(Context.getMainWindow(), reason.toString(),
						res.getString("Registration Information"), JOptionPane.ERROR_MESSAGE);
		} else if (choice == 2) {
			JOptionPane.showMessageDialog(Context.getMainWindow(), Context.licenceOK()
					? res.getString("This software is registered:\n\n") + machineName()
					: res.getString("This copy is not registered.") + "\n" + machineName(),
					res.getString("Registration Information"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/** Checks the licence fields against their signature; this build accepts none. */
	public static boolean licenseInfoOK(StringBuffer reason, String[] info, String sig) {
		reason.append(res.getString("The registration information is not valid."));
		return false;
	}

	/** The licence file shared by all users of the machine: none here. */
	public static InputStream globalLicenseFile() {
		return null;
	}

	/** The name of this computer: its host name up to the first dot. */
	public static String machineName() {
		Context ctx = Context.get();
		if (ctx != null && ctx.computerName != null)
			return ctx.computerName;
		try {
			String name = InetAddress.getLocalHost().getHostName();
			if (name.indexOf('.') > 0)
				name = name.substring(0, name.indexOf('.'));
			if (ctx != null)
				ctx.computerName = name;
			return name;
		} catch (Exception e) {
			return "unknown";
		}
	}
}
