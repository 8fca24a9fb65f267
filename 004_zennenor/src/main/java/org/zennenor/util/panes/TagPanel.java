/*
 * Shows a text field holding the tags to give new sounds, and a row of buttons with one per
 * distinct tag found among the selected items that are Tagged. Pressing Enter in the field stores
 * its trimmed text as the activeTags preference. A change of active document, or any deep property
 * change on it, queues a TagPanelUpdater on the Swing event thread. updateScheduled keeps further
 * changes from queuing more updaters while one is pending.
 */
package org.zennenor.util.panes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.SelectTagAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.events.DocumentEvent2;
import org.zennenor.util.events.DocumentListener2;
import org.zennenor.util.misc.Tagged;
import org.zennenor.util.selection.Selection;

/**
 * The tags of the piece, each a button selecting its sounds, and the tags given to new sounds.
 */
public class TagPanel extends JPanel implements ActionListener, DeepPropertyListener, DocumentListener2 {
  private static ResourceBundle bundle = AppContext.getBundle(TagPanel.class);

  private final DocumentController context;
  private final JTextField activeTagsField = new JTextField(16);
  private final JPanel tagButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
  /** Set while a TagPanelUpdater is queued. */
  boolean updateScheduled = false;

  public TagPanel(DocumentController context) {
    super(new BorderLayout());
    this.context = context;
    setName(bundle.getString("Tags"));
    JPanel form = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
    form.add(new JLabel(bundle.getString("tags at creation:")));
    activeTagsField.setText((String) AppContext.getInstance().getPreference("activeTags", ""));
    activeTagsField.setToolTipText(bundle.getString("sets the tags of newly created sounds"));
    activeTagsField.addActionListener(this);
    form.add(activeTagsField);
    add(form, BorderLayout.WEST);
    JPanel cloud = new JPanel(new BorderLayout());
    cloud.add(new JLabel(" " + bundle.getString("tags:") + " "), BorderLayout.WEST);
    cloud.add(tagButtons, BorderLayout.CENTER);
    add(cloud, BorderLayout.CENTER);
    context.addListener(DocumentEvent2.class, this);
    // Called here with no event, to register with the document already active and to fill the
    // buttons.
    activeDocumentChanged(null);
  }

  public void actionPerformed(ActionEvent e) {
    AppContext.getInstance().putPreference("activeTags", activeTagsField.getText().trim());
  }

  public void activeDocumentChanged(DocumentEvent2 e) {
    if (context.getDocument() != null) {
      // Removing before adding keeps the panel from being registered twice when the same document
      // becomes active again.
      context.getDocument().removeDeepPropertyChangeListener(this);
      context.getDocument().addDeepPropertyChangeListener(this);
    }
    // A null event only requests a refresh of the buttons.
    deepPropertyChanged(null);
  }

  public void deepPropertyChanged(DeepPropertyChangeEvent e) {
    // A burst of changes queues only one update.
    if (!updateScheduled) {
      updateScheduled = true;
      SwingUtilities.invokeLater(new TagPanelUpdater(this));
    }
  }

  /** One button per tag of the sounds, in alphabetical order. */
  void updateTags() {
    // A TreeSet sorts the tags alphabetically and drops duplicates across items. Each tag is later
    // cast to String.
    TreeSet tags = new TreeSet();
    Selection selection = context.getSelection();
    // With no selection, or no items, the set stays empty and the row of buttons is cleared.
    if (selection != null && selection.getItems() != null) {
      for (Iterator i = selection.getItems().iterator(); i.hasNext();) {
        Object o = i.next();
        if (o instanceof Tagged) {
          tags.addAll(((Tagged) o).getTags());
        }
      }
    }
    // All buttons are rebuilt each time; refreshView must follow so the layout and painting catch
    // up.
    tagButtons.removeAll();
    for (Iterator i = tags.iterator(); i.hasNext();) {
      String tag = (String) i.next();
      Action select = new SelectTagAction(context);
      select.putValue(Action.NAME, tag);
      // NAME labels the button, and "tag" carries the tag for SelectTagAction.
      select.putValue("tag", tag);
      tagButtons.add(new JButton(select));
    }
  }

  /**
   * Needed after the buttons change, because adding and removing components does not by itself
   * redo the layout.
   */
  void refreshView() {
    revalidate();
    repaint();
  }
}
