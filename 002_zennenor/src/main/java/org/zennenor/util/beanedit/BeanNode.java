/*
 * Wraps a Bean as a node of a lazily built tree shown by a tree-table editor, and listens to that
 * bean so the model can be told of its edits. Child nodes are built on first query by
 * makeChildren. It reads per-bean settings from the model's BeanTreeTableStyle, adds one node per
 * bean child, adds macro nodes named by the style, then sorts the list. One leaf child may be
 * folded into this node's row as firstChild, so its editor shows on the parent line instead of as
 * a node of its own. beanChanged updates the children through model events, and disappear releases
 * components and listeners down the subtree.
 */
package org.zennenor.util.beanedit;

import java.awt.Component;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.tree.TreePath;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.PropertyHolder;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.BeanEditionListener;
import org.zennenor.util.beans.IndexedBean;
import org.zennenor.util.beans.LeafBean;
import org.zennenor.util.beans.ObjectBean;

/**
 * A tree node corresponding to a bean
 */
public class BeanNode implements BeanEditionListener
{
	/**
	 * Bundle for the localized message printed when a macro class cannot be loaded.
	 */
	static ResourceBundle res=Context.getResources(BeanNode.class);
	
	/** The object this node handles */
	public org.zennenor.util.beans.Bean leaf;
	/** The model for the tree */
	public BeanModel model;
	/** The parent node */
	public BeanNode parent;
	/** The child node of leaf that can be expanded in place. */
	public org.zennenor.util.beans.Bean firstChild=null;
	/** The components of this bean */
	public List<BeanNode> children=null;
	/** The gui componenent */
	Component component = null;
	/** The default attribute of the children. */
	String defaultAttribute = null;
	/** A string enumerating the accepted values. */
	String acceptedValues;
	
	/** The expanded state of this element */
	boolean expanded=false;
	
	/** The level of the bean, for hiding levels */
	int level;
	
	/** Construct.
	@param model The model managing the nodes.
	@param leaf The object referenced by the node.
	*/
	public BeanNode(BeanModel model, org.zennenor.util.beans.Bean leaf, BeanNode parent, int level)
	{
		this.level=level;
		this.leaf=leaf;
		// Registering here makes beanChanged and beanNameChanged fire for this node; disappear
		// unregisters it.
		if(this.leaf!=null) this.leaf.addBeanEditionListener(this);
		this.parent=parent;
		// The root starts expanded so that BeanTreeTable.expandTree descends from it.
		if(this.parent==null)
			expanded=true;
		this.model=model;
	}
	public int getLevel() { return level; }

	/** On demand creation of the child nodes	 */
	protected void makeChildren() {
		// A non-null list marks the children as built; disappear and beanChanged set it back to
		// null so the next query rebuilds it.
		if(this.children!=null) return;
		this.children = new ArrayList<BeanNode>();
		// After disappear the leaf is null, so the node reports no children instead of failing.
		if (leaf == null) return;
		BeanTreeTableStyle conf = model.getConfiguration();
		if (conf != null) {
			defaultAttribute = conf.getDefaultAttribute(leaf);
			// The style overrides the expanded flag set in the constructor, the root's included.
			expanded = conf.isExpanded(leaf);
			acceptedValues=conf.getAcceptedValues(leaf);
		}
		// Cleared so that a rebuild chooses the folded child again from current settings.
		firstChild = null;
		addRegularChildren();
		addMacroChildren();
		sortChildren();
	}
	/**
	 * Chooses firstChild, then wraps every other bean child with model.makeNode; a child for which
	 * makeNode returns null gets no node.
	 */
	protected void addRegularChildren() {
		// determine the first child that can be served by the actual node
		if (leaf.getValue(true) != null && !leaf.hasComponent(acceptedValues, level)) {
			String df = defaultAttribute;
			// With no default attribute from the style, an ObjectBean's preferred property is
			// tried.
			if((df==null || df.isEmpty()) && this.leaf instanceof ObjectBean) df=((ObjectBean)leaf).getPreferredProperty();
			if (df!=null) {
				firstChild = leaf.getChild(df);
				BeanTreeTableStyle conf = model.getConfiguration();
				if(firstChild!=null) {
					// Only a LeafBean visible at the model's level is folded; for example a child
					// at style level 2 under model level 1 stays a separate node.
					if((conf!=null && conf.getLevel(firstChild)>model.getLevel()) || !(firstChild instanceof LeafBean))
						firstChild = null;
				}
			}
		}
		for (int i = 0; i < leaf.getChildCount(); i++) {
			// Identity test, so the folded child is not also listed as a node.
			if(leaf.getChild(i)!=firstChild) {
				BeanNode n2=model.makeNode(leaf.getChild(i), this);
				if (n2 != null) children.add(n2);
			}
		}
	}
	/**
	 * The style's macro string is a comma-separated list of class names; each is resolved,
	 * instantiated, wrapped in a Bean and added as a MacroBeanNode if its level does not exceed
	 * the model's.
	 */
	protected void addMacroChildren() {
		BeanTreeTableStyle conf = model.getConfiguration();
		if(conf!=null) {
			String macros=conf.getMacros(leaf);
			if(macros!=null) {
				StringTokenizer stok = new StringTokenizer(macros, ",");
				while (stok.hasMoreTokens()) {
					String cn = stok.nextToken().trim();
					try {
						Class cls=ClassRegistry.resolveClass(cn);
						Bean m=null;
						Object macroObj=ClassRegistry.instantiate(cls,null);
						if(macroObj!=null) m=Bean.makeBean(macroObj);
						if (m != null) {
							BeanTreeTableStyle st2 = model.getConfiguration();
							if(st2==null || st2.getLevel(m)<=model.getLevel())
								children.add(new MacroBeanNode(model, m, this, level));
						}
					} catch(Exception x) {
						// A failing class name is logged and the loop goes on with the remaining
						// names.
						System.err.println(MessageFormat.format(res.getString("Could not find macro class: {0}"), cn));
						x.printStackTrace();
					}	
				}
			}
		}
	}
	protected void sortChildren() {
		// Zero or one child needs no ordering.
		if (children.size() <= 1) return;
		
		BeanTreeTableStyle conf = model.getConfiguration();
		String n = (conf == null) ? null : conf.getChildOrder(leaf);
		
		Comparator cmpr=null;
		// The child order is a whitespace-separated list of names; with "x y" the nodes x and y
		// come first, then all others.
		if (leaf.getValue() != null && n != null && !n.isEmpty()) {
			StringTokenizer stok = new StringTokenizer(n);
			String[] names = new String[stok.countTokens()];
			int k = 0;
			while (stok.hasMoreTokens()) {
				names[k++] = stok.nextToken();
			}
			cmpr = new BeanComparator(names);
		} else {
			// compare by key
			cmpr=new java.util.Comparator<BeanNode> () {
				@Override
				public int compare(BeanNode o1, BeanNode o2) {
					Bean l1=o1.leaf,l2=o2.leaf;
					Comparable n1=l1.getKey(),n2=l2.getKey();
					if(n1 instanceof Integer && !(n2 instanceof Integer)) return 1;
					if(n2 instanceof Integer && !(n1 instanceof Integer)) return -1;
					return n1.compareTo(n2);
				}
			};
		}
		// Collections.sort is stable, so nodes that compare equal, such as all names missing from
		// the order list, keep their insertion order.
		if (cmpr != null) Collections.sort(children, cmpr);
	}

	public org.zennenor.util.beans.Bean getObject() { return leaf; }
	public String getName() {
		if (leaf == null) return "";
		// A macro node shows the macro's own name rather than the bean's.
		if (leaf.getValue() instanceof Macro) return((Macro)leaf.getValue()).getName();
		return leaf.getName();
	}
	public String toString() {
		// The root shows its PropertyHolder's "name" property when that property is set.
		if(parent == null) {
			if(leaf!=null) {
				if (leaf.getValue() instanceof PropertyHolder) {
					Object o = ((PropertyHolder)leaf.getValue()).getProp("name");
					if (o != null) return o.toString();
				}
			}
		}
		String s=getName();
		if(s==null || s.length()==0) return "";
		// Purely numeric names, such as the index "3", are returned untranslated; "3d" fails to
		// parse and goes on to the bundle lookup.
		if(s.charAt(0)>='0' && s.charAt(0)<='9') {
			try
			{
				int i=Integer.parseInt(s);
				return s;
			} catch(Exception x) {
			}
		}
		// Names are translated with the parent type's bundle; for an IndexedBean element the
		// grandparent's type is used, so list items share their owner's bundle.
		if(leaf!=null && leaf.getParent()!=null) {
			Class parType=leaf.getParent().getType();
			if(leaf.getParent() instanceof IndexedBean && leaf.getParent().getParent()!=null)
				parType=leaf.getParent().getParent().getType();
			ResourceBundle r=ClassRegistry.getResources(parType);
			if(r!=null && r.containsKey(s)) return r.getString(s);
		} else if(leaf!=null && getParent()==null) {
			ResourceBundle r=ClassRegistry.getResources(leaf.getType());
			if(r!=null && r.containsKey(s)) return r.getString(s);
		}
		return s;
	}
	
	public java.awt.Component getComponent()
	{
		// makeChildren runs first because it decides firstChild, which chooses whose editor is
		// built.
		makeChildren();
		if (component == null) {
			// The component is cached until disappear or beanChanged releases it.
			if (firstChild != null) {
				FeatureDescriptor fd = firstChild.getDescription();
				if (fd != null && fd instanceof PropertyDescriptor) {
					BeanTreeTableStyle conf = model.getConfiguration();
					// The folded child's editor uses the child's own accepted values from the
					// style, not this node's.
					component = firstChild.makeComponent((conf == null) ? null : conf.getAcceptedValues(firstChild), model.getLevel(), model.getRepaintableComponent(), model.getLinkedDocument());
				}
			} else if (leaf != null && parent!=null) {
				FeatureDescriptor fd = leaf.getDescription();
				if (fd != null && fd instanceof PropertyDescriptor) {
					component = leaf.makeComponent(acceptedValues, model.getLevel(), model.getRepaintableComponent(), model.getLinkedDocument());
				}
			} else
				return null;
		}
		return component;
	}
	/**
	 * Clean up when no more GUI corresponds to this object for the moment. */
	public void disappear() {
		// Children are torn down first, then the component is released to the bean that made it,
		// which is firstChild when one is folded.
		if(children!=null) {
			for(int k=0;k<children.size();k++) {
				BeanNode b=children.get(k);
				b.disappear();
			}
		}
		if(component!=null) {
			if (firstChild != null)
				firstChild.releaseComponent(component);
			else if (leaf != null)
				leaf.releaseComponent(component);
		}
		if(leaf!=null) 
		{
			leaf.removeBeanEditionListener(this);
			// With leaf null the node no longer reacts to edits, and a later makeChildren yields
			// an empty list.
			leaf=null;
		}
		this.firstChild=null;
		this.children=null;
		this.component=null;
	}
	public int getChildCount() { makeChildren(); return children.size(); }
	public BeanNode getChild(int k) { makeChildren(); return(children.get(k)); }
	public BeanNode getChild(String name) {
		makeChildren();
		// A name matching the folded child resolves to this node, since that child has no node of
		// its own.
		if(firstChild!=null && name.equals(firstChild.getName()))
			return this;
		for(int k=0;k<getChildCount();k++) {
			BeanNode b=getChild(k);
			if(b.getName().equals(name)) return b;
		}
		return null;
	}
	public boolean isLeaf() { if(leaf==null) return true; return getChildCount()==0; }
	public BeanNode getParent() { return parent; }
	public int getChildIndex(BeanNode child) {
		makeChildren();
		for(int k=0;k<getChildCount();k++) {
			// Identity comparison; -1 when the node is not a child.
			if(getChild(k)==child) return k;
		}
		return -1;
	}
	public int getDepth() { if(parent!=null) return parent.getDepth()+1; return 0; }
	public TreePath getPath() {
		if(parent==null) return new TreePath(this);
		return parent.getPath().pathByAddingChild(this);
	}
	public boolean isExpanded() { return expanded; }
	public void setExpanded(boolean b) { expanded=b; }
	/**
	 * Holds one of the four constants below; this class only stores it.
	 */
	int propagation = FOLLOWSETTINGS;
	public static final int FOLLOWSETTINGS=0;
	public static final int PROPAGATE=1;
	public static final int DONTPROPAGATE=2;
	public static final int PROPAGATEONLYCOLUMN=3;
	public int getPropagation()
	{
		return propagation;
	}
	public void setPropagation(int p)
	{
		propagation=p;
	}
	
	// BeanEditionListener interface
	public void beanNameChanged(Object obj)
	{
		// A rename is reported as a value change at this node's path.
		model.valueForPathChanged(getPath(), this);
	}
	public void beanChanged(Bean source, int type, Object oldValue, Object newValue) {
		// Type 2 is an added child and type 3 a removed one, with source the child bean; every
		// other type is a value change of this node's bean.
		if (type == 2) {
			// a child was added
			// Children not built yet will include the new child when they are built.
			if(children==null) { makeChildren(); return; }
			BeanNode n2; 
			n2=model.makeNode(source,this);
			if(n2!=null) {
				children.add(n2);
				Object objs[] = { n2 };
				// The new node is appended unsorted, so its index is the last position.
				int idx[] = { children.size() - 1 };
				model.fireTreeNodesInserted(this, getPath().getPath(), idx, objs);
			}
		} else if (type == 3) {
			// a child was removed
			BeanNode n2 = getChild(source.getName());
			Object objs[] = { n2 };
			int idx[] = { getChildIndex(n2) };
			if(idx[0] >= 0) {
				children.remove(idx[0]);
				model.fireTreeNodesRemoved(this, getPath().getPath(), idx, objs);
				// The removed subtree releases its components and unregisters its listeners.
				n2.disappear();
			} else {
				System.err.println("Error: could not remove " + source.getName() + " from " + getName());
			}
		} else if (oldValue != null && newValue != null && oldValue.getClass() == newValue.getClass() && source.isLeaf()) {
			// simple change
			model.valueForPathChanged(getPath(), this);
		} else {
			// A different bean: disappear tears this node down, then the node attaches to the new
			// source.
			if(leaf!=source) {
				disappear(); // free the graphical components
				leaf=source;
				if(leaf!=null) {
					leaf.addBeanEditionListener(this);
				}
			} else {
				// the object is the same but the children may have changed
				if(children!=null) {
					for(int k=0;k<children.size();k++) {
						BeanNode b=children.get(k);
						b.disappear();
					}
				}
				if(component!=null) {
					if (firstChild != null)
						firstChild.releaseComponent(component);
					else if (leaf != null)
						leaf.releaseComponent(component);
				}
				children=null;
				firstChild=null;
				component=null;
			}
			// The structure event makes the view query the children again, which rebuilds them
			// through makeChildren.
			model.fireTreeStructureChanged(this, getPath().getPath(), null, null);
		}
	}
	
	/**
	 * Orders nodes by the position of their name in the list; unknown names all share position
	 * strings.length, so with {"b","a"} the order is b, a, then the rest.
	 */
	static class BeanComparator implements java.util.Comparator<BeanNode> {
		String []strings;
		public BeanComparator(String[] strings) {
			this.strings=strings;
		}
		public int compare(BeanNode o1, BeanNode o2) {
			int pos1=getPosition(o1);
			int pos2=getPosition(o2);
			return pos1-pos2;
		}
		/** Get the position of the object in the strings, or returns strings.length so that all unknown objects go after. */
		int getPosition(BeanNode b) {
			for(int k=0;k<strings.length;k++) {
				if(b.getName().equals(strings[k])) return k;
			}
			return strings.length;
		}
	} 
}
