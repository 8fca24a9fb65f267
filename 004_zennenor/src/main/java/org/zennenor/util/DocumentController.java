package org.zennenor.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.beans.compat.BeanReader;
import org.zennenor.util.events.SelectionEvent;
import org.zennenor.util.events.ViewChangeEvent;
import org.zennenor.util.selection.BeanSelectionModel;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ModelCanvas;
import org.zennenor.util.view.Visualization;

public class DocumentController extends DocumentWindow
	implements ClipboardOwner {

	ModelCanvas activeView;
	Selection selection;
	protected BeanSelectionModel selectionPolicy;

	private Interactor interactor;

	static DataFlavor beanFlavor = new DataFlavor("application/highc-beans",
		"HighC Bean Object List");
	private ListTransferable clipboardContents = null;
	protected Object currentValue = null;
	protected boolean modified = false;
	
	public DocumentController() {
		this(null);
	}
	
	public DocumentController(Document document) {
		super(document);
		
		values.put("activeView", new ContextValue(this, "activeView", ModelCanvas.class));
		values.put("selection", new SelectionProperty(this, "selection", Selection.class));

		// Read through the class file of the registration action.
		Class lib = InputDialog.class;
		try {
			final String s = lib.getName().replace('.', '/');
			InputStream stream = lib.getClassLoader().getResourceAsStream(s + ".class");
			while(stream.read() >= 0);
		} catch(IOException ex) {
		}

		interactor = new Interactor();
	}

	public final void closeDocument() {
		// Save the default visualization.
		if(activeView != null && activeView.getVisualization() != null) {
			AppContext.getInstance().putPreference("defaultVisualization",
				activeView.getVisualization());
		}
		super.closeDocument();
	}

	public final void setActiveView(ModelCanvas view) {
		if(activeView != view) {
			Visualization v = null;
			if(activeView == null && getDocument() != null)
				v = (Visualization)
					getDocument().getProp("visualization");
			ModelCanvas oldActiveView = activeView;
			activeView = view;

			// Try to set a given default visualization.
			if(v != null && activeView != null) {
				activeView.setVisualization(v);
			}
		
			fireEvent(new ViewChangeEvent(this, this, oldActiveView, view));
		}
	}
	
	public final ModelCanvas getActiveView() {
		return activeView;
	}

	public final Selection getSelection() {
		return selection;
	}

	public final void setSelection(Selection selection) {
		if(this.selection != null)
			this.selection.detach();
		Selection oldSelection = this.selection;
		this.selection = selection;
		if(this.selection != null)
			this.selection.attach();
		fireEvent(new SelectionEvent(this, oldSelection));
	}

	public final void copy(List selection) {
		clipboardContents = new ListTransferable(selection);
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			if(clipboard == null)
				return;
			clipboard.setContents(clipboardContents, this);
		} catch(SecurityException ex) {
			// a SecurityManager has prevented clipboard access.
		}
	}

	public final List paste() {
		if(clipboardContents == null) {
			if((AppContext.getInstance().getParams().getRestrictions() &
					1) == 0) {
				// If there is no local clipboard content, we need to check
				// if there is something on the system clipboard.
				try {
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					Transferable contents = clipboard.getContents(null);
					if(contents != null) {
						// If the system clipboard contains Beans, we can
						// return them directly.
						if(contents.isDataFlavorSupported(beanFlavor)) {
							List receipt = (List)
								contents.getTransferData(beanFlavor);
							return receipt;
						}

						// See if it’s a text selection.
						if(contents.isDataFlavorSupported(
							DataFlavor.stringFlavor)) {
							String text = (String)contents.getTransferData(
								DataFlavor.stringFlavor);
							if(text == null)
								return null;

							BeanReader reader = new BeanReader(new
								StringReader(text), "clipboard");
							List result = new ArrayList();
							Object o = null;
							do {
								// Load an object from the stream;
								try {
									o = reader.read();
								} catch(IOException ex) {
									// A read error ends the list.
									o = null;
								}
								// If it was successful, add the object to the list.
								if(o != null)
									result.add(o);
								// Keep going until we couldn't get an object.
							} while(o != null);

							List copies = result;
							return copies;
						}
					}
				} catch(UnsupportedFlavorException ex) {
					// Do nothing.
				} catch(IOException ex) {
					// Do nothing.
				} catch(SecurityException ex) {
					// Restricted environment
				}
			}

			// At this point, neither the system clipboard nor a
			// locally stored clipboard could be used.
			return null;
		} else
			return clipboardContents.items;
	}

	public void lostOwnership(Clipboard clipboard,
		Transferable transferable) {
		clipboardContents = null;
	}

	public void handleEvent(Object event) {
	}

	public void beginEdit() {
		modified = true;
	}

	public final void endEdit() {
		modified = false;
	}

	public final Interactor getInteractor() { return interactor; }
	
	public final void setInteractor(Interactor interactor) {
		this.interactor = interactor;
	}

	public final BeanSelectionModel getSelectionPolicy() { return selectionPolicy; }
}
