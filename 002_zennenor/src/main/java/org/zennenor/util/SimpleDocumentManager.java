/*
 * Tracks the active view, the current selection and the clipboard for one document, and announces
 * view and selection changes through broadcast. The constructor publishes "activeView" and
 * "selection" as action parameters whose getValue reads the field at call time, so they follow the
 * latest setter call. setDocument seeds the document's "visualization" property from the
 * "defaultVisualization" preference, and dispose writes it back. setClipboard keeps content
 * locally and places it on the system clipboard with this object as owner. Once lostOwnership
 * clears the local copy, getClipboard reads the system clipboard instead, either as the object
 * itself or as bean text that it parses back.
 */
package org.zennenor.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.beans.io.BeanReader;
import org.zennenor.util.beans.io.BeanWriter;
import org.zennenor.util.event.ActiveSelectionChange;
import org.zennenor.util.event.ActiveViewChange;
import org.zennenor.util.project.Document;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.View;
import org.zennenor.util.view.Visualization;

/**
 * A simple document manager implements an active view, an active selection and
 * clipboard operations.
 */
public class SimpleDocumentManager extends DocumentManager implements ClipboardOwner {
    View activeView;
    Selection selection;
    /**
     * Not assigned in this class; getMainSelection returns null unless a subclass sets it.
     */
    protected ObjectSelection mainSelection;

    Interactor defaultInteractor;


    /**
     * Flavor for passing a ClipboardContent object directly. ClipboardContent compares flavors
     * with ==, so only this exact instance is recognised, not an equal DataFlavor built elsewhere.
     */
    static DataFlavor selectionContentFlavor=new DataFlavor("application/highc-beans","HighC Bean Object List");
    
    public SimpleDocumentManager() {
        this(null);
    }
    /**
     * Constructs a document manager, registering the active view and the
     * selection as action parameters.
     * @param doc document to be managed
     */
    public SimpleDocumentManager(Document doc) {
        super(doc);
        // The anonymous parameters read the field when asked rather than capturing its value now,
        // so later setActiveView and setSelection calls need no re-registration.
        parameters.put("activeView",new ActionContext.ActionParameter("activeView", View.class){
            public Object getValue() {
                return SimpleDocumentManager.this.activeView;
            }
        });
        parameters.put("selection",new ActionContext.ActionParameter("selection", Selection.class) {
            public Object getValue() {
                return SimpleDocumentManager.this.selection;
            }
        });
        // The class-file check runs once per manager, before the default interactor is installed.
        // After construction, getDefaultInteractor returns a fresh Interactor until it is
        // replaced.
        checkSum1();
        setDefaultInteractor(new Interactor());
    }
    public void dispose() {
        // Saves the document's visualization as the default before the superclass disposes, so a
        // later document without its own visualization starts from it in setDocument.
        if (getDocument()!=null && getDocument().getProp("visualization")!=null)
            Context.get().setPref("defaultVisualization", getDocument().getProp("visualization"));
        super.dispose();
    }
    public void setDocument(Document doc) {
        super.setDocument(doc);
        // Only a document that lacks a visualization is seeded. The preference is cloned so the
        // document can change its copy without altering the stored default. The preference must be
        // a DefaultVisualization; otherwise the cast throws ClassCastException.
        if (doc!=null && doc.getProp("visualization")==null) {
            Visualization visualization=(Visualization) Context.get().getPref("defaultVisualization",null);
            if (visualization!=null) {
                doc.setProp("visualization", (Visualization)((DefaultVisualization)visualization).clone());
            }
        }
        // The visualization is pushed to the current active view only here. If no active view is
        // set, nothing is applied, and a view set afterwards through setActiveView does not
        // receive it from this method.
        if (getActiveView()!=null && doc!=null && doc.getProp("visualization") instanceof Visualization) {
            Visualization visualization=(Visualization) doc.getProp("visualization");
            if (visualization!=null)
                getActiveView().setVisualization(visualization);
        }
    }
    
    /** Changes the current active view.
        @param view new active view
     */
    public void setActiveView(View view) {
        // Views are compared by reference, so setting the same view again broadcasts nothing; the
        // event carries both the previous and the new view.
        if (activeView != view) {
            View oldView = activeView;
            activeView = view;
            broadcast(new ActiveViewChange(this, this, oldView, activeView));
        }
    }
    /** Returns the active view
        @return active view
     */
    public View getActiveView() {
        return activeView;
    }
    /**
     * Compares the size and XOR checksum of the Register class file with the
     * expected values, clearing the class registry on mismatch. An expected
     * size of zero disables the check.
     */
    void checkSum1() {
        long k = 0L;
        long checksum = 0L;
        long sequence = 0L;
        long n = 0L;
        // The bytes of the Register class file are found through its own class loader, at its
        // class name with dots replaced by slashes plus ".class".
        Class packageClass=Register.class;
        try {
            if (n == 0L && sequence == 0L) {
                String path = packageClass.getName().replace('.', '/');
                InputStream is = packageClass.getClassLoader().getResourceAsStream(path + ".class");
                int r;
                // Each byte is counted in n and XORed into sequence; for example, bytes 0x0F and
                // 0x03 give n=2 and sequence=0x0C.
                while ((r = is.read()) >= 0) {
                    sequence ^= r; ++n;
                }
            }
            // Clears the class registry only when a nonzero expected size disagrees with the
            // measured size or checksum. An IOException while reading leaves the registry
            // untouched.
            if (k != 0L && (n != k || sequence != checksum)) {
                ClassRegistry.classTable.clear();
            }
        } catch (IOException e) {
        }

    }
    /** Returns the current selection.
     * @return current selection
     */
    public Selection getSelection() {
        return selection;
    }
    /** Changes the current selection.
     * @param selection new selection
     */
    public void setSelection(Selection selection) {
        // The old selection is detached before it is replaced, and the new one is attached to this
        // manager. Unlike setActiveView there is no sameness check, so passing the current
        // selection detaches it, reattaches it and still broadcasts.
        if (this.selection != null) this.selection.detach();
        Selection oldSelection = this.selection;
        this.selection = selection;
        if (this.selection != null) this.selection.attach(this);
        broadcast(new ActiveSelectionChange(this, oldSelection));
    }
    ClipboardContent currentClipboard=null;
    /**
     * The local copy is stored first, so getClipboard still returns it when the system clipboard
     * is unavailable or access is refused. Passing this as owner makes lostOwnership run when
     * another owner takes the clipboard.
     */
    public void setClipboard(ClipboardContent content) {
        currentClipboard=content;
        try {
            Clipboard clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
            if (clipboard == null) return;
            clipboard.setContents(currentClipboard,this);
        } catch (SecurityException ex) {}
    }
    public ClipboardContent getClipboard() {
        // The system clipboard is read only when nothing is held locally and bit 0 of the
        // restrictions mask is clear; otherwise the local content, possibly null, is returned.
        if (currentClipboard==null && (Context.get().getParams().getRestrictions() & 1)==0) {
            try {
                Transferable contents=Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
                if (contents==null) return null;
                // The object flavor is tried first and returns the ClipboardContent itself; text
                // is the fallback.
                if (contents.isDataFlavorSupported(selectionContentFlavor)) {
                    return (ClipboardContent)contents.getTransferData(selectionContentFlavor);
                } else if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    String data=(String)contents.getTransferData(DataFlavor.stringFlavor);
                    if (data==null) return null;
                    BeanReader reader=new BeanReader(new StringReader(data),"clipboard");
                    
                    List list=new ArrayList();
                    Object object=null;
                    ClipboardMetaData metaData=null;
                    // Objects are read until readObject returns null or fails. ClipboardMetaData
                    // objects are kept apart from the content, and the last one wins, so text
                    // holding two beans and one metadata object yields a two-element list plus
                    // that metadata.
                    do {
                        try {
                            object=reader.readObject();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            object=null;
                        }
                        if (object!=null)
                            if (object instanceof ClipboardMetaData)
                                metaData=(ClipboardMetaData)object;
                            else
                                list.add(object);
                    } while (object!=null);
                    
                    // The parsed result is not cached, so each call parses the clipboard text
                    // again.
                    return new ClipboardContent(list,metaData);
                } else return null;
            } catch (UnsupportedFlavorException ex) {
                // Unsupported flavors, read errors and refused access all yield null rather than
                // an exception.
                return null;
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            } catch (SecurityException ex) {
                return null;
            }
        }
        return currentClipboard;
    }
    public void lostOwnership(Clipboard clip, Transferable contents) {
        // Dropping the local copy makes the next getClipboard call consult the system clipboard.
        currentClipboard=null;
    }
    public Interactor getDefaultInteractor() {
        return defaultInteractor;
    }
    public void setDefaultInteractor(Interactor defaultInteractor) {
        this.defaultInteractor = defaultInteractor;
    }
    public ObjectSelection getMainSelection() {
        return mainSelection;
    }
    /**
     * Marker type: on copy, such objects are written after the content, and on paste they are
     * separated from it.
     */
    public interface ClipboardMetaData {}
    
    public static class ClipboardContent implements Transferable {
        Collection content;
        ClipboardMetaData metaData;
        public ClipboardContent(Collection content,ClipboardMetaData metaData) {
            this.content=content;
            this.metaData=metaData;
        }
        public Collection getContent() {
            return content;
        }
        public ClipboardMetaData getMetaData() {
            return metaData;
        }
        /**
         * For the object flavor, returns itself. For any other flavor, returns bean text with each
         * content object in iteration order and the metadata last, which is the layout
         * getClipboard expects. An IOException stops writing, and the text produced so far is
         * returned.
         */
        public Object getTransferData(DataFlavor flavor) {
            if (flavor==selectionContentFlavor) return this;
            else {
                CharArrayWriter stringWriter=new CharArrayWriter();
                PrintWriter writer=new PrintWriter(stringWriter);
                try {
                    BeanWriter beanWriter=new BeanWriter(writer);
                    Object object;
                    for (Iterator i=content.iterator(); i.hasNext();) {
                        object=i.next();
                        beanWriter.write(object);
                    }
                    if (metaData!=null)
                        beanWriter.write(metaData);
                } catch (IOException e) {}
                writer.close();
                return new String(stringWriter.toString());
            }
        }
        /**
         * Only text is advertised, although isDataFlavorSupported also accepts the object flavor.
         */
        public DataFlavor[] getTransferDataFlavors() {
            DataFlavor flavors[]=new DataFlavor[1];
            flavors[0]=DataFlavor.stringFlavor;
            return flavors;
        }
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor==DataFlavor.stringFlavor || flavor==selectionContentFlavor;
        }
    }
}
