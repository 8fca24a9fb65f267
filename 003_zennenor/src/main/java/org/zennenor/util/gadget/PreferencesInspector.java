/*
 * Shows the context's preferences in an editable bean table with a Reset button below it. Any deep
 * property change on the preferences marks them modified. Reset deletes the stored preference file
 * when its URL is a local file, loads the bundled Preferences.txt, and moves this panel's change
 * listener from the old preferences object to the new one. It then points the existing bean model
 * at the new object, so later edits are still flagged while the discarded object no longer reaches
 * this panel.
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

import org.zennenor.util.ClassHelper;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.Preferences;
import org.zennenor.util.beanedit.BeanModel;
import org.zennenor.util.beanedit.BeanTable;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.gadget.table.TableBase;

public class PreferencesInspector extends JPanel implements ActionListener,DeepPropertyChangeListener
{
	private static ResourceBundle resources = org.zennenor.util.ObfuscatedContext.getBundleFor(PreferencesInspector.class);
	private ObfuscatedContext context;
	private JScrollPane scrollPane = new JScrollPane(null);
	private JButton resetButton = new JButton(resources.getString("Reset"));
	private BeanModel beanModel = null;
	private TableBase beanTable = null;

	public PreferencesInspector(ObfuscatedContext context)
	{
		super(new BorderLayout(0,0));

		this.context = context;
		add(scrollPane,BorderLayout.CENTER);
		add(resetButton,BorderLayout.SOUTH);
		resetButton.addActionListener(this);
		setPreferredSize(new Dimension(538,400));

		// The model and table wrap the preferences current at construction; resetPreferences later
		// swaps the model's object with setPreferences instead of building a new table.
		beanModel = new BeanModel(this.context.getPreferences());
		beanTable = new BeanTable(beanModel,null);
		this.context.getPreferences().addDeepPropertyChangeListener(this);
		beanTable.setRowHeight(20);
		scrollPane.setViewportView(beanTable);
	}

	/**
	 * Overrides Component.getName, so callers always get the localised title whatever setName was
	 * given.
	 */
	public String getName()
	{
		return resources.getString("Preferences...");
	}

	public void deepPropertyChanged(DeepPropertyChangeEvent event)
	{
		// Only sets the flag; nothing here stores the preferences.
		context.getPreferences().setModified(true);
	}

  public void actionPerformed(ActionEvent e)
  {
		if (e.getSource() == resetButton)
		{
			resetPreferences();
		}
  }

	/**
	 * Deletes the stored preferences file and reloads the bundled default preferences.
	 */
	public void resetPreferences()
	{
		Preferences newPrefs;
		InputStream preferenceStream;
		URL prefFile = null;
		URL defaultFile = null;

		prefFile = Preferences.getFile(context.getPreferenceNames());
		// Only a file URL can be deleted through java.io.File; for other protocols the stored copy
		// stays, and only the in-memory preferences are replaced.
		if (prefFile.getProtocol().startsWith("file"))
		{
			try
			{
				File thePrefs;

				thePrefs = new File(prefFile.getFile());
				if (thePrefs.exists()) {
					// The result of delete is ignored and a SecurityException is swallowed, so the
					// defaults are still loaded when the old file survives.
					thePrefs.delete();
				}
			}
			catch (SecurityException x)
			{
			}
		}

		// The name relative to ClassHelper's lookup is tried first, then the classpath root.
		defaultFile = ClassHelper.getResource("Preferences.txt");
		if (defaultFile == null)
		{
			defaultFile = ClassHelper.getResource("/Preferences.txt");
		}
		if (defaultFile == null)
		{
			System.err.println(MessageFormat.format(resources.getString("Could not find default preferences for {0}"),new Object[]{"default"}));
			return;
		}
		try
		{
			preferenceStream = defaultFile.openStream();
		}
		catch (IOException x)
		{
			System.err.println(MessageFormat.format(resources.getString("Could not find default preferences for {0}"),new Object[]{"default"}));
			return;
		}
		newPrefs = Preferences.loadFromStream(preferenceStream,"default",context.getPreferenceNames(),context);
		// A null result leaves the current preferences, listener and model untouched.
		if (newPrefs != null) {
			if (context.getPreferences() != null)
			{
				// The listener is removed from the old object before the swap and added to the new
				// one after it, so exactly one preferences object reports to this panel.
				context.getPreferences().removeDeepPropertyChangeListener(this);
			}
			context.setPreferences(newPrefs);
			if (context.getPreferences() != null)
			{
				context.getPreferences().addDeepPropertyChangeListener(this);
			}
			beanModel.setPreferences(newPrefs);
		}
	}
}
