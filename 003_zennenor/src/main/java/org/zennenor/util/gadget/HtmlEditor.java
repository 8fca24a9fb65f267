/*
 * Builds a Swing panel with an HTML-editing JTextPane in a scroll pane, below a menu bar with
 * File, Edit and Format menus. The constructor sets up the text pane first and registers an undo
 * listener on its document. It then indexes the pane's own editor-kit actions by name, so the Edit
 * menu reuses the built-in cut, copy, paste and select-all actions. The class is abstract and
 * registers itself as the listener for Revert and Save, so a concrete subclass supplies
 * actionPerformed. The undo listener and the undo and redo actions are each given this panel,
 * whose UndoManager holds the undo history.
 */
package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.UndoManager;

public abstract class HtmlEditor extends JPanel implements ActionListener {
	/**
	 * A key missing from this bundle makes getString throw MissingResourceException, so the revert
	 * and save field initialisers below would fail during construction.
	 */
	static ResourceBundle resources = org.zennenor.util.ObfuscatedContext.getBundleFor(HtmlEditor.class);
	protected JMenuBar menubar = new JMenuBar();
	protected JTextPane textPanel = new JTextPane();
	/**
	 * Maps each action's Action.NAME value to the action; mapActions fills it in the constructor
	 * and it is read only through getAction.
	 */
	protected HashMap actions;
	protected JMenuItem revert = new JMenuItem(resources.getString("Revert"));
	protected JMenuItem save = new JMenuItem(resources.getString("Save"));
	protected UndoAction undoAction;
	protected RedoAction redoAction;
	protected UndoManager undo = new UndoManager();
	
	public HtmlEditor(String settingName) {
		JMenu mo;
		setName(settingName);
		setLayout(new BorderLayout(0,0));
		// setContentType installs an HTML editor kit and a new document, so it must run before
		// getStyledDocument below; an undo listener added earlier would stay on the replaced
		// document.
		textPanel.setContentType("text/html");
		textPanel.setEditable(true);
		textPanel.setMargin(new Insets(10,10,10,10));
		textPanel.setPreferredSize(new Dimension(240,480));
		textPanel.setBackground(Color.white);
        textPanel.getStyledDocument().addUndoableEditListener(new UndoListener(this));
		// Must run before the Edit menu is built, because getAction reads the map this fills and
		// returns null for a name it lacks.
		mapActions(textPanel);
		mo = new JMenu(resources.getString("File"));
		mo.add(revert);
		mo.add(save);
		revert.addActionListener(this);
		save.addActionListener(this);
		menubar.add(mo);
		mo = new JMenu(resources.getString("Edit"));
        // undo/redo
        undoAction = new UndoAction(this);
        mo.add(undoAction);
        redoAction = new RedoAction(this);
        mo.add(redoAction);
        mo.addSeparator();
		Action cutAction = getAction(DefaultEditorKit.cutAction);
        mo.add(new JMenuItem(cutAction));
        Action copyAction = getAction(DefaultEditorKit.copyAction);
        mo.add(new JMenuItem(copyAction));
		Action pasteAction = getAction(DefaultEditorKit.pasteAction);
        mo.add(new JMenuItem(pasteAction));
        mo.addSeparator();
		Action selectAllAction = getAction(DefaultEditorKit.selectAllAction);
        mo.add(new JMenuItem(selectAllAction));
		menubar.add(mo);
		mo = new JMenu(resources.getString("Format"));
		// The int is a StyleConstants alignment value (0 left, 1 centre, 2 right, 3 justified), so
		// the menu order here differs from the numeric order.
		mo.add(new StyledEditorKit.AlignmentAction(resources.getString("Center"),1));
		mo.add(new StyledEditorKit.AlignmentAction(resources.getString("Justified"),3));
		mo.add(new StyledEditorKit.AlignmentAction(resources.getString("Left"),0));
		mo.add(new StyledEditorKit.AlignmentAction(resources.getString("Right"),2));
		mo.addSeparator();
		Action aout;
		// These actions have kit command strings as their default names, so Action.NAME is
		// replaced with a localised label before the action is added to the menu.
		aout = new StyledEditorKit.BoldAction();
		aout.putValue(Action.NAME,resources.getString("Bold"));
		mo.add(aout);
		aout = new StyledEditorKit.ItalicAction();
		aout.putValue(Action.NAME,resources.getString("Italic"));
		mo.add(aout);
		aout = new StyledEditorKit.UnderlineAction();
		aout.putValue(Action.NAME,resources.getString("Underline"));
		mo.add(aout);
		mo.addSeparator();
		mo.add(new StyledEditorKit.FontSizeAction("10",10));
		mo.add(new StyledEditorKit.FontSizeAction("12",12));
		mo.add(new StyledEditorKit.FontSizeAction("14",14));
		mo.add(new StyledEditorKit.FontSizeAction("18",18));
		mo.addSeparator();
		mo.add(new StyledEditorKit.FontFamilyAction(resources.getString("Serif"),"Times,Serif"));
		mo.add(new StyledEditorKit.FontFamilyAction(resources.getString("SansSerif"),"Arial,SansSerif"));
		mo.addSeparator();
		mo.add(new StyledEditorKit.ForegroundAction(resources.getString("Red"),Color.red));
		mo.add(new StyledEditorKit.ForegroundAction(resources.getString("Green"),Color.green));
		mo.add(new StyledEditorKit.ForegroundAction(resources.getString("Blue"),Color.blue));
		mo.add(new StyledEditorKit.ForegroundAction(resources.getString("Black"),Color.black));
		menubar.add(mo);
		add(menubar,BorderLayout.NORTH);
		add(new JScrollPane(textPanel),BorderLayout.CENTER);
	}


  private void mapActions(JTextComponent component)
  {
     // Later actions with the same name overwrite earlier ones, so only the last action in
     // getActions order is kept for a name.
     actions = new HashMap();
     Action[] actionList = component.getActions();
     for (int i = 0; i < actionList.length; i++)
     {
        Action a = actionList[i];
        actions.put(a.getValue(Action.NAME), a);
     }
  }


  private Action getAction(String name)
  {
     return (Action)actions.get(name);
  }
}
