/*
 * Adapts a Bean tree to a two-column tree table: column 0 holds the tree, column 1 the value, and
 * every cell value is the BeanNode itself. setBean picks a style config from the bean, builds the
 * root through makeNode and fires a structure change. makeNode drops child nodes whose configured
 * level is above the model's current level, so setLevel rebuilds the tree to show more or fewer
 * parameters. The repaintable component and linked document are only stored for callers.
 */
package org.zennenor.util.beanedit;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.PropertyHolder;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.LeafElementBean;
import org.zennenor.util.beans.ObjectElementBean;
import org.zennenor.util.gadget.treetable.AbstractTreeTableModel;
import org.zennenor.util.gadget.treetable.TreeTableModel;

/**
 * A tree model representing a Bean structure, following BeanEdit XML config way.
 */
public class BeanModel extends AbstractTreeTableModel
{
    static ResourceBundle res = Context.getResources(BeanModel.class);

    protected BeanNode myRoot = null;

    // levels: developper added
    public static final int ALL = 6;
    public static final int EXPERT = 5;

    // levels: user added
    public static final int ADVANCED = 4;
    public static final int BASE = 3;
    // levels: builtIn in simulator
    public static final int SUGGESTED = 2;
    public static final int REQUIRED = 1;

    /**
     * A child node is shown only when its level is at or below this value, so the default BASE (3)
     * shows REQUIRED, SUGGESTED and BASE entries.
     */
    protected int level = BASE;
    protected BeanTreeTableStyle config = null;

    private Component repaintableComponent;
    /** This is attached only to have a context for user registered macros. */
    private DocumentManager linkedDocument;

    public BeanModel(Object _o)
    {
        super(null);
        setObject(_o);
    }

    public BeanModel(Bean _o)
    {
        super(null);
        setBean(_o);
    }

    public BeanNode makeNode(Bean _b, BeanNode _parent)
    {
        // Nodes default to BASE; leaf and object element beans that have a parent take the level
        // configured for that parent, others their own. For example, an EXPERT (5) child under the
        // default level 3 returns null and is left out. The root, with a null parent, is always
        // built.
        int level2Use = BASE;
        if ( (_b != null) && (_parent != null) && (config != null))
        {
            if ( (_b.getParent() != null)
                 && ( (_b instanceof LeafElementBean) || (_b instanceof ObjectElementBean)))
                level2Use = config.getLevel(_b.getParent());
            else
                level2Use = config.getLevel(_b);
        }
        if ( (_parent != null) && (level2Use > level) && (config != null))
            return null;
        else
            return new BeanNode(this, _b, _parent, level2Use);
    }

    public void setConfiguration(BeanTreeTableStyle _config)
    {
        // Reads the bean before the old root is discarded, so the same bean is rebuilt under the
        // new config.
        Bean objectbean = getObject();
        config = _config;
        if (myRoot != null)
            myRoot.disappear();
        myRoot = makeNode(objectbean, null);
        myRoot.getChildCount();
        root = myRoot;
        fireTreeStructureChanged(this, new Object[]
                                 {
                                 myRoot
        }
                                 , null, null);
    }

    public BeanTreeTableStyle getConfiguration()
    {
        return config;
    }

    public void setObject(Object _o)
    {
        // A null object gives a null bean, which setBean turns into a root node with no config.
        setBean( (_o == null) ? null : Bean.makeBean(_o));
    }

    protected String getConfigName(Bean _b)
    {
        String cfgBaseName = null;

        if (_b != null)
        {
            // An editionStyle property on the value takes priority over any class name. Otherwise
            // the value's class is used, then the bean's type; a name a.b.C becomes a/b/CStyle.
            if (_b.getValue() instanceof PropertyHolder)
                cfgBaseName = (String)
                    ( (PropertyHolder) _b.getValue()).getProp("editionStyle");
            if (cfgBaseName != null)
                return cfgBaseName;
            if ( (cfgBaseName == null) && (_b.getValue() != null))
                cfgBaseName = ClassRegistry.relativeName(_b.getValue().getClass());
            if (cfgBaseName == null)
                cfgBaseName = ClassRegistry.relativeName(_b.getType());
        }
        if (cfgBaseName == null)
            return null;
        String cfgBaseName2 = cfgBaseName.replace('.', '/');
        return cfgBaseName2 + "Style";
    }

    public void setBean(Bean _b)
    {
        String configName = getConfigName(_b);

        // A null or empty config name leaves config null, and then makeNode applies no level
        // filtering at all.
        if ( (configName != null) && (configName.length() != 0))
            config = BeanTreeTableStyle.load(configName);
        else
            config = null;
        if (myRoot != null)
            myRoot.disappear();
        myRoot = makeNode(_b, null);
        myRoot.getChildCount();
        root = myRoot;
        fireTreeStructureChanged(this, new Object[]
                                 {
                                 myRoot
        }, null, null);
    }

    public Bean getObject()
    {
        return myRoot == null ? null : myRoot.getObject();
    }

    // TreeModel

    public boolean isLeaf(Object _node)
    {
        if (_node == null)
            return true;
        else
            return ( (BeanNode) _node).isLeaf();
    }

    public Object getChild(Object _parent, int _index)
    {
        // A null parent is taken to mean the root, as it is in getChildCount.
        if (_parent == null)
            _parent = getRoot();

        if (_parent == null)
            return null;
        else
            return ( (BeanNode) _parent).getChild(_index);
    }

    public int getChildCount(Object _parent)
    {
        if (_parent == null)
            _parent = getRoot();
        if (_parent == null)
            return 0;
        else
            return ( (BeanNode) _parent).getChildCount();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int column)
    {
        if (column == 0)
            return res.getString("Parameter");
        else
            return res.getString("Value");
    }

    public Class getColumnClass(int column)
    {
        // Reporting BeanNode for column 1 lets the table choose its renderer and editor by that
        // class, since getValueAt hands back the node itself.
        if (column == 0)
            return TreeTableModel.class;
        else
            return BeanNode.class;
    }

    public boolean isCellEditable(Object node, int column)
    {
        return true;    // Absolutely necessary..
    }

    public Object getValueAt(Object node, int column)
    {
        return node;
    }

    public void setValueAt(Object aValue, Object node, int column)
    {}

    // TreeModelListener

    public void valueForPathChanged(TreePath path, Object newValue)
    {
        // A non-root path with a non-null value fires a node-changed event; the root or a null
        // value fires a full structure change.
        if ( (path.getParentPath() != null) && (newValue != null))
            fireTreeNodesChanged(this, path.getPath(), null, null);
        else
            fireTreeStructureChanged(this, path.getPath(), null, null);
    }

    public void fireTreeNodesInserted(Object source, Object[] path,
                                      int[] childIndices, Object[] children)
    {
        super.fireTreeNodesInserted(source, path, childIndices, children);
    }

    public void fireTreeNodesRemoved(Object source, Object[] path,
                                     int[] childIndices, Object[] children)
    {
        super.fireTreeNodesRemoved(source, path, childIndices, children);
    }

    public void fireTreeNodesChanged(Object source, Object[] path,
                                     int[] childIndices, Object[] children)
    {
        super.fireTreeNodesChanged(source, path, childIndices, children);
    }

    public void fireTreeStructureChanged(Object source, Object[] path,
                                         int[] childIndices, Object[] children)
    {
        super.fireTreeStructureChanged(source, path, childIndices, children);
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        // Changing the level rebuilds the whole tree with the current config, so nodes that
        // makeNode now admits or drops appear or vanish at once.
        this.level = level;
        setConfiguration(config);
    }

    public Component getRepaintableComponent()
    {
        return repaintableComponent;
    }

    public void setRepaintableComponent(Component repaintableComponent)
    {
        this.repaintableComponent = repaintableComponent;
    }

    public void setLinkedDocumentContext(DocumentManager context)
    {
        this.linkedDocument = context;
    }

    public DocumentManager getLinkedDocument()
    {
        return linkedDocument;
    }
}
