/*
 * Lays out an editable HTML text pane under a menu bar with File, Edit and Format menus. The
 * clipboard and select-all entries in Edit reuse the pane's own actions, found by name in a map
 * that loadActions fills. Format uses new StyledEditorKit actions, which act on the editor that is
 * focused or sends the event. Edits to the pane's document go to an UndoListener built with this
 * editor, next to an UndoManager and undo/redo actions. The Revert and Save items send their
 * events to this object as its ActionListener.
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
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.UndoManager;

import org.zennenor.util.HighCContext;

public abstract class HtmlEditor extends JPanel implements ActionListener {
	
	static ResourceBundle messages = HighCContext.getBundle(HtmlEditor.class);
	protected JMenuBar menubar = new JMenuBar();
	protected JTextPane textPanel = new JTextPane();
	/**
	 * Maps each action's NAME value to that action; it is filled once, during construction.
	 */
	protected HashMap actions;
	protected JMenuItem revert = new JMenuItem(messages.getString("Revert")), 
	                    save = new JMenuItem(messages.getString("Save"));
    protected UndoAction undoAction;
    protected RedoAction redoAction;
	protected UndoManager undo = new UndoManager();
	
	public HtmlEditor(String title) {
		super();
		this.setName(title);
		this.setLayout(new BorderLayout());
		
		textPanel.setContentType("text/html");
		textPanel.setEditable(true);
		textPanel.setMargin(new Insets(10, 10, 10, 10));
		textPanel.setPreferredSize( new Dimension( 240, 480 ) );
		textPanel.setBackground( Color.white );
		
		// The listener is attached to the document present at this point, so it only follows edits
		// to that document object.
		textPanel.getStyledDocument().addUndoableEditListener(new UndoListener(this));
		
		// Must run before the Edit menu is built, since findAction reads the map it fills.
		loadActions(textPanel);
		
		JMenu menu = new JMenu(messages.getString("File"));
		menu.add(revert); 
		menu.add(save);
		revert.addActionListener(this);
		save.addActionListener(this);
		menubar.add(menu);
		
		menu = new JMenu(messages.getString("Edit"));
		undoAction = new UndoAction(this);
		menu.add(undoAction);
		redoAction = new RedoAction(this);
		menu.add(redoAction);
		menu.addSeparator();
		// These names are the action names of DefaultEditorKit, which a JTextPane includes in
		// getActions; findAction returns null for a name that is absent.
		Action cutAction = findAction("cut-to-clipboard");
		menu.add(new JMenuItem(cutAction));
		Action copyAction = findAction("copy-to-clipboard");
		menu.add(new JMenuItem(copyAction));
		Action pasteAction = findAction("paste-from-clipboard");
		menu.add(new JMenuItem(pasteAction));
		menu.addSeparator();
		Action selectAllAction = findAction("select-all");
		menu.add(new JMenuItem(selectAllAction));
		menubar.add(menu);

		menu = new JMenu(messages.getString("Format"));
		// StyledEditorKit actions do not hold a reference to textPanel; they act on the editor the
		// event comes from or that has focus.
		menu.add(new StyledEditorKit.AlignmentAction(messages.getString("Center"), StyleConstants.ALIGN_CENTER));
		menu.add(new StyledEditorKit.AlignmentAction(messages.getString("Justified"), StyleConstants.ALIGN_JUSTIFIED));  
		menu.add(new StyledEditorKit.AlignmentAction(messages.getString("Left"), StyleConstants.ALIGN_LEFT));
		menu.add(new StyledEditorKit.AlignmentAction(messages.getString("Right"), StyleConstants.ALIGN_RIGHT));
		menu.addSeparator();
		// NAME is overwritten with the localized text so that the menu item shows it instead of
		// the action's built-in name.
		Action boldAction = new StyledEditorKit.BoldAction();
		boldAction.putValue(Action.NAME, messages.getString("Bold") );
		menu.add(boldAction);
		Action italicAction = new StyledEditorKit.ItalicAction(); 
		italicAction.putValue(Action.NAME, messages.getString("Italic") );
		menu.add(italicAction);
		Action underlineAction = new StyledEditorKit.UnderlineAction();
		underlineAction.putValue(Action.NAME, messages.getString("Underline") );
		menu.add(underlineAction);
		menu.addSeparator();
		// Sizes are in points, and their labels are the numbers themselves, not localized.
		menu.add(new StyledEditorKit.FontSizeAction("10", 10));
		menu.add(new StyledEditorKit.FontSizeAction("12", 12));
		menu.add(new StyledEditorKit.FontSizeAction("14", 14));
		menu.add(new StyledEditorKit.FontSizeAction("18", 18));
		menu.addSeparator();
		// The family string is passed on as given as the font-family attribute value.
		menu.add(new StyledEditorKit.FontFamilyAction( messages.getString("Serif"), "Times,Serif" ));
		menu.add(new StyledEditorKit.FontFamilyAction( messages.getString("SansSerif"), "Arial,SansSerif" ));
		menu.addSeparator();
		menu.add(new StyledEditorKit.ForegroundAction( messages.getString("Red"), Color.red ));
		menu.add(new StyledEditorKit.ForegroundAction( messages.getString("Green"), Color.green ));
		menu.add(new StyledEditorKit.ForegroundAction( messages.getString("Blue"), Color.blue ));
		menu.add(new StyledEditorKit.ForegroundAction( messages.getString("Black"), Color.black ));
		menubar.add(menu);

		this.add(menubar, BorderLayout.NORTH);

		this.add(new JScrollPane(textPanel), BorderLayout.CENTER);
	} // constructor
	
	/**
	 * If two actions share a NAME, the later one replaces the earlier one in the map.
	 */
	private void loadActions(JTextComponent pane) {		
		actions = new HashMap();
		Action[] list = pane.getActions();
		for (int i = 0; i < list.length; i += 1) {
			Action action = list[i];
			actions.put(action.getValue(Action.NAME), action);
		}
	}
	
	/**
	 * The cast holds because loadActions stores only Actions; an unknown name gives null.
	 */
	private Action findAction(String str) { return (Action)actions.get(str); }
		
} // class HtmlEditor
