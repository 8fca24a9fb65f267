package org.zennenor.util.beans;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;

/**
 * This is an editor meant for array elements. It has buttons for adding 
 * an element and for removing an element at a given index.
 * 
 *
 */
final class ArrayEditor extends JComponent implements java.awt.event.ActionListener {
	
	private final CollectionBean owner;
	
	private JButton addButton = null;
	private JButton removeButton = null;
	private JComboBox comboBox = null;
	private JTextField indexField = null;
	private ItemProvider itemEditor = null;
	
	/**
	 * @param owner the collection bean that delegates its editing to this class
	 * @param options comma separated options: "add", "remove", "none", the name of an
	 * {@link ItemProvider} class, or entries offered as indices in a combo box.
	 * If null or empty, both adding and removing are enabled.
	 */
	public ArrayEditor(CollectionBean owner, String options) {
		super();
		
		this.owner = owner;

		this.setLayout(new javax.swing.BoxLayout(this, BoxLayout.X_AXIS));
				
		boolean add = true;
		boolean remove = true;
		List indexEntries = null;
		
		StringTokenizer st;
		// Null or empty options enable both buttons. Any other options string starts with both
		// off, until "add" or "remove" appears.
		if(options == null || "".equals(options)) {
			//do nothing
		} else {
			st = new StringTokenizer(options, ",");
			add = false;
			remove = false;
			while(st.hasMoreTokens()) {
				String app;
				if((app = st.nextToken()).equals("add"))
					add = true;
				else if(app.equals("remove"))
					remove = true;
				else if(app.equals("none")) {
					// This clears only what earlier tokens set. For example, "none,add" still
					// enables adding.
					add = false;
					remove = false;
					indexEntries = null;
				}
				else {
					//the token is either the name of an item provider class or
					//an entry which can stand as index
					Class editorClass = null;
					// A token that names no loadable class becomes an index entry instead.
					try {
						editorClass = ResourceLocator.classForName(app);
					} catch (Exception e) {
						//ignore ClassNotFound and such
					}
					if (editorClass != null) 
						try {
							// A class that loads but is not a usable ItemProvider is reported and
							// dropped. A later provider token replaces an earlier one.
							itemEditor = (ItemProvider) ResourceLocator.createInstance(editorClass, null);
						} catch (Exception e2) {
							BeanNode.reportError(
									"editor class \"{1}\", used to edit items in this array, could not be found.",
									editorClass.getName(), owner
								);
						}
					else {
						if(indexEntries == null) indexEntries = new ArrayList();
						indexEntries.add(app);
					}
				}
			}
		}
		
		// An item provider takes precedence, and any index entries are then unused.
		if(itemEditor != null) {
			comboBox = new JComboBox(itemEditor.getItems().toArray());
			
			// The combo is editable only when a button can act on typed text.
			if(add || remove) comboBox.setEditable(true);
			
			comboBox.addActionListener(this);
			add(comboBox);
		}
		else if(indexEntries != null) {
			comboBox = new JComboBox(indexEntries.toArray());
			comboBox.setPreferredSize(new Dimension(60, 20));
			
			if(add || remove) comboBox.setEditable(true);
			
			comboBox.addActionListener(this);
			add(comboBox);
			
		}
		else if(add || remove) {
			// The text field appears only when there are no combo entries and at least one button.
			indexField = new JTextField(owner.getChildCountText());
			indexField.setToolTipText(
					add && remove? CollectionBean.bundle.getString(
							"Index at which to add or remove an element"
						) :
						add ? CollectionBean.bundle.getString(
								"Index at which to add a new element (button '+')"
							) :
						remove ? CollectionBean.bundle.getString(
							"Index at which to remove an element (button '-')"
						) : null
				);
			add(indexField);
		}
		
		if(add) {
			addButton = new JButton("+");
			if(HighCContext.osType == 2)
				addButton.setPreferredSize(new Dimension(40, 20));
			addButton.setToolTipText(CollectionBean.bundle.getString("Add a new element at a given index."));
			addButton.addActionListener(this);
			add(addButton);
		}
		
		if(remove) {
			removeButton = new JButton("-");
			if(HighCContext.osType == 2)
				removeButton.setPreferredSize(new Dimension(40, 20));
			removeButton.setToolTipText(CollectionBean.bundle.getString("Remove the element at the given index."));
			removeButton.addActionListener(this);
			add(removeButton);
		}
		
	}
	
	/**
	 * Returns "" when there is neither a text field nor a combo box.
	 */
	private String getCurrentText() {
		String text = "";
		
		if(indexField != null)
			text = indexField.getText().intern();
		else if(comboBox != null && comboBox.getSelectedItem() != null)
			text = comboBox.getSelectedItem().toString().intern();
		
		return text;
	}
	
	/**
	 * Paints the background of the component.
	 */
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
	
	/**
	 * Paired with paintComponent, which fills the whole area with the background colour.
	 */
	public final boolean isOpaque() { return true; }

	public final void actionPerformed(java.awt.event.ActionEvent e) {
		if(e.getSource() == addButton) {
			//try to create a blank element
			Object ele = owner.instantiateValue();
			if(ele != null) {
				String idx_string = getCurrentText();
				
				// For a mapped property, an existing key is removed first, so that adding replaces
				// the entry.
				if(owner.descriptor instanceof MappedPropertyDescriptor &&
						owner.getProperty(idx_string) != null)
					owner.removeAttribute(idx_string);				//remove first, we will re-add.
				
				owner.addAttribute(idx_string, ele);
			}	
		} else if(e.getSource() == removeButton) {
			//remove the element at specified index
			String idx_string = getCurrentText();
			owner.removeAttribute(idx_string);
		} else if(e.getSource() == comboBox) {
			if(itemEditor != null) {
				String idx_string = getCurrentText();
				
			} else {
				String idx_string = getCurrentText();
				// Picking or typing an index in the combo creates an element only if none exists
				// there yet.
				if(owner.getProperty(idx_string) == null) {
					//this property doesn't exist yet, so let's add it.
					Object ele = owner.instantiateValue();
					if(ele != null) {
						owner.addAttribute(getCurrentText(), ele);
					}
					
				}
			}
		}
	}
	
}
