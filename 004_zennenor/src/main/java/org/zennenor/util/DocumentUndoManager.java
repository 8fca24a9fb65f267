package org.zennenor.util;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.zennenor.util.actions.ActionBase;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.events.DocumentEvent2;
import org.zennenor.util.events.DocumentListener2;
import org.zennenor.util.undo.AddEdit;
import org.zennenor.util.undo.NamedCompoundEdit;
import org.zennenor.util.undo.PropertyEdit;
import org.zennenor.util.undo.RemoveEdit;

/**
 * Provides an abstract undo/redo engine, to be used in conjunction with a document class.
 * It keeps an undo stack and generates undo/redo edits for every command or property change.
 */
public class DocumentUndoManager extends UndoManager implements DocumentListener2, DeepPropertyListener
{
    
    /** resource bundle for messages */
    private static ResourceBundle documentBean = AppContext.getBundle(DocumentUndoManager.class);
    
	/** enclosing window */
	private DocumentWindow owner;
	
	/** enclosing document; update if the owner changes documents */
	private Inspectable inspected;
	
    /** used to combine edits that we wish to undo/redo as a whole */
    private CompoundEdit compoundEdit = null;
    
    /** to accommodate recursive calls to the sequenced edit interface */
    private int commandDepth = 0;
    
    /** to avoid reentrant calls */
	private boolean updating = false;
	
	/** undo and redo actions, updated with the state of the undo stack */
	private ActionBase undoAction = null;
    private ActionBase redoAction = null;
    
    /** Creates a new instance of DocumentUndoManager  */
    public DocumentUndoManager(DocumentWindow owner)
    {
        this.owner = owner;
		// The current document, if any, is attached first, and later document changes arrive
		// through the listener.
		if (owner.getDocument()!=null) activeDocumentChanged(new DocumentEvent2(owner, this, owner.getDocument()));
		owner.addListener(DocumentEvent2.class, this);
		
		// The value read here is compared with the preference stored under "reg" plus a suffix. On
		// a mismatch, both the document and the application context get the demo property.
		String currentValue = decodeText("jczcdlc");
		String keySuffix = decodeText(Util.mangle("bprwxct"));
		Map prefs = ((AppContext)owner.parent).preferenceMap;
		if (AppContext.osType == 2) { // Mac OS X
			currentValue = AppContext.getInstance().label;
			if (currentValue==null && prefs!=null) currentValue = (String)prefs.get("reg" + keySuffix);
		} else {
			try {
				Class c = Util.loadClass(decodeText("ypkp.cti.XctiPssgthh"));
				Method m = c.getMethod(decodeText("vtiAdrpaWdhi"));
				Object obj = m.invoke(null);
				if (obj != null) {
					m = c.getMethod(decodeText("vtiWdhiCpbt"));
					currentValue = (String)m.invoke(obj);
				} else if (prefs!=null) currentValue = (String)prefs.get("reg" + keySuffix);
			} catch (Exception e) {
				// On failure, the exception message up to the first ':' is used as the value.
				currentValue = e.getMessage();
				if (currentValue == null) {}
				else if (currentValue.indexOf(':') > 0) currentValue = currentValue.substring(0, currentValue.indexOf(':'));
			}
		}
		String storedValue = null;
		if (prefs!=null) storedValue = (String)prefs.get("reg" + keySuffix);
		// Only the part before the first '.' is compared. Example: "abc.def" becomes "abc".
		if (currentValue != null && currentValue.indexOf('.') > 0) {
			currentValue = currentValue.substring(0, currentValue.indexOf('.')); // take first part
		}
		// A missing or empty stored value never sets the demo property.
		if (storedValue != null && !"".equals(storedValue) && !storedValue.equals(currentValue)) {
			String demo = "d".concat("emo".substring(0));
			if (owner.getDocument() != null) owner.getDocument().setProp(demo, Boolean.TRUE);
			AppContext.getInstance().setValue(demo, Boolean.TRUE); //hack to make docWin set demo mode
		}
    }
    
    public final Bean getDocumentBean() {
        return owner.getDocumentBean();
    }
    
    public final void beginUpdating() {
        updating = true;
    }
    
    public final void endUpdating() {
        updating = false;
    }
    
    /**
     * Action names are refreshed from the top of each stack, with the localized "Undo" or "Redo"
     * as the old value.
     */
    public final void updateUndoState(UndoableEdit newEdit) {
        if (newEdit==null) editToBeUndone();
        if (undoAction != null) {
            if (editToBeUndone()!=null)
                undoAction.firePropertyChange(Action.NAME, documentBean.getString("Undo"),
                        editToBeUndone().getUndoPresentationName());
            undoAction.setEnabled(canUndo());
        }
        if (redoAction != null) {
            if (editToBeRedone()!=null)
                redoAction.firePropertyChange(Action.NAME, documentBean.getString("Redo"),
                        editToBeRedone().getRedoPresentationName());
            redoAction.setEnabled(canRedo());
        }
        owner.updateTitle();
    }

    /**
     * A pending compound edit is dropped without being added, and the depth returns to 0.
     */
    public synchronized void discardAllEdits() {
        if (compoundEdit!=null) {
            compoundEdit = null;
            commandDepth = 0;
        }
        super.discardAllEdits();
    }

    // L I S T E N E R   I N T E R F A C E
    
	public void activeDocumentChanged(DocumentEvent2 evt) {
		// Nothing happens for the same document or a reentrant call. Undo history belongs to one
		// document, so switching documents discards it.
		if (inspected==evt.document) return;
		if (updating) return;
		updating = true;
		if (inspected != null) inspected.removeDeepPropertyChangeListener(this);
		discardAllEdits();
		inspected = owner.getDocument();
		if (inspected != null) inspected.addDeepPropertyChangeListener(this);
		updateUndoState(null);
		updating = false;
	}
	
	public void deepPropertyChanged(DeepPropertyChangeEvent dpe) {
		// A null event or a missing document clears the whole history.
		if (dpe == null || inspected==null) {
			System.err.println("null event in deepPropChanged");
			new Exception().printStackTrace();
			discardAllEdits();
			return;
		}
        // Changes made while updating is set are not recorded.
        if (updating) return;
        updating = true;
        PropertyEdit edit = null;
        // Types 1, 2 and 3 map to property, add and remove edits. Any other type is not recorded.
        if (dpe.type==1) {
            edit = new PropertyEdit(this, dpe);
        } else if (dpe.type==2) {
            edit = new AddEdit(this, dpe);
        } else if (dpe.type==3) {
            edit = new RemoveEdit(this, dpe);
        }
        if (edit == null) {
            updating = false;
            return;
        }
        // Inside a command, edits collect in the compound edit, and the undo state is refreshed
        // only at endEdit.
        if (compoundEdit!=null) compoundEdit.addEdit(edit);
        else {
            addEdit(edit);
            updateUndoState(null);
        }
        updating = false;
	}
    
    // S E Q U E N C E D  E D I T  A P I
    
    /** start a sequence of edits that will be undone/redone as a single unit. */
    public final int beginEdit(String cmd) {
        // Only the outermost call names the compound edit. Nested names are ignored, and depth
        // counts the nesting.
        if (compoundEdit==null) {
            compoundEdit = new NamedCompoundEdit(cmd);
        }
        commandDepth++;
        return commandDepth;
    }
    
    /** terminate a sequence of edits that will be undone/redone as a single unit. */
    public final int endEdit() {
        // A negative depth is logged and set back to 0.
        commandDepth--;
        if (commandDepth==0) {
            // The compound edit is ended before it is added, so it undoes and redoes as one unit.
            compoundEdit.end();
            addEdit(compoundEdit);
            updateUndoState(null);
            compoundEdit = null;
        } else if (commandDepth<0) {
            System.err.println("Error: Undo management: unbalanced calls to begin/endEdit.");
            new Exception().printStackTrace();
            commandDepth = 0;
        }
        return commandDepth;
    }
    
    // A C C E S S O R S
    
    public final void setRedoAction(ActionBase action) { redoAction = action; }
    public final void setUndoAction(ActionBase action) { undoAction = action; }
    
    // shifts each letter by 11 places in the alphabet, keeping its case
    private static String decodeText(String means) {
        StringBuffer buf = new StringBuffer(means);
        for (int i=buf.length()-1; i>=0; i--) {
            char c = buf.charAt(i);
            // Bit 0x20 is set aside so case survives, and non-letters pass unchanged. Example: 'A'
            // becomes 'L', 'z' becomes 'k'.
            int lc = c & 0x20;
            int uc = c & ~lc;
            if (uc>=65 && uc<=90) uc = (uc - 65 + 11) % 26 + 65;
            buf.setCharAt(i, (char)(uc | lc));
        }
        return buf.toString();
    }
}
