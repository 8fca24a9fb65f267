/*
 * Builds a two-column form of a name row, then the rows a subclass adds through the edit hooks,
 * with Apply below. Entering a name points the active ContextProviderVisualization, if there is
 * one, at that scale and reloads the fields from library.lookup. Apply passes the scale from
 * library.find, or null, to updateFromEditPane. If find returned null, the result is appended to
 * the list bean named by libraryKey. Subclasses supply the scale-specific parts through six
 * abstract hooks.
 */
package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.beans.BeanNode;

/**
 * A dialog editing the scales of one list of the piece ("pitchScales" or "timeScales"): the scale
 * named in the name field is shown by the active view; Apply stores the edited scale in the
 * piece, creating it if needed. Only scales of the piece itself can be edited.
 */
public abstract class ScaleEditor extends JDialog implements ActionListener {
	private static ResourceBundle resources = ObfuscatedContext.getBundleFor(ScaleEditor.class);
	protected JTextField nameField = new JTextField(12);
	protected JButton applyButton = new JButton(resources.getString("Apply"));
	protected LevelConverter library;
	/**
	 * Name of the scale list under the piece's root bean; also the key passed to lookup and find.
	 */
	protected String libraryKey;

	public ScaleEditor(LevelConverter context, String title, String libraryKey) {
		super(context.getFrame(), title, false);
		this.library = context;
		this.libraryKey = libraryKey;
		Dimension dim = new Dimension(120, 20), sep = new Dimension(4, 4);
		Box labels = Box.createVerticalBox(), fields = Box.createVerticalBox();
		JLabel label = new JLabel(resources.getString("name:"));
		label.setPreferredSize(dim);
		label.setMaximumSize(dim);
		labels.add(label);
		nameField.setPreferredSize(dim);
		nameField.addActionListener(this);
		fields.add(nameField);
		// These hooks run inside this constructor, before any field initializers of the subclass,
		// so they must not rely on subclass fields.
		createEditLabels(labels, dim, sep);
		createEditPane(fields, dim, sep);
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.add(labels, BorderLayout.WEST);
		panel.add(fields, BorderLayout.CENTER);
		applyButton.addActionListener(this);
		panel.add(applyButton, BorderLayout.SOUTH);
		setContentPane(panel);
		ContextProviderVisualization view = activeVisualization();
		// Starts from the active view's scale name, or an empty field when there is no such view
		// or it names no scale.
		nameField.setText(view == null || getScaleName(view) == null ? "" : getScaleName(view));
		refreshEditPane(library.lookup(nameField.getText(), libraryKey));
		pack();
	}

	private ContextProviderVisualization activeVisualization() {
		return library.getActiveView() != null && library.getActiveView().getVisualization() instanceof ContextProviderVisualization
				? (ContextProviderVisualization) library.getActiveView().getVisualization() : null;
	}

	protected abstract void setScaleName(ContextProviderVisualization view, String name);

	protected abstract String getScaleName(ContextProviderVisualization view);

	protected abstract void createEditLabels(Box box, Dimension dim, Dimension sep);

	protected abstract void createEditPane(Box box, Dimension dim, Dimension sep);

	protected abstract void refreshEditPane(Scale s);

	protected abstract Scale updateFromEditPane(String name, Scale s);

	public void actionPerformed(ActionEvent e) {
		// Trimmed, so a name of only spaces counts as empty and Apply then does nothing.
		String name = nameField.getText().trim();
		ContextProviderVisualization view = activeVisualization();
		if (e.getSource() == nameField) {
			if (view != null) {
				setScaleName(view, name);
			}
			refreshEditPane(library.lookup(name, libraryKey));
		} else if (e.getSource() == applyButton && name.length() > 0) {
			Scale s = library.find(name, libraryKey);
			boolean created = s == null;
			s = updateFromEditPane(name, s);
			BeanNode list = library.getRootBean().findChild(libraryKey);
			if (created && list != null) {
				// The key is the current child count, e.g. "3" when the list holds three entries;
				// with no such list the new scale is not stored.
				list.addAttribute(String.valueOf(list.getChildCount()), s);
			}
			if (view != null) {
				setScaleName(view, name);
			}
			applyButton.setEnabled(false);
			// Redraws the window so views show the stored scale.
			library.refresh();
		}
	}
}
