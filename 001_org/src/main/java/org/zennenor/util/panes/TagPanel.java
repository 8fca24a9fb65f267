/*
 * Shows, in a tag cloud, the tags carried by selected items and colours each tag by whether all,
 * some or none of the selected items carry it. Two text fields store the "activeTags" preference
 * and create a new tag for the selection through SetTagAction. The panel listens to the workspace
 * for active-document and selection-set changes, to the document for deep property changes, to the
 * selection model and to preferences. Deep changes are folded into a single TagRefreshTask on the
 * event thread, guarded by refreshPending. refreshTags rebuilds the cached tag set only after
 * invalidateTags has cleared it, and then recolours the labels.
 */
package org.zennenor.util.panes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.SelectByTagAction;
import org.zennenor.util.actions.SetTagAction;
import org.zennenor.util.actions.ShowHideTagAction;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.event.ActiveDocumentEvent;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.event.PreferenceEvent;
import org.zennenor.util.event.PreferenceListener;
import org.zennenor.util.event.SelectionEvent;
import org.zennenor.util.event.SelectionListener;
import org.zennenor.util.gadget.TagCloud;
import org.zennenor.util.gadget.TagLabel;
import org.zennenor.util.misc.Taggable;
import org.zennenor.util.project.Document;
import org.zennenor.util.selection.SelectionApi;
import org.zennenor.util.selection.SelectionModelListener;

/** Visualize tags.
    Shows the tags of the current selection and offers selection
    by tags using the popup menu.
*/
public class TagPanel extends javax.swing.JPanel implements ActionListener,
							    ActiveDocumentListener,
							    PreferenceListener,
							    SelectionListener,
							    DeepPropertyListener,
							    SelectionModelListener {
    public TagPanel(Workspace workspace) {
	// Lays out the tag cloud with its colour legend on the left and the two text fields on the
	// right, then wires the popup menu and the listeners.
	super(new BorderLayout());
	context = workspace;
	setName(bundle.getString("Tag Manager"));
	TagPanel tagPanel = this;
	Box box = Box.createHorizontalBox();
	box.add(Box.createHorizontalStrut(2));
	Box fieldsBox = Box.createVerticalBox();
	fieldsBox.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
	Box creationLabelBox = Box.createHorizontalBox();
	creationLabelBox.add(new JLabel(bundle.getString("tags at creation:")));
	creationLabelBox.add(Box.createHorizontalGlue());
	fieldsBox.add(creationLabelBox);
	fieldsBox.add(Box.createVerticalStrut(4));
	tagPanel.activeTagsField = new JTextField();
	tagPanel.activeTagsField.setMinimumSize(new Dimension(60, 20));
	tagPanel.activeTagsField.setPreferredSize(new Dimension(160, 20));
	tagPanel.activeTagsField.setMaximumSize(new Dimension(220, 24));
	tagPanel.activeTagsField.setToolTipText(bundle.getString("sets the tags of newly created sounds"));
	// The field starts from the stored preference, with an empty default.
	tagPanel.activeTagsField.setText((String) HighCContext.getInstance().getPreference("activeTags", ""));
	tagPanel.activeTagsField.addActionListener(tagPanel);
	Box activeTagsBox = Box.createHorizontalBox();
	activeTagsBox.add(tagPanel.activeTagsField);
	activeTagsBox.add(Box.createHorizontalGlue());
	fieldsBox.add(activeTagsBox);
	fieldsBox.add(Box.createVerticalStrut(8));
	Box createLabelBox = Box.createHorizontalBox();
	createLabelBox.add(new JLabel(bundle.getString("create tag:")));
	createLabelBox.add(Box.createHorizontalGlue());
	fieldsBox.add(createLabelBox);
	fieldsBox.add(Box.createVerticalStrut(4));
	tagPanel.newTagField = new JTextField("");
	tagPanel.newTagField.setMinimumSize(new Dimension(60, 20));
	tagPanel.newTagField.setPreferredSize(new Dimension(160, 20));
	tagPanel.newTagField.setMaximumSize(new Dimension(220, 24));
	tagPanel.newTagField.setToolTipText(bundle.getString("creates new tags and assigns them to the selection"));
	tagPanel.newTagField.addActionListener(tagPanel);
	Box newTagBox = Box.createHorizontalBox();
	newTagBox.add(tagPanel.newTagField);
	newTagBox.add(Box.createHorizontalGlue());
	fieldsBox.add(newTagBox);
	fieldsBox.add(Box.createVerticalGlue());
	fieldsBox.setMinimumSize(new Dimension(60, 120));
	fieldsBox.setPreferredSize(new Dimension(160, 100));
	fieldsBox.setMaximumSize(new Dimension(220, 120));
	Box cloudBox = Box.createVerticalBox();
	cloudBox.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
	Box legendBox = Box.createHorizontalBox();
	legendBox.add(new JLabel(bundle.getString("tags:")));
	legendBox.add(Box.createHorizontalGlue());
	JLabel label;
	(label = new JLabel(bundle.getString(" not in selection "))).setOpaque(true);
	label.setBackground(notSelectedColor);
	legendBox.add(label);
	JLabel partialLabel;
	(partialLabel = new JLabel(bundle.getString(" in part of selection "))).setOpaque(true);
	partialLabel.setBackground(partialSelectionColor);
	legendBox.add(partialLabel);
	JLabel fullLabel;
	(fullLabel = new JLabel(bundle.getString(" in all selection "))).setOpaque(true);
	fullLabel.setBackground(fullSelectionColor);
	legendBox.add(fullLabel);
	cloudBox.add(legendBox);
	cloudBox.add(Box.createVerticalStrut(4));
	tagPanel.tagCloud = new TagCloud(tagPanel.context, null);
	tagPanel.tagCloud.setMinimumSize(new Dimension(100, 20));
	cloudBox.add(tagPanel.tagCloud);
	box.add(cloudBox);
	box.add(Box.createHorizontalStrut(2));
	box.add(fieldsBox);
	box.add(Box.createHorizontalStrut(2));
	tagPanel.add(box);
	popupMenu = new JPopupMenu();
	popupMenu.add(new JMenuItem(new SelectByTagAction(workspace)));
	popupMenu.add(new JMenuItem(new SelectByTagAction(workspace, false)));
	// Kept so the new-tag field can run this same action directly.
	createTagAction = new SetTagAction(workspace);
	popupMenu.add(new JMenuItem(createTagAction));
	popupMenu.add(new JMenuItem(new SetTagAction(workspace, false)));
	popupMenu.add(new JMenuItem(new ShowHideTagAction(workspace)));
	popupMenu.add(new JMenuItem(new ShowHideTagAction(workspace, false)));
	tagCloud.setMenu(popupMenu);
	// Attaches to the current document and queues the first refresh before any events arrive.
	activeDocumentChanged(null);
	context.addListener(ActiveDocumentEvent.class, this);
	context.addListener(SelectionEvent.class, this);
	// The selection model is listened to only when the workspace holds a "selection" value.
	if ((context.getValue("selection", SelectionApi.class) != null))
	    context.getSelection().addListener(this);
	HighCContext.getInstance().addListener(PreferenceEvent.class, this);
    }
    
    public void selectionChanged(SelectionEvent selectionEvent) {
	// Moves this listener from the selection carried by the event to the workspace's current
	// selection, then queues a refresh; the tag cache is not cleared here.
	if (selectionEvent.getSelection() != null) 
	    selectionEvent.getSelection().removeListener(this);
	if (context.getSelection() != null)
	    context.getSelection().addListener(this);
	deepPropertyChanged(null);
    }
    
    public void selectionChanged(SelectionApi selectionapi) {
	// Changes inside the selection model only recolour labels; the set of shown tags stays as it
	// is.
	updateTagColors();
    }
    
    public void selectionSetChanged(SelectionApi selectionapi) {
	updateTagColors();
    }
    
    public void selectabilityChanged(SelectionApi selectionapi) {
	updateTagColors();
    }
    
    /** Stores the active tags, or creates a new tag and assigns it to the selection.
     */
    public void actionPerformed(ActionEvent actionevent) {
	// Storing the preference also triggers preferenceChanged, which writes the same text back into
	// the field.
	if (actionevent.getSource() == activeTagsField)
	    HighCContext.getInstance().setPreference("activeTags", activeTagsField.getText());
	else if (actionevent.getSource() == newTagField) {
	    String string = newTagField.getText().trim();
	    if (string == null || string.length() == 0)
		return;
	    if (createTagAction == null)
		return;
	    // Spaces become underscores, for example "my tag" becomes "my_tag". The interned name is
	    // stored under the workspace key "tag" before createTagAction runs.
	    String tagName = string.replace(' ', '_');
	    context.setValue("tag", tagName.intern());
	    createTagAction.actionPerformed(actionevent);
	    newTagField.removeActionListener(this);
	    newTagField.setText("");
	    newTagField.addActionListener(this);
	}
    }
    
    final void invalidateTags() {
	// A null cache makes the next refreshTags collect the tags again from the selection.
	cachedTags = null;
    }
    
    public void deepPropertyChanged(TreePathEvent treepathevent) {
	// Any number of changes before the queued task runs lead to one TagRefreshTask; another is
	// queued only after refreshPending is cleared.
	if (!refreshPending) {
	    refreshPending = true;
	    SwingUtilities.invokeLater(new TagRefreshTask(this));
	}
    }
    
    public void activeDocumentChanged(ActiveDocumentEvent activedocumentevent) {
	// The deep listener moves from the old document to the new one, so only the active document's
	// changes queue refreshes.
	if (document != null)
	    document.removeDeepPropertyChangeListener(this);
	document = context.getDocument();
	if (document != null)
	    document.addDeepPropertyChangeListener(this);
	deepPropertyChanged(null);
    }
    
    /** Make the tag panel show only the union of the tags of all
     * selected sounds.
     */
    final void refreshTags() {
	// With no document the cloud is given null. Otherwise it gets the union of the tags of the
	// Taggable items from getItems, so items tagged {a,b} and {b,c} give {a,b,c}. The union is
	// reused while the cache is set.
	Document document;
	TagCloud tagcloud;
	HashSet hashset;
	if ((document = context.getDocument()) == null) {
	    tagcloud = tagCloud;
	    hashset = null;
	} else {
	    tagcloud = tagCloud;
	    TagPanel panel = this;
	    if (cachedTags == null) {
		panel.cachedTags = new HashSet();
		SelectionApi selectionapi;
		if ((selectionapi = panel.context.getSelection()) != null) {
		    for (Iterator iterator = selectionapi.getItems().iterator(); iterator.hasNext(); ) {
			Object object = iterator.next();
			if (object instanceof Taggable) {
			    int tagCount = ((Taggable) object).getTagCount();
			    for (int tagIndex = 0; tagIndex < tagCount; tagIndex++)
				panel.cachedTags.add(((Taggable) object).getTag(tagIndex));
			}
		    }
		}
	    }
	    hashset = panel.cachedTags;
	}
	tagcloud.setTags(hashset);
	updateTagColors();
    }
    
    private void updateTagColors() {
	// tagsInAll starts as the first Taggable item's tags and is cut by retainAll with each later
	// item, while tagsInAny collects them all. For {a,b} and {b,c}, b is full, a and c are
	// partial, and other shown tags are white.
	HashSet tagsInAll = new HashSet();
	HashSet tagsInAny = new HashSet();
	// With no selection the labels keep their current colours.
	if (context.getSelection() == null)
	    return;
	boolean first = true;
	Collection collection;
	Iterator iterator = (collection = context.getSelection().getSelectedItems()).iterator();
	while (iterator.hasNext()) {
	    // Selected items that are not Taggable are skipped here, as in refreshTags.
	    Object selected = iterator.next();
	    if (!(selected instanceof Taggable))
		continue;
	    Taggable item = (Taggable) selected;
	    for (int i = 0; i < item.getTagCount(); i++) {
		String tag;
		if (!tagsInAny.contains(tag = item.getTag(i)))
		    tagsInAny.add(tag);
		if (first)
		    tagsInAll.add(tag);
	    }
	    if (!first)
		tagsInAll.retainAll(item.getTags());
	    first = false;
	}
	Collection shownTags;
	// Tags present in the cloud but on no selected item stay at state 0; tags without a label in
	// the cloud are skipped.
	if ((shownTags = tagCloud.getTags()) == null)
	    return;
	Iterator tagIterator;
	for (tagIterator = shownTags.iterator(); tagIterator.hasNext(); ) {
	    Object object = tagIterator.next();
	    int i = 0;
	    if (object != null) {
		if (tagsInAll.contains(object))
		    i = 2;
		else if (tagsInAny.contains(object))
		    i = 1;
		int state = i;
		Object tagKey = object;
		TagPanel panel = this;
		TagLabel taglabel;
		if ((taglabel = tagCloud.getRep(tagKey)) != null) {
		    if (state == 0)
			taglabel.setBackground(notSelectedColor);
		    else if (state == 1)
			taglabel.setBackground(partialSelectionColor);
		    else if (state == 2)
			taglabel.setBackground(fullSelectionColor);
		}
	    }
	}
    }
    
    /** Processes changes to preferences.
     */
    public void preferenceChanged(PreferenceEvent preferenceevent) {
	// Only a non-null value for the "activeTags" key updates the field; other keys are ignored.
	if (preferenceevent == null || preferenceevent.value == null)
	    return;
	if (("activeTags".equals(preferenceevent.key) && activeTagsField != null))
	    activeTagsField.setText((String) preferenceevent.value);
    }
    
    public JPopupMenu getMenu() {
	return popupMenu;
    }
    
    private static ResourceBundle bundle;
    private static Color notSelectedColor;
    private static Color partialSelectionColor;
    private static Color fullSelectionColor;
    private JTextField activeTagsField;
    private JTextField newTagField;
    private JPopupMenu popupMenu;
    private TagCloud tagCloud;
    private Workspace context;
    private Document document;
    private SetTagAction createTagAction;
    /**
     * Union of tags on selected items; null means refreshTags must rebuild it.
     */
    private HashSet cachedTags = null;
    /**
     * True while a TagRefreshTask is queued, so deepPropertyChanged does not queue another.
     */
    boolean refreshPending = false;
    /**
     * The three states match the numbers 0, 1 and 2 that updateTagColors uses to pick white,
     * partial or full colour.
     */
    public static final int UNSELECTED = 0;
    public static final int PARTIAL_SELECTION = 1;
    public static final int SELECTED = 2;
    static { 
	bundle = HighCContext.getBundle(TagPanel.class);
	notSelectedColor = Color.WHITE;
	partialSelectionColor = new Color(200, 255, 255); 
	fullSelectionColor = new Color(180, 180, 255); 
    }
}
