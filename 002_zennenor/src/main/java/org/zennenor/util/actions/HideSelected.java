/*
 * Hides the selected objects by adding them to the filter set of the view's MainVisualization,
 * then clears the selection. It is the counterpart of HideNotSelected, which filters the
 * unselected rest. Nothing happens without a view, or with another visualization type.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.MainVisualization;

public class HideSelected extends ViewAction
{
  private static final long serialVersionUID = 1L;
  static ResourceBundle res = Context.getResources(HideSelected.class);

  /**
   * Constructor.
   */
  public HideSelected(SimpleDocumentManager dc)
  { super(dc, res.getString("Hide Selection")); }

  //---------------------------------------------------------------------------
  public void actionPerformed(ActionEvent arg0)
  {
    if (getView() == null)
      return;

    if (getView().getVisualization() instanceof MainVisualization)
    {
      SimpleDocumentManager dc = (SimpleDocumentManager)context;
      Selection s = dc.getSelection();
      MainVisualization vis = (MainVisualization)getView().getVisualization();
      HashSet fi = vis.filter();
      
      // A null filter is replaced by an empty set; entries already filtered are kept.
      if (fi == null)
	fi = new HashSet();
      Iterator i = s.selection().iterator();
      Object o;
      
      while (i.hasNext())
      {
	o = i.next();
	fi.add(o);
      }
      
      vis.setFilter(fi);
      // The count is taken before clearSelection, because clearing empties the selection the count
      // is read from.
      int num = s.getSelectionCount();
      s.clearSelection();

      dc.setStatusInfo(1, 
	  MessageFormat.format(res.getString("Hiding {0} items"),
	      new Object[]{new Integer(num)}));
    }
  }
  
  //---------------------------------------------------------------------------
  
  public Object getValue(String key)
  {
    // The accelerator is the platform mask plus Alt, Shift and S.
    if (key == Action.ACCELERATOR_KEY)
      return KeyStroke.getKeyStroke(KeyEvent.VK_S, 
	  getAcceleratorMask() | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
    else
      return super.getValue(key);
  }
}
