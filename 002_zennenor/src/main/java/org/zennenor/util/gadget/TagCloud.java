package org.zennenor.util.gadget;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.zennenor.util.ActionContext;

public class TagCloud extends JPanel {

	private static final long serialVersionUID = 1L;

	ActionContext context;

	MouseListener tagMenu;

	Collection tags;

	JPopupMenu menu;

	HashMap tagReps = new HashMap();

	/**
	 * A TagCloud is used for visually navigating set of tags, somewhat like a
	 * file chooser. The tags for display should be set using setTags().
	 * Pressing a tag while a menu is set sets the context parameter 'tag' to
	 * the tag object. Callers may retrieve the value of that parameter.
	 * 
	 * A popup menu may also be supplied, in which case the menu will pop up
	 * for each tag.
	 */
	public TagCloud(ActionContext context, Collection tags) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.context = context;

		// One listener is shared by every TagRep, so it tracks the single highlighted label and
		// that label's saved background itself.
		tagMenu = new MouseListener() {

			Paint curPaint = null;
			TagRep curRep = null;

			public void mousePressed(MouseEvent e) {

				// Only button 1 with a menu set stores the tag as the "tag" parameter, before
				// showing the menu, so menu actions can read it.
				if (e.getButton() == MouseEvent.BUTTON1 && menu != null) {
					TagRep rep = (TagRep) e.getComponent();
					TagCloud.this.context.setLocalParameter("tag", rep.getTag());
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
				TagRep t = (TagRep) e.getComponent();
				// If the previous label never got an exit event, its background is restored before
				// this label is highlighted.
				if (curRep != null && curRep != t) {
					curRep.setBackground((Color) curPaint);
					curPaint = null;
					curRep = null;
				}
				curPaint = t.getBackground();
				curRep = t;
				t.setBackground(Color.LIGHT_GRAY);
			}

			public void mouseExited(MouseEvent e) {
				TagRep t = (TagRep) e.getComponent();
				if (curRep != null && curPaint != null) {
					curRep.setBackground((Color) curPaint);
					curPaint = null;
					curRep = null;
				}
			}

			public void mouseReleased(MouseEvent e) {
			}

		};
		setOpaque(true);
		setBackground(Color.WHITE);
		setTags(tags);
	}

	/**
	 * Sets the visible set of tags.
	 */
	public void setTags(Collection aTags) {
		// Replaces every label. Tags are shown sorted, so the elements must be mutually
		// comparable. A null collection leaves the cloud empty.
		removeAll();
		this.tags = aTags;
		tagReps.clear();
		if (tags != null) {
			Object[] tags = aTags.toArray();
			Arrays.sort(tags);
			for (int i = 0; i < tags.length; i++) {
				TagRep tagRep = new TagRep(tags[i]);
				tagReps.put(tags[i], tagRep);
				add(tagRep);
			}
		}
		validate();
		repaint();
	}

	public Collection getTags() {
		return tags;
	}

	public TagRep getRep(Object tag) {
		return (TagRep) tagReps.get(tag);
	}

	public void tagRemoved(Object tag) {
		TagRep tagRep = getRep(tag);
		if (tagRep != null) {
			remove(tagRep);
			tagReps.remove(tag);
			revalidate();
			repaint();
		}
	}

	public void tagChanged(Object tag) {
		TagRep tagRep = getRep(tag);
		if (tagRep != null) {
			tagRep.revalidate();
			tagRep.repaint();
		}
	}

	/**
	 * The new label is appended at the end, without re-sorting.
	 */
	public void tagAdded(Object tag) {
		TagRep tagRep = new TagRep(tag);
		add(tagRep);
		tagReps.put(tag, tagRep);
		revalidate();
		repaint();
	}

	public JPopupMenu getMenu() {
		return menu;
	}

	/**
	 * Sets the popup menu. This popup menu will pop up for every tag when
	 * mouse-1 is pressed on a tag.
	 */
	public void setMenu(JPopupMenu menu) {
		this.menu = menu;
	}

	public class TagRep extends JLabel {

		private static final long serialVersionUID = 1L;

		Object tag;

		public TagRep(Object tag) {
			// tag must not be null; its toString() becomes the label text.
			super(tag.toString());
			this.tag = tag;
			setOpaque(true);
			setBackground(Color.WHITE);
			addMouseListener(tagMenu);
		}

		public Object getTag() {
			return tag;
		}
	}

}
