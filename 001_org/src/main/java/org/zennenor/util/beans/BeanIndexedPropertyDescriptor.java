package org.zennenor.util.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import org.zennenor.util.HighCContext;

/**
 * A property descriptor that also knows indexed accessor methods. Since we don't know
 * what kind of index method names our component bears, this class is not restricted
 * to 'get/set'. It follows the java bean convention that there is only one element
 * datatype allowed.<br>
 * If there is no indexed read method, then getIndexedReadMethod will return null
 * and the element type defaults to Object unless an indexed write method gives it.  
 * 
 */
public class BeanIndexedPropertyDescriptor extends PropertyDescriptor {
	
	private static ResourceBundle messages = HighCContext.getBundle(BeanIndexedPropertyDescriptor.class);
	
	/*
	 * Java reflection elements
	 */
    private Class indexType;

    private Method indexedReadMethod;
    private Method indexedWriteMethod;

	/**
	 * Construct a PropertyDescriptor with a pair of get/set accessor methods
	 * and a pair of indexed accessor methods.
	 *
	 * @param propertyName The programmatic name of the property.
	 * @param beanClass The Class of the target bean.
	 * @param readName The name of the method used to read the property.
	 * @param writeName The name of the method used to write the property.
	 * @param indexedReadName The name of the method used to read an element of the property.
	 * @param indexedWriteName The name of the method used to write an element of the property.
	 * @exception IntrospectionException A exception if an error occurs during introspection.
	 */
    public BeanIndexedPropertyDescriptor(String propertyName, Class beanClass, String readName, String writeName, String indexedReadName, String indexedWriteName) throws IntrospectionException {
		super(propertyName, beanClass, readName, writeName);
		
		// Order matters here. findIndexedReadMethod sets indexType, and findIndexedWriteMethod
		// uses it as the second parameter type. With no read method, indexType is Object.class, so
		// the write method is found only if it takes (int, Object).
		indexedReadMethod = findIndexedReadMethod(beanClass, indexedReadName);
		indexedWriteMethod = findIndexedWriteMethod(beanClass, indexedWriteName);
        
        // Figure out the element type. Both indexed methods must agree on it.
        
        indexType = Object.class;
        // The indexed read method gives the element type by its return type
        if (indexedReadMethod != null) {
            // getMethod was asked for exactly one int parameter, so the parameter checks hold
            // here. Only a void return can fail.
            Class params[] = indexedReadMethod.getParameterTypes();
            if (params.length != 1) {
                throw new IntrospectionException(messages.getString("bad indexed read method"));
            }
            if (params[0] != Integer.TYPE) {
                throw new IntrospectionException(messages.getString("non int index to read method"));
            }
            indexType = indexedReadMethod.getReturnType();
            if (indexType == Void.TYPE) {
                throw new IntrospectionException(messages.getString("indexed read method"));
            }
        }

        // The indexed write method gives the element type by its second parameter
        if (indexedWriteMethod != null) {
            Class params[] = indexedWriteMethod.getParameterTypes();
            if (params.length != 2) {
                throw new IntrospectionException(messages.getString("bad indexed write method"));
            }
            if (params[0] != Integer.TYPE) {
                throw new IntrospectionException(messages.getString("non int index to write method"));
            }
            // The write method was looked up with indexType as its second parameter, so the types
            // agree whenever both methods were found.
            if (indexType != null && indexType != params[1]) {
                throw new IntrospectionException(messages.getString("type mismatch between indexed and global methods"));
            }
            indexType = params[1];
        }
	}
    
	/**
	 * Try to find a method of a given name in a bean class.
	 */
    private Method findIndexedWriteMethod(Class bean, String attemptedName) {
		Class args[] = new Class[2];
		args[0] = Integer.TYPE;
		args[1] = indexType;	//set by the search for the indexed read method
		try {
			// getMethod finds only public methods, including inherited ones. A missing method
			// gives null.
			return bean.getMethod(attemptedName, args);
		}
		catch  (NoSuchMethodException e) {
			return null;
		}
	}
    
	/**
	 * Try to find an indexed read method of a given name.
	 * @param bean the bean to search for methods
	 * @param attemptedName the name of a method to search in the bean
	 */
    private Method findIndexedReadMethod(Class bean, String attemptedName) {
        //We know there will be only one parameter: the index, an integer.
        
        Class args[] = new Class[1];
		args[0] = Integer.TYPE;  //the index will always be an integer
        try {
			Method m = bean.getMethod(attemptedName, args);
			
            indexType = m.getReturnType();
            
			return m;
        } catch (NoSuchMethodException e) {
        	// Side effect: with no read method, the write lookup searches for (int, Object).
        	indexType = Object.class;
        	return null;
        }
    }
    
    
    public final Method getIndexedReadMethod() {
        return indexedReadMethod;
    }

    public final Method getIndexedWriteMethod() {
        return indexedWriteMethod;
    }
    
    public final Class getIndexedType() { return indexType; }
}
