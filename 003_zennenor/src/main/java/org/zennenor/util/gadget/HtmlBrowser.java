/*
 * Panel that shows HTML in a read-only JTextPane, with an optional bottom bar of Back, Forward and
 * Close buttons and an optional history of up to 16 URLs. The constructor resolves the initial
 * page name through findURL and loads it. Activated hyperlinks are first offered to the context
 * instance's openUrl, and only when that returns false are they loaded here. Back and Forward move
 * historyIndex through the history array and reload without recording, while every other load goes
 * through addToHistory, which drops the forward entries.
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

import org.zennenor.util.ClassHelper;
import org.zennenor.util.ObfuscatedContext;

public class HtmlBrowser extends JPanel implements HyperlinkListener {
	
	public HtmlBrowser(String title, String html, boolean showNavigation, boolean keepHistory) {
		this.showNavigation = false;
		pane = null;
		historyIndex = -1;
		page = html;
		this.showNavigation = showNavigation;
		if(keepHistory) {
			history = new URL[16];
			historyIndex = -1;
		}
		pane = new JTextPane();
		pane.setContentType("text/html; charset=\"UTF-8\"");
		pane.addHyperlinkListener(this);
		pane.setEditable(false);
		pane.setMargin(new Insets(10, 10, 10, 10));
		pane.setBackground(Color.white);
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(pane);
		add(scrollPane, "Center");
		if(this.showNavigation) {
			navPanel = new JPanel();
			navPanel.setBackground(Color.white);
			add(navPanel, "South");
			// Back and Forward exist only when navigation is shown and history is kept; Close
			// needs only navigation, so setCloseTitle requires showNavigation to be true.
			if(history != null) {
				backButton = new JButton(bundle.getString("Back"));
				backButton.addActionListener(new BackAction(this));
				navPanel.add(backButton);
				forwardButton = new JButton(bundle.getString("Forward"));
				forwardButton.addActionListener(new ForwardAction(this));
				navPanel.add(forwardButton);
			}
			closeButton = new JButton(bundle.getString("Close"));
			closeButton.addActionListener(new CloseAction(this));
			navPanel.add(closeButton);
		}
		setPreferredSize(new Dimension(540, 500));
		try {
			historyIndex = -1;
			URL url;
			// A page name that findURL cannot resolve leaves the pane empty with no message. The
			// URL is recorded before setPage, so it stays in history even if loading fails.
			if((url = findURL(page)) != null) {
				addToHistory(url);
				updateButtons();
				pane.setPage(url);
			}
		} catch(Exception e) {
			System.err.println(MessageFormat.format(bundle.getString("Could not find page {0}"), page));
		}
	}
	
	public void setCloseTitle(String title) {
		closeButton.setText(title);
	}

	public URL findURL(String url) {
		return ClassHelper.getResource(url);
	}
	
	public void hyperlinkUpdate(HyperlinkEvent event) {
		if(event.getEventType() != javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
			return;
		}
		URL url;
		if((url = event.getURL()) == null) {
			;
		} else
		if(!ObfuscatedContext.getInstance().openUrl(url)) {
			loadPage(url, true);
		}
	}
	
	private void loadPage(URL url, boolean addToHistory) {
		try {
			if(addToHistory) {
				addToHistory(url);
			}
			updateButtons();
			pane.setPage(url);
		} catch(UnknownServiceException e) {
			try {
				pane.setPage(findURL("doc/notBrowser.html"));
			} catch(Exception e1) {
				;
			}
			System.err.println(MessageFormat.format(bundle.getString("Error loading {0}"), url));
		} catch(Exception e) {
			try {
				pane.setPage(findURL("doc/notFound.html"));
			} catch(Exception e1) {
				;
			}
			System.err.println(MessageFormat.format(bundle.getString("Error loading {0}"), url));
		}
		return;
	}
	
	public JPanel getPanel() {
		return navPanel;
	}
	
	private void updateButtons() {
		if(history == null) {
			return;
		}
		if(backButton != null) {
			// E.g. after three loads, index is 2 with slots 0 to 2 filled: Back is enabled, and
			// Forward is disabled because slot 3 is null.
			backButton.setEnabled(historyIndex > 0 && history[historyIndex - 1] != null);
		}
		if(forwardButton != null) {
			forwardButton.setEnabled(historyIndex < history.length - 1 && history[historyIndex + 1] != null);
		}
	}
	
	private void addToHistory(URL url) {
		if(history == null) {
			return;
		}
		// When the index passes the last slot, every entry shifts left one place, dropping the
		// oldest, and the index returns to the last slot; this happens at most once per call.
		for(historyIndex++; historyIndex >= history.length; historyIndex--) {
			for(int i = 1; i < history.length; i++) {
				history[i - 1] = history[i];
			}
			
		}
		
		history[historyIndex] = url;
		// Clearing the later slots discards forward history. E.g. going back from index 4 to 2 and
		// then following a link stores it at 3 and empties slots 4 onward.
		for(int i = historyIndex + 1; i < history.length; i++) {
			history[i] = null;
		}
	}
	
	static void goBack(HtmlBrowser x0) {
		if(x0.history != null && x0.historyIndex > 0 && x0.history[x0.historyIndex - 1] != null) {
			x0.historyIndex--;
			x0.loadPage(x0.history[x0.historyIndex], false);
		}
	}
	
	static void goForward(HtmlBrowser x0) {
		if(x0.history != null && x0.historyIndex < x0.history.length - 1 && x0.history[x0.historyIndex + 1] != null) {
			x0.historyIndex++;
			x0.loadPage(x0.history[x0.historyIndex], false);
		}
	}
	
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(HtmlBrowser.class);
	private String page;
	private boolean showNavigation;
	private JTextPane pane;
	private URL history[];
	private int historyIndex;
	private JButton backButton;
	private JButton forwardButton;
	private JButton closeButton;
	private JPanel navPanel;
}
