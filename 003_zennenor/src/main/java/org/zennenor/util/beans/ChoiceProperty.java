package org.zennenor.util.beans;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComboBox;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.EditorContext;
import org.zennenor.util.gadget.ClassCellRenderer;

/**
 * ChoiceProperty lets the class of a property be selected in a JComboBox and lists the properties of the current value.
 */
public class ChoiceProperty extends BeanNode implements ActionListener {

    /**
     * Nodes for the properties of the current value are held here.
     */
	private ArrayList items = null;
        /**
         * Set only by loadItems; stays null until items are loaded, and keeps its old name if the
         * new class has no default property.
         */
        private String defaultPropertyName = null;

	/**
	 * Creates a ChoiceProperty.
	 *
	 * @param parent Parent of this node.
	 * @param propertyDesc Used to get property type and method names.
	 * @param bean The element bean within the parent.
	 */
        public ChoiceProperty(BeanNode parent, FeatureDescriptor propertyDesc, Object bean) {
		super(parent,propertyDesc,bean);
	}
	
        /**
         * Gets the BeanInfo of the value's class and creates children for each of its readable and writable properties.
         */
        private void loadItems() {
            Class instanceClass = getValueType();
            BeanInfo info = ClassHelper.getBeanInfo(instanceClass);
            // items is never null after this, even on the error paths, so getChild and
            // getChildCount can call size().
            items = new ArrayList();
            if (info != null) {
                PropertyDescriptor[] itemProperties = info.getPropertyDescriptors();
                if (itemProperties != null) {
                    // With no value, items stays empty and no error is reported.
                    if (bean == null) return;
                    // create defaultPropertyName
                    int def = info.getDefaultPropertyIndex();
                    // getDefaultPropertyIndex returns -1 when there is no default, so the index is
                    // range-checked.
                    if (def >= 0 && def < itemProperties.length) {
                        defaultPropertyName = itemProperties[def].getName();
                    }
                    for (int i = 0; i < itemProperties.length; i++) {
                        PropertyDescriptor p = itemProperties[i];
                        // Only properties that are not hidden and that have both a getter and a
                        // setter get a node.
                        boolean hidden = p.isHidden() || p.getReadMethod() == null || p.getWriteMethod() == null;
                        // do not display if hidden
                        if (!hidden) {
                            Method m = p.getReadMethod();
                            try {
                                // A null argument array calls the no-argument getter; the
                                // property's current value becomes the child's bean.
                                BeanNode property = BeanNode.createNode(this,p,m.invoke(bean,null));
                                // Properties for which createNode returns null are left out.
                                if (property != null) items.add(property);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.getTargetException().printStackTrace();
                            }
                        }
                    }
                } else if (bean != null) reportError("could not find properties for {1}",instanceClass.getName(),this);
            } else reportError("could not get BeanInfo for {1}",instanceClass.getName(),this);
        }
    
        /**
         * Called in response to a change of the value. The items are reloaded.
         */
        public final void onChange() {
            // force the data to be re-loaded.
            items = null;
            // items is cleared first so that a failure never leaves nodes from the old value.
            loadItems();
        }
        
        /**
         * Returns the name of the default property of the value's class.
         *
         * @return The name of the default property
         */
        public final String getDefaultPropertyName() {
            return defaultPropertyName;
        }

	/**
	 * Returns the loaded items.
	 *
	 * @return BeanNodes representing the properties of the current value, or null if not loaded.
	 */
	public final List getChildren() {
		// Returns null before the first load, unlike getChild and getChildCount, which load first.
		return items;
	}

	/**
	 * Returns the BeanNode of one of the items, loading the items first if needed.
	 *
	 * @param index The index of the item.
	 * @return the item, or null if the index is past the end.
	 */
	public final BeanNode getChild(int index) {
		if (items == null ) loadItems();
		// An index at or past the end returns null.
		if (index < items.size()) return (BeanNode) items.get(index);
                return null;
	}

	/**
	 * Returns the number of items, loading them first if needed.
	 */
	public final int getChildCount() {
		if (items == null ) loadItems();
		return items.size();
	}

	/**
	 * Returns the classes to offer in the JComboBox: those named in the comma separated text, or else
	 * the ones found for the property type.
	 */
        private Object[] createChoices(String text, int index) {
            // The class list in text is used only when index is below 5; otherwise the
            // implementation classes of the property type are offered.
            if (text != null && index < 5) {
                List classes = new ArrayList();
                StringTokenizer st = new StringTokenizer(text,",");
                while (st.hasMoreTokens()) {
                    String className = st.nextToken().trim();
                    try {
                        // Tokens are trimmed, so "A, B" yields "A" and "B".
                        classes.add(ClassHelper.loadClass(className));
                    } catch (ClassNotFoundException e) {
                        // A class that cannot be loaded is reported and left out; the rest are
                        // still offered.
                        reportError("class \"{1}\" could not be found. You won''t be able to create items of this class.",className,this); 
                    }
                }
                return classes.toArray();
            }
		Class propertyType = getPropertyType();
                return ClassHelper.getImplementationClasses(propertyType);
	}
        
	public final Component createEditorComponent(String text, int index, Component oldComponent, EditorContext obj) {
            Object[] choices = createChoices(text,index);
            // A combo box appears only when there is a real choice, or when no value exists yet,
            // so that one class can still be chosen.
            if (choices != null && (choices.length > 1 || bean == null)) {
                JComboBox editorComponent = new JComboBox(choices);
                // The current class is selected before the listener is added, so preselection does
                // not call actionPerformed.
                if (bean != null) editorComponent.setSelectedItem(bean.getClass());
                editorComponent.setRenderer(new ClassCellRenderer(editorComponent.getRenderer()));
                editorComponent.addActionListener(this);
                return editorComponent;
            }
            return null;
	}

	public final boolean hasParent(String text, int index) {
            Object[] choices = createChoices(text,index);
            // Must test the same condition as createEditorComponent so that both agree on whether
            // an editor exists.
            if (choices != null && (choices.length > 1 || bean == null)) return true;
            return false;
	}

	public final void configureComponent(Component c) {
            // Only the combo box built by createEditorComponent carries this listener.
            if (c != null && c instanceof JComboBox) {
                ((JComboBox) c).removeActionListener(this);
            }
	}

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JComboBox) {
		Object item = ((JComboBox) e.getSource()).getSelectedItem();
                Object obj = null;
		try {
			Class itemClass = (Class) item;
                            // only a different class creates a new value
                            if (bean == null || itemClass != bean.getClass()) {
                                obj = ClassHelper.newInstance(itemClass,(Object) null);
                                copyPropertiesFrom(obj);
                            }
		} catch (Exception e2) {
                    // Any failure leaves obj null, so the value is not replaced.
                    e2.printStackTrace();
		}
                if (obj != null) setValue(obj);
            }
	}

}
