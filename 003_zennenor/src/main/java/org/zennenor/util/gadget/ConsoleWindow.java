/*
 * Scroll pane wrapping a text area over a PlainDocument, with a helper that is created first and
 * attached at the end of construction.
 */
package org.zennenor.util.gadget;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.PlainDocument;

import org.zennenor.util.ObfuscatedContext;

public class ConsoleWindow extends JScrollPane {
	
	public ConsoleWindow() {
		helper = new ConsoleWindowHelper(this);
		document = new PlainDocument();
		textArea = new JTextArea(document);
		setViewportView(textArea);
		setPreferredSize(new Dimension(400,400));
		// attach runs last, once document and textArea are both set.
		helper.attach();
	}
	
	/**
	 * Returns the localized Messages string in place of the component name.
	 */
	public String getName() {
		return bundle.getString("Messages");
	}
	
	private ConsoleWindowHelper helper;
	PlainDocument document;
	private JTextArea textArea; 
	static ResourceBundle bundle = ObfuscatedContext.getBundleFor(ConsoleWindow.class);
}
