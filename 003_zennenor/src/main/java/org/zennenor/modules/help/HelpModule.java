/*
 * Adds help menu items to a menu named "Help" when UI components are announced. The constructor
 * subscribes the module to UiEvent notifications and installs HighCContentViewerUI as the JavaHelp
 * content viewer UI. uiCreated pairs the context's help names with its help paths. For each pair,
 * createMenuItem loads a help set from the class resources under "doc/" and wires a JMenuItem to a
 * broker that displays it.
 */
package org.zennenor.modules.help;

import java.net.URL;
import java.util.Locale;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.SwingHelpUtilities;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.Introspectable;
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.events.UiModule;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.events.UiEvent;

public class HelpModule
 implements Introspectable, UiModule
{
	private static java.util.ResourceBundle messages = ObfuscatedContext.getBundleFor( HelpModule.class );

	public HelpModule( ObfuscatedContext context )
	{	
		context.addListener( UiEvent.class, this );
		SwingHelpUtilities.setContentViewerUI(  HighCContentViewerUI.class.getName() );
	}	

	public Object clone()
	{
		BeanNode result;
		// Copies through the wrapped bean node. If wrapping yields null, the error is reported and
		// this same instance is returned instead of a copy.
		if( ( result = BeanNode.wrap( this ) ) != null ) return result.copy();
		BeanNode.reportError( "Could not clone {1} by bean serialization.", this, null );
		return this;
	}

	public void uiCreated( org.zennenor.util.events.UiEvent listener )
	{
		EditorContext context = listener.getContext();
		if( listener.component instanceof JMenu && listener.name != null && listener.name.equals( "Help" ) )
		{
			JMenu menu = (JMenu)listener.component;
			JMenuItem item = null;
			String helpNames[] = context.getHelpNames();
			String helpPaths[] = context.getHelpPaths();
			// Only pairs present in both arrays are used, so the shorter array sets the count.
			// Under a French default locale each path gets a "fr/" prefix. Each item is inserted
			// at index 1, so later entries end up above earlier ones.
			for( int i = 0; i < helpNames.length && i < helpPaths.length; i++ )
			{
				if( "fr".equals(  Locale.getDefault().getLanguage() ) ) helpPaths[ i ] =  "fr/" + helpPaths[ i ];
				{ if(  (item = createMenuItem( helpNames[ i ], helpPaths[ i ] )) != null ) menu.insert( item, 1 ); }
			}
		}
	}

	private static JMenuItem createMenuItem( String name, String page )
	{
		HelpSet helpSet;
		// Any exception while locating or parsing the help set prints a warning and returns null,
		// and uiCreated skips null items.
		try
		{
			URL url = ClassHelper.getResource(  "doc/" + page );	
			helpSet = new HelpSet( null, url );
		}
		catch( Exception excp )
		{
			System.err.println( java.text.MessageFormat.format( messages.getString( "Warning: Documentation for {0} (doc/{1}) could not be found." ), name, page ) );
			return null;
		}
		HelpBroker helpBroker = helpSet.createHelpBroker();
		JMenuItem item;
		(item = new JMenuItem( name )).addActionListener( new javax.help.CSH.DisplayHelpFromSource( helpBroker ) );
		return item;	
	}
}
