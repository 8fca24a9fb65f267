/*
 * Records changes to the active document as undo steps. It listens for deep property changes on
 * whichever document the DocumentManager reports as active and wraps each edit, add or remove
 * event in an undoable edit. Events between startCommand and endCommand are grouped into one
 * Macro. After each recorded step it refreshes the undo and redo actions and the main window. The
 * constructor also compares a derived machine name with a stored registration value and sets a
 * demo flag when they differ.
 */
package org.zennenor.util;

import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.zennenor.util.actions.DocumentAction;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.event.ActiveDocumentChangeEvent;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.undo.BeanAddItem;
import org.zennenor.util.undo.BeanEdit;
import org.zennenor.util.undo.BeanRemoveItem;
import org.zennenor.util.undo.Macro;

public class CommandManager extends UndoManager implements ActiveDocumentListener, DeepPropertyChangeListener {
	/* This class listens to changes in the Document and
	 * registers them, when appropriate, as UNDO actions.
	 */
    private static final long serialVersionUID = 1L;

    static ResourceBundle res = Context.getResources(CommandManager.class);
	public Bean getDocumentBean() { return context.getDocumentBean(); }
	public Inspectable getDocument() { return document; }
	DocumentManager context;
	Inspectable document;
	/**
	 * Open Macro between the outermost startCommand and its matching endCommand; level is the
	 * nesting depth.
	 */
	CompoundEdit curEdit = null;
	int level = 0;
	/**
	 * While set, incoming property changes are not recorded and document switches are ignored.
	 */
	boolean locked = false;
	DocumentAction undoAction = null;
	DocumentAction redoAction = null;
	boolean demoMode = true;
	static final String cname = "ypkp.cti.XctiPssgthh";
	static final String method1 = "vtiAdrpaWdhi";
	static final String method2 = "vtiWdhiCpbt";
	
	
	public void lock() { locked = true; }
	public void unlock() { locked = false; }
	public boolean isLocked() { return locked; }
	public void setUndoAction(DocumentAction a) { undoAction = a; }
	public void setRedoAction(DocumentAction a) { redoAction = a; }
	
	/**
	 * Relabels the undo and redo actions from the edits next in line and enables them per canUndo
	 * and canRedo.
	 */
	public void queueChanged(UndoableEdit e) {
		if (e == null) editToBeUndone();
		if (undoAction != null) {
			if (editToBeUndone() != null)
				undoAction.firePropertyChange(Action.NAME, res.getString("Undo"), editToBeUndone().getUndoPresentationName());
			undoAction.setEnabled(canUndo());
		}
		if (redoAction != null) {
			if (editToBeRedone() != null)
				redoAction.firePropertyChange(Action.NAME, res.getString("Redo"), editToBeRedone().getRedoPresentationName());
			redoAction.setEnabled(canRedo());
		}
		context.updateMainWindow();
	}


	/**
	 * Also drops any open Macro and resets the depth, so a pending command's later endCommand
	 * finds level below zero.
	 */
	public synchronized void discardAllEdits() {
		if (curEdit != null) {
			curEdit = null;
			level = 0;
		}
		super.discardAllEdits();
	}
	
	public void activeDocumentChanged(ActiveDocumentChangeEvent e) {
		if (document == e.document) return;
		if (locked) return;
		// Locked during the switch so that changes fired while detaching or attaching are not
		// recorded. The history is cleared because its edits were recorded on the previous
		// document.
		locked = true;
		if (document != null) 
			document.removeDeepPropertyChangeListener(this);
		discardAllEdits();

		document = context.getDocument();
		if (document != null) document.addDeepPropertyChangeListener(this);

		queueChanged(null);
		locked = false;
	}
	
	public void deepPropertyChanged(DeepPropertyChangeEvent e) {
		// A null event or no active document clears the whole history instead of recording.
		if (e == null || document == null) { 
			System.err.println("null event in deepPropChanged");
			new Exception().printStackTrace();
			discardAllEdits();
			return;
		}
		
		if (locked) return;
		locked = true;
		BeanEdit edit = null;
		// Types EDIT, ADD and REMOVE map to change, add and remove. Any other type is ignored without
		// recording.
		if (e.getType() == DeepPropertyChangeEvent.EDIT)
			edit = new BeanEdit(this, e);
		else if (e.getType() == DeepPropertyChangeEvent.ADD)
			edit = new BeanAddItem(this, e);
		else if (e.getType() == DeepPropertyChangeEvent.REMOVE)
			edit = new BeanRemoveItem(this, e);
		
		if (edit == null) {
			locked = false;
			return;
		}
		
		// Inside a command the edit joins the open Macro, and the actions are refreshed only when
		// the command ends.
		if (curEdit != null) curEdit.addEdit(edit);
		else { 
			addEdit(edit);
			queueChanged(null);
		}
		locked = false;
	}
	
	/**
	 * Only the outermost call creates the Macro; nested calls just deepen it, so start, start,
	 * end, end returns 1, 2, 1, 0 and yields one undo step.
	 */
	public int startCommand(String label) {

		if (curEdit == null) curEdit = new Macro(label);
		
		level += 1;
		return level;
	}

	/**
	 * Each startCommand needs one endCommand. At depth 0 the Macro is closed and added as a single
	 * undo step. Below 0 an error is logged and the depth is set back to 0.
	 */
	public int endCommand() {
		level -= 1;
		
		if (level == 0) {
			curEdit.end();
			addEdit(curEdit);
			queueChanged(null);
			curEdit = null;
		} else if (level < 0) {
			System.err.println("Error: Undo management: unbalanced calls to start/endCommand.");
			new Exception().printStackTrace();
			level = 0;
		}
		return level;
	}

	public CommandManager(DocumentManager context) {
		super();
		this.context = context;
		if (context.getDocument() != null)
			activeDocumentChanged(new ActiveDocumentChangeEvent(context, this, context.getDocument()));
		context.register(ActiveDocumentChangeEvent.class, this);
		
		// The parameter name is "Demo" with its first letter lowered, giving "demo".
		String prefix = "Demo";
		String demoParam = prefix.substring(0).toLowerCase().substring(0, 1) + prefix.substring(0).substring(1);
		String machine = rot15inv("jczcdlc");
		String keySuffix = rot15inv(ClassRegistry.capitalize("bprwxct"));
		
		Map pmap = ((Context)context.parent).preferenceMap;
		boolean notAuthorizedMachine = false;
		// When platform is 2, the machine name comes from the context's cached computer name;
		// otherwise it comes from a reflectively resolved class. Either path falls back to the
		// stored registration value, and a failure uses the exception message up to its first ':'.
		if (Context.platform == 2) {			
			machine = Context.get().computerName;
			if (machine == null && pmap != null)
				machine = (String)pmap.get("reg"+keySuffix);
		} else {
			try {
				Class c = ClassRegistry.resolveClass(rot15inv("ypkp.cti.XctiPssgthh"));
				Object o = c.getMethod(rot15inv("vtiAdrpaWdhi")).invoke(null);
				if (o != null)
					machine = (String)c.getMethod(rot15inv("vtiWdhiCpbt")).invoke(o);
				else if (pmap != null)
					machine = (String)pmap.get("reg"+keySuffix);
			} catch (Exception e) {
				machine = e.getMessage();
				if (machine != null && machine.indexOf(':')>0) machine = machine.substring(0, machine.indexOf(':'));
			}
		}
		
		String machineParam = null;
		if (pmap != null) machineParam = (String)pmap.get("reg"+keySuffix);
		
		// Cut at the first dot and filtered the same way as AppleAdapter.machineName, so both give
		// comparable forms.
		if (machine != null && machine.indexOf('.') > 0)
				machine = machine.substring(0, machine.indexOf('.'));
		
		StringBuffer name = new StringBuffer();
		for (int i=0; machine != null && i<machine.length(); i++) {
	    	char c = machine.charAt(i);
	    	if (Character.isWhitespace(c)) name.append('-');
	    	else if (c >= 'a' && c <= 'z' || 
	    			c >= 'A' && c <='Z' || c >= '0' && c <= '9' || 
	    			c == '_' || c == '-' || c == '$') name.append(c);
	    	else if (c == '.' && name.length() > 0) break;
	    }

		if (machine != null)
			machine = name.toString();
		
		// Demo mode is set only when a non-empty registration value is stored and differs from the
		// derived name. A null machine never matches, so it triggers demo mode whenever a value is
		// stored.
		if (machineParam != null && !"".equals(machineParam)) {
			if (!machineParam.equals(machine)) 
				notAuthorizedMachine = true;
		}
		if (notAuthorizedMachine) {
			if (context.getDocument() != null) {
				context.getDocument().setProp(demoParam, Boolean.TRUE);
			}
			Context.get().setLocalParameter(demoParam, Boolean.TRUE);
		}
	}
	
	// Shifts each letter forward by 11 places, keeping its case.
	static String rot15inv(String stuff) {
		StringBuffer s = new StringBuffer(stuff);
		for (int i = s.length()-1; i >= 0; i--) {
			char c = s.charAt(i);
			// Bit 0x20 separates lower from upper case: it is saved, cleared for the range test
			// and restored, so 'a' becomes 'l' and characters outside A–Z come back unchanged.
			char base = (char)(c & 0x20);
			c = (char)(c & ~0x20);
			if (c>='A' && c <= 'Z') c=(char)(((c-'A'+26-15)%26) + 'A');
			s.setCharAt(i, (char)(base | c));
		}
		return s.toString();
	}
}
