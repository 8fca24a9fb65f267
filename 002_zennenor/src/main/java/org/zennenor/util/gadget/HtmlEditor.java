/*
 * Provides an editable HTML text pane with a menu bar holding File, Edit and Format menus, and
 * leaves the handling of the Revert and Save items to subclasses through actionPerformed. The
 * constructor sets the pane to HTML, attaches an undo listener to its document, builds a table of
 * the pane's actions by name, and then fills the menus. Every document edit is recorded in one
 * shared undo manager. The undo and redo actions read that manager to set their enabled state and
 * their labels, and each action refreshes the other after it runs.
 */
package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.zennenor.util.Context;

/** Views and edits HTML pages in a HTML editor.
 * A simple HTML editor with undo and redo, clipboard actions of the JTextPane
 * and a format menu. Revert and save are left to subclasses.
 */
public abstract class HtmlEditor extends JPanel implements ActionListener {
  /*
   * Constants
   */
  private static final long serialVersionUID = 1L;
  /**
   * Localized menu labels, loaded once for the class.
   */
  static ResourceBundle res=Context.getResources(HtmlEditor.class);

  /*
   * Constituents
   */
  protected JMenuBar menubar=new JMenuBar();
  /**
   * Editing happens in this pane. Its document is where edits are recorded for undo.
   */
  protected JTextPane textPanel=new JTextPane();
  /**
   * Maps each action name to the pane's action of that name. It is filled by createActionTable and
   * read by getActionByName.
   */
  protected HashMap actions;
  /**
   * Revert and Save report to this editor's actionPerformed, which subclasses must supply because
   * the class is abstract.
   */
  protected JMenuItem revert=new JMenuItem(res.getString("Revert")); //$NON-NLS-1$
  protected JMenuItem save=new JMenuItem(res.getString("Save")); //$NON-NLS-1$
  protected UndoAction undoAction;
  protected RedoAction redoAction;
  
  /**
   * The undo history is shared by the edit listener and both undo and redo actions.
   */
  protected UndoManager undo=new UndoManager();

  /**
   * The order here matters. The content type must be set before the styled document is fetched, so
   * the listener is attached to the HTML document. The action table must be filled before
   * makeActions looks actions up. The listener uses undoAction and redoAction, which exist only
   * after makeActions, so no edit may reach the document before that.
   */
  public HtmlEditor(String name) {
    super();
    setName(name);
    setLayout(new java.awt.BorderLayout());
    textPanel.setContentType("text/html"); //$NON-NLS-1$
    textPanel.setEditable(true);
    textPanel.setMargin(new Insets(10,10,10,10));
    textPanel.setPreferredSize(new Dimension(240,480));
    textPanel.setBackground(Color.white);
    textPanel.getStyledDocument().addUndoableEditListener(new MyUndoableEditListener());
    createActionTable(textPanel);
    makeActions();
    add(menubar,java.awt.BorderLayout.NORTH);
    add(new JScrollPane(textPanel),java.awt.BorderLayout.CENTER);
  }

  /*
   * Implementation
   */
  void makeActions() {
    //Create File menu
    JMenu file=new JMenu(res.getString("File")); //$NON-NLS-1$
    file.add(revert);
    file.add(save);
    revert.addActionListener(this);
    save.addActionListener(this);
    menubar.add(file);
    
    //Create edit menu
    JMenu edit=new JMenu(res.getString("Edit")); //$NON-NLS-1$
    undoAction=new UndoAction();
    edit.add(undoAction);
    redoAction=new RedoAction();
    edit.add(redoAction);
    edit.addSeparator();
    // Cut, copy, paste and select-all reuse the pane's built-in text actions found by their
    // standard names, rather than new implementations.
    Action a=getActionByName(DefaultEditorKit.cutAction);
    edit.add(new JMenuItem(a));
    a=getActionByName(DefaultEditorKit.copyAction);
    edit.add(new JMenuItem(a));
    a=getActionByName(DefaultEditorKit.pasteAction);
    edit.add(new JMenuItem(a));
    edit.addSeparator();
    a=getActionByName(DefaultEditorKit.selectAllAction);
    edit.add(new JMenuItem(a));
    menubar.add(edit);
    
    

    //Create format menu
    JMenu format=new JMenu(res.getString("Format")); //$NON-NLS-1$
    // Each alignment item applies the given paragraph alignment to the current selection, labelled
    // with localized text.
    format.add(new StyledEditorKit.AlignmentAction(res.getString("Center"),StyleConstants.ALIGN_CENTER)); //$NON-NLS-1$
    format.add(new StyledEditorKit.AlignmentAction(res.getString("Justified"),StyleConstants.ALIGN_JUSTIFIED)); //$NON-NLS-1$
    format.add(new StyledEditorKit.AlignmentAction(res.getString("Left"),StyleConstants.ALIGN_LEFT)); //$NON-NLS-1$
    format.add(new StyledEditorKit.AlignmentAction(res.getString("Right"),StyleConstants.ALIGN_RIGHT)); //$NON-NLS-1$
    format.addSeparator();
    // Bold, italic and underline are toggle actions whose default names are replaced by localized
    // ones.
    Action action=new StyledEditorKit.BoldAction();
    action.putValue(Action.NAME,res.getString("Bold")); //$NON-NLS-1$
    format.add(action);
    action=new StyledEditorKit.ItalicAction();
    action.putValue(Action.NAME,res.getString("Italic")); //$NON-NLS-1$
    format.add(action);
    action=new StyledEditorKit.UnderlineAction();
    action.putValue(Action.NAME,res.getString("Underline")); //$NON-NLS-1$
    format.add(action);
    format.addSeparator();
    // Font sizes are in points, and the number itself serves as the label.
    format.add(new StyledEditorKit.FontSizeAction("10",10)); //$NON-NLS-1$
    format.add(new StyledEditorKit.FontSizeAction("12",12)); //$NON-NLS-1$
    format.add(new StyledEditorKit.FontSizeAction("14",14)); //$NON-NLS-1$
    format.add(new StyledEditorKit.FontSizeAction("18",18)); //$NON-NLS-1$
    format.addSeparator();
    // The family string is passed as the font family value, and only the label is localized.
    format.add(new StyledEditorKit.FontFamilyAction(res.getString("Serif"),"Times,Serif")); //$NON-NLS-1$ //$NON-NLS-2$
    format.add(new StyledEditorKit.FontFamilyAction(res.getString("SansSerif"),"Arial,SansSerif")); //$NON-NLS-1$ //$NON-NLS-2$
    format.addSeparator();
    format.add(new StyledEditorKit.ForegroundAction(res.getString("Red"),Color.red)); //$NON-NLS-1$
    format.add(new StyledEditorKit.ForegroundAction(res.getString("Green"),Color.green)); //$NON-NLS-1$
    format.add(new StyledEditorKit.ForegroundAction(res.getString("Blue"),Color.blue)); //$NON-NLS-1$
    format.add(new StyledEditorKit.ForegroundAction(res.getString("Black"),Color.black)); //$NON-NLS-1$
    menubar.add(format);
  }

  private void createActionTable(JTextComponent textComponent) {
    // When two actions share a name, the later one in the array replaces the earlier one.
    actions=new HashMap(); 
    Action[] actionsArray=textComponent.getActions();
    for (int i=0;i< actionsArray.length;i++) {
      Action a=actionsArray[i];
      actions.put(a.getValue(Action.NAME),a);
    }
  }

  /**
   * Returns null when no action of the pane has this name.
   */
  private Action getActionByName(String name) {
    return(Action)(actions.get(name));
  }


  protected class MyUndoableEditListener implements UndoableEditListener {
    /**
     * Both actions are refreshed because a new edit enables undo and clears any pending redo in
     * the undo manager.
     */
    public void undoableEditHappened(UndoableEditEvent e) {
      //Remember the edit and update the menus
      undo.addEdit(e.getEdit());
      undoAction.updateUndoState();
      redoAction.updateRedoState();
    }
  }


  class UndoAction extends AbstractAction {
    /*
     * Constants
     */
    private static final long serialVersionUID = 1L;
    
    public UndoAction() {
      // The initial name is a literal. updateUndoState replaces it with the localized text or with
      // the name of the next edit.
      super("Undo");
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
      try {
        undo.undo();
      } catch (CannotUndoException ex) {
        System.out.println("Unable to undo: " + ex);
        ex.printStackTrace();
      }
      // After an undo, redo becomes possible, so both actions are refreshed. This also happens
      // when the undo failed.
      updateUndoState();
      redoAction.updateRedoState();
    }

    /**
     * For example, after one typing edit the item is enabled and shows the manager's undo name for
     * that edit. With nothing left to undo, it is disabled and shows the plain localized label.
     */
    protected void updateUndoState() {
      if(undo.canUndo()) {
        setEnabled(true);
        // The menu shows the undo manager's description of the next edit.
        putValue(Action.NAME,undo.getUndoPresentationName());
      }
      else {
        setEnabled(false);
        putValue(Action.NAME,res.getString("Undo"));
      }
    }
  }
  
  class RedoAction extends AbstractAction {
    /*
     * Constants
     */
    private static final long serialVersionUID = 1L;

    public RedoAction() {
      super("Redo");
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
      try {
        // A failed redo is reported on standard output, and the states of both actions are still
        // refreshed afterwards.
        undo.redo();
      } catch (CannotRedoException ex) {
        System.out.println("Unable to redo: " + ex);
        ex.printStackTrace();
      }
      updateRedoState();
      undoAction.updateUndoState();
    }

    /**
     * Works like updateUndoState, but reads the redo side of the shared undo manager.
     */
    protected void updateRedoState() {
      if(undo.canRedo()) {
        setEnabled(true);
        putValue(Action.NAME,undo.getRedoPresentationName());
      }
      else {
        setEnabled(false);
        putValue(Action.NAME,res.getString("Redo"));
      }
    }
  }


}
