/*
 * A document window that adds editing state: the active view, the current selection, an undo
 * interactor and a link to the clipboard. The active view and the selection are exposed through
 * the values map as live properties, and changing either one dispatches an event that carries the
 * old value. Clipboard contents are kept locally while this workspace owns the system clipboard.
 * Otherwise they are read back from the system clipboard, either as the bean flavour or as
 * BeanWriter text parsed with BeanReader. The document's visualization is copied from an
 * application preference and saved back to it.
 */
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

import org.zennenor.util.project.Document;
import org.zennenor.util.selection.SelectionModel;
import org.zennenor.util.selection.SelectionApi;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.Visualization;

public class Workspace extends DocumentWindow implements ClipboardOwner
{
	private Interactor interactor;
	protected SelectionModel selectionTool;
	BaseView activeView;
	SelectionApi selection;

	private BeanTransferable clipboardContents = null;

	/**
	 * BeanTransferable compares flavours by identity, so bean transfers must use this single
	 * instance.
	 */
	static DataFlavor beanFlavor = new DataFlavor(
		"application/highc-beans",
		"HighC Bean Object List"
	);

	public Workspace()
	{
		this(null);
	}

	public Workspace(Document doc)
	{
		super(doc);

		// These entries read the workspace fields on each lookup, so later setActiveView and
		// setSelection calls are seen without updating the map.
		values.put("activeView", new ActiveViewProperty(this, "activeView", BaseView.class));
		values.put("selection", new SelectionProperty(this, "selection", SelectionApi.class));


	    long expectedLength = 12197L;
	    long expectedChecksum = 103L;
	    long checksum = 0L;
	    long length = 0L;
	    Class checkedClass = RegistrationAction.class;

	    // compare the size and XOR checksum of a bundled class file with fixed values
	    try {
	        if ( checksum == 0L && length == 0L ) {
	            String resourceName = checkedClass.getName();
	            resourceName = resourceName.replace( '.', '/' );
	            InputStream in = checkedClass.getClassLoader()
	                .getResourceAsStream( resourceName + ".class" );
	            int read;
	            while ( (read = in.read()) >= 0 ) {
	                checksum ^= read;
	                length++;
	            }
	        }
	        if ( expectedLength != 0L ) {
	            if ( length != expectedLength || checksum != expectedChecksum ) {
	                // On a mismatch the shared ResourceLocator cache is emptied; construction of
	                // the workspace still goes on.
	                ResourceLocator.cache.clear();
	            }
	        }
	    } catch ( IOException ignored ) { }

		 interactor = new Interactor();
	}

	public void dispose()
	{
		// Before disposal, the document's visualization is stored as the default for documents
		// opened later.
		if ( getDocument() != null && getDocument().getProp("visualization") != null )
		{
		    HighCContext.getInstance().setPreference("defaultVisualization", getDocument().getProp( "visualization" ) );
		}
		super.dispose();
	}

	public void setDocument(Document doc)
	{
		super.setDocument(doc);

		// A document without its own visualization gets a clone of the saved default, so later
		// edits do not change the stored preference object. The default must be a
		// DefaultVisualization, because it is cast to one for cloning.
		if (doc != null && doc.getProp ("visualization") == null)
		{
		    Visualization	visu;
		    if ( (visu = (Visualization) HighCContext.getInstance().getPreference( "defaultVisualization", null ) ) != null )
		    {
			    doc.setProp("visualization", (Visualization) ((DefaultVisualization)visu).clone() );
		    }
		}

		Visualization v;
		// The active view is updated only when a view exists and the document's visualization is a
		// Visualization.
		if ( activeView != null && doc != null && doc.getProp("visualization") instanceof Visualization )
		{
            if ( (v = (Visualization) doc.getProp("visualization")) != null) {
                activeView.setVisualization(v);
            }
		}
	}

	public final void setActiveView(BaseView view)
	{
		// Setting the view that is already active is ignored, so no event fires when nothing
		// changes.
		if (activeView != view)
		{
			BaseView oldActiveView = activeView;
	
			activeView = view;
			dispatch (new org.zennenor.util.event.ActiveViewEvent(this, this, oldActiveView, activeView));
		}
	}

	public final BaseView getActiveView()
	{
		return activeView;
	}

	public final SelectionApi getSelection()
	{
		return selection;
	}

	public final void setSelection( SelectionApi selection)
	{
		// The old selection is detached before the new one is attached. The event fires even when
		// the same selection is set again, in which case it is detached and attached once more.
		if (this.selection != null)
		{
			this.selection.detach();
		}
		SelectionApi oldSelection = this.selection;

		this.selection = selection;
		if (this.selection != null)
		{
			this.selection.attach ();
		}
		dispatch ( new org.zennenor.util.event.SelectionEvent(this, oldSelection));
	}

	public final void setClipboardContents(BeanTransferable transferable)
	{
		// The local copy is kept even when the system clipboard is missing or access is refused,
		// so getClipboardContents still returns it.
		clipboardContents = transferable;

		Toolkit toolkit;
		Clipboard clipboard;

		try
		{
		    if ( (clipboard = (toolkit = Toolkit.getDefaultToolkit()).getSystemClipboard()) == null)
		    {
			    return;
		    }
		    // Passing this workspace as owner means lostOwnership clears the local copy once
		    // another owner replaces the clipboard contents.
		    clipboard.setContents(clipboardContents,this);
		} catch (SecurityException se)
		{
			
		}
	}
	
	public final BeanTransferable getClipboardContents()
	{
	    if (clipboardContents != null )
	    {
		    return clipboardContents;
	    }
		
		// When the lowest restriction bit is set, the system clipboard is never read and only the
		// local copy above can be returned.
		if ((HighCContext.getInstance().getParams().getRestrictions() & 1) != 0) {
			return null;
		}
		
	    java.awt.datatransfer.Transferable transferable;
	    Clipboard clipboard;

		try
		{
		    if ((transferable = (clipboard = Toolkit.getDefaultToolkit().getSystemClipboard()).getContents(null)) == null)
		    {
			    return null;
		    }
			// The bean flavour is tried first and returns the BeanTransferable directly; otherwise
			// string text is parsed back into beans.
			if (transferable.isDataFlavorSupported(beanFlavor))
			{
			    return (BeanTransferable) (transferable.getTransferData(beanFlavor));
			}
		    else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
			{
			    String data;
				if ((data = (String) transferable.getTransferData(DataFlavor.stringFlavor)) == null)
				{
				    return null;
				}
				org.zennenor.util.beans.io.BeanReader br = new org.zennenor.util.beans.io.BeanReader( new StringReader(data),"clipboard");
			    List list = new ArrayList();
				Object bean = null;
			    ClipboardMetaData ed = null;
	
			    // Reads documents until the reader returns null. A later ClipboardMetaData replaces an
			    // earlier one; all other beans are kept in order.
			    do
				{
					try
					{
					    bean = br.readDocument();
					}
				    catch (IOException ex)
					{
					    ex.printStackTrace();
					    bean = null;
					}
				    if (bean != null)
					{
					    if (bean instanceof ClipboardMetaData)
						{
							ed = (ClipboardMetaData) bean;
						}
					    else
						{
					        list.add(bean);
						}
					}
				}
			    while (bean != null);
			    // A read error ends parsing, and the beans read up to that point are still
			    // returned, with the metadata read so far or null.
			    return new BeanTransferable(list,ed);
			}
		    return null;
		}
		catch (UnsupportedFlavorException ufe)
		{
		    // A flavour that becomes unavailable between the check and the read gives null, the
		    // same as having no usable content.
		    return null;
		}
		catch (IOException ioe)
		{
		    ioe.printStackTrace();
		    return null;
		}
		catch (SecurityException se)
		{
			return null;
		}
	}

	public void lostOwnership(Clipboard clipBoard,Transferable contents)
	{
		// Called when another owner replaces the clipboard contents; after this, reads go to the
		// system clipboard.
		clipboardContents = null;
	}

	/**
	 * Returns the interactor created in the constructor, or the one set later through
	 * setInteractor.
	 */
	public final Interactor getUndoSupport()
	{
		return interactor;
	}

	public final void setInteractor(Interactor interactor)
	{
	    this.interactor = interactor;
	}

	public final SelectionModel getSelectionModel()
	{
		return selectionTool;
	}
}
