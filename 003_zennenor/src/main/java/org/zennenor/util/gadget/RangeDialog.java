package org.zennenor.util.gadget;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.misc.Interval;

/**
 * A modal dialog asking for a range between a minimum and a maximum.
 */
public class RangeDialog extends JDialog implements ActionListener {
	private static ResourceBundle resources = ObfuscatedContext.getBundleFor(RangeDialog.class);
	private final JSpinner from, to;
	private final JButton ok = new JButton(resources.getString("OK"));
	private boolean confirmed = false;

	public RangeDialog(String title, double min, double max) {
		super(ObfuscatedContext.getMainFrame(), title, true);
		double step = (max - min) / 100;
		from = new JSpinner(new SpinnerNumberModel(min, min, max, step));
		to = new JSpinner(new SpinnerNumberModel(max, min, max, step));
		JButton cancel = new JButton(resources.getString("Cancel"));
		ok.addActionListener(this);
		cancel.addActionListener(this);
		getContentPane().setLayout(new GridLayout(3, 2));
		getContentPane().add(new JLabel(resources.getString("from")));
		getContentPane().add(from);
		getContentPane().add(new JLabel(resources.getString("to")));
		getContentPane().add(to);
		getContentPane().add(ok);
		getContentPane().add(cancel);
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void actionPerformed(ActionEvent e) {
		confirmed = e.getSource() == ok;
		setVisible(false);
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/** The chosen range, from the smaller to the larger end. */
	public Interval getRange() {
		double a = ((Number) from.getValue()).doubleValue();
		double b = ((Number) to.getValue()).doubleValue();
		return new Interval(Math.min(a, b), Math.max(a, b));
	}
}
