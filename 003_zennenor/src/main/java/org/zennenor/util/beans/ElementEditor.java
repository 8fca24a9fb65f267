/*
 * Builds a horizontal Swing row that lets the user grow or shrink the container held by a
 * ContainerNode. The constructor reads a comma-separated spec to choose which buttons appear and
 * whether the key comes from a text field or a combo box. actionPerformed then reads that key
 * through currentValue and calls the owner's instantiateValue, addAttribute and removeAttribute.
 * The owner rebuilds its children and notifies listeners, so this component holds only the owner
 * reference and no copy of the container's contents.
 */
package org.zennenor.util.beans;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.ObfuscatedContext;

/**
 * An ElementEditor is added to a container node. It enables the user to add and remove
 * entries in a container.
 * 
 * The range specification is a comma separated list of:
 * - add, remove, none: whether the container may be modified in size (default is add,remove)
 * - the name of an editor class used to edit the items
 * - other tokens, offered as choices in a combo box
 */

final class ElementEditor extends javax.swing.JComponent implements ActionListener {
	
	private JButton addButton=null, removeButton=null;
	private JComboBox valueCombo=null;
	private JTextField indexField=null;
	/**
	 * Set from a spec token that names a loadable class, with a later such token replacing an
	 * earlier one. When set, its choices fill the combo box.
	 */
	private ItemEditor editor=null;

	private final ContainerNode owner;
	
	/**
	 * Create an ElementEditor that allows the user to add and remove elements of
	 * the owner's container.
	 */

	public ElementEditor(ContainerNode owner, String rangeSpec)  {
		super();
		this.owner= owner;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		boolean addEnabled=true, removeEnabled=true;
		ArrayList elementChoice = null;
		// A null or empty spec enables both buttons. A non-empty spec starts with both off, so
		// only listed words enable them. "none" turns both off, but a later "add" or "remove"
		// still switches them back on: "none,add" enables only add.
		if (rangeSpec==null || "".equals(rangeSpec)==true)
			removeEnabled=addEnabled=true;
		else  {
			java.util.StringTokenizer tokens= new java.util.StringTokenizer(rangeSpec,",");
			addEnabled= removeEnabled=false;
			
			while (tokens.hasMoreTokens())  {
				String token=tokens.nextToken().trim();
				if (token.equals("add"))
					addEnabled=true;
				else if (token.equals("remove"))
					removeEnabled=true;
				else if (token.equals("none")) {
					addEnabled= removeEnabled= false;
					elementChoice= null;
				}
				else  {
				        // A token that resolves to a class becomes the item editor. Lookup
				        // failures are swallowed, so the token then falls through to the combo
				        // choices.
				        Class mixInClass=null;
					try {
					    mixInClass= ClassHelper.findClass(token);
					}
					catch (Exception __ex)  {
					}
					if (mixInClass!=null)  {
					    try {
						editor = (ItemEditor) ClassHelper.createRegisteredInstance(mixInClass, null);
					    }
					    catch (Exception ecex)  {
						BeanNode.reportError("editor class \"{1}\", used to edit items in this array, could not be found.",mixInClass.getName(),owner);
					    }
					}
					else  {
					    if (elementChoice==null)  {
						elementChoice= new ArrayList();
					    }
					    elementChoice.add(token);
					}
				}
			}
		}
		// The key widget is chosen in this order: item editor choices, then plain spec choices,
		// then an index field. The combo is editable only when a button will act on the typed key.
		if (editor!=null)  {
		    valueCombo=new JComboBox(editor.getChoices().toArray());
		    if (addEnabled !=false || removeEnabled !=false)
			valueCombo.setEditable(true);
		    valueCombo.addActionListener(this);
		    add(valueCombo);
		}
		else {
		    if (elementChoice!=null)  {
			valueCombo=new JComboBox(elementChoice.toArray());
			valueCombo.setPreferredSize(new Dimension(60,20));
			if (addEnabled !=false || removeEnabled !=false)
			    valueCombo.setEditable(true);
			valueCombo.addActionListener(this);
			add(valueCombo);
		    }
		    else {
			// index only
			
			if (addEnabled!=false || removeEnabled !=false)  {
			    // The field starts at the child count, for example "3" for three children. For a
			    // list, addAttribute appends whatever the text. removeAttribute clamps 3 to the
			    // last index, 2.
			    indexField=new JTextField(owner.sizeText());
			    indexField.setToolTipText((addEnabled!=false && removeEnabled!=false)?
						      ContainerNode.messages.getString("Index at which to add or remove an element"):
						      (addEnabled!=false)? ContainerNode.messages.getString("Index at which to add a new element (button '+')"):
						      (removeEnabled!=false)?
						      ContainerNode.messages.getString("Index at which to remove an element (button '-')"):
						      null);
			    add(indexField);
			}
		    }
		}
	
		
		if (addEnabled!=false)  {
			addButton= new JButton("+");
			if (ObfuscatedContext.osType==2)
				addButton.setPreferredSize(new Dimension(40,20));
			addButton.setToolTipText(ContainerNode.messages.getString("Add a new element at a given index."));
			addButton.addActionListener(this);
			add(addButton);
		}
		if (removeEnabled!=false)  {
			removeButton=new JButton("-");
			if (ObfuscatedContext.osType==2)
				removeButton.setPreferredSize(new Dimension(40,20));
			removeButton.setToolTipText(ContainerNode.messages.getString("Remove the element at the given index."));
			removeButton.addActionListener(this);
			add(removeButton); 
		}
	}
	
	/**
	 * Field text takes priority over the combo selection. With neither widget the key is "". For a
	 * non-mapped container, removeAttribute reports "" as non-numeric and removes index 0.
	 */
	private String currentValue()  {
	    if (indexField!=null)
		return indexField.getText().intern();
	    else {
		if (valueCombo!=null) {
		    return valueCombo.getSelectedItem().toString().intern();
		}
		else
		    return "";
	    }
	}
	
	/**
	 * Filling the whole area with the background on each paint matches isOpaque reporting true.
	 */
	public final void paintComponent(Graphics g)  {
		super.paintComponent(g);
		g.setColor(getBackground());
		g.fillRect(0,0,getWidth(),getHeight());
	}
	
	public final boolean isOpaque()  {
		return true;
	}

	
	public final void actionPerformed(ActionEvent ev)  {
		if (ev.getSource()==addButton)  {
			Object value=owner.instantiateValue();
			if (value!=null) {
				String index=currentValue();
				// For a mapped property, an existing key is removed first, so the add replaces its
				// value instead of creating a second child with the same key.
				if (owner.descriptor  instanceof MappedPropertyDescriptor && owner.findChild(index)!=null) // overwrite value
					owner.removeAttribute(index);
				owner.addAttribute(index, value);
			}
			return;
		}
		else if (ev.getSource()==removeButton)  {
			owner.removeAttribute(currentValue());
		}
		else if (ev.getSource()==valueCombo)  {
		    if (editor!=null)  {
			currentValue();
			return;
		    }

		    // try doing it automatically
		    String value=currentValue();
		    Object newInstance;
		    // With no item editor, picking a combo key adds a new element under it only when no
		    // child already has that key. Reselecting an existing key changes nothing.
		    if (owner.findChild(value)==null && (newInstance=owner.instantiateValue())!=null) {
			owner.addAttribute(currentValue(), newInstance);
		    }
		}
	}

}
