package org.zennenor.util.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.PropertyEditorRegistry;
import org.zennenor.util.PropertyHolder;
import org.zennenor.util.beans.io.BeanReader;
import org.zennenor.util.beans.io.BeanWriter;

/** This class stands between a Java Bean and the Gui representation.
    Each bean is handled by the highest level class it can be classified.
    It thus realizes the main principle of polymorphism.
    It also defines the Bean update mechanism.
**/
public abstract class Bean implements PropertyChangeListener {
    /**
     * Parameter {0} of every warning message is filled with the bean path or the "Invalid Bean"
     * text taken from this bundle.
     */
    static ResourceBundle res = Context.getResources(Bean.class);
    protected java.beans.FeatureDescriptor description ;
    protected Object object ;
    protected Bean parent = null ;
    protected List<BeanEditionListener> listeners = new ArrayList<BeanEditionListener>();
    static int numErrors = 0;

    public Bean(java.lang.Object object) {
	this(null,null,object);
    }

    public Bean(Bean parent, java.beans.FeatureDescriptor description, java.lang.Object object) {
	 this.description = description ;
	 this.object = object ;
	 this.parent = parent;
	 // Only a root bean without a description gets one derived from its class; child beans rely on
	 // the descriptor passed in.
	 if( parent == null && this.description == null && object != null )
	     this.description = makeDescription(object.getClass());
    }

    /**
     * Returns null when ClassRegistry has no BeanInfo for the class.
     */
    protected static java.beans.FeatureDescriptor makeDescription(Class classType){
	java.beans.BeanInfo beanInfo = ClassRegistry.getBeanInfo(classType);
	if( beanInfo != null )
	    return beanInfo.getBeanDescriptor();
	else
	    return null;
    }

    public static Bean makeBean(java.lang.Object object) {
	return makeBean(null,null,object);
    }

    /**
     * Dispatch order matters. An editor or a primitive type yields a LeafBean before any Map or
     * List check. Map is tested before List, so a class that is both becomes a MappedBean. After a
     * warning, returns null when no type can be found or the parent object is null.
     */
    public static Bean makeBean(Bean parent,
				java.beans.FeatureDescriptor description,
				java.lang.Object object) {
	PropertyEditor propertyEditor = null;
	// updates parent and description if necessary.
	Class objectClass = null;
	if( object != null )
	    objectClass = object.getClass();
	else if( (description != null) && (description instanceof PropertyDescriptor) ) {
	    objectClass = ((PropertyDescriptor)description).getPropertyType();
	}
	else {
	    warning("cannot make a Bean for null object.","",parent);
	    return null ;
	}

	if (parent != null && parent.object == null) {
	    // this is an indexed value.
	    // !!!do not forget to remove null indexed properties from the parent.
	    warning("when creating indexed bean for {1} ({2}): null objects are not properly interpreted for now.",
		    new Object[] {parent.getName(), objectClass.getName()}, parent);
	    return null;
	}
	
	// An indexed bean is an object that is part of a vector of objects. 
	// Before making indexed beans, checks for a PropertyEditor in order to edit the whole vector.
	// Actually, this rule does not work properly because a propertyEditor for a scalar will have
	// its changes ignored inside an indexed property.

	// This rule may be too important, because it prevents making composite indexed editors (as matrix editors) as well.
	propertyEditor = (parent != null && description != null ? PropertyEditorRegistry.getPropertyEditor(parent.getType(),
											  description.getName(),
											  objectClass)
		          : PropertyEditorRegistry.getPropertyEditor(objectClass));

	if( (propertyEditor != null) || objectClass.isPrimitive()){
	    return( new LeafBean(parent,description,object,propertyEditor));
	}
	else if( Map.class.isAssignableFrom(objectClass) ) {
	    // !!!Note: I have not made any provision to handle an object that would be at the same time
	    // vector and map or whatever. Relooking ObjectBean should balance this.
	    java.beans.FeatureDescriptor desc = MappedBean.makeDescription(description,(parent != null && parent.object != null) ? parent.object.getClass() : objectClass);
	    if (desc == null) {
		warning("when creating mapped bean for {1}", objectClass.getName(), parent);
		return null;
	    } else return new MappedBean(parent,desc,object);
	}
	else if( List.class.isAssignableFrom(objectClass) || objectClass.isArray() ){
	    java.beans.FeatureDescriptor desc = IndexedBean.makeDescription(description,(parent != null && parent.object != null) ? parent.object.getClass() : objectClass);
	    if (desc == null) {
		warning("when creating indexed bean for {1}", objectClass.getName(), parent);
		return null;
	    } else return new IndexedBean(parent,desc,object);
	}
	else 
	    return( new ObjectBean(parent,description,object) );
    }

    /**
     * Deep copy through bean serialization. When no bean can be made, the very same instance is
     * returned.
     */
    public static Object duplicate(Object value) {
	Bean bean = makeBean(value);
	if( bean != null )
	    return( bean.duplicateValue() );
	else
	    {
		warning("could not clone {1} by bean serialization.",value,null);
		return value;
	    }
    }

    /**
     * Falls back to the declared property type while the object is null. Gives null when the
     * descriptor is not a PropertyDescriptor.
     */
    public Class getType(){
	if( object != null )
	    return object.getClass();
	else
	    return getDefaultType();
    }

    public Class getDefaultType(){
	if( description instanceof PropertyDescriptor )
	    return( ((PropertyDescriptor)description).getPropertyType() );
	return null;
    }

    public boolean isLeaf() {
	return(false);
    }

    // gets display name
    public String getName() {
      // A root is named by its "name" property when it is a PropertyHolder, otherwise by its
      // relative class name. Children use the descriptor name.
      if( parent == null ) {
	Object objectName = null;
	if( object instanceof PropertyHolder )
	    objectName = ((PropertyHolder)object).getProp("name");
	if( objectName == null )
	    return( ClassRegistry.relativeName(object.getClass()) );
	// we hope that the name passed is a string and not a mere object.
	return( objectName.toString() );
      }
      else
	return( description.getName() );
    }

    public java.beans.FeatureDescriptor getDescription() {
	return description;
    }

    public String toString() {
      return getName() ;
    }

    public Object getValue() {
      return( object );
    }
	/**
	 * With refresh, rereads the property from the parent. The cached object is replaced, and reset
	 * called, only when the read value is non-null and not equal to it. A null read keeps the
	 * cached object.
	 */
	public Object getValue(boolean refresh) {
		if (refresh) {
			if (parent != null && parent.object != null) {
				if (description instanceof PropertyDescriptor) {
					Object value = fetchObject();
					if (value != object) {
						if (!((object == null && value != null)
								|| (value != null && !value.equals(object)))) {
							return object;
						}
					}
					else return object;
					object = value;
					reset();
				}
			}
		}
		return object;
	}
	
	/**
	 * Assumes a PropertyDescriptor and a non-null parent object. Read failures are reported and
	 * give null.
	 */
	protected Object fetchObject() {
		Object value = null;
		try {
			value = ((PropertyDescriptor)description).getReadMethod().invoke(parent.object, (Object[])null);
		}
		catch (Exception e) {
			warning(res.getString("when checking the object''s value, caught {1}"), e.getMessage(), this);
			e.printStackTrace();
		}
		return value;
	}
	
    public Comparable getKey() {
      return getName();
    }

    public java.util.List getChildrenList() {
      return( null );
    }
    
    public void setIndex(Object index) {}

    public Bean getChild(int idx) {
      return( null );
    }

    public int getChildCount() {
      return( 0 );
    }

    public Bean getParent() {
      return parent ;
    }

    /**
     * Each path element's toString is resolved as a child of the previous bean, starting below
     * this one, so the path must not include this bean.
     */
    public Bean getChild(javax.swing.tree.TreePath path) {
      Object[] values = path.getPath();
      Bean bean = this ;
      for( int i = 0 ; i < values.length ; i++ ) {
        String name = values[i].toString();
        bean = bean.getChild(name);
        if( bean == null ) {
	    warning("object has no property of name \"{1}\".",name,this);
          return( null );
        }
      }
      return( bean );
    }

    /**
     * Dotted names descend recursively: "a.b.c" finds child "a", then asks it for "b.c". The first
     * child with a matching name wins.
     */
    public Bean getChild(String name) {
      Bean bean = null;
      String remainder = null;
      int dot = name.indexOf('.');
      if( dot != -1 ) {
	  remainder = name.substring(dot+1);
	  name = name.substring(0,dot);
      }
	for( int i = 0; i < getChildCount(); i++ ) {
	    bean = getChild(i);
	    if( (bean.getName() != null) && (bean.getName().equals(name)) ){
		if( remainder != null )
		    return bean.getChild(remainder);
		else
		    return bean;
	    }
	}
	return( null );
    }
    
    public int getChildIndex(Bean o) {
	for (int i = 0; i < getChildCount(); ++i) if (getChild(i) == o) return i;
	return -1;
    }

    public int getDepth() {
	return parent != null ? (parent.getDepth()+1) : 0;
    }

	public Bean getTopLevelParent() {
				if (parent == null) return this;
				else return parent.getTopLevelParent();
			}
	public javax.swing.tree.TreePath getPath() {
		if( parent == null )
			return( new javax.swing.tree.TreePath( this ) );
    	else
      		return( parent.getPath().pathByAddingChild(this) );
	}

    /** Spreads an event to all parent levels of a bean threaded by a JavaBean mechanism,
		explicitly enumerated by a treepath.
		This function considers that each parent level may be an Inspectable,
		and if so informs it about the new property change.
	**/
	public void propagatePropertyChange(String property, Object newValue, Object oldValue,int type) {
		// needs to propagate to parents, since those parents may be threaded by xml UI environments
		// (but not by java Beans...)
		boolean changeValue = false;
		// First we change the value of the object
		if (type == DeepPropertyChangeEvent.EDIT) {
			if (this.object != newValue)
				this.object = newValue;
			// For EDIT, the value is stored and reset before listeners and ancestors see it.
			reset();
			for( int j = 0; j < listeners.size(); ++j )
				listeners.get(j).beanChanged(this,type,newValue,oldValue);
		}
		else changeValue = true;

		// Walks from the parent up to the root. For root R, child A and this bean B, fullPathArray
		// is [R, A, B] and index starts at 2. Level A gets path [B], then level R gets [A, B]. For
		// other types the property name is appended. lastBeanPropertyName is the property at the
		// first level, then the name of the level just left.
		String lastBeanPropertyName = property;
		Object[] fullPathArray = getPath().getPath();
		int index = fullPathArray.length - 1;
		TreePath fullPath = getPath().getParentPath();
		while (fullPath != null) {
			Bean beanAtLevel = (Bean) fullPath.getLastPathComponent();
			if ((beanAtLevel.object != null) && ((beanAtLevel.object instanceof Inspectable) || (beanAtLevel.object instanceof DeepPropertyChangeListener))) {
				// create the path structured with indexes beyond the current level.
				TreePath path = new TreePath(fullPathArray[index]);
				for (int k = index + 1; k < fullPathArray.length; ++k) path = path.pathByAddingChild(fullPathArray[k]);
				if (changeValue) path = path.pathByAddingChild(property);
				// creates the event holding the updates
				DeepPropertyChangeEvent event = new DeepPropertyChangeEvent(
														beanAtLevel,
														lastBeanPropertyName,
														oldValue,
														newValue,
														path,
														type);
				// fires the event
				if (beanAtLevel.object instanceof Inspectable)
					((Inspectable)beanAtLevel.object).fireDeepPropertyChange(event);
				else if (beanAtLevel.object instanceof DeepPropertyChangeListener)
					((DeepPropertyChangeListener)beanAtLevel.object).deepPropertyChanged(event);
			}
			// The root may have no description; its name is not used past the root anyway.
			lastBeanPropertyName = beanAtLevel.description != null ? beanAtLevel.description.getName() : null;
			--index;
			fullPath = fullPath.getParentPath();
		}
	}

        void reset() {}

    /**
     * Only a child bean writes back. The new value goes through the parent's setter and is reread,
     * so listeners see what the setter stored. If the call fails, the exception is printed and
     * nothing is stored or propagated.
     */
    public void propertyChange(PropertyChangeEvent evt) {
      Object newValue = evt.getNewValue();
      Object oldValue = object;
      if( parent != null ) {
        Method writeMethod = ((PropertyDescriptor)description).getWriteMethod();
        try{
          writeMethod.invoke(parent.object,new Object[]{newValue});
          object = fetchObject();
	  newValue = object;
        } catch(IllegalAccessException e) {
          e.printStackTrace();
          return;
        } catch(InvocationTargetException e) {
          System.err.println("Exception " + e.getMessage() + " while calling " + writeMethod.getName()
			     + "(" + (newValue == null ? "null" : newValue.getClass().getName()) + ")");
          e.getTargetException().printStackTrace();
          return;
        } catch (IllegalArgumentException e) {
         System.err.println("Exception " + e.getMessage() + " while calling " + parent.object.getClass().getName() + "." + writeMethod.getName()
			     + "(" + (newValue == null ? "null" : newValue.getClass().getName()) + ")");
         e.printStackTrace();
         return;
        }
		propagatePropertyChange(getName(), newValue, oldValue, DeepPropertyChangeEvent.EDIT);
      }

    }
	
	/**
	 * For changes already applied to the parent object: only rereads and propagates. Uses the
	 * event's old value when given, otherwise the cached object.
	 */
	public void defferedPropertyChange(PropertyChangeEvent evt) {
      Object oldValue = evt.getOldValue() == null ? object : evt.getOldValue();
      if( parent != null ) {
          object = fetchObject();
          propagatePropertyChange(getName(), object, oldValue,DeepPropertyChangeEvent.EDIT);
      }
    }

    /**
     * Same path rules as getChild(TreePath). Unknown names warn and change nothing.
     */
    public void setValue(javax.swing.tree.TreePath path, Object newValue) {
      Object[] values = path.getPath();
      Bean bean = this ;
      for( int i = 0 ; i < values.length ; i++ ) {
        String name = values[i].toString();
        bean = bean.getChild(name);
        if( bean == null ) {
	    warning("object has no property of name \"{1}\".",name,this);
          return ;
        }
      }
      bean.setValue(newValue);
    }

    public void setValue(String name,Object newValue) {
      Bean bean = getChild(name);
      if( bean == null ) {
            warning("object has no property of name \"{1}\".",name,this);
        return ;
      }
      bean.setValue(newValue);
    }

    public void setValue(Object newValue) {
	// Routes through propertyChange, so a root bean ignores it.
	propertyChange(new PropertyChangeEvent(this,getName(),object,newValue));
    }

    public void addValue(String name,Object value) {
	System.err.println("Error: trying to add attribute " + name + " to " + getName() + "(" +  getType().getName() + ")") ;
    }

    public void removeValue(String name) {
	System.err.println("Error: trying to remove attribute " + name + " to " + getName() + "(" +  getType().getName() + ")") ;
    }

    public abstract java.awt.Component makeComponent(String title,
                                                     int maxDepth,
                                                     java.awt.Component parent,
													 DocumentManager manager);
    public abstract void releaseComponent(java.awt.Component component);

    public boolean hasComponent(String title,int maxDepth) {
      return( parent != null );
    }

    /**
     * Deep copy made by writing this bean to text and reading it back in memory. Empty output or
     * an IOException gives null.
     */
    public Object duplicateValue() {
      Object value = null;
      try {
          CharArrayWriter writer = new CharArrayWriter();
          PrintWriter xmlWriter = new PrintWriter(writer);
          BeanWriter beanWriter = new BeanWriter(xmlWriter);
          beanWriter.write(this);
          xmlWriter.close();
          if( writer.size() == 0 )
              return( value );
          Reader reader = new CharArrayReader(writer.toCharArray());
          BeanReader beanReader = new BeanReader(reader, null);
          value = beanReader.readObject(this);
          reader.close();
          writer.close();
      } catch( IOException e ) {
          warning("could not duplicate object.","",this);
      }
      return( value );
    }

    /**
     * Copies by matching child names. A child is skipped when no same-named target exists, when
     * the target type does not accept the source type, or when the copy is null.
     */
    public void copyChildrenTo(java.lang.Object dest) {
      // duplicate all the children values at one place
      Bean bean = makeBean(dest);
      for( int i = 0 ; i < getChildCount() ; i++ ) {
        Bean child = getChild(i);
        Bean child2 = bean.getChild(child.getName());
        if( (child2 != null) && child2.getType().isAssignableFrom(child.getType()) ) {
          Object value = child.duplicateValue();
          if( value != null )
            child2.setValue(value);
        }
      }
    }

    public void addBeanEditionListener(BeanEditionListener newListener) {
      listeners.add(newListener);
    }

    public void removeBeanEditionListener(BeanEditionListener rmListener) {
      listeners.remove(rmListener);
    }
	
	/**
	 * {0} is reserved for the bean path, so message parameters start at {1}. warning("x {1}", "a",
	 * bean) formats with [path, "a"].
	 */
	public static void warning(String str, Object param, Bean bean) {
		warning(str, new Object[] {param}, bean);
	}
	
	public static void warning(String str, Object params[], Bean bean) {
		Object[] params2 = new Object[params.length + 1];
		if( bean != null )
			params2[0] = bean.getPath().toString();
		else
			params2[0] = res.getString("Invalid Bean");
		// Messages print only while numErrors is below 100, with a single notice at exactly 100.
		if (numErrors < 100) {
			for (int i = params.length - 1; i >= 0; --i) params2[i+1] = params[i];
			System.err.println(java.text.MessageFormat.format(res.getString("Error in {0}: ")
																										+ str, params2)
					);
			++numErrors;
		}
		else if (numErrors == 100) {
			System.err.println(java.text.MessageFormat.format(res.getString("Error in {0}: subsequent errors won''t be displayed."), params2));
			++numErrors;
		}
	}
}
