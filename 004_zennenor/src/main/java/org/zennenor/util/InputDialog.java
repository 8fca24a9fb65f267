package org.zennenor.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Help > Register: asks for the registration key and checks it. This build knows no valid key,
 * so every key is refused.
 */
public class InputDialog extends AbstractAction {
	private static ResourceBundle bundle = AppContext.getBundle(InputDialog.class);

	/** Preference names under which the registration keys are stored. */
	public static final String[] keys = { "regName", "regKey" };

	JTextField textField = new JTextField(30);

	public InputDialog() {
		super(bundle.getString("Register..."));
	}

	/**
	 * @param message receives the reason of a refusal
	 * @return whether the keys and signature are a valid registration: never, in this build
	 */
	public static boolean verify(StringBuffer message, String[] keys, String signature) {
		message.append(bundle.getString("The registration key is not valid."));
		return false;
	}

	boolean validate(String key) {
		StringBuffer message = new StringBuffer();
		if (verify(message, new String[] { key }, "")) {
			return true;
		}
		JOptionPane.showMessageDialog(textField, message.toString());
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		JDialog dialog = new JDialog(AppContext.getFrame(), (String) getValue(NAME), true);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(bundle.getString("Registration key:")), BorderLayout.WEST);
		panel.add(textField, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton ok = new JButton(bundle.getString("OK"));
		ok.addActionListener(new ValidatingCloseAction(this));
		JButton cancel = new JButton(bundle.getString("Cancel"));
		cancel.addActionListener(new CloseWindowAction(this));
		buttons.add(ok);
		buttons.add(cancel);
		panel.add(buttons, BorderLayout.SOUTH);
		dialog.getContentPane().add(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}
}
