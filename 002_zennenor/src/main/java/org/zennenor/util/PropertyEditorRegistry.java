package org.zennenor.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Constructor;
import java.util.Map;

import org.zennenor.util.editors.BooleanEditor;
import org.zennenor.util.editors.ClassEditor;
import org.zennenor.util.editors.ColorEditor;
import org.zennenor.util.editors.DoubleEditor;
import org.zennenor.util.editors.EnumEditor;
import org.zennenor.util.editors.FontEditor;
import org.zennenor.util.editors.IntegerEditor;
import org.zennenor.util.editors.PointEditor;
import org.zennenor.util.editors.StringEditor;

public abstract class PropertyEditorRegistry
{
    public static boolean dontSearchRegularEditors = false;

    private static Map nativeTableByClass = 
	new java.util.HashMap();

    private static Map tableByParentClass =
	new java.util.HashMap();

    private static Map tableByObjectClass =
	new java.util.HashMap();
    
  /**
     * Initialize the table with some property editors which are
     * typically used.
     */
    static
    {
        registerEditor( Class.class, ClassEditor.class );
        registerEditor( Boolean.class, BooleanEditor.class );
        registerEditor( Boolean.TYPE, BooleanEditor.class );
        registerEditor( Integer.class, IntegerEditor.class );
        registerEditor( Integer.TYPE, IntegerEditor.class );
        registerEditor( Float.class, DoubleEditor.class );
        registerEditor( Float.TYPE, DoubleEditor.class );
        registerEditor( Double.class, DoubleEditor.class );
        registerEditor( Double.TYPE, DoubleEditor.class );
        registerEditor( String.class, StringEditor.class );
        registerEditor( Point.class, PointEditor.class );
        registerEditor( Color.class, ColorEditor.class );
        registerEditor( Font.class, FontEditor.class );
        registerEditor( Point2D.class, PointEditor.class );
        registerEditor( Point2D.Float.class, PointEditor.class );
        registerEditor( Point2D.Double.class, PointEditor.class );
    }

    /**
     * Search for a suitable editor of a given type.
     * This calls PropertyEditorManager.findEditor.
     *
     * Even it is not recommended, one can exclude the default PropertyEditorManager
     * from being queried by setting 'dontSearchRegularEditors = true'.
     */
    public static PropertyEditor findEditor( Class type )
    {
	synchronized( nativeTableByClass )
	{
	    Object o = nativeTableByClass.get( type );
	    if( o == null && !dontSearchRegularEditors )
	    {
		o = PropertyEditorManager.findEditor( type );
		if( o == null ) o = Boolean.FALSE;
		nativeTableByClass.put( type, o );	    
	    }
	    if( o == Boolean.FALSE ) o = null;
	    return (PropertyEditor)o;
	}
    }

    /** 
     * Clear editors created for different classes.
     */
    public static void findEditorClearCache()
    {
	synchronized( nativeTableByClass )
	{
	    nativeTableByClass.clear();
	}
    }

    /** 
     * Clear editors created for the given class.
     */
    public static void findEditorClearCache( Class type )
    {
	synchronized( nativeTableByClass )
	{
	    nativeTableByClass.remove( type );
	}
    }

    public static class PropertyEditorTable
    {
	private Map propertyEditors = new java.util.HashMap();

	/**
	 * Search in the table for the PropertyEditor related to given property.
	 * @param proptype The type of the property, for which the editor is made.
	 * @param propertyName The name of the property.
	 */
	public PropertyEditor getPropertyEditor( Class proptype, String propertyName )
	{
	    PropertyEditorEntry pee = (PropertyEditorEntry)
		propertyEditors.get( propertyName );
	    if( pee != null ) 
	    {
		return pee.instantiatePropertyEditor( proptype );
	    }
	    return null;
	}

	/**
	 * Fill the table with an entry 
	 * @param propertyName The name of the property.
	 * @param propertyEditorClass The class for the PropertyEditor related to given property.
	 */
	public void setPropertyEditor( String propertyName, Class propertyEditorClass )
	{
	    if( propertyEditors.get( propertyName ) != null )
		propertyEditors.remove( propertyName );
	    propertyEditors.put( propertyName, new PropertyEditorEntry( propertyEditorClass ));
	}

	/**
	 * Fill the table with an entry 
	 * @param propertyName The name of the property.
	 * @param names The possible values for the EnumEditor.
	 */
	public void setPropertyEditor( String propertyName, String[] names )
	{
	    if( propertyEditors.get( propertyName ) != null )
		propertyEditors.remove( propertyName );
	    propertyEditors.put( propertyName, new PropertyEditorEntry( names ));
	}
	    
    }

    public static class PropertyEditorEntry 
    {
	private Class propertyEditorClass; // editor class; an EnumEditor when 'tags' is used
	private String[] tags;             // values for an EnumEditor

	public PropertyEditorEntry( Class c )
	{
	    propertyEditorClass = c;
	}

	public PropertyEditorEntry( String[] names )
	{
	    propertyEditorClass = EnumEditor.class;
	    tags = names;
	}
	
	public PropertyEditor instantiatePropertyEditor( Class proptype )
	{
	    if( EnumEditor.class.isAssignableFrom(propertyEditorClass))
	    {
		try { 
		    Constructor c = propertyEditorClass.getConstructor( 
			new Class[]{ Class.class, String[].class });
		    return (PropertyEditor)c.newInstance( new Object[]{ proptype, tags });
		}
		catch( NoSuchMethodException e ) { e.printStackTrace(); return null; }
		catch( SecurityException e ) { e.printStackTrace(); return null; }
		catch( IllegalAccessException e ) { e.printStackTrace(); return null; }
		catch( InstantiationException e ) { e.printStackTrace(); return null; }
		catch( java.lang.reflect.InvocationTargetException e ) 
		{ 
		    Throwable t = e.getTargetException();
		    t.printStackTrace(); 
		    return null; 
		}
	    }
	    else
	    {
		
		try { return (PropertyEditor)propertyEditorClass.newInstance(); }
		catch( IllegalAccessException e ) { e.printStackTrace(); return null; }
		catch( InstantiationException e ) { e.printStackTrace(); return null; }		
	    }
	}
    }

    public static void registerEditor( Class parentClass, String property, Class editorClass )
    {
	PropertyEditorTable classTable;
	classTable = (PropertyEditorTable)tableByParentClass.get( parentClass );
	if( classTable == null )
	{
	    classTable = new PropertyEditorTable();
	    tableByParentClass.put( parentClass, classTable );
	}
	classTable.setPropertyEditor( property, editorClass );
    }

    public static void registerEnumEditor( Class parentClass, String property, String[] names )
    {
	PropertyEditorTable classTable;
	classTable = (PropertyEditorTable)tableByParentClass.get( parentClass );
	if( classTable == null )
	{
	    classTable = new PropertyEditorTable();
	    tableByParentClass.put( parentClass, classTable );
	}
	classTable.setPropertyEditor( property, names );
    }

    public static void registerEditor( Class propertyClass, Class editorClass )
    {
	tableByObjectClass.put( propertyClass, new PropertyEditorEntry( editorClass ));
    }

    public static void registerEnumEditor( Class propertyClass, String[] names )
    {
	tableByObjectClass.put( propertyClass, new PropertyEditorEntry( names ));
    }

    public static PropertyEditor getPropertyEditor( Class parentClass, 
						    String property, Class propertyClass )
    {
	PropertyEditor pe = null;
	// 1) Finds the PropertyEditorTables of 'parentClass' and its superclasses
	//    and asks each, nearest first, to find the editor specified
	//    for given property.
	
	while( parentClass != null )
	{
	    PropertyEditorTable pet = (PropertyEditorTable)tableByParentClass.get( parentClass );
	    if( pet != null ) 
	    {
		pe = pet.getPropertyEditor( propertyClass, property );
		if( pe != null ) break;
	    }
	    parentClass = parentClass.getSuperclass();
	}
	if( pe != null ) 
	{
	    return pe;
	}
	
	// 2) Finds in the common table whether any PropertyEditor has been declared for this class.
	//    If so, uses it. Otherwise, asks PropertyEditorManager.
	PropertyEditorEntry pee = (PropertyEditorEntry)tableByObjectClass.get( propertyClass );
	if( pee != null )
	{
	    pe = pee.instantiatePropertyEditor( propertyClass );
	    if( pe != null ) return pe;
	}

	// 3) Uses PropertyEditorManager.
	return findEditor( propertyClass );
    }

    public static PropertyEditor getPropertyEditor( Class propertyClass )
    {
	return getPropertyEditor( null, null, propertyClass );
    }


    private PropertyEditorRegistry() {}
}
