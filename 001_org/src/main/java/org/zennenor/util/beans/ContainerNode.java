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

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.gadget.ClassAwareCellRenderer;

/**
 * A node whose children are the bean properties of its value. The children are loaded lazily on
 * first use.
 */
public class ContainerNode extends BeanNode implements ActionListener {

	/**
	 * This array list holds the sub-properties of the current bean.
	 */
	private ArrayList children = null;
	
	/**
	 * The name of the 'default' property (useful for jumping to the content by pressing return etc..).
	 * If it is null, then there is no 'default' property known to the container bean.
	 */
	private String defaultPropertyName = null;
	
	public ContainerNode(BeanNode parent, FeatureDescriptor descriptor, Object value) {
		super(parent, descriptor, value);
	}
	
	/**
	 * Only visible properties that have both a read and a write method become children. A getter
	 * that fails skips just that property.
	 */
	private void loadChildren() {
		/*
		 * First, let's init the property vector. If there's no BeanInfo with a collection of properties,
		 * we just assume there's no children to this bean.
		 */
		Class beanClass = getBeanClass();
		BeanInfo info = ResourceLocator.getBeanInfo(beanClass);
		// The list is created before any early return, so a failed load leaves an empty list.
		// getChildCount then does not retry.
		children = new ArrayList();
		if(info != null) {
    		PropertyDescriptor[] des;
    		
    		// A null value gives no children and reports nothing.
    		if((des = info.getPropertyDescriptors()) == null || value == null) {
    			//nothing to list; report only if there is a value to inspect
    			if(value != null)
    				reportError(
    						"could not find properties for {1}",
							beanClass.getName(),
    						this
						);
    			return;
    		}
    		
    		int i = info.getDefaultPropertyIndex();
    		// A negative default index means none. An index outside the descriptors is ignored.
    		// defaultPropertyName keeps any earlier value unless a new one is found.
    		if(i >= 0 && i < des.length)
				defaultPropertyName = des[i].getName();
			
    		for(i = 0; i < des.length; i++) {
    			PropertyDescriptor pd = des[i];
    			
    			if(pd.isHidden() || pd.getReadMethod() == null || pd.getWriteMethod() == null) continue;
    			
    			//let's try to instantiate the property value
    			Method m = pd.getReadMethod();
    			
    			try {
    				
    				// Getters take no arguments, so a null argument array is accepted. A null
    				// result from create is skipped.
    				BeanNode bd = create(this, pd, m.invoke(value, null));
    				if(bd != null)
    					children.add(bd);
    				
    			} catch(IllegalAccessException e) {
    				e.printStackTrace();
    			} catch(InvocationTargetException e2) {
    				e2.getTargetException().printStackTrace();
    			}
    		}
    		
		}
		else reportError(
				"could not get BeanInfo for {1}",
    			beanClass.getName(),
    			this
			);
	}
	
	public final void onValueSet() {
		children = null;
		loadChildren();
	}
	
	/**
	 * Return the default property if it is known
	 */
	public final String getDefaultPropertyName() {
		return defaultPropertyName;
	}
	
	/**
	 * Does not load. This returns null before the first getChild, getChildCount or onValueSet.
	 */
	public final List getChildren() { return children; }
	
	public final BeanNode getChild(int index) {
		if(children == null) loadChildren();
		// An index past the end gives null. A negative index throws from ArrayList.get.
		if(index >= children.size()) return null;
		return (BeanNode) children.get(index);
	}
	
	public final int getChildCount() {
		if(children == null) loadChildren();
		return children.size();
	}
	
	private Object[] createChoices(String typesString, int h) {
		Object[] choices = null;
		
		// The listed class names apply only below depth 5. From there on, the known
		// implementations of the property type are used. Names that cannot be loaded are reported
		// and skipped, so the array may be empty.
		if(typesString != null && h < 5) {
			//an explicit list of class names is given
			List result = new ArrayList();
			StringTokenizer st = new StringTokenizer(typesString, ",");
			while(st.hasMoreTokens()) {
				String classname = st.nextToken();
				//let's get the class corresponding to this property
				try {
					result.add(ResourceLocator.loadClass(classname));
				} catch(ClassNotFoundException cnfe) {
					//could not find the class, so let's take the next one in line.
					reportError(
 "class \"{1}\" could not be found. You won''t be able to create items of this class.",
												 classname,
												 this
											 );
				}
			}
			return result.toArray();
		} else {
			//no types are set... let's use the known types for the property's type.
			Class typeToSearch = getPropertyType();
			choices = ResourceLocator.findImplementations(typeToSearch);
		}
		
		return choices;
	}
	
	/**
	 * Utility method that returns an editor for changing the type of this bean. 
	 * Return null if the editor couldn't be created because no alternative were
	 * found or if only one alternative was found while this bean has a value.
	 * Returns an instance of a JComboBox 
	 */
	public final Component createEditor(String baseTypes, int depth, Component parent, DocumentWindow w) {
		Object[] choices;
		
		choices = createChoices(baseTypes, depth);
		
		// A choice is offered with more than one type, or with any choices at all when there is no
		// value yet. isEditable applies the same rule and must stay in step.
		if(choices != null && (choices.length > 1 || value == null)) {
			JComboBox result = new JComboBox(choices);
			
			if(value != null)
				result.setSelectedItem(value.getClass());
			
			result.setRenderer(new ClassAwareCellRenderer(result.getRenderer()));
			
			//this node listens for a change of the selected class
			result.addActionListener(this);
			
			return result;
		}
		
		return null;
	}
	
	/**
	 * Indicates whether createEditor would offer a choice of types for this node
	 * @param baseTypes comma separated class names, or null to use the known types
	 * @param depth the depth up to which baseTypes is used
	 * @return true if there is more than one choice or no value yet
	 */
	public final boolean isEditable(String baseTypes, int depth) {
		Object[] choices;
		
		choices = createChoices(baseTypes, depth);
		
		if(choices != null && (choices.length > 1 || value == null))
			return true;
		else
			return false;
	}
	
	/**
	 * Detaches this node from a combo created by createEditor, so later selections no longer
	 * change the value's type.
	 */
	public final void configureEditor(Component cc) {
	  if(cc!=null)
	  	if(cc instanceof JComboBox) ((JComboBox) cc).removeActionListener(this);
	}
	
	/**
	 * The action listener that the ComboBox switching the class
	 * can notify when an item has been changed.
	 */
	public void actionPerformed(ActionEvent ev) {
		
		if(ev.getSource() instanceof JComboBox) {
			JComboBox comboBox = (JComboBox) ev.getSource();
			Object item = comboBox.getSelectedItem();
		
			Object blank = null;
			try {
				// The selected item must be a Class. Anything else throws, is printed, and leaves
				// the value unchanged.
				Class newClass = (Class) item;

				// Picking the current class does nothing. Otherwise the current properties are
				// copied into the new instance before it replaces the value.
				if(value == null || newClass != value.getClass()) {
					blank = ResourceLocator.newInstance(newClass, (Object) null);
					copyPropertiesFrom(blank);
				}
			} catch(Exception cc) {
				cc.printStackTrace();
			}
			
			// blank is assigned before copyPropertiesFrom runs, so it is still set if the copy
			// throws.
			if(blank != null) setAndNotify(blank);
		}
		
	}
	
}
