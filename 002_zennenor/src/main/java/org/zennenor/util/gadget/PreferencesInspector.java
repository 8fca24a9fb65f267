/*
 * Presents the application's preferences in an editable tree table with a Reset button underneath.
 * Any nested property change marks the preferences as modified. Reset deletes the stored
 * preferences file when it is a local file and loads the bundled defaults. It then installs them
 * in the Context, moves the change listener onto the new preferences object and points the table
 * model at it.
 */
package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.Preferences;
import org.zennenor.util.beanedit.BeanModel;
import org.zennenor.util.beanedit.BeanTreeTable;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.gadget.treetable.JTreeTable;

public class PreferencesInspector extends JPanel implements DeepPropertyChangeListener, ActionListener {
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(PreferencesInspector.class);

	Context			context;
	JScrollPane		spane = new JScrollPane(null);
	JButton			reset = new JButton(res.getString("Reset"));
	BeanModel		model = null;
	JTreeTable			table = null;

	public PreferencesInspector(Context owner) {
		super(new BorderLayout());
		context = owner;
		add(spane,BorderLayout.CENTER);
		add(reset,BorderLayout.SOUTH);
		reset.addActionListener(this);
    	setPreferredSize(new Dimension(538,400));
		model = new BeanModel(context.getPreferences());
		table = new BeanTreeTable(model,null);
		context.getPreferences().addDeepPropertyChangeListener(this);
	    table.setRowHeight(20);
        spane.setViewportView(table);
	}

	public String getName() {
		return res.getString("Preferences...");
	}

	/**
	 * Fires for changes anywhere in the preference tree, so any edit made in the table flags the
	 * preferences as modified.
	 */
	public void deepPropertyChanged(DeepPropertyChangeEvent e) {
		context.getPreferences().setModified(true);
	}

	public void actionPerformed(ActionEvent ase) {
		if (ase.getSource() ==reset)
			resetPreferences();
	}

	public void resetPreferences() {
		InputStream is=null;

		// remove the old preferences
		URL prefs = Preferences.getFile(context.getApplicationName());
		// Only a file URL can be deleted from disk; other locations are left alone, and a
		// SecurityException simply leaves the file in place.
		if (prefs.getProtocol().startsWith("file")) {
			try {
				File f = new File(prefs.getFile());
				if (f.exists())
					f.delete();
			} catch(SecurityException e) {
			}
		}

		// reload the defaults
		prefs = ClassRegistry.getResource("Preferences.txt");
		// Tries the name relative to the registry's lookup first, then as an absolute resource
		// path.
		if (prefs==null)
			prefs = ClassRegistry.getResource("/Preferences.txt");
		try {
			if (prefs==null) throw new IOException();
			is = prefs.openStream();
		} catch(IOException e) {
			System.err.println(MessageFormat.format(res.getString("Could not find default preferences for {0}"), new String[] {"default"}));
			return;
		}
		Preferences p = Preferences.loadFromStream(is, "default", context.getApplicationName(), context);
		// A load failure stops here, after the stored file has already been removed, leaving the
		// current preferences in use.
		if (p==null)
			return;
		// The listener moves from the old preferences to the new ones so later edits still set the
		// modified flag.
		if (context.getPreferences()!=null)
			context.getPreferences().removeDeepPropertyChangeListener(this);
		context.resetPreferences(p);
		if (context.getPreferences()!=null)
			context.getPreferences().addDeepPropertyChangeListener(this);
		model.setObject(p);
 	}

}
