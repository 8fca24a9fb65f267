/*
 * Shows one TagRepresentative per tag in a wrapping flow layout, with a map from tag to component
 * so that add, change and remove notifications find the right one. setTags rebuilds everything in
 * sorted order, while tagAdded appends at the end without sorting. The popup menu and mouse
 * handler are kept here, and TagRepresentative and TagMouseHandler are each given this panel.
 */
package org.zennenor.util.gadget;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.zennenor.util.Scope;

public class TagCloud extends JPanel
{
	Scope tagSource;
	MouseListener mouseHandler;
	private Collection tags;
	JPopupMenu menu;
	private HashMap representatives = new HashMap();

	public TagCloud(Scope tagSource, Collection tags)
	{
		super(new FlowLayout(FlowLayout.LEADING));
		this.tagSource = tagSource;
		mouseHandler = new TagMouseHandler(this);
		setOpaque(true);
		setBackground(Color.WHITE);
		setTags(tags);
	}

	public void setTags(Collection tags)
	{
		removeAll();
		this.tags = tags;
		representatives.clear();
		if (tags != null)
		{
			Object[] a;
			// Arrays.sort on an Object[] uses natural ordering, so the tags must be mutually
			// Comparable or it throws ClassCastException.
			Arrays.sort(a = tags.toArray()); 
			for (int t=0;t<a.length;t++)
			{
				TagRepresentative tagRep = new TagRepresentative(this, a[t]);
				representatives.put(a[t],tagRep);
				add(tagRep);
			}
		}
		validate();
    repaint();
	}

	public Collection getTags()
	{
		return tags;
	}

	public TagRepresentative getRep(Object tag)
	{
		return (TagRepresentative) representatives.get(tag);
	}

	public void tagRemoved(Object tag)
	{
		TagRepresentative rep;
		if ((rep = getRep(tag)) != null)
		{
			remove(rep);
			representatives.remove(tag);
			revalidate();
			repaint();
		}
	}

	public void tagChanged(Object tag)
	{
		TagRepresentative rep;
		if ((rep = getRep(tag)) != null)
		{
			rep.revalidate();
			rep.repaint();
		}
	}

	public void tagAdded(Object tag)
	{
    // Not checked against the map: adding a tag already present adds a second component, the map
    // keeps only the newer one, and tagRemoved later removes just that one.
    TagRepresentative rep = new TagRepresentative(this,tag); 
		add(rep);
		representatives.put(tag,rep);
		revalidate();
		repaint();
	}

	public JPopupMenu getMenu()
	{
		return menu;
	}

	public void setMenu(JPopupMenu newMenu)
	{
		menu = newMenu;
	}
}
