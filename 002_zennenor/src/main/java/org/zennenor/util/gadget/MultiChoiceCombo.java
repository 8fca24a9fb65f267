/*
 * Provides a multi-selection drop-down: a label lists the checked items joined by "|". A single
 * combo box, shared by all instances, is rebound to whichever instance last called getEditor; it
 * uses that label as its editor component and a checkbox renderer. Picking an entry in the popup
 * toggles that index in the model, which fires a change that rebuilds the label text, and then
 * notifies the registered item listeners. Because editor and current are static, only the most
 * recently bound instance reacts to the combo's actions.
 */
package org.zennenor.util.gadget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.BitSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class MultiChoiceCombo extends JLabel implements ActionListener, ListCellRenderer, ItemSelectable, ListDataListener {
	private static final long serialVersionUID = 1L;
	public static class DefaultMultiChoiceModel extends DefaultComboBoxModel implements MultiChoiceModel {
		private static final long serialVersionUID = 1L;
		/**
		 * One bit per element index, kept aligned with the list as elements are inserted or
		 * removed.
		 */
		BitSet selection;

		public DefaultMultiChoiceModel() {
			super();
			selection = new BitSet();
		}
		public boolean isSelected(int i) {
			return selection.get(i);
		}
		public void setSelected(int i, boolean sel) {
			selection.set(i,sel);
			super.fireContentsChanged(this,i,i);
		}
		public void insertElementAt(Object o, int index) {
			// Shifts the bits at and after the insertion point up by one; e.g. bits {0,2} with an
			// insert at 1 become {0,3} once bit 1 is cleared.
			for(int j=selection.length();j>index;--j)
				selection.set(j,selection.get(j-1));
			selection.clear(index);
			super.insertElementAt(o,index);
		}
		public void removeElementAt(int index) {
			int n = selection.length();
			// Shifts later bits down over the removed index; e.g. {0,2} with index 1 removed
			// becomes {0,1}.
			for(int j=index;j<n;++j)
				selection.set(j,selection.get(j+1));
			super.removeElementAt(index);
		}
		public void removeAllElements() {
			selection.clear();
			super.removeAllElements();
		}
	}
	public interface MultiChoiceModel extends ComboBoxModel {
		public boolean isSelected(int i);
		public void setSelected(int i, boolean sel);
	}

	/**
	 * Guards actionPerformed against reentry while a toggle and its listener callbacks run.
	 */
	boolean				locked = false;
	static MultiChoiceCombo		current = null;
	static JComboBox	editor = null;
	MultiChoiceModel		model;
	ArrayList 			listeners = new ArrayList();
	static JCheckBox	tmplRenderer = new JCheckBox();
	static {
		tmplRenderer.setPreferredSize(new Dimension(0,18));
	}
	public MultiChoiceCombo() {
		super("");
		model = new DefaultMultiChoiceModel();
		model.addListDataListener(this);
	}
	public MultiChoiceCombo(MultiChoiceModel m) {
		super("");
		model = m;
		model.addListDataListener(this);
	}
	public void update() {
		String rep = "";
		for(int i=0;i<model.getSize();++i) {
			if(model.isSelected(i)) {
				Object o = model.getElementAt(i);
				String s = (o==null) ? "": o.toString();
				if(rep=="")
					rep = s;
				else
					rep = rep + "|" + s;
			}
		}
		setText(rep);
		repaint();
	}
	public JComboBox getEditor() {
		if(editor==null) {
			editor = new JComboBox(model) {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent ae) {
					Object sel = getSelectedItem();
					Object edited = getEditor().getItem();
					// Events with ID 0 and an empty command are dropped when nothing is selected
					// or the editor item equals the selection's text; all other events get the
					// default combo handling.
					if(ae.getID()==0 && ae.getActionCommand()=="" && (sel==null || edited.equals(sel.toString())))
						return;
					super.actionPerformed(ae);
				}
			};
			editor.setEditable(true);
		}
		// Detaches the previously bound instance so its actionPerformed no longer receives the
		// shared combo's events.
		if(current!=null) {
			editor.removeActionListener(current);
			current = null;
		}
		editor.setModel(model);
		editor.addActionListener(this);
		editor.setEditor(new BasicComboBoxEditor() {
			public java.awt.Component getEditorComponent() {
				return MultiChoiceCombo.this;
			}
		});
        editor.setRenderer(this);
        current = this;
		return editor;
	}
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==editor && current==this) {
			if(locked)
				return;
			locked = true;
			int i = ((JComboBox)e.getSource()).getSelectedIndex();
			// A negative index means no entry is chosen, so nothing toggles; the lock must be
			// released before returning or later clicks would be ignored.
			if(i<0) {
				locked = false;
				return;
			}
			boolean checked = ! model.isSelected(i);
			model.setSelected(i,checked);
			ItemEvent ie = new ItemEvent(this,i,model.getElementAt(i),checked ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
			for(int j=0;j<listeners.size();++j)
				((ItemListener)listeners.get(j)).itemStateChanged(ie);
			locked = false;
		}
	}
	public Component getListCellRendererComponent(
			 JList list,
			 Object value,
			 int index,
			 boolean isSelected,
			 boolean cellHasFocus)
	{
		// The one shared checkbox is reconfigured for each cell; index -1 is the combo's own
		// display cell and is drawn unchecked.
		tmplRenderer.setSelected(index>=0 && model.isSelected(index));
		tmplRenderer.setText(value.toString());
		tmplRenderer.setBackground(isSelected?list.getSelectionBackground():list.getBackground());
		return tmplRenderer;
	}
	public MultiChoiceModel getModel() {
		return model;
	}
	public void setModel(MultiChoiceModel m) {
		if(model!=null)
			model.removeListDataListener(this);
		model = m;
		if(model!=null)
			model.addListDataListener(this);
	}
	public Object[] getSelectedObjects() {
		ArrayList rep = new ArrayList();
		for(int i=0;i<model.getSize();++i)
			if(model.isSelected(i))
				rep.add(model.getElementAt(i));
		return rep.toArray();
	}
	public void addItemListener(ItemListener l) {
		if(l!=null && !listeners.contains(l))
			listeners.add(l);
	}
	public void removeItemListener(ItemListener l) {
		listeners.remove(l);
	}
	public void intervalAdded(ListDataEvent e) {
		update();
	}
	public void intervalRemoved(ListDataEvent e) {
		update();
	}
	public void contentsChanged(ListDataEvent e) {
		update();
	}
}
