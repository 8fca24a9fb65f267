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

import org.zennenor.util.ClassCache;
import org.zennenor.util.beans.PropertyEditorNode;

/**
 * A BeanTreeNode is a node of a BeanTreeTableModel, adapting a Bean to a file/directory style tree.
 * Children are loaded lazily, from the source bean and from the macros declared by the style
 * (as MacroTreeNodes).
 * 
 * It should be observed that a BeanTreeNode IS NOT THREAD SAFE.
 */
public class BeanTreeNode {
  /**
   * A null parent marks a root; getDepth, getTreePath, toString and getEditor all treat it that
   * way.
   */
  public BeanTreeNode parent;

  private static ResourceBundle messages = org.zennenor.util.AppContext.getBundle(BeanTreeNode.class);

  private BeanTreeTableModel model;

  public org.zennenor.util.beans.Bean bean;

  private int level;

  private org.zennenor.util.beans.Bean defaultChild=null;

  /**
   * A null list means the children are not loaded yet. dispose and a rebuild in handleChange reset
   * it to null, and the next access reloads it.
   */
  private List children=null;
  /**
   * The editor is cached by getEditor. It must be released to the bean that created it:
   * defaultChild if there is one, otherwise bean.
   */
  private Component editor=null;

  /** Define which child is defaulted */
  private String defaultAttribute=null;

  private boolean expanded=false;
  private String acceptedValues;

  /**
   * Create a Node from a bean model. Don't create the children yet.
   */
  public BeanTreeNode(BeanTreeTableModel model,org.zennenor.util.beans.Bean bean,BeanTreeNode parent,int level) {
    // The level is stored as given. getDepth counts parents instead, so the two values can differ.
    this.level=level;
    this.bean=bean;
    // Links the bean to this node; dispose undoes it with clearNode.
    if (this.bean!=null)
      this.bean.setNode(this);
    this.parent=parent;
    if (parent==null)
      expanded=true; // Roots are always expanded.
    this.model=model;
  }

  /**
   * Get the level given to this node at its creation.
   */
  public final int getLevel() {
    return level;
  }

  /**
   * Load the children of this node, once, applying the style settings of the bean.
   */
  private void loadChildren() {
    // Children load once. The list is created before the bean test, so a node without a bean gets
    // an empty list.
    if (children!=null)
      return;
    children=new ArrayList();
    if (bean==null)
      return;

    BeanTreeTableStyle style;
    // Without a style, defaultAttribute and acceptedValues stay null and expanded keeps its
    // constructor value.
    if ((style=model.getStyle())!=null) {
      defaultAttribute=style.getDefaultAttribute(bean);
      expanded=style.isExpanded(bean);
      acceptedValues=style.getAcceptedValues(bean);
    }
    // Order matters: addBeanChildren picks defaultChild and leaves it out of the list; macros are
    // appended afterwards, then all children are sorted together.
    defaultChild=null;
    addBeanChildren();
    addMacros();
    sortChildren();
  }

  /**
   * Add the children of this node that are defined by the source bean:
   * created them as Bean Tree Nodes, determine if there's a default child among them, etc.
   */
  private void addBeanChildren() {
    // Determine the default attribute of this node :
    // First try to find it if the style (preference file) has it,
    // and then the bean itself if it has it.
    if (bean.getDefaultChild(true)!=null && !bean.canEdit(acceptedValues,level)) {
      String attr;
      // The style's attribute is used first; the bean's DefaultAttributeProvider is asked only
      // when the style gives none.
      if ((((attr=defaultAttribute)==null) || (attr.length()==0))
          && (bean instanceof org.zennenor.util.beans.DefaultAttributeProvider))
      { attr=((org.zennenor.util.beans.DefaultAttributeProvider)bean).getDefaultAttribute();
      }
      if (attr!=null) {
        defaultChild=bean.getChild(attr);
	BeanTreeTableStyle style=model.getStyle();
        // The default child is dropped, and listed as an ordinary child, when it is not a
        // PropertyEditorNode or its style level exceeds the model's max level.
        if (defaultChild!=null)
          if (((style!=null)
	        && style.getLevel(defaultChild)>model.getMaxLevel())
              || !(defaultChild instanceof PropertyEditorNode))
            defaultChild=null;
      }
    }
    for (int i=0;i<bean.getChildCount();i++) {
      if (bean.getChild(i)!=defaultChild) {
        // createNode may return null; such beans get no node.
        BeanTreeNode child=model.createNode(bean.getChild(i),this);
        if (child!=null)
          children.add(child);
      }
    }
  }

  /**
   * Add the children of this node that are defined as Macros:
   * load the corresponding classes, instanciates them, test them and create them as
   * MacroTreeNodes.
   */
  private void addMacros() {
    BeanTreeTableStyle style;
    String macros;
    if ((style=model.getStyle())==null || (macros=style.getMacros(bean))==null)
      return;
    // Macros are a comma-separated list of class names. For example, "A,B" gives two macro
    // children.
    StringTokenizer toks=new StringTokenizer(macros,",");
    while (toks.hasMoreTokens()) {
      String macro=toks.nextToken();
      try {
	Class cl=ClassCache.forName(macro);
        org.zennenor.util.beans.Bean b=null;
	Object o=null;
	if ((o=ClassCache.newInstance(cl,null))!=null)
	  b=org.zennenor.util.beans.Bean.wrap(o);
	if ((b!=null) && ( (style=model.getStyle())==null ||
	                   style.getLevel(b)<=model.getMaxLevel()))
	   children.add(new MacroTreeNode(model,b,this,level));
      } catch (Exception e) {
        // A failure on one macro is reported and skipped; the remaining macros still load.
        System.err.println(MessageFormat.format(messages.getString("Could not find macro class: {0}"),macro));
	e.printStackTrace();
      }
    }
    return;
  }

  /**
   * Sort the children of a container bean.
   */
  private void sortChildren() {
    // Zero or one child needs no ordering.
    if (children.size()<=1)
      return;
    
    Comparator comparator=null;
   {
    BeanTreeTableStyle style;
    String s=(style=model.getStyle())==null?null:style.getChildOrder(bean);
    // Without a wrapped object or a child order from the style, DefaultNodeComparator is used.
    if ((bean.getValue()==null) || (s==null) || (s.length()==0)) {
      comparator=new DefaultNodeComparator(this);
    } else {
    // The order is split on whitespace. For example, "name size" gives two names for
    // ChildOrderComparator.
    StringTokenizer toks=new StringTokenizer(s);
    String tokens[]=new String[toks.countTokens()];
    int i=0;
    while (toks.hasMoreTokens())
      tokens[i++]=toks.nextToken();
    comparator=new ChildOrderComparator(tokens);
   }
   }

    Collections.sort(children,comparator);
  }

  /**
   * Get the bean this node is constructed from.
   */
  public final org.zennenor.util.beans.Bean getBean() {
    return bean;
  }

  /**
   * Get the name of the node, that is :
   * - the name of the bean, if in a bean-container, or,
   * - the name of the object as a name, if in a map or an array.
   * Will return an empty name, not null.
   * <p>If the bean is a Macro, return the name of the Macro (and not "macro").
   */
  public final String getName() {
   // A missing bean gives "", never null. A Macro reports its own name.
   if (bean==null)
     return "";
   if (bean.getValue() instanceof Macro)
     return ((Macro)bean.getValue()).getName();
   return bean.getName();
  }

  /**
   * Get the displayed name of this node:
   * <ul>
   * <li>For a root node wrapping a PropertyAccessor, its property "name", if it has one.</li>
   * <li>Otherwise the name of the node (see getName()); if null or empty, return "".
   * <li>If it appears to be a position reference ("0","1","2",etc.) return that
   *     name.
   * <li>If the bean has a parent, search the name in the bundle of the parent's
   *     class (or of the grandparent's class if the parent is a collection).
   * <li>For a root node, search the name in the bundle of the bean's class.
   * <li>If the name is still unknown, just return it.
   * </ul>
   */
  public String toString() {
    Object o;
    // For a root wrapping a PropertyAccessor, its "name" property overrides every rule below.
    if ((parent==null) && (bean!=null) && (bean.getValue() instanceof org.zennenor.util.PropertyAccessor)
        && ((o=((org.zennenor.util.PropertyAccessor)bean.getValue()).getProp("name"))!=null))
    { return o.toString();
    }
    String name=getName();
    if ((name==null) || (name.length()==0)) {
      return "";
    }
    // Numeric names are positions and are shown untranslated. For example, "12" returns "12",
    // while "1a" fails parseInt and goes on to the bundle lookup.
    if (name.charAt(0)>='0' && name.charAt(0)<='9') {
      try {
        int i=Integer.parseInt(name);
	return name;
      } catch (Exception e) {
      }
    }
    ResourceBundle bundle;
    // new bundle usage
    if ((bean!=null) && (bean.getParent()!=null)) {
      // Items of a collection take their labels from the class holding the collection.
      Class cl=bean.getParent().getBeanType();
      if (bean.getParent() instanceof org.zennenor.util.beans.CollectionNode)
        if (bean.getParent().getParent()!=null)
          cl=bean.getParent().getParent().getBeanType();

      // ResourceBundle.getString throws MissingResourceException if the bundle lacks the name; the
      // raw name is used only when there is no bundle.
      if ((bundle=ClassCache.getBundle(cl))!=null)
        return bundle.getString(name);
      return name;
    }

    // search name in the bundle of a root node's bean
    if (bean!=null) {
      BeanTreeNode node=this;

      if ((parent==null)
          && (node.parent==null &&
	       (bundle=ClassCache.getBundle(bean.getBeanType()))!=null)) {
        return bundle.getString(name);
      }
    }
    return name;
  }

  /**
   * Get a Component to edit the value of the node.
   * If the default child has an editor, use it.
   * If the node has no default child and has an editor, use it.
   * If the node has an unknown editor, return null.
   */
  public final Component getEditor() {
    // Children are loaded first because defaultChild is only set while loading.
    loadChildren();
    if (editor==null) {
      FeatureDescriptor fd;
      // The default child's editor stands in for this node, using the accepted values the style
      // gives for that child.
      if (defaultChild!=null) {
        if ((fd=defaultChild.getDescriptor())!=null && fd instanceof PropertyDescriptor) {
	  BeanTreeTableStyle style=model.getStyle();
          editor=defaultChild.createEditor((style==null?null:style.getAcceptedValues(defaultChild)),model.getMaxLevel(),model.getOwner(),model.getContext());
	}
      } else if (bean!=null && parent!=null && (fd=bean.getDescriptor())!=null && fd instanceof PropertyDescriptor) {
        // A root never gets an editor of its own.
        editor=bean.createEditor(acceptedValues,model.getMaxLevel(),model.getOwner(),model.getContext());
      } else
        return null;
    }
    return editor;
  }

  /**
   * Dispose the tree node. Call this method as soon as posible.
   * That will release most of the memory used by (recursively) destroying
   * the children.
   */
  public final void dispose() {
    // Children are disposed first, depth first; then the editor is released, and finally the bean
    // link is cleared.
    if (children!=null)
      for (int i=0;i<children.size();i++)
        ((org.zennenor.util.beanedit.BeanTreeNode)children.get(i)).dispose();
    if (editor!=null) {
      if (defaultChild!=null)
        defaultChild.releaseEditor(editor);
      else if (bean!=null)
	bean.releaseEditor(editor);
    }
    if (bean!=null) {
      bean.clearNode(this);
      bean=null;
    }
    defaultChild=null;
    children=null;
    editor=null;
  }

  /**
   * Get the number of children of this node.
   */
  public final int getChildCount() {
    loadChildren();
    return children.size();
  }

  /**
   * Get a child identified by his position.
   */
  public final BeanTreeNode getChild(int index) {
    loadChildren();
    return (BeanTreeNode)children.get(index);
  }

  /**
   * Determine if this node is a leaf.
   * If the node is not loaded, load it.
   */
  public final boolean isLeaf() {
    int s;
    // A node without a bean is a leaf without loading; otherwise isLeaf loads the children.
    if (bean==null)
      return true;
    if ((s=getChildCount())==0)
      return true;
    return false;
  }

  /**
   * Get the depth of this node.
   * For any node, if the parent is null, the level is 0 and if the node
   * has a parent, the level is the parent's level+1.
   */
  public int getDepth() {
    // Recursive: a root is 0 and its child is 1.
    if (parent!=null)
      return parent.getDepth()+1;
    return 0;
  }

  /**
   * Get the treepath to this node from the root of the tree.
   */
  public final TreePath getTreePath() {
    if (parent==null)
      return new TreePath(this);
    TreePath tp;
    // The path runs from the root down to this node.
    return (tp=parent.getTreePath()).pathByAddingChild(this);
  }

  /**
   * Indicate if the node should be expanded.
   * This comes from the style of the source bean (roots are always expanded), and it doesn't
   * indicate any open/close state of the actual node in the GUI.
   */
  public final boolean isExpanded() {
    return expanded;
  }

  /**
   * Call this method to indicate that the source bean has changed and the tree should be updated.
   * It's a wrapper to call valueForPathChanged.
   */
  public final void firePathChanged() {
    model.valueForPathChanged(getTreePath(),this);
  }

  /**
   * Called by the bean of this node when:
   * <ul>
   * <li>a child node has to be added (mode 2).
   * <li>a child node has to be removed (mode 3).
   * <li>otherwise, whenever a property changes.
   * </ul>
   */
  public final void handleChange(org.zennenor.util.beans.Bean bean,int mode,Object oldValue,Object value) {
    // An added child is appended at the end, not at its sorted position, and reported with the
    // last index.
    if (mode==2) { // node added
      BeanTreeNode node=model.createNode(bean,this);
      if (node!=null) {
        if (children==null)
	  loadChildren();
        children.add(node);
        Object o[]=new Object[] { node };
        int i[]=new int[] { children.size()-1 };
        model.fireNodesInserted(this,getTreePath().getPath(),i,o);
      }
    } else  if (mode==3) { // node removed
      // Find the removed node and its index by a linear search.
      String name=bean.getName();
      int i[];
      Object o[];
      loadChildren();
      BeanTreeNode nod=null;
      // A removed bean is matched by name, first against the default child, then against each
      // child's getName().
      if (defaultChild!=null && name.equals(defaultChild.getName()))
        nod=this;
      else
        for (int j=0;(j<getChildCount()) && (nod==null);j++)
          if (getChild(j).getName().equals(name))
            nod=getChild(j);
      o=new Object[] { nod };
      // If no child matches, l stays -1, nothing is removed and an error is printed.
      int l=-1;
      loadChildren();
      for (int k=0;(k<getChildCount()) && (l<0);k++)
        if (getChild(k)==nod)
          l=k;
      if ((i=new int[] { l })[0]>=0) {
        children.remove(i[0]);
	model.fireNodesRemoved(this,getTreePath().getPath(),i,o);
      } else
        System.err.println("Error: could not remove "+bean.getName()+
	                   " from "+getName());
    } else if ((oldValue==null) || (value==null) ||
        (oldValue.getClass()!=value.getClass()) || !bean.isEditable()) {
      // The value's type changed or it isn't editable: rebuild this node.
      if (this.bean!=bean) {
        // For a new bean, everything is disposed, including the old bean's link, before the new
        // bean is attached.
        dispose();
        this.bean=bean;
        if (this.bean!=null)
          this.bean.setNode(this);
      } else {
        // For the same bean, children and editor are dropped but the bean stays linked; the next
        // access reloads them.
        if (children!=null)
          for (int i=0;i<children.size();i++)
            ((org.zennenor.util.beanedit.BeanTreeNode)children.get(i)).dispose();
        if (editor!=null) {
          if (defaultChild!=null)
            defaultChild.releaseEditor(editor);
	  else if (this.bean!=null)
	    this.bean.releaseEditor(editor);
	}
	children=null;
	defaultChild=null;
	editor=null;
      }
      // Listeners re-read the whole subtree below this node.
      model.fireStructureChanged(this,getTreePath().getPath(),null,null);
    } else
      model.valueForPathChanged(getTreePath(),this);
  }
}
