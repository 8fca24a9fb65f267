/*
 * Gives a collection node a panel with an index field and buttons to add or remove an element. The
 * field's text goes unparsed to the node's addItem or removeItem as the key.
 */
package org.zennenor.util.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.zennenor.util.AppContext;

/**
 * Editor of a collection node: adds a new element or removes the one at the given index.
 */
public class CollectionEditor extends JPanel implements ActionListener {
  static ResourceBundle messages = AppContext.getBundle(CollectionEditor.class);

  private CollectionNode node;
  /**
   * The index field starts at "0" and is three columns wide.
   */
  private JTextField index = new JTextField("0", 3);
  private JButton add = new JButton("+"), remove = new JButton("-");

  public CollectionEditor(CollectionNode node, String nextFunctionName) {
    this.node = node;
    index.setToolTipText(messages.getString("Index at which to add or remove an element"));
    add.setToolTipText(messages.getString("Add a new element at a given index."));
    remove.setToolTipText(messages.getString("Remove the element at the given index."));
    add.addActionListener(this);
    remove.addActionListener(this);
    add(index);
    add(add);
    add(remove);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == add) {
      // The node makes the new element; when it makes none, nothing is added.
      Object item = node.instantiate();
      if (item != null)
        node.addItem(index.getText(), item);
    } else
      node.removeItem(index.getText());
  }
}
