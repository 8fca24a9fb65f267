package org.zennenor.util.panes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.actions.AssignTagAction;
import org.zennenor.util.actions.ClearTagAction;
import org.zennenor.util.actions.CreateTagAction;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.events.ActiveDocumentEvent;
import org.zennenor.util.events.ActiveDocumentListener;
import org.zennenor.util.events.PreferenceChangeEvent;
import org.zennenor.util.events.PreferenceChangeListener;
import org.zennenor.util.events.SelectionEvent;
import org.zennenor.util.events.SelectionListener;
import org.zennenor.util.gadget.TagCloud;
import org.zennenor.util.gadget.TagRepresentative;
import org.zennenor.util.misc.TaggedItem;
import org.zennenor.util.project.Document;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.selection.SelectionChangeListener;

/**
 * A panel that manages sound tags. It consists of text fields to set the tags
 * of newly created sounds and to create new tags for the selection, and a tag
 * cloud that shows the available tags colored by their presence in the selection.
 */
public class TagPanel extends JPanel implements ActionListener, ActiveDocumentListener, SelectionListener, PreferenceChangeListener, DeepPropertyChangeListener, SelectionChangeListener {
    /**
     * Localized texts; the bundle keys are the English strings passed to getString.
     */
    private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(TagPanel.class);

    private JTextField createTagField, activeTagsField;
    private TagCloud tagCloud;
    private WorkspaceController context;
    private Document document;
    private CreateTagAction tagAction;
    /**
     * Tags of all tagged items in the selection; null means they are collected again on the next
     * getCachedTags call.
     */
    private HashSet<String> cachedTags = null;
    /**
     * Set while a TagPanelRefresher is queued, so a burst of property changes queues only one
     * refresh.
     */
    boolean refreshPending = false;
    private JPopupMenu popupMenu;
    /**
     * Shared by the legend labels and the tag representatives, so the legend always matches the
     * cloud colors.
     */
    private static Color unselectedColor = Color.white;
    private static Color partialColor = new Color(200, 255, 255);
    private static Color selectedColor = new Color(180, 180, 255);

    /**
     * Indicates that the tag is not part of the selection.
     */
    public final static int UNSELECTED = 0;

    /**
     * Indicates that the tag is part of the selection, but not on all sounds of the selection.
     */
    public final static int PARTIAL_SELECTION = 1;

    /**
     * Indicates that the tag belongs to all sounds of the selection.
     */
    public final static int SELECTED = 2;

    /**
     * Constructs a new tag panel to host the tag cloud.
     *
     * @param context the context for the panel
     */
    public TagPanel(WorkspaceController context) {
        super(new BorderLayout());
        this.context = context;
        setName(bundle.getString("Tag Manager"));

        JPanel filler = this;
        Box rowBox = Box.createHorizontalBox();

        Box formBox = Box.createVerticalBox();
        Box line = Box.createHorizontalBox();

        // tag creation
        formBox.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        line.add(new JLabel(bundle.getString("tags at creation:")));
        line.add(Box.createHorizontalGlue());
        formBox.add(line);
        formBox.add(Box.createVerticalStrut(4));
        activeTagsField = new JTextField();
        activeTagsField.setMinimumSize(new Dimension(60, 20));
        activeTagsField.setPreferredSize(new Dimension(160, 20));
        activeTagsField.setMaximumSize(new Dimension(220, 24));
        activeTagsField.setToolTipText(bundle.getString("sets the tags of newly created sounds"));
        // Restores the tags for new sounds from the "activeTags" preference, or empty text when
        // none is stored.
        activeTagsField.setText((String) ObfuscatedContext.getInstance().getPreference("activeTags", ""));
        activeTagsField.addActionListener(this);
        line = Box.createHorizontalBox();
        line.add(activeTagsField);
        line.add(Box.createHorizontalGlue());
        formBox.add(line);
        formBox.add(Box.createVerticalStrut(8));
        line = Box.createHorizontalBox();
        line.add(new JLabel(bundle.getString("create tag:")));
        line.add(Box.createHorizontalGlue());
        formBox.add(line);
        formBox.add(Box.createVerticalStrut(4));

        // create tag from selection
        createTagField = new JTextField("");
        createTagField.setMinimumSize(new Dimension(60, 20));
        createTagField.setPreferredSize(new Dimension(160, 20));
        createTagField.setMaximumSize(new Dimension(220, 24));
        createTagField.setToolTipText(bundle.getString("creates new tags and assigns them to the selection"));
        createTagField.addActionListener(this);
        line = Box.createHorizontalBox();
        line.add(createTagField);
        line.add(Box.createHorizontalGlue());
        formBox.add(line);
        formBox.add(Box.createVerticalGlue());
        formBox.setMinimumSize(new Dimension(60, 120));
        formBox.setPreferredSize(new Dimension(160, 100));
        formBox.setMaximumSize(new Dimension(220, 120));

        // info panel
        Box infoBox = Box.createVerticalBox();
        infoBox.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        line = Box.createHorizontalBox();
        line.add(new JLabel(bundle.getString("tags:")));
        line.add(Box.createHorizontalGlue());

        JLabel label = new JLabel(bundle.getString(" not in selection "));
        label.setOpaque(true);
        label.setBackground(unselectedColor);
        line.add(label);
        label = new JLabel(bundle.getString(" in part of selection "));
        label.setOpaque(true);
        label.setBackground(partialColor);
        line.add(label);
        label = new JLabel(bundle.getString(" in all selection "));
        label.setOpaque(true);
        label.setBackground(selectedColor);
        line.add(label);
        infoBox.add(line);
        infoBox.add(Box.createVerticalStrut(4));

        tagCloud = new TagCloud(context, null);
        tagCloud.setMinimumSize(new Dimension(100, 20));
        infoBox.add(tagCloud);

        rowBox.add(Box.createHorizontalStrut(2));

        rowBox.add(infoBox);
        rowBox.add(Box.createHorizontalStrut(2));
        rowBox.add(formBox);
        rowBox.add(Box.createHorizontalStrut(2));

        filler.add(rowBox);

        popupMenu = new JPopupMenu();
        // Each action is added twice, once in its default form and once constructed with false;
        // tagAction keeps the default create action for the text field.
        popupMenu.add(new JMenuItem(new AssignTagAction(this.context)));
        popupMenu.add(new JMenuItem(new AssignTagAction(this.context, false)));
        tagAction = new CreateTagAction(this.context);
        popupMenu.add(new JMenuItem(tagAction));
        popupMenu.add(new JMenuItem(new CreateTagAction(this.context, false)));
        popupMenu.add(new JMenuItem(new ClearTagAction(this.context)));
        popupMenu.add(new JMenuItem(new ClearTagAction(this.context, false)));
        tagCloud.setMenu(popupMenu);

        // Registers on the current document and queues the first refresh; the event is not read,
        // so null is accepted.
        activeDocumentChanged(null);
        this.context.addListener(ActiveDocumentEvent.class, this);
        this.context.addListener(SelectionEvent.class, this);
        // Attached only when a selection service exists; selectionChanged(SelectionEvent) attaches
        // it when the selection object is replaced.
        if (this.context.find("selection", Selection.class) != null)
            this.context.getSelection().addSelectionListener(this);

        ObfuscatedContext.getInstance().addListener(PreferenceChangeEvent.class, this);
    }


    /**
     * This method is called whenever the selection object itself changes.
     * Makes sure the panel remains part of the listeners.
     *
     * @param e the selection event
     * 
     * @see SelectionListener#selectionChanged(SelectionEvent)
     */
    public void selectionChanged(SelectionEvent e) {
        // Moves this listener from the replaced selection to the current one, so the old selection
        // no longer recolors tags.
        if (e.getPrevious() != null)
            e.getPrevious().removeSelectionListener(this);
        if (context.getSelection() != null) {
            context.getSelection().addSelectionListener(this);
        }
        // The tag list comes from the selection items, so a new selection object needs a full
        // refresh, not just recoloring.
        deepPropertyChanged(null);
    }

    /**
     * This method is called whenever the content of the selection changes.
     * Updates which tags are selected.
     *
     * @param e the selection
     *
     * @see SelectionChangeListener#selectionChanged(org.zennenor.util.selection.Selection)
     */
    public void selectionChanged(Selection e) {
        updateTagColors();
    }

    /**
     * updates the tag colors
     *
     * @param e the selection
     *
     * @see  SelectionChangeListener#selectionSetChanged(org.zennenor.util.selection.Selection)
     */
    public void selectionSetChanged(Selection e) {
        updateTagColors();
    }

    /**
     * updates the tag colors
     *
     * @param e the selection
     *
     * @see SelectionChangeListener#selectabilityChanged(org.zennenor.util.selection.Selection)
     */
    public void selectabilityChanged(Selection e) {
        updateTagColors();
    }

    /**
     * Reacts on text entered in the creation tags field and the create tag field.
     *
     * @param e the action event of one of the text fields
     */
    public void actionPerformed(ActionEvent e) {
        // Enter in the creation tags field only stores the text as the "activeTags" preference; no
        // tag is created.
        if (e.getSource() == activeTagsField) {
            ObfuscatedContext.getInstance().setPreference("activeTags", activeTagsField.getText());
            return;
        }
        if (e.getSource() == createTagField) {
            String tag = createTagField.getText().trim();
            // Blank or whitespace-only input does nothing.
            if (tag == null || tag.length() == 0 || tagAction == null)
                return;
            // Spaces become underscores, so "drum loop" is created as "drum_loop".
            tag = tag.replace(' ', '_');
            // The create action reads its tag name from the "tag" service, so this must be set
            // before the action runs.
            context.put("tag", tag.intern()); // set argument
            tagAction.actionPerformed(e); // creates tag and asigns it to selection
            // The field is cleared while this panel is detached and then reattached, so clearing
            // does not run this handler.
            createTagField.removeActionListener(this);
            createTagField.setText(""); // make field blank again
            createTagField.addActionListener(this);
        }
    }

    /**
     * Resets the cached list of tags so that it is collected again on the next refresh.
     */
    final void clearCachedTags() {
        cachedTags = null;
    }

    /**
     * This method is called whenever a property has changed.
     * Schedules a refresh of the tag cloud.
     *
     * @param e the property change event
     *
     * @see DeepPropertyChangeListener#deepPropertyChanged(org.zennenor.util.beans.DeepPropertyChangeEvent)
     */
    public void deepPropertyChanged(DeepPropertyChangeEvent e) {
        // Calls while a refresh is pending are dropped; the event is not read, so callers pass
        // null.
        if (!refreshPending) {
            refreshPending = true;
            SwingUtilities.invokeLater(new TagPanelRefresher(this));
        }
    }

    /**
     * This method is called whenever the selected document changes.
     * Updates which tags are present in the tag cloud.
     *
     * @param e the active document change event
     *
     * @see ActiveDocumentListener#activeDocumentChanged(ActiveDocumentEvent)
     */
    public void activeDocumentChanged(ActiveDocumentEvent e) {
        // Moves the deep listener to the new active document, which may be null.
        if (document != null)
            document.removeDeepPropertyChangeListener(this);
        document = context.getDocument();
        if (document != null)
            document.addDeepPropertyChangeListener(this);
        deepPropertyChanged(null);
    }

    /**
     * Collects all available tags for the tag cloud and sets them there.
     */
    final void refreshTagCloud() {
        Document document = context.getDocument();
        // Without a document the cloud gets null tags, and updateTagColors then returns before
        // coloring anything.
        tagCloud.setTags(document == null ? null : getCachedTags());
        updateTagColors();
    }

    /**
     * Colors each cloud tag: present in every selected item gives selectedColor, in some gives
     * partialColor, in none gives unselectedColor. Every selected item must be a TaggedItem, or
     * the cast fails.
     */
    private void updateTagColors() {
        HashSet<String> allTags = new HashSet<String>();
        HashSet<String> someTags = new HashSet<String>();
        if (context.getSelection() == null)
            return;
        // allTags starts as the first item's tags and is intersected with each later item.
        // Example: items {a,b} and {b,c} give allTags {b} and someTags {a,b,c}.
        boolean first = true;
        for (Object item : context.getSelection().getSelectedItems()) {
            if (!(item instanceof TaggedItem))
                continue;
            TaggedItem object = (TaggedItem) item;
            for (int i = 0; i < object.getTagCount(); i++) {
                String tag = object.getTag(i);
                if (!someTags.contains(tag))
                    someTags.add(tag);
                if (first)
                    allTags.add(tag);
            }
            if (!first)
                allTags.retainAll(object.getTags());
            first = false;
        }

        Collection tags = tagCloud.getTags();
        if (tags == null)
            return;
        for (Object tag : tags) {
            TagRepresentative rep;
            // An empty selection leaves every tag in this state.
            int stateKind = UNSELECTED;
            if (tag == null)
                continue;
            if (allTags.contains(tag))
                stateKind = SELECTED;
            else if (someTags.contains(tag))
                stateKind = PARTIAL_SELECTION;
            if ((rep = tagCloud.getRep(tag)) != null) {
                if (stateKind == UNSELECTED)
                    rep.setBackground(unselectedColor);
                else if (stateKind == PARTIAL_SELECTION)
                    rep.setBackground(partialColor);
                else if (stateKind == SELECTED)
                    rep.setBackground(selectedColor);
            }
        }
    }

    /**
     * Sets the content of the creation tags field accordingly to the preferences.
     *
     * @param evt the event that carries the preferences
     *
     * @see PreferenceChangeListener#preferenceChanged(PreferenceChangeEvent)
     */
    public void preferenceChanged(PreferenceChangeEvent evt) {
        // A null value is ignored, so the field keeps its text.
        if (evt == null || evt.value == null)
            return;
        if ("activeTags".equals(evt.key) && activeTagsField != null)
            activeTagsField.setText((String) evt.value);
    }

    /**
     * Collects tags from all items of the selection, not only the selected ones; items that are
     * not TaggedItem are skipped. The result, even an empty one from a missing selection, stays
     * cached until clearCachedTags.
     */
    private HashSet<String> getCachedTags() {
        if (cachedTags != null)
            return cachedTags;
        cachedTags = new HashSet<String>();
        Selection selection = context.getSelection();
        if (selection == null)
            return cachedTags;
        for (Object o : selection.getItems()) {
            if (o instanceof TaggedItem) {
                TaggedItem item = (TaggedItem) o;
                for (int i = 0, tc = item.getTagCount(); i < tc; i++) {
                    cachedTags.add(item.getTag(i));
                }
            }
        }
        return cachedTags;
    }

    /**
     * Returns the context menu of the tag cloud.
     *
     * @return the popup menu
     */
    public JPopupMenu getMenu() {
        return popupMenu;
    }
}
