/*
 * Shows a bean in an editable tree table inside a dialog, with a combo box at the top choosing how
 * detailed a level of properties to show. The combo's six localized entries map indices 0..5 to
 * model levels 1..6. A selection change is applied to the BeanModel later, on the event queue.
 * Other actions go to the dialog's own handling.
 */
package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.beanedit.BeanModel;
import org.zennenor.util.beanedit.BeanTreeTable;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.gadget.treetable.JTreeTable;

public class ObjectInspector extends org.zennenor.util.gadget.GenericDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(ObjectInspector.class);
	static String[] propagationItems = {
		res.getString("Required settings"),
		res.getString("Suggested settings"),
		res.getString("Base settings"),
		res.getString("Advanced settings"),
		res.getString("Expert settings"),
		res.getString("Debug settings")};

	DocumentManager context;
	JScrollPane pane;
    JComboBox propagation;
    BeanModel model;
    JTreeTable table;

	public ObjectInspector(DocumentManager context, String title, Bean obj) {
		// The main frame becomes the owner only when it is a visible Frame; otherwise the dialog
		// has no owner.
		super( (context.getMainFrame() instanceof Frame) && (context.getMainFrame().isVisible()) ? context.getMainFrame() : null, res, title, 320, 480, obj);
		this.context = context;
	}

	/**
	 * Runnable that sets a level on a model, used to defer the level change until the current
	 * event finishes.
	 */
	static class Updater implements Runnable {
		BeanModel model;
		int lvl;

		public Updater(BeanModel model, int lvl) {
			this.model = model;
			this.lvl = lvl;
		}
		public void run() {
			model.setLevel(lvl);
		}
	}

	public void fillContent(Container content, Object initObj) {
		content.setLayout(new BorderLayout());
		propagation = new JComboBox(propagationItems);
		propagation.setPreferredSize(new Dimension(75,20));
		propagation.setMaximumSize(new Dimension(240,20));
		propagation.addActionListener(this);
		content.add(propagation,BorderLayout.NORTH);

		pane = new JScrollPane();
        model = new BeanModel((Bean)initObj);
        table = new BeanTreeTable(model, context);
        // Syncs the combo with the model's level, e.g. level 3 selects index 2, "Base settings".
        propagation.setSelectedIndex(model.getLevel()-1);
        table.setTableHeader(null);
        table.setRowHeight(20);
        pane.setViewportView(table);
		content.add(pane,BorderLayout.CENTER);
		content.add(createOkCancelPanel(),BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == propagation) {
			int propagated = propagation.getSelectedIndex();
			// Index 0 stands for level 1, so the index is shifted up by one.
			EventQueue.invokeLater(new Updater(model, propagated+1));
		} else
			super.actionPerformed(e);
	}
}
