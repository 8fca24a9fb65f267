/*
 * Adds JavaHelp manuals to the Help menu. The constructor subscribes to UI-creation events on the
 * context and installs HighCContentViewerUI for the help viewer. When a menu named "Help" is
 * built, uiCreated turns each title/path pair of the owning window into a menu item through
 * createHelpMenuItem; a help set that fails to load is reported on standard error and left out.
 */
package org.zennenor.modules.help;

import javax.help.CSH;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.event.UiCreatedEvent;
import org.zennenor.util.event.UiCreatedListener;

public class HelpModule implements Introspectable, UiCreatedListener
{
	private static java.util.ResourceBundle resourceBundle = HighCContext.getBundle(HelpModule.class);
	public HelpModule (HighCContext context)
	{
		super();
		// Registers for UI creation events from this context.
		context.addListener(UiCreatedEvent.class, this);
		javax.help.SwingHelpUtilities.setContentViewerUI(HighCContentViewerUI.class.getName());
	}
	public java.lang.Object clone ()
	{
		BeanNode node;
		if ((node = BeanNode.forBean(this)) != null) return node.copy();
		else
		{
			BeanNode.reportError("Could not clone {1} by bean serialization.", this, null);
			return this;
		}
	}
	public void uiCreated (UiCreatedEvent event)
	{
		org.zennenor.util.DocumentWindow window = event.getOwner();
		if (event.component instanceof javax.swing.JMenu)
		{
			if (event.name != null)
			{
				if (event.name.equals("Help"))
				{
					javax.swing.JMenu menu = ((javax.swing.JMenu) event.component);
					String[] titles = window.getManualTitles();
					String[] paths = window.getHelpPaths();
					// Pairs are taken up to the shorter array; under a French default locale each
					// path is prefixed with "fr/" in the array the window returned.
					for (int i = 0; ((i < titles.length) && (i < paths.length)); ++i)
					{
						if ("fr".equals(java.util.Locale.getDefault().getLanguage()))
						{
							paths[i] = ("fr" + "/") + paths[i];
						}
						javax.swing.JMenuItem item;
						// Every item goes in at index 1, so later manuals land above earlier ones:
						// titles A then B give [first item, B, A, ...].
						if ((item = createHelpMenuItem(titles[i], paths[i])) != null) menu.insert(item, 1);
					}
				}
			}
		}
	}
	private static javax.swing.JMenuItem createHelpMenuItem (String title, String path)
	{
		javax.help.HelpSet set;
		javax.swing.JMenuItem item;
		try
		{
			// The path is resolved under "doc/", e.g. "fr/x" becomes "doc/fr/x"; any failure here
			// prints the localized warning and returns null.
			java.net.URL url = org.zennenor.util.ResourceLocator.getResource(("doc" + "/") + path);
			set = new javax.help.HelpSet(null, url);
		}
		catch (java.lang.Exception e)
		{
			java.lang.System.err.println(java.text.MessageFormat.format(resourceBundle.getString("Warning: Documentation for {0} (doc/{1}) could not be found."), new java.lang.Object[]{title, path}));
			return null;
		}
		javax.help.HelpBroker broker = set.createHelpBroker();
		(item = new javax.swing.JMenuItem(title)).addActionListener(new CSH.DisplayHelpFromSource(broker));
		return item;
	}
}
