/*
 * Shows HTML pages in a read-only text pane, follows activated links and can add Back, Forward and
 * Close buttons with a fixed-size history. Link navigation goes through navigateTo, which records
 * the URL with pushHistory, refreshes the buttons with updateButtons and then loads the page. The
 * static goBack and goForward move historyIndex and call navigateTo without recording. A load
 * failure shows a fallback page and is logged to System.err.
 */
package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.net.URL;
import java.net.UnknownServiceException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;

/** Panel to load and browse HTML documents, with optional buttons and history */
public class HtmlBrowser extends JPanel
   implements HyperlinkListener {  
	
	private static ResourceBundle messages = HighCContext.getBundle(HtmlBrowser.class);
	private String startPage;
	private boolean showButtons = false;
	private JTextPane textPane = null;
	/**
	 * Null without history, and every history method then does nothing; otherwise 16 slots, where
	 * slots after historyIndex hold forward pages and null marks their end.
	 */
	private URL[] history;
	private int historyIndex = -1;
	private JButton backButton, forwardButton, closeButton;
	private JPanel buttonPanel;

	/**
	 * Buttons exist only when addButtons is true, and Back/Forward only with withHistory as well,
	 * so setCloseTitle needs addButtons.
	 */
	public HtmlBrowser(String title, String file, boolean addButtons, boolean withHistory) {
		startPage = file;
		showButtons = addButtons;
		if (withHistory) {
			history = new URL[16];
			historyIndex = -1;
		}
		
		textPane = new JTextPane();		
		textPane.setContentType( "text/html; charset=\"UTF-8\"" );
		textPane.addHyperlinkListener( this );
		textPane.setEditable( false );
		textPane.setMargin( new Insets( 10, 10, 10, 10 ) );
		textPane.setBackground( Color.white );

		this.setLayout( new BorderLayout() );		
		this.add( new JScrollPane(textPane), BorderLayout.CENTER );
		
		if (showButtons) {
			buttonPanel = new JPanel();
			buttonPanel.setBackground( Color.white );
			this.add( buttonPanel, BorderLayout.SOUTH );
			
			if (history != null) {
				backButton = new JButton( messages.getString("Back") );
				backButton.addActionListener(
						new BackAction(this) ); 
				buttonPanel.add( backButton );

				forwardButton = new JButton( messages.getString("Forward") );
				forwardButton.addActionListener(
						new ForwardAction(this) );
				buttonPanel.add( forwardButton );
			}
			closeButton = new JButton( messages.getString("Close") );
			buttonPanel.add( closeButton );
			closeButton.addActionListener(
					new CloseAction(this) );
		}
				
		this.setPreferredSize( new Dimension( 540, 500 ) );
		
		try {
			URL url;
			// If findURL returns null, nothing is loaded and nothing is logged; an exception while
			// loading is reported as a missing start page.
			historyIndex = -1;
			if ((url = findURL(startPage)) != null) {
				pushHistory(url);
				updateButtons();
				textPane.setPage( url );
			}
		}
		catch (Exception e) {
			System.err.println( MessageFormat.format(messages.getString("Could not find page {0}"), startPage));
		}
	
	}

	public void setCloseTitle(String closeName) {
		closeButton.setText(closeName);
	}
	
	public URL findURL(String path) { return ResourceLocator.getResource(path); }

	public void hyperlinkUpdate(HyperlinkEvent evt) {
		if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
			return;

		URL url;

		if (
			(url = evt.getURL()) != null) {
			// When openDocument returns true, the pane keeps its current page and the history is
			// left untouched.
			if (HighCContext.getInstance().openDocument(url))
				return;
			navigateTo(url, true);
		}
	}

	/**
	 * The URL is pushed before loading, so it stays in the history even if the load fails.
	 * UnknownServiceException shows doc/notBrowser.html and any other failure shows
	 * doc/notFound.html; errors while loading that fallback page are ignored.
	 */
	private void navigateTo(URL url, boolean pushHistory) {
		try {
			if (pushHistory) pushHistory(url);
			updateButtons();
			textPane.setPage( url );
		}
		catch ( UnknownServiceException use ) {
			try {
				textPane.setPage( findURL("doc/notBrowser.html") );
			} catch (Exception e2) { }
			System.err.println( MessageFormat.format(messages.getString("Error loading {0}"), url));
		}
		catch ( Exception e ) {
			try {
				textPane.setPage( findURL("doc/notFound.html") );
			} catch (Exception e2) { }
			System.err.println( MessageFormat.format(messages.getString("Error loading {0}"), url));
		}
	}

	/**
	 * Back is enabled only if a non-null page sits just before historyIndex, and Forward only if
	 * one sits just after.
	 */
	private void updateButtons() {
		if (history == null) return;
		
		if (backButton != null)
			backButton.
			setEnabled(historyIndex > 0 && history[historyIndex-1] != null);

		if (forwardButton != null)
			forwardButton.
			setEnabled(historyIndex < history.length-1 && history[historyIndex+1] != null);
	}

	private void pushHistory(URL url) {
		if (history == null) return;
		
		// Past the end of the array, everything shifts one slot left and the oldest page is
		// dropped: with index 15 the increment gives 16, slots 1..15 move to 0..14, and the new
		// URL goes into slot 15.
		historyIndex++;
		while (historyIndex >= history.length) {
			for (int i = 1; i < history.length; i++)
				history[i - 1] = history[i];
			historyIndex--;
		}
		history[historyIndex] = url;
		// Clearing the later slots discards the forward pages, so following a link after going
		// back disables Forward.
		for (int i = historyIndex + 1; i < history.length; i++)
			history[i] = null;
	}
	
	public JPanel getPanel() { return buttonPanel; }

	static void goBack(HtmlBrowser htmlBrowser) {
		if (htmlBrowser.history != null && 
				htmlBrowser.historyIndex > 0 && htmlBrowser.history[htmlBrowser.historyIndex-1] != null) {
			htmlBrowser.historyIndex--;
			htmlBrowser.navigateTo(htmlBrowser.history[htmlBrowser.historyIndex], false);
		}		
	}

	static void goForward(HtmlBrowser htmlBrowser) {
		if (htmlBrowser.history != null &&
				htmlBrowser.historyIndex < htmlBrowser.history.length-1 && htmlBrowser.history[htmlBrowser.historyIndex+1] != null) {
			htmlBrowser.historyIndex++;
			htmlBrowser.navigateTo(htmlBrowser.history[htmlBrowser.historyIndex], false);			
		}
	}
	
} // class HtmlBrowser
