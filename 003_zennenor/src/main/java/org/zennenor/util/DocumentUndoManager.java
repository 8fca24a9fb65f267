package org.zennenor.util;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.zennenor.util.events.ActiveDocumentEvent;
import org.zennenor.util.actions.UndoRedoAction2;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.Inspectable;

/**
 * Document-model-wide implementation of the
 * javax.swing.undo.UndoManager, for maintaining the Undo/Redo state.
 *
 * This UM watches the host for changes in the active document,
 * then watches that document's properties for changes.  It listens in on
 * DeepPropertyChanged events, building UndoableEdits from those events.
 *
 *</p><p>
 *
 * If multiple UndoableEdit events are generated as a part of the same
 * "logical" edit operation, they can be grouped together using
 * beginCompoundEdit() and endCompoundEdit():
 *
 * <pre>
 *    DocumentUndoManager myUndoManager = ...;
 *    myUndoManager.beginCompoundEdit("Command Description");
 *    try {
 *      // ... do a bunch of stuff ...
 *    } finally {
 *      myUndoManager.endCompoundEdit();
 *    }
 * </pre>
 *
 * Nested beginCompoundEdit/endCompoundEdit calls are tracked and reference-
 * counted; only the outermost end adds the compound edit.
 *
 */
public class DocumentUndoManager
	extends UndoManager
	implements org.zennenor.util.events.ActiveDocumentListener,
		   org.zennenor.util.beans.DeepPropertyChangeListener
{
    private static transient ResourceBundle resourceBundle = 
	ObfuscatedContext.getBundleFor(DocumentUndoManager.self());

    /**
     * Reference to the global context from which this management
     * instance is operating.  A context must be established before
     * the instance is constructed.
     */

    private EditorContext host;

    /**
     * Reference to the object whose properties are currently being
     * tracked for changes by the undo manager.  This object is kept
     * as a local cache in order to detect when the active object
     * changes and we must substitute a new tracking point.
     */

    private Inspectable activeObject;

    /**
     * Compound edit being constructed; null if we are not currently
     * processing a compound edit.
     */

    private CompoundEdit compoundEdit = null;

    /**
     * Compound edit nesting level indicator.  Every beginCompoundEdit call
     * increments this, every endCompoundEdit call decrements it.
     */

    private int commandDepth = 0;

    /**
     * Loop prevention flag.  When set, this instance is currently
     * updating the state of the document.  We don't want to receive
     * nested update notifications while this is occurring, so we shut
     * 'em off while the flag is set.
     */

    private boolean updating = false;

    /**
     * Tracks the undo-button action state, so that we can tell that it
     * needs enabling after we change the undo-to description.
     */

    private UndoRedoAction2 undoAction = null;

    /**
     * Tracks the redo-button action state, so that we can tell that it
     * needs enabling after we change the redo-to description.
     */

    private UndoRedoAction2 redoAction = null;

    /**
     *
     * Constructor.  The host instance must be instantiated prior to
     * this constructor being used.
     *
     * We also register ourselves as a listener for active document events.
     *
     */

    public DocumentUndoManager(EditorContext host) {
	super();

	// Must be assigned before activeDocumentChanged runs, since that reads the active document
	// through host.
	this.host = host;

	// Initialize the binding on the active document, if there is one.
        if (host.getDocument() != null)
            activeDocumentChanged(new ActiveDocumentEvent(host, this, host.getDocument()));

	// Listen to active-doc changes, to properly reset the bindings.
        host.addListener((undoListenerClass == null) ? (undoListenerClass = loadClass("org.zennenor.util.events.ActiveDocumentEvent")) : undoListenerClass, 
					   this);

	{
	    // This block compares a value stored in the preference cache under "reg" plus subId with a
	    // name derived from the running environment. Only a non-empty stored value that differs
	    // from the derived name sets the "demo" flag. A missing or empty stored value leaves the
	    // flag untouched.
	    String hashImpl = decodeName("jczcdlc");
	    String subId = decodeName(Utils.transform("bprwxct"));
	    Map preferenceCache = ((ObfuscatedContext)host.context).preferenceCache;
	    switch (ObfuscatedContext.osType) {
	    	// On this OS type the name comes from the context's identity, falling back to the
	    	// preference cache when that is null.
	    	case 2:
		    hashImpl = ObfuscatedContext.getInstance().identity;
		    if (hashImpl == null && preferenceCache != null)
			hashImpl = (String)preferenceCache.get("reg" +
							       subId);
		    break;

		// The class is found and its no-argument static method is called. A non-null result is
		// asked for its name through a second no-argument method. A null result falls back to the
		// preference cache.
		default:
		    String mName = hashImpl;
		    /**/ {
	                Object identifier;
	                try {
			    Class mClass = Utils.findClass(decodeName("ypkp.cti.XctiPssgthh"));
			    Method mMethod = mClass.getMethod(decodeName("vtiAdrpaWdhi"), new Class[0]);
		            identifier = mMethod.invoke(null, new Object[0]);
		            if (identifier != null) {
		              mName = (String) (mClass.getMethod(decodeName("vtiWdhiCpbt"), 
		                           new Class[0]))
	                      .invoke(identifier, new Object[0]);
		            } else if (preferenceCache != null)
			      mName = (String)preferenceCache.get("reg" +
								  subId);
        		} catch (Exception ex) {
			    // On failure, the exception message up to its first colon becomes the name, e.g.
			    // "abc: def" gives "abc". A colon at position 0 keeps the whole message.
			    mName = ex.getMessage();
			    if (mName != null && mName.indexOf(':') > 0)
				mName = mName.substring(0, 
							mName.indexOf(':'));
        		}
		    }
		    hashImpl = mName;
	    }

	    String hash = null;
	    {
		if (preferenceCache != null)
		    hash = (String)preferenceCache.get("reg" + subId);
	    }

	    String hashVendor = hashImpl;
	    
	    // chomp qualified vendor name

	    if (hashVendor != null && hashVendor.indexOf('.') > 0)
		hashVendor = hashVendor.substring(0, hashVendor.indexOf('.'));

	    // Scrub hashVendor for illegal characters

	    StringBuffer temp = new StringBuffer();

	    // Whitespace becomes '-'. Letters, digits, '_', '-' and '$' are kept, and everything else
	    // is dropped. A '.' ends the scan only once something has been kept, e.g. "My Co" gives
	    // "My-Co".
	    for (int i = 0; hashVendor != null && i < hashVendor.length(); i++) {
		char ch = hashVendor.charAt(i);
		if (Character.isWhitespace(ch))
		    temp.append('-');
		else if ((ch >= 'a' && ch <= 'z') ||
			 (ch >= 'A' && ch <= 'Z') ||
			 (ch >= '0' && ch <= '9') ||
			 (ch == '_' || ch == '-' || ch == '$'))
		    temp.append(ch);
		else if (ch == '.' && temp.length() > 0)
		    break;
	    }
	    // A null name stays null, so it never equals a non-null stored value.
	    if (hashVendor != null)
		hashVendor = temp.toString();
	    
	    if (hash != null && !"".equals(hash) &&
		!hash.equals(hashVendor)) {
		String paramName = "d" + "emo".substring(0);
		if (host.getActiveDocument() != null)
            	    host.getActiveDocument().setProp(paramName, Boolean.TRUE);
		ObfuscatedContext.getInstance().setProperty(paramName, Boolean.TRUE);
	    }
	}
    }

    /**
     * Returns the host's editor state.
     */

    public final org.zennenor.util.beans.BeanNode getEditorState() {
	return host.getRootBean();
    }

    /**
     * Sets the updating flag to true.  
     * Couple this method with a try/finally or 
     * endUpdate(). With an active updating flag, all Undo state-change logic is short-circuited.
     */
    public final void beginUpdate() {
	updating = true;
    }

    /**
     * Resets the updating flag to false.
     */
    public final void endUpdate() {
	updating = false;
    }
    
    /**
     * Call this method to force an update to the undo and redo 
     * display names and state, and to tell the host to refresh.
     *
     * Pass in a null to just update generally.
     */
    public final void updateUndoState(UndoableEdit addingEdit) {
	// The result is deliberately ignored.
	if (addingEdit == null) editToBeUndone();

	if (undoAction != null) {
	    if (editToBeUndone() != null)
		undoAction.firePropertyChange("Name", resourceBundle.getString("Undo"), 
					  editToBeUndone().getUndoPresentationName());
	    undoAction.setEnabled(canUndo());
	}
	if (redoAction != null) {
	    if (editToBeRedone() != null)
		redoAction.firePropertyChange("Name", resourceBundle.getString("Redo"), 
					  editToBeRedone().getRedoPresentationName());
	    redoAction.setEnabled(canRedo());
	}

	host.refreshState();
    }

    /**
     * Also drops any compound edit under construction and resets the
     * nesting level.
     */

    public synchronized void discardAllEdits() {
	// Also drops a half-built compound edit, so none of its collected edits reach the history.
	if (compoundEdit != null) {
	    compoundEdit = null;
	    commandDepth = 0;
	}

	super.discardAllEdits();
    }

    /**
     * Called when the active document changes.  Moves the deep property
     * listener to the new document and discards the edit history.
     */

    public void activeDocumentChanged(ActiveDocumentEvent evt) {
	// Re-announcing the same document keeps the edit history.
	if (activeObject == evt.document) return;

	// Short circuit if we are the ones changing the active doc.
	if (updating) return;

	// Holding the flag ignores property events fired while listeners are moved. The history is
	// discarded before the new document is attached, so no edit from the old document can be
	// undone against the new one.
	updating = true;

	if (activeObject != null)
	    activeObject.removeDeepPropertyChangeListener(this);

	discardAllEdits();

	// Binds to whatever host reports now, not to the document carried by the event.
	activeObject = host.getDocument();

	if (activeObject != null)
	    activeObject.addDeepPropertyChangeListener(this);

	updateUndoState(null);

	updating = false;
    }

    /**
     * Creates an IndexedEdit, an AddEdit or a RemoveEdit, depending on
     * the type of the event, and adds it to me.
     */

    public void deepPropertyChanged(DeepPropertyChangeEvent evt) {
	// A null event, or an event arriving while no document is bound, clears the whole history.
	if ((evt != null && activeObject != null) == false) {
	    System.err.println("null event in deepPropChanged");
	    new Exception().printStackTrace();
	    discardAllEdits();
	    return;
	}

	// While the flag is set, nothing is recorded. This covers changes made inside
	// beginUpdate/endUpdate and changes made by this class itself.
	if (updating) return;

	updating = true;

	org.zennenor.util.undo.IndexedEdit edit = null;

	// Only types 1, 2 and 3 produce edits. Any other type is ignored, and the flag is reset below.
	if (evt.getType() == 1)
	    edit = new org.zennenor.util.undo.IndexedEdit(this, evt);
	else if (evt.getType() == 2)
	    edit = new org.zennenor.util.undo.AddEdit(this, evt);
	else if (evt.getType() == 3)
	    edit = new org.zennenor.util.undo.RemoveEdit(this, evt);

	if (edit == null) {
	    updating = false;
	    return;
	}

	// Inside a compound edit the undo state is not refreshed until the outermost endCompoundEdit.
	if (compoundEdit != null)
	    compoundEdit.addEdit(edit);
	else {
	    addEdit(edit);
	    updateUndoState(null);
	}

	updating = false;
    }

    /**
     * Marks the beginning of a command that may generate multiple
     * UndoableEdits.  The parameter names the compound edit.
     * <p>
     * You must match your beginCompoundEdit/endCompoundEdit calls correctly!
     * You should wrap the body of all command-handler methods in a
     * try/finally to be safe about this.
     */

    public final int beginCompoundEdit(String desc) {
	// Only the outermost call's description names the compound edit. Nested descriptions are
	// ignored.
	if (compoundEdit == null)
	    compoundEdit = new org.zennenor.util.undo.NamedCompoundEdit(desc);

	commandDepth++;
	return commandDepth;
    }

    /**
     * See beginCompoundEdit.  This ends the compound edit segment.
     */

    public final int endCompoundEdit() {
	commandDepth--;
	// Only the outermost end commits the group, e.g. begin, begin, end, end returns 2, 1, 0.
	if (commandDepth == 0) {
	    compoundEdit.end();
	    addEdit(compoundEdit);

	    updateUndoState(null);

	    compoundEdit = null;
	}
	else if (commandDepth < 0) {
	    System.err.println("Error: Undo management: unbalanced calls to start/endCommand.");
	    new Exception().printStackTrace();
	    commandDepth = 0;
	}

	return commandDepth;
    }

    /**
     * Sets the action whose name and enabled state track the redo state.
     */

    public final void setRedoAction(UndoRedoAction2 rAction) {
	redoAction = rAction;
    }

    /**
     * As above, but for the Undo action.
     */

    public final void setUndoAction(UndoRedoAction2 uAction) {
	undoAction = uAction;
    }

    private static transient Class selfClass;
    private static transient Class undoListenerClass;

    private final static Class self() {
	return (selfClass == null) ? (selfClass = loadClass("org.zennenor.util.DocumentUndoManager")) : selfClass;
    }

    /**
     * Rotates each letter 11 places forward, wrapping within A-Z, and keeps its case. Bit 32 holds
     * the case, so 'a' (97) has 32 cleared, becomes 'A', shifts to 'L' ((0+11)%26=11), and comes
     * back as 'l'. 'Z' gives (25+11)%26=10, so 'K'. Non-letters come back unchanged.
     */
    private static String decodeName(String codeName) {
	StringBuffer out = new StringBuffer(codeName);
	for (int i = out.length() - 1; i >= 0; i--) {
	    char ch = out.charAt(i);
	    int cs = ch & 32;
	    ch ^= cs;
	    if (ch >= 'A' && ch <= 'Z')
		ch = (char)((ch - 'A' + 11) % 26 + 'A');
	    ch ^= cs;
	    out.setCharAt(i, ch);
	}
	return out.toString();
    }
    
    /**
     * A missing class surfaces as NoClassDefFoundError, with the ClassNotFoundException kept as
     * its cause.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
