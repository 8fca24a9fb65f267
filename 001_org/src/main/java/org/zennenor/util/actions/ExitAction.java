/*
 * Quits the application. When a context exists and checkRegistration passes, preferences are
 * stored first. Then the open windows are closed one by one through CloseAction before
 * System.exit.
 */
package org.zennenor.util.actions;

import java.util.List;

import javax.swing.AbstractAction;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;

/**
* Performs the 'Exit'/'Quit' operation 
*/
public class ExitAction extends AbstractAction
{
	private static java.util.ResourceBundle bundle = org.zennenor.util.HighCContext.getBundle(ExitAction.class);
	/**
	* Creates a new ExitAction 
	*/
	public ExitAction()
	{
		super(bundle.getString("Exit"));
	}
	/**
	* <p>Exits the application.</p>
	*/
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
		HighCContext instance=HighCContext.getInstance();
		// Without a context there is nothing to save or close, so the process exits at once.
		if (instance==null)
		{
			System.exit(0);
		}
		if (instance!=null && instance.getPreferences()!=null && HighCContext.checkRegistration())
		{
			instance.getPreferences().store();
		}
		List windows=instance.getWindows();
		while(windows!=null && windows.size()!=0)
		{
			int size=windows.size();
			CloseAction action=new CloseAction((DocumentWindow)windows.get(0));
			action.actionPerformed(null);
			// If closing the first window left the window count unchanged, that close did not
			// happen, so exit is abandoned rather than retrying the same window forever.
			if ((windows=HighCContext.getInstance().getWindows())!=null)
			if (size==windows.size())
				return;//allow canceling otherwise loop
		}
		System.exit(0);
	}
}
