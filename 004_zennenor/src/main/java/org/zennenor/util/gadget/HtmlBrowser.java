package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.zennenor.util.AppContext;
import org.zennenor.util.ApplicationParams;
import org.zennenor.util.ClassCache;
import org.zennenor.util.Document;
import org.zennenor.util.actions.OpenDocument;

/**
 * Shows an html page of the application (found beside the application or on the class path) and
 * follows its links, with Back and Home buttons when navigation is asked for; a link to a document
 * of the application opens it.
 */
public class HtmlBrowser extends JPanel implements HyperlinkListener, ActionListener {
	private static ResourceBundle bundle = AppContext.getBundle(HtmlBrowser.class);

	private final JEditorPane pane = new JEditorPane();
	private final Stack history = new Stack();
	private URL home;
	private JButton back, homeButton;

	public HtmlBrowser(String title, String path, boolean toolbar, boolean navigation) {
		super(new BorderLayout());
		setName(title);
		pane.setEditable(false);
		pane.addHyperlinkListener(this);
		JScrollPane scroll = new JScrollPane(pane);
		scroll.setPreferredSize(new Dimension(500, 400));
		add(scroll, BorderLayout.CENTER);
		if (toolbar && navigation) {
			JToolBar bar = new JToolBar();
			bar.setFloatable(false);
			back = new JButton(bundle.getString("Back"));
			back.addActionListener(this);
			homeButton = new JButton(bundle.getString("Home"));
			homeButton.addActionListener(this);
			bar.add(back);
			bar.add(homeButton);
			add(bar, BorderLayout.NORTH);
		}
		home = AppContext.resolveUrl(path);
		if (home == null) {
			home = ClassCache.getResource(path);
		}
		show(home);
	}

	private void show(URL url) {
		try {
			if (url != null) {
				pane.setPage(url);
			} else {
				pane.setText(bundle.getString("page not found"));
			}
		} catch (IOException e) {
			pane.setText(e.toString());
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
			// a link to a document the application opens is not shown here
			if (openDocument(e.getURL()))
				return;
			history.push(pane.getPage());
			show(e.getURL());
		}
	}

	/** Opens url as a document when its name has a document extension of the application. */
	private static boolean openDocument(URL url) {
		ApplicationParams params = AppContext.getInstance().getParams();
		for (int i = 0; i < params.getExtensions().length; i++) {
			if (url.getPath().endsWith(params.getExtensions()[i])) {
				try {
					Document document = Document.load(url, null, params.getCompressedExtension());
					if (document != null) {
						OpenDocument.show(AppContext.getWorkspace(), document);
						return true;
					}
				} catch (IOException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, e.toString());
					return true;
				}
				break;
			}
		}
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == back && !history.isEmpty()) {
			show((URL) history.pop());
		} else if (e.getSource() == homeButton) {
			history.clear();
			show(home);
		}
	}
}
