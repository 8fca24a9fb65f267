package org.zennenor.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "Register..." action: a dialog where the user enters a registration key. This copy holds
 * no vendor key, so no key and no signature is ever accepted.
 */
public class RegistrationAction extends AbstractAction
{
	private static ResourceBundle bundle = HighCContext.getBundle(RegistrationAction.class);

	/** The preference keys a registration must fill. */
	public static String[] keys = { "regName", "regMachine" };

	/** The key entry field of the dialog. */
	public JTextField nameField = new JTextField(30);

	public RegistrationAction()
	{
		super(bundle.getString("Register..."));
	}

	public void actionPerformed(ActionEvent e)
	{
		JDialog dialog = new JDialog(HighCContext.getMainFrame(), bundle.getString("Registration"), true);
		JPanel buttons = new JPanel();
		JButton ok = new JButton(bundle.getString("OK"));
		ok.addActionListener(new ValidatedWindowCloser(this));
		JButton cancel = new JButton(bundle.getString("Cancel"));
		cancel.addActionListener(new WindowCloser(this));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(new JLabel(bundle.getString("Registration key for ") + machineName()), BorderLayout.NORTH);
		dialog.getContentPane().add(nameField, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setVisible(true);
	}

	/** Checks an entered key; no key is valid for this copy. */
	public boolean isValidKey(String key)
	{
		JOptionPane.showMessageDialog(HighCContext.getMainContainer(), bundle.getString("This registration key is not valid."));
		return false;
	}

	/** Verifies the signature of the registration values; this copy accepts none. */
	public static boolean checkSignature(StringBuffer errorMessage, String[] values, String signature)
	{
		errorMessage.append(bundle.getString("This registration is not valid."));
		return false;
	}

	/**
	 * The name of this machine, as given to the vendor: on Mac OS the installation's name that
	 * AppMenuHandler put in HighCContext.startupMessage, else the host name up to its first dot.
	 */
	public static String machineName()
	{
		HighCContext context = HighCContext.getInstance();
		if (context != null && context.startupMessage != null && context.startupMessage.length() > 0)
			return context.startupMessage;
		try
		{
			String name = InetAddress.getLocalHost().getHostName();
			if (name.indexOf('.') > 0)
				name = name.substring(0, name.indexOf('.'));
			return name;
		}
		catch (Exception e)
		{
			return "unknown";
		}
	}
}
