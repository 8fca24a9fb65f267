/*
 * Displays the application's preferences bean as an editable property tree, with a Reset button
 * below it. Any deep property change marks the preferences modified. Reset deletes the stored
 * preferences file when its URL is a local file and loads the bundled default Preferences.txt. It
 * then installs the loaded object in the application, moves the deep listener from the old
 * preferences to the new ones and re-roots the table's model at them.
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

import org.zennenor.util.HighCContext;
import org.zennenor.util.Preferences;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beanedit.BeanTreeCustomizer;
import org.zennenor.util.beanedit.BeanTreeTableModel;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.gadget.tree.PropertySheetBase;

/** Container for the property editor with the App preferences in it */
public class PreferencesInspector extends JPanel implements ActionListener, DeepPropertyListener {

	private static ResourceBundle messages = HighCContext.getBundle(PreferencesInspector.class);
	private HighCContext application;	
	private JScrollPane scrollPane = new JScrollPane();
	private JButton resetButton = new JButton(messages.getString("Reset"));
	private BeanTreeTableModel propertyModel = null;
	private PropertySheetBase propertyTable = null;
	
	public PreferencesInspector(HighCContext application) {
		super(new BorderLayout());
		this.application = application;
		add(scrollPane, BorderLayout.CENTER);
		add(resetButton, BorderLayout.SOUTH);
		resetButton.addActionListener(this);
		this.setPreferredSize(new Dimension(538, 400));
		propertyModel = new BeanTreeTableModel(this.application.getPreferences());
		// No document window is passed, unlike the document inspector.
		propertyTable = new BeanTreeCustomizer(propertyModel, null);
		this.application.getPreferences().addDeepPropertyChangeListener(this);
		propertyTable.setRowHeight(20);	
		scrollPane.setViewportView(propertyTable);
	} // constructor
	
	public String getName() { return messages.getString("Preferences..."); }
	
	public void deepPropertyChanged(TreePathEvent event) {
		application.getPreferences().setModified(true);
	}
		
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == resetButton) resetPreferences();
	}

	public void resetPreferences() {
		URL url;
		Preferences p;
		InputStream in;

		// Only a URL whose protocol starts with "file" names a file to delete; a SecurityException
		// during the check or the delete is ignored and the reset goes on.
		if ((url = Preferences.getFile(application.getPreferenceNames())).getProtocol().startsWith("file")) {
			try {
				File f;
				if ((f = new File(url.getFile())).exists()
						)
					f.delete();
			} catch (SecurityException se) { }
		}

		// Tries the name as given, then with a leading slash. If both lookups fail, or the stream
		// cannot be opened, the method logs and returns, leaving the current preferences in place.
		if ((url = ResourceLocator.getResource("Preferences.txt")) == null) 
			url = ResourceLocator.getResource("/Preferences.txt");
		
		try {
			if (url == null) throw new IOException();
			in = url.openStream();
		} catch (IOException e) {
			System.err.println( MessageFormat.format(messages.getString("Could not find default preferences for {0}"), "default" ));
			return;
		}
			
		// A null from loadFromStream keeps the current preferences and listener. Otherwise the
		// listener is removed from the old object before setPreferences, so changes to the
		// replaced preferences no longer mark anything modified.
		if ((p = Preferences.loadFromStream(in, "default", application.getPreferenceNames(), application)) != null) {
			if (application.getPreferences() != null)
				application.getPreferences().removeDeepPropertyChangeListener(this);
			application.setPreferences(p);
			if (application.getPreferences() != null)
				application.getPreferences().addDeepPropertyChangeListener(this);
			propertyModel.setRootObject(p);
		}
	}
		
} // class PreferencesInspector
