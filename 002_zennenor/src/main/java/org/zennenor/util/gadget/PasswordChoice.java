/*
 * Builds a login dialog with user and password fields, a remember-password checkbox and a warning
 * about stored passwords. The text fields are created lazily by whichever of fillContent or the
 * getters runs first. Callers may therefore read or preset them before the dialog content exists,
 * and fillContent then places the same instances. getEncryptedPassword passes the entered password
 * through PasswordUtil.encrypt.
 */
package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.zennenor.util.Context;
import org.zennenor.util.misc.PasswordUtil;

public class PasswordChoice extends org.zennenor.util.gadget.GenericDialog {
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(PasswordChoice.class);
	static int defaultMargin = 5;

	JTextField username;
	JTextField password;
	JCheckBox storePassword;

	public PasswordChoice(String title) {
		super(Context.getMainFrame(), res, title, 320, 220, null);
		}

	/**
	 * Lays out one labelled row: the label at its preferred width on the west side, the field
	 * stretched across the rest.
	 */
	JPanel createRow(Component left, Component right) {
		JPanel row = new JPanel();
		row.setLayout(new BorderLayout(defaultMargin, defaultMargin));
		row.add(left,BorderLayout.WEST);
		row.add(right,BorderLayout.CENTER);
		return row;
	}

	public void fillContent(Container content, Object initObj) {
		content.setLayout(new BorderLayout(defaultMargin, defaultMargin));
		JLabel lUser = new JLabel(res.getString("User:"));
		JLabel lPassword = new JLabel(res.getString("Password:"));
		if(username==null)
			username = new JTextField("");
		if(password==null)
			password = new JPasswordField();
		Box rep = Box.createVerticalBox();
		rep.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Equal sizes keep both labels and both fields aligned across the two rows.
		ensureSameSize(new JComponent[] {lUser, lPassword});
		ensureSameSize(new JComponent[] {username, password});
		JPanel userRow = createRow(lUser, username);
		JPanel passwordRow = createRow(lPassword, password);
		// Recreated on every call, so the checkbox state does not survive a second fillContent.
		storePassword = new JCheckBox(res.getString("Remember Password"));
		rep.add(userRow);
		rep.add(passwordRow);
		rep.add(storePassword);
		rep.add(new JLabel(res.getString("<html><body>Warning: remembered passwords are stored on your computer, in a way that is difficult, but not impossible, for intruders to decrypt.<br>&nbsp;<br></body></html>")));
		rep.add(Box.createVerticalStrut(12));
		content.add(rep,BorderLayout.CENTER);
		content.add(super.createOkCancelPanel(),BorderLayout.SOUTH);
	}

	public String getEncryptedPassword() {
		// Creates a plain field if none exists yet, so encryption always has a field to read.
		if(password==null)
			password = new JTextField("");
		return PasswordUtil.encrypt(password.getText());
	}
	public boolean storePassword() {
		// Before fillContent has built the checkbox, remembering is reported as off.
		if (storePassword==null)
			return false;
		return storePassword.isSelected();
	}

	JTextField getPassword() {
		if(password==null)
			password = new JTextField("");
		return password;
	}

	public JTextField getUsername() {
		if(username==null)
			username = new JTextField("");
		return username;
	}

}
