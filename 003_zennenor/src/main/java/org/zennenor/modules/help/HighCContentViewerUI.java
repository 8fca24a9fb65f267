/*
 * Swing UI delegate for JavaHelp content viewers, installed by HelpModule. It forces a UTF-8
 * charset onto editor kit content types and gives the application the first chance to open an
 * activated link.
 */
package org.zennenor.modules.help;

import java.net.URL;

import javax.help.JHelpContentViewer;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.EditorKit;

import org.zennenor.util.ObfuscatedContext;

public class HighCContentViewerUI extends BasicContentViewerUI
{
	private HighCContentViewerUI( JHelpContentViewer c )
	{
		super( c );
	}
	/**
	 * Swing's factory hook for a UI delegate; the cast means it can serve only JHelpContentViewer
	 * components.
	 */
	public static ComponentUI createUI( JComponent c )
	{
		HighCContentViewerUI result;
		return result = new HighCContentViewerUI( (JHelpContentViewer)c );
	}
	public void setEditorKit( String type, EditorKit kit )
	{	
		// A UTF-8 charset is appended to a type that lacks it, e.g. "text/html" becomes "text/html;
		// charset=\"UTF-8\"".
		if ( !type.endsWith( "8\"" ) ) type = type + "; charset=\"UTF-8\"";
		super.setEditorKit( type, kit );
	}
	protected void linkActivated(URL url)
	{
		// The link is shown in the viewer only when the context's openUrl returns false.
		if( !ObfuscatedContext.getInstance().openUrl( url ) )
			super.linkActivated( url );
	}
}
