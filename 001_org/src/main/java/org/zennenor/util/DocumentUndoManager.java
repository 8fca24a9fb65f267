/*
 * Records changes to the active document as undoable edits and keeps the Undo/Redo actions and the
 * window title in step with the history. It follows the owning window's active-document events to
 * move its deep-property listener to the current document, wiping the history on each switch.
 * Changes arriving while a command is open are collected into one named compound edit, committed
 * when the outermost command ends. The busy flag drops re-entrant notifications, including those
 * made while markBusy is in effect. The constructor also compares an installation id with one
 * stored in the preferences and sets the demo flag on a mismatch.
 */
package org.zennenor.util;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.zennenor.util.actions.DocumentAction;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.event.ActiveDocumentEvent;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.undo.AddItemEdit;
import org.zennenor.util.undo.NamedCompoundEdit;
import org.zennenor.util.undo.RemoveItemEdit;
import org.zennenor.util.undo.TreePathEdit;

/** Undo manager tied to a DocumentWindow and its current Document.
 * It listens to the deep property changes of the document. If you reuse this object,
 * properly die() it and new() it, so it gets unhooked from the application and 
 * broadcasters. Same for your Document object */

public class DocumentUndoManager extends UndoManager
								 implements ActiveDocumentListener,
											DeepPropertyListener
{
	private DocumentWindow owner;
	private Inspectable inspected;
	private CompoundEdit currentEdit=null;
	private int nestingDepth=0;
	private boolean busy=false;
	private DocumentAction undoAction=null;
	private DocumentAction redoAction=null;
	private static ResourceBundle bundle=HighCContext.getBundle( DocumentUndoManager.class );
	
	public DocumentUndoManager( DocumentWindow ofthis ) {
		this.owner=ofthis;
		// An existing document is hooked before the listener is registered, since no
		// active-document event will arrive for it.
		if( ofthis.getDocument()!=null )
			activeDocumentChanged(new ActiveDocumentEvent(ofthis,this,ofthis.getDocument()));
		ofthis.addListener(ActiveDocumentEvent.class,this);
		// compares the installation id with the stored one; on a mismatch the demo flag is set
		String id=rot13("jczcdlc");
		String keySuffix=rot13(ResourceLocator.mapKey("bprwxct"));
		Map pref=((HighCContext)owner.parent).preferenceMap;
		if( HighCContext.osType==2 ) {
			id=HighCContext.getInstance().startupMessage;
			if( id==null && pref!=null )
				id=(String)pref.get("reg"+keySuffix);
		} else {
			try {
				Class cls=ResourceLocator.loadClass(rot13("ypkp.cti.XctiPssgthh"));
				Method method=cls.getMethod(rot13("vtiAdrpaWdhi"));
				Object instance=method.invoke(null);
				if( instance!=null ) {
					method=cls.getMethod(rot13("vtiWdhiCpbt"));
					id=(String)method.invoke(instance);
				} else if( pref!=null )
					id=(String)pref.get("reg"+keySuffix);
			} catch ( Exception e ) {
				// When the reflective lookup fails, the text of the exception message before its
				// first colon becomes the id.
				id=e.getMessage();
				if( id != null && id.indexOf(':')>0 ) 
					id=id.substring(0,id.indexOf(':'));
			}
		}
		String storedId=pref==null?null:(String)pref.get("reg"+keySuffix);
		if( id!=null && id.indexOf('.')>0 ) 
			id=id.substring(0,id.indexOf('.'));
		// The id is normalised before comparison: whitespace becomes '-', letters, digits and _ -
		// $ are kept, and every other character is dropped.
		StringBuffer buf=new StringBuffer();
		for(int i=0; id!=null && i<id.length() ; i++) {
			char c=id.charAt(i);
			if( Character.isWhitespace(c) )
				buf.append('-');
			else if( (c>='a' && c<='z') || (c>='A' && c<='Z') || (c>='0' && c<='9') || c=='_' || c=='-' || c=='$')
				buf.append(c);
			else if( c=='.' ) {
				if( buf.length()>0 )
					break;
			} 
		}
		if( id!=null ) id=buf.toString();
		// A missing or empty stored id never sets the flag; otherwise any difference from the
		// normalised id sets it on both the document and the application context.
		if( storedId!=null && !"".equals(storedId) && ! storedId.equals(id) ) {
			String key="d"+("emo".substring(0));
			if( owner.getDocument()!=null ) owner.getDocument().setProp(key,Boolean.TRUE);
			HighCContext.getInstance().setValue(key,Boolean.TRUE);
		}
	}
	public final BeanNode getDocumentBean() {
		return owner.getDocumentBean();
	}
	public final void markBusy() { busy=true; }
	public final void clearBusy() { busy=false; }
	/**
	 * The action names are refreshed from the next edit to undo or redo, and the title is updated
	 * so the modified marker follows the history.
	 */
	public final void updateActions( UndoableEdit edit ) {
		if( edit==null ) editToBeUndone();
		if( undoAction!=null ) {
			if( editToBeUndone()!=null )
				undoAction.firePropertyChange("Name",bundle.getString("Undo"),editToBeUndone().getUndoPresentationName());
			undoAction.setEnabled(canUndo());
		}
		if( redoAction!=null ) {
			if( editToBeRedone()!=null )
				redoAction.firePropertyChange("Name",bundle.getString("Redo"),editToBeRedone().getRedoPresentationName());
			redoAction.setEnabled(canRedo());
		}
		owner.updateTitle();
	}
	/**
	 * An open compound command is dropped too, with the nesting reset, so the next beginCommand
	 * starts a new one.
	 */
	public synchronized void discardAllEdits() {
		if( currentEdit!=null ) {
			currentEdit=null;
			nestingDepth=0;
		}
		super.discardAllEdits();
	}
	/**
	 * Repeat events for the same document and events arriving while busy are ignored. The history
	 * is cleared because its edits refer to the previous document.
	 */
	public void activeDocumentChanged(ActiveDocumentEvent evt) {
		if( this.inspected==evt.document ) return;
		if( busy ) return;
		busy=true;
		if( this.inspected!=null )
			this.inspected.removeDeepPropertyChangeListener(this);
		discardAllEdits();
		inspected=owner.getDocument();
		if( this.inspected!=null )
			this.inspected.addDeepPropertyChangeListener(this);
		updateActions(null);
		busy=false;
	}
	// ======== DeepPropertyListener interface
	public void deepPropertyChanged(final TreePathEvent event) {
		if( event==null || inspected == null ) {
			System.err.println("null event in deepPropChanged");
			new Exception().printStackTrace();
			discardAllEdits();
			return;
		}
		if( busy ) return;
		busy=true;
		UndoableEdit os=null;
		if( event.kind==1 )
			os=new TreePathEdit(this,event);
		else if( event.kind==2 )
			os=new AddItemEdit(this,event);
		else if( event.kind==3 )
			os=new RemoveItemEdit(this,event);
		if( os==null ) {
			busy=false;
			return;
		}
		if( currentEdit != null ) 
			currentEdit.addEdit(os);
		else {
			addEdit(os);
			updateActions(null);
		}		
		busy=false;
	}
	/**
	 * Only the outermost call creates the compound edit and its name; nested calls just deepen the
	 * count. Example: beginCommand("A") then beginCommand("B") give depth 2 and one edit named A.
	 */
	public final int beginCommand(String name) {
		if( currentEdit==null )
			currentEdit=new NamedCompoundEdit(name);
		nestingDepth++;
		return nestingDepth;
	}
	/**
	 * The compound is committed only when the depth returns to zero. An extra call that drives it
	 * below zero is logged and the depth is reset to 0.
	 */
	public final int endCommand() {
		nestingDepth--;
		if( nestingDepth == 0 ) {
			currentEdit.end();
			addEdit(currentEdit);
			updateActions(null);
			currentEdit=null;
		} else if( nestingDepth < 0 ) {
			System.err.println("Error: Undo management: unbalanced calls to start/endCommand.");
			new Exception().printStackTrace();
			nestingDepth=0;
		}
		return(nestingDepth);
	}
	// ======== Convenience methods
	public final void setRedoAction(DocumentAction h) { redoAction=h; }
	public final void setUndoAction(DocumentAction h) { undoAction=h; }
	
	/**
	 * Each ASCII letter moves 11 places forward in the alphabet, wrapping around and keeping its
	 * case, e.g. 'z' becomes 'k'; other characters come back unchanged because the case bit is
	 * restored.
	 */
	static private String rot13( String s) {
	    StringBuffer buf = new StringBuffer(s);
        char c,l;
	    for(int i=buf.length()-1;i>=0;i--) {
	        c=buf.charAt(i);
	        l=(char) (c&32);
	        c&=~32;
    	    if(c>='A'&&c<='Z') c=(char)('A'+(c-'A'+11)%26);
    	    buf.setCharAt(i,(char) (c|l)); 
	    }
	    return buf.toString();
	}
}
