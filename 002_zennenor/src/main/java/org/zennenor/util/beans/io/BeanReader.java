/*
 * Builds Java objects from a brace-structured text stream, read with a StreamTokenizer. Each value
 * is a header in the form "@name :class = value", where every part is optional, followed by an
 * optional "{...}" body. A body holds named attributes, which are written through bean property
 * getters and setters, or child items for Lists, Maps, arrays and indexed properties. readObject
 * first checks for a leading Version object; when its version differs from the current one, a
 * CompatibilityTable remaps class names, attribute names, default types and values. Objects named
 * with "@name" are stored and returned again when a value refers to "@name". Every parse problem
 * becomes a counted warning printed to standard error, and parsing carries on.
 */
package org.zennenor.util.beans.io;

import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.PropertyEditorRegistry;
import org.zennenor.util.Version;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.EditIndexedPropertyDescriptor;
import org.zennenor.util.beans.IndexedBean;
import org.zennenor.util.beans.MappedBean;
import org.zennenor.util.beans.MappedPropertyDescriptor;
import org.zennenor.util.editors.EnumEditor;
import org.zennenor.util.misc.Converter;

/**
 * Instances keep the tokenizer position, the named references, the file version and the warning
 * count across calls, so one instance serves one input stream.
 */
public class BeanReader {
    /**
     * Both the warning prefixes and the status text are looked up in this bundle, keyed by their
     * English text.
     */
    static ResourceBundle res = Context.getResources(Bean.class);
    private Reader reader;
    private StreamTokenizer st = null;
    /**
     * Replaced only when readObject finds a leading Version object.
     */
    protected Version fileVersion = Version.current;
    private String fileName;
    private HashMap referencedObjects = new HashMap();
    /**
     * Stays null when the file version equals the current one, so every compatibility lookup is
     * guarded by a null check.
     */
    private CompatibilityTable compatTable = null;
    /**
     * Controls the one-time status message on the first warning and the cut-off of output after
     * 100 warnings.
     */
    private int numErrors = 0;

    public BeanReader(Reader r, String source) {
        this.reader = r;
        st = new StreamTokenizer(reader);
        // With '"' as the quote character, a quoted string comes back with ttype '"' and its text
        // in sval, so name and value checks accept both '"' and TT_WORD.
        st.quoteChar('"');
        st.parseNumbers();
        // allow words to start with a [ because of the type string [D
        st.ordinaryChar('.');
        st.ordinaryChar('[');
        st.wordChars('[', '[');
        // Digits also become word characters, so they continue a word; a token that starts with a
        // digit is still parsed as a number, since StreamTokenizer checks the numeric attribute
        // before the word attribute.
        st.wordChars('0', '9');
        // '$' belongs to words so a nested class name such as Outer$Inner reads as one token.
        st.wordChars('$', '$');
        // A null source is replaced by a localized phrase, which then stands in the {0} position
        // of every warning.
        fileName = source != null ? source : res.getString("during an internal copy");
    }

    /**
     * The optional leading name is consumed and ignored. With no descriptor or default type, the
     * object's class comes only from an explicit ":class" in its header.
     */
    public Object readObject() throws IOException {
        readName(0, true);
        Object obj = readInner(null, null, null, null);
        if (obj instanceof Version) { 
            // a version description may precede the object
            fileVersion = (Version)obj;
            // Only an older or newer file version needs remapping; a current file keeps
            // compatTable null.
            if (!fileVersion.equals(Version.current)) 
                compatTable = new CompatibilityTable(fileVersion);  
            // read the real object:
            readName(0, true);
            return readInner(null, null, null, null);
        }
        return obj;
    }

    /**
     * Reads one value into the shape described by a Bean, using the bean's type as the default
     * class. When the bean has a parent and a PropertyDescriptor, the parent's value and the
     * descriptor are passed so that compatibility lookups know the attribute. The bean must be
     * non-null because getType is called in both branches.
     */
    public Object readObject(Bean bean) throws IOException {
        readName(st.nextToken(), true);
        Object obj = (bean != null && bean.getParent() != null && bean.getDescription() instanceof PropertyDescriptor)
            ? readHeader(null, bean.getParent().getValue(),  (PropertyDescriptor)bean.getDescription(), bean.getType())
            : readHeader(null, null, null, bean.getType());
        // readHeader leaves st.ttype on the first token after the header, so a '{' there opens the
        // body; any other token is pushed back for the caller.
        if (st.ttype == '{') {
            // Children of an IndexedBean may produce a new array, which is why the result replaces
            // obj.
            if (bean instanceof IndexedBean)
                obj = readArrayChildren(obj, ((IndexedBean)bean).getIndexedType());
            else readObjectAttributes(obj);
            
        } else st.pushBack();
        return obj;	
    }

    /**
     * Shared by every nested value: it reads the header, then picks how to read the body. An
     * indexed descriptor reads children typed by its indexed type; a Map, List or array reads
     * children typed as Object; anything else reads named attributes. The result can differ from
     * the header's object, because array children come back as a rebuilt array.
     */
    private Object readInner(Object source, Object parentObject, PropertyDescriptor descriptor, Class defaultType) throws IOException {
        Object obj = readHeader(source, parentObject, descriptor, defaultType);
        if (st.ttype == '{') {
            if (descriptor instanceof IndexedPropertyDescriptor) {
                obj = readArrayChildren(obj, ((IndexedPropertyDescriptor)descriptor).getIndexedPropertyType());
            }
            else if (obj instanceof Map || obj instanceof List || 
                     (obj != null && obj.getClass().isArray())) {
                obj = readArrayChildren(obj, Object.class);
            } else readObjectAttributes(obj);
        } else st.pushBack();
        return obj;	
    }

    /**
     * A zero argument means no token has been read yet; otherwise the caller passes the token it
     * already holds in st. Only words and quoted strings count as names. Any other token is pushed
     * back and null is returned, with a warning only when the name was required.
     */
    private String readName(int name, boolean optional) throws IOException {
        String name2 = null;
        if (name == 0) name = st.nextToken();
        if (name == StreamTokenizer.TT_WORD || name == '"') 
            name2 = st.sval;	
        else {
            name2 = null;
            st.pushBack();
            if (!optional)
                warning("a name was expected instead of {2}.", (char)name);
        }
        return name2;
    }

    private Object readHeader(Object dfltValue, Object parentObject, PropertyDescriptor descriptor, Class defaultType) throws IOException {
        int tok = st.nextToken();
        String name = null;
        Class type = null;
        if (tok == '@') {
            tok = st.nextToken();
            if (tok == StreamTokenizer.TT_WORD || tok == '"') {
                name = st.sval;
                tok = st.nextToken();
            }
        }
        if (tok == ':') {
            type = readClass();
            tok = st.nextToken();
        } else if (dfltValue != null) {
            type = dfltValue.getClass();
        } else if (defaultType != null) {
            // the header does not indicate a specific class. Get a default class:
            if (compatTable != null && parentObject != null && descriptor != null)
                type = compatTable.checkAttributeDefaultType(parentObject.getClass().getName(), 
                                                             descriptor.getName(), defaultType);
            else type = ClassRegistry.getDefaultClass(defaultType);
            
            if (type == null) type = defaultType;
        }
        
        Object value = null;
        if (tok == '=') {
            value = readValue(parentObject, descriptor, type);
            if (value != null) dfltValue = value;
            // Reading one more token keeps the rule that st.ttype sits after the header, matching
            // the branch without '=', where tok is already that token.
            st.nextToken();
        }
        // A new instance is made when there is no object yet, or when an explicit class differs
        // from the current value's class and no value was given. For example, a property whose
        // getter returned an A and whose header reads ": B" with no "=" gets a fresh B, while ":
        // A" keeps the existing instance so the body can fill it.
        if (type != null &&
            (dfltValue == null || (type != dfltValue.getClass() && value == null))) {
            try {
                dfltValue = ClassRegistry.instantiate(type, value);
            } catch (Exception e) { 
                warning("when creating a default object, class {2} could not be " +
                        "instantiated with value {3}.\nThe following reason was provided: \"{4}\"", 
                        new Object[] {type.getName(), value, e.getMessage()});
                e.printStackTrace();
            }
        }
        // Only non-null objects are registered; readValue resolves a later "@name" value to this
        // same instance.
        if (dfltValue != null && name != null)
            referencedObjects.put(name, dfltValue);
        return dfltValue;
    }

    /**
     * Joins "word . word . word" tokens into a dotted name and keeps a leading dot if there is
     * one. The first token that does not follow a word as a dot is pushed back; for example,
     * "org", ".", "zennenor", ".", "X", "=" gives "org.zennenor.X" with '=' left for the caller.
     * An unresolvable name gives a warning and a null class.
     */
    private Class readClass() throws IOException {
        String className = "";
        int tok = st.nextToken();
        if (tok == '.') {
            className = ".";
            tok = st.nextToken();
        }
        while (tok == StreamTokenizer.TT_WORD) {
            className += st.sval;
            if (st.nextToken() == '.') 
                className += ".";
            else {
                st.pushBack(); break;
            }
            tok = st.nextToken();
        }
        // compatibility check
        className = ClassRegistry.resolveName(className);
        // The compatibility mapping runs after ClassRegistry.resolveName, so it sees resolved
        // names.
        if (compatTable != null) className = compatTable.checkClassName(className);
        Class defaultType = null;
        try {
            defaultType = ClassRegistry.resolveClass(className);
        } catch (ClassNotFoundException e) {
            warning("class {2} could not be found.", className);
        }
        return defaultType;
    }

    /**
     * The leading letter is tested on st.sval and the rest on s, so callers pass st.sval. "e5",
     * "E12" and "e-3" pass; "e" and "ex" do not.
     */
    private boolean isExponent(String s) {

        if (!(st.sval.startsWith("e") || st.sval.startsWith("E"))) return false;
        if (s.length() <= 1) return false;
        int start = 1;
        if (s.charAt(1) == '-') start = 2;
        for (int i = start; i < s.length(); i++)
            if (!Character.isDigit(s.charAt(i))) return false;
        return true;
		
    }

    private Object readValue(Object parentObject, PropertyDescriptor descriptor, Class defaultType) throws IOException {
        int tok = st.nextToken();
        Object value = null;
        if (tok == '{') {
            // Each token is appended followed by a space, and numbers come from nval as doubles,
            // so "{a 2}" becomes "a 2.0 ". The first '}' ends the text.
            StringBuffer sb = new StringBuffer();
            tok = st.nextToken();
            while (tok != '}') {
                // At end of input the text gathered so far is kept as the value after the warning.
                if (tok == StreamTokenizer.TT_EOF) {
                    warning("value {2} has no closing '}'.", new Object[] { sb.toString() });
                    break;
                }
                if (tok == StreamTokenizer.TT_WORD) 
                    sb.append(st.sval);
                else if (tok == StreamTokenizer.TT_NUMBER) 
                    sb.append(st.nval);
                else if (tok == '"')
                    sb.append(st.sval);
                else
                    sb.append((char)tok);
                tok = st.nextToken();
                sb.append(" ");
            }
            value = sb.toString();
            if (defaultType == String.class) return value;
        } else if (tok == StreamTokenizer.TT_WORD || tok == '"') {
            value = st.sval;
            // Only an unquoted null means a null value; a quoted "null" stays the four-letter
            // string.
            if ("null".equals(value) && tok != '"') return null;
            if (defaultType == String.class) return value;
        } else if (tok == StreamTokenizer.TT_NUMBER) {
            // The cast truncates, so 3.7 read for an int property gives 3; longs are cut the same
            // way.
            if (defaultType == Integer.class || defaultType == Integer.TYPE) 
                return new Integer((int)st.nval);
            if (defaultType == Long.class || defaultType == Long.TYPE) 
                return new Long((long)st.nval);
            else {
                // StreamTokenizer does not parse exponents, so "2.5e3" arrives as the number 2.5
                // followed by the word "e3", and this step turns them into 2500.0. Any other
                // following token is pushed back.
                double x = st.nval;
                tok = st.nextToken();
                if (tok == StreamTokenizer.TT_WORD && st.sval != null && isExponent(st.sval)) {
                    String exponent = st.sval.substring(1, st.sval.length());
                    try {
                        double y = Double.parseDouble(exponent);
                        x *= Math.pow(10, y);
                    } catch (NumberFormatException nfe) { }
                } else st.pushBack();
                value = new Double(x);
                // Doubles for other target types go on to the conversion below.
                if (defaultType == Double.class || defaultType == Double.TYPE) return value;
            }
        } else if (tok == '@') {
            // referenced value
            tok = st.nextToken();
            // Returns the registered instance itself, or null for an unknown name, with no
            // conversion to defaultType.
            if (tok == StreamTokenizer.TT_WORD || tok == '"')	
                return referencedObjects.get(st.sval);	
            return null;	
        } else {
            // The unexpected token has been consumed, not pushed back.
            warning("a String or Number was expected instead of {2}.", (char)tok);
            return null;
        }
        // Without a target type the raw String or Double is returned.
        if (defaultType == null) return value;

        // Integer properties given as text, such as enum constants or braced numbers, go through a
        // property editor. An EnumEditor maps the symbolic name to its value; otherwise the text
        // is parsed as a decimal, and a parse failure gives 0 after a warning.
        if ((defaultType == Integer.class || defaultType == Integer.TYPE) && value instanceof String) {
            PropertyEditor editor;
            if (parentObject != null && descriptor != null)
                editor = PropertyEditorRegistry.getPropertyEditor(parentObject.getClass(), 
                                                                  descriptor.getName(), defaultType);
            else editor = PropertyEditorRegistry.getPropertyEditor(defaultType);

            if (editor instanceof EnumEditor) {
                editor.setValue(value);
                value = editor.getValue();
            } else try { 
                value = Integer.valueOf((String)value);
            } catch (NumberFormatException e) { 
                String parentName = parentObject == null ? "null" : parentObject.getClass().getName();
                String descriptorName = descriptor == null ? "null" : descriptor.getName();
                warning("value {2} could not be interpreted as an integer for attribute" +
                        " {3}.{4}.", new Object[] { value, parentName, descriptorName });

                value = 0;
                e.printStackTrace();
            }
        }
        // compatibility check
        Object parserRet;
        try {
            // The compatibility table may rewrite an old value before it is converted.
            if (compatTable != null && parentObject != null && descriptor != null)
                value = compatTable.checkAttributeParser(parentObject.getClass().getName(), 
                                                         descriptor.getName(), value);

            // Any exception from the conversion becomes a warning and a null result, and callers
            // treat null as "keep the current value".
            parserRet = ClassRegistry.instantiate(defaultType, value);
        } catch (Exception e) {
                warning("when reading a value, class {2} instantiated with value" +
                        " \"{3}\" produced the following error: \"{4}\"", 
                        new Object[] {defaultType.getName(), value, e.getMessage()});
                parserRet = null;
        }
        return parserRet;
    }

    /**
     * Reads "name header [body]" entries until '}' or end of input. For each known property it
     * reads the current value through the getter, then parses a new value with that value as the
     * default, so an existing object can be filled in place. The setter is called only when the
     * result is non-null and a different instance from the old one.
     */
    private void readObjectAttributes(Object obj) throws IOException {
        int tok = st.nextToken();
        while (tok != '}' && tok != StreamTokenizer.TT_EOF) {
            // read attribute name
            String name = readName(tok, false);
            // Renaming happens before the descriptor lookup, so old attribute names reach current
            // properties.
            if (compatTable != null && obj != null) name = compatTable.checkAttributeName(obj.getClass().getName(), name);
            boolean gotDescriptor = false;
            if (obj != null && name != null) {
                PropertyDescriptor descriptor = getDescriptor(name, obj);
                Method read = (descriptor != null) ? descriptor.getReadMethod() : null;
                Method write = (descriptor != null) ? descriptor.getWriteMethod() : null;
                if (descriptor != null) {
                    // old stays null when the getter is missing or throws, so the header then
                    // creates a fresh object of the property type.
                    Object old = null;
                    // invoke getter: current value of attribute
                    try { old = read.invoke(obj, (Object[])null); }
                    catch (IllegalAccessException e) { 
                        warning("in class {2}, method {3} is not accessible.", 
                                new Object[] { obj.getClass().getName(), read.getName() });
                    } catch (InvocationTargetException e) { 
                        warning("in class {2}, method {3} produced the following error: \"{4}\".", 
                                new Object[] { obj.getClass().getName(), read.getName(), 
                                               e.getTargetException().getMessage() });
                    } catch (NullPointerException npe) {
                        // no get method for that property: this file was written with an old version
                        warning("class {2} has no get{3}() method. This file was probably " +
                                "written with an older version of the software.", 
                                new Object[] {obj.getClass().getName(), 
                                              ClassRegistry.capitalize(descriptor.getName())} );
                        
                    }
                    // read property from file:
                    Object value = null; 
                    // Collections, maps, arrays and indexed properties take their children through
                    // readArray instead of readInner.
                    if (descriptor instanceof IndexedPropertyDescriptor || 
                        Map.class.isAssignableFrom(descriptor.getPropertyType()) ||
                        List.class.isAssignableFrom(descriptor.getPropertyType()) ||
                        descriptor.getPropertyType().isArray()) {
                        // readArray returns null when it stored the items through an indexed or
                        // mapped write method, and that null skips the setter below.
                        value = readArray(old, descriptor, obj);
                    } else { 
                        value = readInner(old, obj, descriptor, descriptor.getPropertyType());
                    }
                    
                    // store new value        
                    if (value != null && value != old)
                        try { write.invoke(obj, value); 
                        } catch (IllegalArgumentException e) {
                            warning("in class {2}, method {3} does not accept \"{4}\" as argument.", 
                                    new Object[] { obj.getClass().getName(), write.getName(), value});
                        }
                        catch (IllegalAccessException e) {
                            warning("in class {2}, method {3} is not accessible.", 
                                    new Object[] { obj.getClass().getName(), write.getName() });
                        } catch (InvocationTargetException e) { 
                            warning("in class {2}, method {3} called with value {4} produced" +
                                    " the following error: \"{5}\".", 
                                    new Object[] { obj.getClass().getName(), 
                                                   write.getName(), value, 
                                                   e.getTargetException().getMessage() });
                        } catch (NullPointerException npe) {
                            // no set method for that property: this file was written with an old version
                            warning("class {2} has no set{3}() method. This file was probably " +
                                    "written with an old version of the software.",
                                    new Object[] {obj.getClass().getName(), 
                                                  ClassRegistry.capitalize(descriptor.getName())} );
                        }
                    
                    // Set even when the setter failed, because the value has already been
                    // consumed.
                    gotDescriptor = true;
                }
            }
            // regardless of whether we want to process this line or not, we have to read the value
            if (!gotDescriptor) {
                // The value is still parsed to keep the tokenizer in step. With a null object,
                // nested bodies are read by readObjectAttributes(null), which consumes entries
                // without assigning anything.
                readInner(null, null, null, null);
                if (obj != null && name != null) 
                    warning("in class {2}, attribute {3} could not be found.", 
                            new Object[] {obj.getClass().getName(), name});
            }
            // This token is either the next attribute name, handed to readName, or the closing
            // '}'.
            tok = st.nextToken();
        }
    }
    
    /**
     * Builds an array whose runtime class is exactly rtnClass from the collected items. Reference
     * component types use List.toArray, so an item of the wrong type raises ArrayStoreException.
     * int[] and double[] are filled item by item through Converter. Any other primitive array
     * gives a warning and a null result.
     */
    Object convertToArray(Class rtnClass, List list) {
        Object rtn =null;
        if (String[].class == rtnClass)
            rtn = list.toArray(new String[0]);    
        else if (Date[].class == rtnClass) 
            rtn = list.toArray(new Date[0]);   
        else if (Double[].class == rtnClass)
            rtn = list.toArray(new Double[0]);   
        else if (Integer[].class == rtnClass)
            rtn = list.toArray(new Integer[0]);
        else if (Object[].class.isAssignableFrom(rtnClass))
            rtn = list.toArray((Object[])Array.newInstance(rtnClass.getComponentType(), list.size()));
        else if (int[].class == rtnClass) {
            int[] rtn_ = new int[list.size()];
            for (int i=0; i<list.size(); i++)
                rtn_[i] = Converter.toInteger(list.get(i));
            rtn = rtn_;
        } else if (double[].class == rtnClass) {
            double[] rtn_ = new double[list.size()];
            for (int i=0; i<list.size(); i++)
                rtn_[i] = Converter.toDouble(list.get(i));
            rtn = rtn_;
        } else warning("cannot read arrays of type {2}.", rtnClass.getName());
        return rtn;
    }

    /**
     * obj must be non-null. Non-null children are added to a List, put into a Map under their
     * name, or collected and then turned into a new array of obj's class; null children are
     * dropped. Map entries need a name, so readName warns when a Map entry has none.
     */
    private Object readArrayChildren(Object obj, Class defaultType) throws IOException {
        Object element;
        int tok = st.nextToken();
        int index = 0;
        List theArray = null;
        if (obj.getClass().isArray())
            theArray = new ArrayList();
        while (tok != '}' && tok != StreamTokenizer.TT_EOF) {
            // read name
            String name = readName(tok, !(obj instanceof Map));
            // Children get no parent or descriptor, so their class comes from their header or from
            // defaultType.
            element = readInner(null, null, null, defaultType);
            if (element != null) {
                if (obj instanceof List) 
                    ((List)obj).add(element);
                else if (obj instanceof Map && name != null) {
                    ((Map)obj).put(name, element);
                } else if (obj.getClass().isArray())
                    theArray.add(element);   
                index++;
            }
            tok = st.nextToken();
        }
        if (theArray !=null)
            return convertToArray(obj.getClass(), theArray);
        else return obj;
    }

    /**
     * Reads the items of a collection-like property into the current value obj. makeDescription
     * decides whether each item goes through a write method on parentObject, an indexed setter or
     * a mapped write method, or straight into the collection. The index for an indexed write is
     * the item's name read as a number, otherwise its position: a first item named "5" and an
     * unnamed second item give calls with 5 and then 1.
     */
    private Object readArray(Object obj, PropertyDescriptor descriptor, Object parentObject) throws IOException {
        // No parent or descriptor is passed, so the current collection is kept unless the header
        // names another class.
        obj = readHeader(obj, null, null, descriptor.getPropertyType());
        int tok = st.ttype;
        Method writeMethod = null;
        List theArray = null;
        if (tok == '{') {
            Object[] tmp = makeDescription(obj, descriptor, parentObject);
            Class defaultType = (Class)tmp[0];
            writeMethod = (Method) tmp[1];    
            // Arrays are fixed-size, so with no write method the items are gathered in a list and
            // later become a new array.
            if (obj != null && obj.getClass().isArray()) {
                if (writeMethod == null) theArray = new ArrayList();
            }
            tok = st.nextToken();
            Object[] resultValue = new Object[2];
            // Without a write method the default parameter types only decide how the unused index
            // is computed.
            Class[] ptypes = (writeMethod != null ? writeMethod.getParameterTypes() : new Class[]{Integer.TYPE, defaultType});
            int index = 0;
            while (tok != '}' && tok != StreamTokenizer.TT_EOF) {
                // read name
                String name = readName(tok, !(obj instanceof Map));
                Object element = readInner(null, null, null, defaultType);
                if (element != null) {
                // invoke put method:
                    // find index:
                    if (ptypes[0] == Integer.TYPE) {
                        if (name == null)
                            resultValue[0] = new Integer(index);
                        else
                            try { resultValue[0] = Integer.valueOf(name); }
                            catch (NumberFormatException e) { resultValue[0] = new Integer(index); }
		    } else resultValue[0] = name;
                    resultValue[1] = element;
                    try {
			if (writeMethod == null) {
                            if (obj instanceof List) 
                                ((List)obj).add(element);
                            else if (obj instanceof Map && name != null) {
                                ((Map)obj).put(name, element);
                            } else if (obj != null && obj.getClass().isArray())
                                theArray.add(element);   
                            
			} else writeMethod.invoke(parentObject, resultValue);
                    }
                    catch (IllegalAccessException e) { 
                        warning("when reading array items, in class {2}, method {3} " +
                                "is not accessible.",
                                new Object[] { obj.getClass().getName(), writeMethod.getName() });
                    } catch (InvocationTargetException e) { 
                        warning("when reading array items, in class {2}, method {3} called with " +
                                "{4} produced the following error: \"{5}\".", 
                                new Object[] { obj.getClass().getName(), 
                                               writeMethod.getName(), resultValue[0], 
                                               e.getTargetException().getMessage() });
                    } 
                }
                // The position advances even for null items, so later unnamed items keep their
                // places.
                index++;
                tok = st.nextToken();
            }    
        } else st.pushBack();
        // The rebuilt array takes the exact class of the array given by the header.
        if (theArray != null) return convertToArray(obj.getClass(), theArray);
        // Null signals to readObjectAttributes that the items already reached the parent, so no
        // setter call follows.
        return (writeMethod != null ? null : obj);
    }

    /**
     * Scans the BeanInfo descriptors for an exact, case-sensitive name match and returns null when
     * there is no BeanInfo or no match.
     */
    private PropertyDescriptor getDescriptor(String name, Object obj) {
        if (obj == null) return null;	
        BeanInfo bi = ClassRegistry.getBeanInfo(obj.getClass());
        if (bi != null) {
            PropertyDescriptor[] pd = bi.getPropertyDescriptors();
            if (pd == null) return null;
            for (int i = 0; i < pd.length; i++)
                if (pd[i].getName().equals(name))
                    return pd[i];
        }
        return null;
    }
	
    /**
     * Returns a pair: the element class, and the per-item write method or null. Array types are
     * checked first and use their component type with no write method, so an indexed property of
     * array type also takes that path. Lists and Maps take their descriptors from IndexedBean and
     * MappedBean for the parent's class, which needs a non-null parentObject; anything else gives
     * a warning and Object.class.
     */
    private Object[] makeDescription(Object obj, PropertyDescriptor descriptor, Object parentObject) {
        Class defaultType = Object.class;
        Method writeMethod = null;
        PropertyDescriptor muster = descriptor;
        if ((obj != null && obj.getClass().isArray()) || 
            (descriptor != null && descriptor.getPropertyType() != null && descriptor.getPropertyType().isArray())) {
            Class c = (obj != null ? obj.getClass() : descriptor.getPropertyType());            
            defaultType  = c.getComponentType();
            if (defaultType == null)
                warning("class {2} cannot be read.", c.getName());
        } else  if (descriptor instanceof IndexedPropertyDescriptor) {
            defaultType = ((IndexedPropertyDescriptor)descriptor).getIndexedPropertyType();
            writeMethod = ((IndexedPropertyDescriptor)descriptor).getIndexedWriteMethod();
        } else {
            if (obj instanceof List) {
                FeatureDescriptor fd = IndexedBean.makeDescription(descriptor, parentObject.getClass());
                if (fd != null && fd instanceof EditIndexedPropertyDescriptor) {
                    defaultType = ((EditIndexedPropertyDescriptor)fd).getIndexedPropertyType();
                    writeMethod = ((EditIndexedPropertyDescriptor)fd).getIndexedWriteMethod();
                }
            } else if (obj instanceof Map) {
                FeatureDescriptor fd = MappedBean.makeDescription(descriptor, parentObject.getClass());
                if (fd != null && fd instanceof MappedPropertyDescriptor) {
                    writeMethod = ((MappedPropertyDescriptor)fd).getMappedWriteMethod();
                    defaultType = ((MappedPropertyDescriptor)fd).getMappedPropertyType();
                }
            } else warning("don''t know how to interpret arrays of class {2}.", 
                           descriptor.getPropertyType().getName());
        }
        return new Object[] { defaultType, writeMethod };
    }

    /**
     * A single argument is wrapped in an array; chars passed here are boxed as Character.
     */
    private void warning(String message, Object arg) {
        warning(message, new Object[] { arg });
    }

    /**
     * The message is a MessageFormat pattern: {0} is the file name, {1} the line, and the
     * message's own arguments start at {2}, so apostrophes must be doubled. The first warning also
     * posts a status notice if a Context exists. Warnings 0 to 99 are printed, the hundredth
     * prints a single suppression notice, and later ones print nothing, though the count keeps
     * rising.
     */
    private void warning(String message, Object[] args) {
        if (numErrors == 0  && Context.get() != null)
            Context.get().setStatusInfo(3, 
                                        res.getString("Some warnings have occured, open " +
                                                      "the messages window to verify them."));
        Object[] a = new Object[args.length + 2];
        a[0] = fileName;
        // The line is the tokenizer's current line, which may be past the token that caused the
        // problem.
        a[1] = new Integer(st.lineno());
        if (numErrors < 100) {
            for (int i = 0; i < args.length; i++) a[i + 2] = args[i];
            System.err.println(MessageFormat.format(res.getString("{0}, line {1}: ") + 
                                                    message, a));
        } else if (numErrors == 100) {
            System.err.println(MessageFormat.format(res.getString("{0}, subsequent errors are not " +
                                                                  "displayed past line {1}."), a));
        }
        numErrors++;
    }
}
