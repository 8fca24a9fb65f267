/*
 * Shows the tags found in the current selection as a tag cloud and colours each one by whether
 * every, some or no selected item carries it. Two text fields let the user set the
 * tags-at-creation preference and apply a new tag to the selection through a SetTag action. The
 * panel moves its listeners to follow the active document and the active selection. Document
 * property changes and selection swaps queue one deferred rebuild of the cloud, while plain
 * selection changes only recolour it. Preference changes keep the first field in step.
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
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.SelectTagged;
import org.zennenor.util.actions.SetTag;
import org.zennenor.util.actions.ShowTagged;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.event.ActiveDocumentChangeEvent;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.event.ActiveSelectionChange;
import org.zennenor.util.event.ActiveSelectionListener;
import org.zennenor.util.event.PreferenceChange;
import org.zennenor.util.event.PreferencesListener;
import org.zennenor.util.gadget.TagCloud;
import org.zennenor.util.misc.Taggable;
import org.zennenor.util.project.Document;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.selection.SelectionListener;

/** 
 * The tag manager window.
 * It allows to create tags, and set them to the selection.
 *
 */
public class TagPanel extends JPanel implements ActiveDocumentListener,
		ActiveSelectionListener, SelectionListener, DeepPropertyChangeListener,
		ActionListener, PreferencesListener {
	private static final long serialVersionUID = 1L;
	/** Retrieves the translations. */
	static ResourceBundle res = Context.getResources(TagPanel.class);

	/**
	 * Background colours for the three tag states; the legend labels built in initUI use the same
	 * colours.
	 */
	static Color unselectedColor = Color.WHITE,
			partialSelectedColor = new Color(200, 255, 255),
			selectedColor = new Color(180, 180, 255);

	/**
	 * State codes that refreshSelection computes and setTagState maps to colours.
	 */
	public static final int UNSELECTED = 0, PARTIAL_SELECTION = 1,
			SELECTED = 2;
	
	JTextField tagsAtCreation, createTag;
	
	JPopupMenu menu;

	TagCloud tags;

	SimpleDocumentManager context;

	Document document;

	/**
	 * The first SetTag item in the popup menu, reused when the user presses Enter in the
	 * create-tag field.
	 */
	SetTag setTagAction;
	
	/**
	 * Union of the tags carried by the selection set; null means it must be rebuilt, and only the
	 * deferred refresh resets it.
	 */
	HashSet cachedtags = null;
	
	/**
	 * True while a refresh is queued, so that a burst of events posts a single Runnable.
	 */
	boolean torefresh = false;
	
	/**
	 * initUI must run before the menu is built, because tags.setMenu needs the cloud it creates.
	 * The call with a null event then attaches to the current document and queues the first
	 * refresh.
	 */
	public TagPanel(SimpleDocumentManager m) {
		super(new BorderLayout());
		this.context = m;
		setName(res.getString("Tag Manager"));
		initUI();// build the components before registering listeners
		menu = new JPopupMenu();
		menu.add(new JMenuItem(new SelectTagged(context)));
		menu.add(new JMenuItem(new SelectTagged(context, false)));
		this.menu.add(new JMenuItem(setTagAction = new SetTag(context)));
		menu.add(new JMenuItem(new SetTag(context, false)));
		menu.add(new JMenuItem(new ShowTagged(context)));
		menu.add(new JMenuItem(new ShowTagged(context, false)));
		tags.setMenu(menu);
		activeDocumentChanged(null);
		context.register(ActiveDocumentChangeEvent.class, this);
		context.register(ActiveSelectionChange.class, this);
		// The selection listener is attached here only when the manager has a selection parameter;
		// otherwise it is attached later, when an active selection change arrives.
		if (m.getParameter("selection", Selection.class) != null)
			context.getSelection().addSelectionListener(this);
		Context.get().register(PreferenceChange.class, this);
	}

	void initUI() {
		Box main = Box.createHorizontalBox();
		Box buttons = Box.createVerticalBox();
		Box label;
		buttons.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		label = Box.createHorizontalBox();
		label.add(new JLabel(res.getString("tags at creation:")));
		label.add(Box.createHorizontalGlue());
		buttons.add(label);
		buttons.add(Box.createVerticalStrut(4));
		tagsAtCreation = new JTextField();
		tagsAtCreation.setMinimumSize(new Dimension(60, 20));
		tagsAtCreation.setPreferredSize(new Dimension(160, 20));
		tagsAtCreation.setMaximumSize(new Dimension(220, 24));
		tagsAtCreation.setToolTipText(res
				.getString("sets the tags of newly created sounds"));
		// Starts from the activeTags preference, defaulting to an empty string; preferenceChanged
		// keeps the field in step afterwards.
		tagsAtCreation.setText((String) Context.get().getPref("activeTags", ""));
		tagsAtCreation.addActionListener(this);
		label = Box.createHorizontalBox();
		label.add(tagsAtCreation);
		label.add(Box.createHorizontalGlue());
		buttons.add(label);
		buttons.add(Box.createVerticalStrut(8));
		
		label = Box.createHorizontalBox();
		label.add(new JLabel(res.getString("create tag:")));
		label.add(Box.createHorizontalGlue());
		buttons.add(label);
		buttons.add(Box.createVerticalStrut(4));
		createTag = new JTextField("");
		createTag.setMinimumSize(new Dimension(60, 20));
		createTag.setPreferredSize(new Dimension(160, 20));
		createTag.setMaximumSize(new Dimension(220, 24));
		createTag.setToolTipText(res
				.getString("creates new tags and assigns them to the selection"));
		createTag.addActionListener(this);
		label = Box.createHorizontalBox();
		label.add(createTag);
		label.add(Box.createHorizontalGlue());
		buttons.add(label);
		buttons.add(Box.createVerticalGlue());
		
		buttons.setMinimumSize(new Dimension(60, 120));
		buttons.setPreferredSize(new Dimension(160, 100));
		buttons.setMaximumSize(new Dimension(220, 120));
		label = Box.createVerticalBox();
		label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		Box sublabel = Box.createHorizontalBox();
		sublabel.add(new JLabel(res.getString("tags:")));
		sublabel.add(Box.createHorizontalGlue());
		// Legend labels are made opaque so that their background colours show.
		JLabel all = new JLabel(res.getString(" not in selection "));
		all.setOpaque(true);
		all.setBackground(unselectedColor);
		sublabel.add(all);
		JLabel some = new JLabel(res.getString(" in part of selection "));
		some.setOpaque(true);
		some.setBackground(partialSelectedColor);
		sublabel.add(some);
		JLabel no = new JLabel(res.getString(" in all selection "));
		no.setOpaque(true);
		no.setBackground(selectedColor);
		sublabel.add(no);
		label.add(sublabel);
		label.add(Box.createVerticalStrut(4));
		tags = new TagCloud(context, null);
		tags.setMinimumSize(new Dimension(100, 20));
		label.add(tags);
		main.add(Box.createHorizontalStrut(2));
		main.add(label);
		main.add(Box.createHorizontalStrut(2));
		main.add(buttons);
		main.add(Box.createHorizontalStrut(2));
		this.add(main);
	}

	
	/**
	 * Moves the listener from the old selection to the new one, then queues a full rebuild, since
	 * the set of tags on show may differ.
	 */
	public void selectionChanged(ActiveSelectionChange e) {
		if (e.getOldSelection() != null)
			e.getOldSelection().removeSelectionListener(this);
		if (context.getSelection() != null)
			context.getSelection().addSelectionListener(this);
		deepPropertyChanged(null);
	}

	/**
	 * Ordinary selection changes only recolour the existing cloud; they do not recompute its tags.
	 */
	public void selectionChanged(Selection s) {
		refreshSelection();
	}

	public void selectionSetChanged(Selection s) {
		refreshSelection();
	}

	public void selectabilityChanged(Selection s) {
		refreshSelection();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == tagsAtCreation) {
			Context.get().setPref("activeTags", tagsAtCreation
					.getText());
		} else if (e.getSource() == createTag) {
			// Blank input is ignored. Spaces become underscores, so typing big red creates the
			// single tag big_red. The interned string is stored as the manager's local parameter
			// tag before the action runs.
			String t = createTag.getText().trim();
			if (t == null || t.length() == 0 || setTagAction == null)
				return;
			t = t.replace(' ', '_');
			context.setLocalParameter("tag", t.intern());
			setTagAction.actionPerformed(e);
			createTag.removeActionListener(this);
			createTag.setText("");
			createTag.addActionListener(this);
		}
	}
	
	/**
	 * Collects tags from selectionSet(), skipping items that are not Taggable. For items tagged
	 * {a,b} and {b,c} it returns {a,b,c}. With no selection an empty set is returned, and that set
	 * stays cached until the next reset.
	 */
	Collection getAllTags() {
		if (cachedtags != null)
			return cachedtags;
		cachedtags = new HashSet<Object>();
		Selection o = context.getSelection();
		if (o == null)
			return cachedtags;
		Iterator iter = o.selectionSet().iterator();
		Object obj;
		int n;
		while (iter.hasNext()) {
			if (!((obj = iter.next()) instanceof Taggable))
				continue;
			n = ((Taggable) obj).getTagCount();
			for (int i = 0; i < n; i++)
				cachedtags.add(((Taggable) obj).getTag(i));
		}
		return cachedtags;
	}
	
	void resetTagCache()
	{
		cachedtags = null;
	}

	public void deepPropertyChanged(DeepPropertyChangeEvent e)
	{
		/// postpone the refreshing; the flag is set first, as the window may be built off the EDT
		if (!torefresh) {
			torefresh = true;
			// The cache is cleared before refreshAllTags so that getAllTags recomputes it; the
			// flag is cleared only after the refresh has finished.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					resetTagCache();
					refreshAllTags();
					torefresh = false;
				}
			});
		}
	}

	/**
	 * Moves the deep property listener from the previous document to the current one, either of
	 * which may be null.
	 */
	public void activeDocumentChanged(ActiveDocumentChangeEvent e) {
		if (document != null)
			document.removeDeepPropertyChangeListener(this);
		document = context.getDocument();
		if (document != null)
			document.addDeepPropertyChangeListener(this);
		deepPropertyChanged(null);
	}

	/**
	 * With no document the cloud is given null tags, so the refreshSelection that follows colours
	 * nothing.
	 */
	void refreshAllTags() {
		if (context.getDocument() == null)
			tags.setTags(null);
		else
			tags.setTags(getAllTags());
		refreshSelection();
	}

	/**
	 * anyTags is the union and allTags the intersection of the tags of the Taggable items in
	 * selection(). For items tagged {a,b} and {b,c}, b becomes SELECTED, a and c become
	 * PARTIAL_SELECTION, and any other tag in the cloud becomes UNSELECTED.
	 */
	void refreshSelection() {
		HashSet allTags = new HashSet(), anyTags = new HashSet();
		// With no selection the method returns without recolouring, so the previous colours stay.
		if (context.getSelection() == null)
			return;
		Object obj;
		boolean first = true;
		String tval;
		for (Iterator m = context.getSelection().selection().iterator(); m
				.hasNext();) {
			obj = m.next();
			if (!(obj instanceof Taggable))
				continue;
			for (int i = 0; i < ((Taggable) obj).getTagCount(); i++)
				if (!anyTags.contains((tval = ((Taggable) obj).getTag(i))))
					anyTags.add(tval);
			// The first Taggable item seeds the intersection; each later item narrows it with
			// retainAll.
			if (first)
				for (int i = 0; i < ((Taggable) obj).getTagCount(); i++)
					allTags.add(((Taggable) obj).getTag(i));
			else
				allTags.retainAll(((Taggable) obj).getTags());
			first = false;
		}
		Collection tmp = tags.getTags();
		if (tmp == null)
			return;
		int i;
		for (Iterator it = tmp.iterator();it.hasNext();) {
			obj = it.next();
			if (obj == null)
				continue;
			// A tag that is in neither set keeps the value 0, which is UNSELECTED.
			i = 0;
			if (allTags.contains(obj))
				i = SELECTED;
			else if (anyTags.contains(obj))
				i = PARTIAL_SELECTION;
			setTagState(obj, i);
		}
	}

	/**
	 * Tags with no representation in the cloud are skipped, and state values other than the three
	 * codes leave the background unchanged.
	 */
	void setTagState(Object tag, int state) {
		TagCloud.TagRep target = tags.getRep(tag);
		if (target == null)
			return;
		if (state == UNSELECTED)
			target.setBackground(unselectedColor);
		else if (state == PARTIAL_SELECTION)
			target.setBackground(partialSelectedColor);
		else if (state == SELECTED)
			target.setBackground(selectedColor);
	}
	
	
	/**
	 * Ignores null events, null values and every preference except activeTags.
	 */
	public void preferenceChanged(PreferenceChange pr) {
		if (pr == null || pr.newv == null)
			return;
		if ("activeTags".equals(pr.name))
			if (tagsAtCreation != null)
				tagsAtCreation.setText((String) pr.newv);
	}

	/**
	 * @return Returns the menu to create tag actions.
	 */
	public JPopupMenu getMenu() {
		// The same popup menu that the constructor installs on the tag cloud.
		return menu;
	}
}
