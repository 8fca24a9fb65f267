/*
 * Parses a brace-structured text stream into JavaBeans, lists, maps and arrays using a single
 * StreamTokenizer. Each value has an optional header of '@label', ':ClassName' and '= literal',
 * followed by an optional '{ ... }' body holding either 'name value' property pairs or collection
 * entries. readPropertyValue hands bodies to readProperties, readCollection or readArray, which
 * call back into readPropertyValue for each nested value. The methods share one-token lookahead:
 * readTypedValue always reads one token past a header, and callers check ttype or push that token
 * back. read() treats a leading Version object as a header that can enable Compatibility remapping
 * of classes, names and values; problems are reported through reportError and parsing carries on.
 */
package org.zennenor.util.beans.compat;

import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.AppContext;
import org.zennenor.util.ClassCache;
import org.zennenor.util.ClassLookup;
import org.zennenor.util.Version;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.IndexedDescriptor;
import org.zennenor.util.beans.CollectionNode;
import org.zennenor.util.beans.MapBean;
import org.zennenor.util.beans.MappedPropertyDescriptor;
import org.zennenor.util.editors.ChoiceEditor;
import org.zennenor.util.misc.Conversions;

/**
  BeanReader reads data from a Reader into a set of JavaBeans.
 */
public final class BeanReader {
  /**
   * Localized message bundle; the message prefix and every format passed to reportError are looked
   * up in it as keys, so the English texts in this class serve as bundle keys.
   */
  private static ResourceBundle messages =
    AppContext.getBundle(Bean.class);
  private Reader input;
  private StreamTokenizer tokenizer = null;
  /**
   * Starts as the default version; read() replaces it when the stream begins with a Version
   * object.
   */
  private Version version = Version.defaultVersion;
  private String sourceName;
  private HashMap references = new HashMap();
  /**
   * Stays null for default-version input, which turns off all class, alias, property-name and
   * value remapping below.
   */
  private Compatibility remapper = null;
  /**
   * Counts every reportError call; it drives the one-time status notice and the 100-message cap.
   */
  private int errorCount =  0;


  /**
  * Constructs a BeanReader using <code>input</code> as a source,
  * and <code>name</code> as an identifier to be used for error messages.
  */
  public BeanReader(Reader input, String name) {
    this.input = input;
    tokenizer = new StreamTokenizer(this.input);
    // Double quotes delimit strings, so quoted names and values arrive with ttype '"' and their
    // text in sval.
    tokenizer.quoteChar('\"');
    tokenizer.parseNumbers();
    // '.' is made ordinary so class-name separators and a leading dot come back as separate tokens
    // that readClassName joins; '[' and '$' are then made word characters so they can sit inside
    // words such as class names.
    tokenizer.ordinaryChar('.');
    tokenizer.ordinaryChar('[');
    tokenizer.wordChars('[', '[');
    tokenizer.wordChars('0', '9');
    tokenizer.wordChars('$', '$');
    // A null name falls back to a localized text, which becomes the {0} prefix of every error
    // message.
    sourceName = name != null ? name : messages.getString("during an internal copy");
  }

  /**
  * Reads the rest of the stream from the Reader as a bean or collection and return it.
  */
  public final Object read() throws IOException {
    Object result;
    Object topLevel;

    // Skips an optional leading name before the top-level value; readName pushes back anything
    // else.
    readName(0, true);
    topLevel = readPropertyValue(null, null, null, null);
    // A leading Version object is a header, not data: it sets the version and, unless it equals
    // the default, creates a Compatibility remapper through which the second value below is
    // parsed.
    if (topLevel instanceof Version) {
      version = (Version)topLevel;
      if (!version.equals(Version.defaultVersion)) remapper = new Compatibility(version);
      readName(0, true);
      result = readPropertyValue(null, null, null, null);
      return result;
    }
    else return topLevel;
  }

  /**
  * Reads a single bean described by the given node.
  */
  public final Object readBean(Bean bc) throws IOException {
    int nt;
    Object value;

    // Consumes the next token and treats it as an optional name, pushing it back if it is not a
    // word or quoted string.
    readName(tokenizer.nextToken(), true);
    // we already have the name of the object
    if (bc != null && bc.getParent() != null && bc.getDescriptor() instanceof PropertyDescriptor)
      value = readTypedValue(null, bc.getParent().getBean(), (PropertyDescriptor)bc.getDescriptor(), bc.getType());
    else
      value = readTypedValue(null, null, null, bc.getType());

    // readTypedValue leaves one token read past the value header; a '{' opens a body to fill, and
    // any other token is returned to the stream for the caller.
    if ((nt = tokenizer.ttype) == '{') {
      // Collection nodes have their entries read with the node's element type; other nodes have
      // the body read as named properties of the value.
      if (bc instanceof CollectionNode)
        value = readCollection(value, ((CollectionNode)bc).getPropertyType());
      else readProperties(value);
    }
    else {
      tokenizer.pushBack();
    }

    return value;
  }

  /**
   * Reads one value: its header through readTypedValue, then an optional '{' body. A given current
   * object is reused and filled in place, while bean, attr and pt guide class choice and
   * conversion. Indexed properties and Map, List or array values take the body as entries;
   * anything else takes it as properties.
   */
  private Object readPropertyValue(final Object current, Object bean, PropertyDescriptor attr, Class pt) throws IOException {
    int nt;
    Object value;

    value = readTypedValue(current, bean, attr, pt);
    if ((nt = tokenizer.ttype) == '{') {
      if (attr instanceof IndexedPropertyDescriptor)
        value = readCollection(value, ((IndexedPropertyDescriptor)attr).getIndexedPropertyType());
      else if (value instanceof Map || value instanceof List || (value != null && value.getClass().isArray()))
        value = readCollection(value, Object.class);
      else readProperties(value);
    }
    else {
      tokenizer.pushBack();
    }
    return value;
  }

  /**
   * Returns the text of a word or quoted token, or null after pushing the token back. An nt of 0
   * means no token is in hand yet, so one is read first; otherwise nt must be the token just read,
   * since pushBack re-delivers the tokenizer's current token.
   */
  private String readName(int nt, boolean optional) throws IOException {
    String name = null;

    if (nt == 0) nt = tokenizer.nextToken();
    // -3 is StreamTokenizer.TT_WORD.
    if (nt == -3 || nt == '\"') {
      name = tokenizer.sval;
    }
    else {
      tokenizer.pushBack();
      if (!optional) reportError("a name was expected instead of {2}.", new Character((char)nt));
    }
    return name;
  }

  private Object readTypedValue(Object current, Object bean, final PropertyDescriptor attr,
                                Class propertyType) throws IOException {
    int nt;
    String valueName = null;
    Class valueClass = null;
    Object value = null;

    nt = tokenizer.nextToken();
    // '@label' attaches a name to this value so later literals can refer back to it.
    if (nt == '@') {
      nt = tokenizer.nextToken();
      if (nt == -3 || nt == '\"') {
        valueName = tokenizer.sval;
        nt = tokenizer.nextToken();
      }
    }

    if (nt == ':') {
      valueClass = readClassName();
      nt = tokenizer.nextToken();
    }
    else if (current != null) {
      valueClass = current.getClass();
    }
    else if (propertyType != null) {
      // For non-default-version input the remapper may map the declared type of the bean's
      // attribute to a different class.
      if (remapper != null && bean != null && attr != null) {
        valueClass = remapper.resolveClass(bean.getClass().getName(), attr.getName(), propertyType);
      }
      else {
        valueClass = ClassCache.getImplementationClass(propertyType);
      }
      if (valueClass == null) valueClass = propertyType;
    }

    if (nt == '=') {
      value = readLiteral(bean, attr, valueClass);
      // A non-null literal becomes the result; a null one, such as an unquoted null or an unknown
      // @reference, leaves current unchanged.
      if (value != null) current = value;
      nt = tokenizer.nextToken();
    }

    // A fresh instance is made when nothing exists yet, or when no literal was given and the class
    // differs from current's class, as when an explicit ':' class names a type other than the
    // existing property value. A non-null literal is never replaced, while a null literal with no
    // current object still yields a default instance of valueClass.
    if ((valueClass != null) && (current == null || valueClass != current.getClass() && value == null)) {
      try {
        current = ClassCache.newInstance(valueClass, value);
      }
      catch (Exception e) {
        // On failure current keeps its previous value, possibly null, and parsing continues.
        reportError("when creating a default object, class {2} could not be instantiated with value {3}.\n" +
                    "The following reason was provided: \"{4}\"",
                    new Object[] {valueClass.getName(), value, e.getMessage()});
        e.printStackTrace();
      }
    }
    // Only non-null results are registered, so a failed construction leaves any earlier entry for
    // the label intact.
    if (current != null && valueName != null) references.put(valueName, current);
    return current;
  }

  /**
   * Joins word and '.' tokens into a class name, e.g. 'java' '.' 'util' '.' 'Date' gives
   * java.util.Date, keeping a leading '.' for expandClassName, then applies the remapper's aliases
   * and loads the class through ClassCache. Returns null after reporting when the class is not
   * found.
   */
  private Class readClassName() throws IOException {
    String cn = "";
    Class vc;
    int nt;
    String className;

    nt = tokenizer.nextToken();
    if (nt == '.') {
      cn = ".";
      nt = tokenizer.nextToken();
    }

    while (nt == -3) {
      cn = cn + tokenizer.sval;
      // The first token after a word that is not '.' ends the name and is pushed back for the
      // caller.
      if ((nt = tokenizer.nextToken()) != '.') {
        tokenizer.pushBack();
        break;
      }
      cn = cn + ".";
      nt = tokenizer.nextToken();
    }
    className = ClassCache.expandClassName(cn);
    if (remapper != null) className = remapper.resolveAlias(className);
    vc = null;
    try {
      vc = ClassCache.forName(className);
    }
    catch (ClassNotFoundException cnf) {
      reportError("class {2} could not be found.", className);
    }
    return vc;
  }


  /**
   * True when the word is an exponent suffix: 'e' or 'E', an optional '-', then digits only. 'e10'
   * and 'E-3' pass, while 'e' and 'ex' fail. 'e-' passes with no digits, and readLiteral's parse
   * of '-' then fails and keeps the plain number. The prefix test reads tokenizer.sval, so s must
   * be that word.
   */
  private boolean isExponent(String s) {
    if (!tokenizer.sval.startsWith("e") && !tokenizer.sval.startsWith("E"))
      return false;

    if (s.length() <= 1) return false;

    int i = 1;
    if (s.charAt(1) == '-') i++;

    for(; i < s.length(); i++)
      if (!Character.isDigit(s.charAt(i))) return false;

    return true;
  }

  private Object readLiteral(Object bean, PropertyDescriptor attr, Class pt) throws IOException {
    int nt;
    Object value;

  // grab a value
    value = null;
    nt = tokenizer.nextToken();
    // Braced text is rebuilt token by token with a space after each, so '{a b}' gives "a b " and
    // the number 3 is written as 3.0; the quotes around quoted parts are dropped.
    if (nt == '{') {
      StringBuffer buffer = new StringBuffer();
      nt = tokenizer.nextToken();
      while (nt != '}') {
        // A missing '}' stops at end of input and keeps what was gathered so far.
        if (nt == tokenizer.TT_EOF) {
          reportError("value {2} has no closing '}'.", buffer.toString());
          break;
        }
        if (nt == tokenizer.TT_WORD) buffer.append(tokenizer.sval);
        else if (nt == tokenizer.TT_NUMBER) buffer.append(tokenizer.nval);
        else if (nt == '\"') buffer.append(tokenizer.sval);
        else buffer.append((char)nt);
        nt = tokenizer.nextToken();
        buffer.append(" ");
      }
      value = buffer.toString();
      if ((pt == String.class)) return value;
    }
    else if(nt == '\"' || nt == tokenizer.TT_WORD) {
      value = tokenizer.sval;
      // Only an unquoted null means a null value; "null" in quotes stays a four-letter string.
      if ("null".equals(value) && nt != '\"') return null;
      if ((pt == String.class)) return value;
    }
    else if (nt == tokenizer.TT_NUMBER) {
      // Integer and Long targets truncate the parsed double, e.g. 3.7 becomes 3, and skip exponent
      // handling and remapping.
      if ((pt == Integer.class) ||
          pt == Integer.TYPE)
        return value = new Integer((int)tokenizer.nval);
      else if ((pt == Long.class) ||
               pt == Long.TYPE)
        return value = new Long((long)tokenizer.nval);

      double number;

      number = tokenizer.nval;
      // StreamTokenizer does not parse exponents, so 1.5e10 arrives as the number 1.5 followed by
      // the word e10; that word is folded in here as 1.5 * 10^10.
      nt = tokenizer.nextToken();
      // a following word such as "e10" is an exponent
      if (nt == tokenizer.TT_WORD && tokenizer.sval != null && isExponent(tokenizer.sval)) {
        String exponent = tokenizer.sval.substring(1, tokenizer.sval.length());
        double d;
        try {
          d = Double.parseDouble(exponent);
          value = new Double(number * Math.pow(10, d));
        }
        catch (java.lang.NumberFormatException nfe) {
          value = new Double(number);
        }
      }
      else {
        // Not an exponent: the token is returned for the caller.
        tokenizer.pushBack();
        value = new Double(number);
      }

      if ((pt == Double.class) ||
        pt == Double.TYPE)
        return value;
    }
    else if (nt == '@') {
      // The referenced object is returned as is, without conversion to pt; an unknown label, or
      // '@' followed by something other than a name, yields null.
      nt = tokenizer.nextToken();
      if (nt == tokenizer.TT_WORD || nt == '\"') {
        value = references.get(tokenizer.sval);
      }
      return value;
    }
    else {
      reportError("a String or Number was expected instead of {2}.", new Character((char)nt));
      return null;
    }

    if (pt == null) return value;

    // Only text reaches here for Integer targets, since numbers returned earlier. A ChoiceEditor,
    // looked up for the bean's attribute when both are known and otherwise for the type, converts
    // choice text; otherwise the text is parsed as a decimal integer, and 0 is substituted with an
    // error when it does not parse.
    if ((pt == Integer.class) || pt == Integer.TYPE) {
      if (value instanceof String) {
        Object od;
        // find a value editor
        PropertyEditor editor;
        if (bean != null && attr != null)
          editor = ClassLookup.findPropertyEditor(bean.getClass(), attr.getName(), pt);
        else
          editor = ClassLookup.findEditor(pt);

        if (editor instanceof ChoiceEditor) {
          editor.setValue(value);
          value = editor.getValue();
        }
        else {
          try {
            od = value;
            value = Integer.valueOf((String)od);
          }
          catch (java.lang.NumberFormatException nfe) {
            String beanClassName = bean == null ? "null" : bean.getClass().getName();
            String attrName = attr == null ? "null" : attr.getName();
            reportError("value {2} could not be interpreted as an integer for attribute {3}.{4}.",
                        new Object[] {value, beanClassName, attrName});
            value = new Integer(0);
            nfe.printStackTrace();
          }
        }
      }
    }

    Object o;

    try {
      if (remapper != null && bean != null && attr != null)
        value = remapper.resolveObject(bean.getClass().getName(), attr.getName(),value);
      o = ClassCache.newInstance(pt, value);
    }
    catch (Exception e) {
      // Conversion failures are reported and yield null, which callers treat as no value.
      reportError("when reading a value, class {2} instantiated with value \"{3}\" produced the following error: \"{4}\"",
                  new Object[]{pt.getName(), value, e.getMessage()});
      o = null;
    }
    return o;
  }

  /**
   * Reads 'name value' pairs up to the closing '}' or end of input and applies them to bean
   * through its JavaBeans accessors. Each value is read starting from the property's current
   * value, so nested beans and collections are filled in place. Unknown names still have their
   * value read and thrown away so the stream stays aligned.
   */
  private void readProperties(Object bean) throws IOException {
    String pn;
    int nt;
    boolean unresolved;

    for (nt = tokenizer.nextToken(); nt != '}' && nt != tokenizer.TT_EOF; nt = tokenizer.nextToken()) {
      // A missing name is reported; the token was pushed back and is then read as the value of the
      // unresolved entry below.
      pn = readName(nt, false);

      if (remapper != null && bean != null) {
        // For non-default-version input the remapper can rename properties before lookup.
        pn = remapper.resolveString(bean.getClass().getName(), pn);
      }
      unresolved = true;
      if (bean != null && pn != null) {
        Method readAccessor, writeAccessor;
        PropertyDescriptor attr;

      // try to resolve property
        attr = null;
        // Linear search by exact name through the BeanInfo descriptors obtained from ClassCache.
        BeanInfo info = ClassCache.getBeanInfo(bean.getClass());
        PropertyDescriptor[] descriptors;
        if (info != null && (descriptors = info.getPropertyDescriptors()) != null) {
          for (int i = 0; i < descriptors.length; i++) {
            if (descriptors[i].getName().equals(pn)) {
              attr = descriptors[i];
              break;
            }
          }
        }
        readAccessor = (attr != null) ? attr.getReadMethod() : null;
        writeAccessor = (attr != null) ? attr.getWriteMethod() : null;
        if (attr != null) { // will try to set a property value
          Object oldOV = null, newOV;

        // first try to obtain current value of the property
          try {
            // A property without a getter has a null readAccessor; the resulting
            // NullPointerException is reported and oldOV stays null, so a fresh value is built.
            oldOV = readAccessor.invoke(bean, new Object[0]);
          }
          catch (java.lang.IllegalAccessException iae) {
            reportError("in class {2}, method {3} is not accessible.", new Object[] {bean.getClass().getName(), readAccessor.getName()});
          }
          catch (java.lang.reflect.InvocationTargetException ite) {
            reportError("in class {2}, method {3} produced the following error: \"{4}\".",
                        new Object[] {bean.getClass().getName(), readAccessor.getName(), ite.getTargetException().getMessage()});
          }
          catch (NullPointerException npe) {
            reportError("class {2} has no get{3}() method. This file was probably written with an older version of the software.",
                        new Object[] {bean.getClass().getName(), ClassCache.capitalize(attr.getName())});
          }

          newOV = null;
          // Indexed, Map, List and array properties read their body as entries through readArray.
          // The indexed test comes first, so getPropertyType, which can return null for an indexed
          // descriptor, is not reached for it.
          if (attr instanceof IndexedPropertyDescriptor ||
              Map.class.isAssignableFrom(attr.getPropertyType()) ||
              List.class.isAssignableFrom(attr.getPropertyType()) ||
              attr.getPropertyType().isArray())
            newOV = readArray(oldOV, attr, bean);
          else
            newOV = readPropertyValue(oldOV, bean, attr, attr.getPropertyType());
          // Identity comparison: an object reused and filled in place is not set again. readArray
          // returns null after storing items through an indexed or mapped write method, which also
          // skips this call.
          if (newOV != null && newOV != oldOV) {
            try {
              writeAccessor.invoke(bean, new Object[] {newOV});
            }
            catch (java.lang.IllegalArgumentException ae) {
              reportError("in class {2}, method {3} does not accept \"{4}\" as argument.",
                          new Object[] {bean.getClass().getName(), writeAccessor.getName(), newOV});
            }
            catch (java.lang.IllegalAccessException iae) {
              reportError("in class {2}, method {3} is not accessible.", new Object [] {bean.getClass().getName(), writeAccessor.getName()});
            }
            catch (java.lang.reflect.InvocationTargetException ite) {
              reportError("in class {2}, method {3} called with value {4} produced the following error: \"{5}\".",
                          new Object[] {bean.getClass().getName(), writeAccessor.getName(), newOV, ite.getTargetException().getMessage()});
            }
            catch (NullPointerException npe) {
              reportError("class {2} has no set{3}() method. This file was probably written with an old version of the software.",
                          new Object[] {bean.getClass().getName(), ClassCache.capitalize(attr.getName())});
            }
          }
          unresolved = false;
        }
      }
      if (unresolved) {
        // Reads and discards the value so the next name is found at the right position.
        readPropertyValue(null, null, null, null);
        // let's skip the object so we don't kill the reading process
        if (bean != null && pn != null)
          reportError("in class {2}, attribute {3} could not be found.", new Object[] {bean.getClass().getName(), pn});
      }
    }

  }

  /**
   * Converts collected items to the property's array class. String[], Date[], Double[] and
   * Integer[] get arrays of that type, any other object array type gets a plain Object[], and
   * int[] and double[] are filled element by element through Conversions. Other types are reported
   * and give null.
   */
  private Object toArray(Class valueClass, List list) {
    if (String[].class == valueClass) {
      return list.toArray(new String[0]);
    }
    else if (Date[].class == valueClass) {
      return list.toArray(new Date[0]);
    }
    else if (Double[].class == valueClass) {
      return list.toArray(new Double[0]);
    }
    else if (Integer[].class == valueClass) {
      return list.toArray(new Integer[0]);
    }
    else if (Object[].class.isAssignableFrom(valueClass)) {
      return list.toArray();
    }
    else if (int[].class == valueClass) {
      int integerArray[] = new int[list.size()];
      for (int i = 0; i < list.size(); i++) integerArray[i] = Conversions.toInt(list.get(i));
      return integerArray;
    }
    else if (double[].class == valueClass) {
      double doubleArray[] = new double[list.size()];
      for (int i = 0; i < list.size(); i++) doubleArray[i] = Conversions.toDouble(list.get(i));
      return doubleArray;
    }
    else reportError("cannot read arrays of type {2}.", valueClass.getName());

    return null;
  }

  /**
   * Reads the entries of a '{ ... }' body into array, which must be non-null. Lists get each value
   * appended after their existing contents, and maps get name-value pairs, with unnamed entries
   * dropped. Arrays are rebuilt from the entries alone through toArray, so an existing array's old
   * items are not kept; null values are skipped in all cases.
   */
  private Object readCollection(Object array, Class propertyType) throws IOException {
    int nt;
    String name;
    Object value;
    List values;


    values = null;
    nt = tokenizer.nextToken();
    if (array.getClass().isArray()) values = new ArrayList();
    while (nt != '}' && nt != tokenizer.TT_EOF) {
      // Names are required only for maps; elsewhere an absent name means the token starts the
      // value.
      name = readName(nt, !(array instanceof Map));
      if ((value = readPropertyValue(null, null, null, propertyType)) != null) {
        if (array instanceof List) ((List)array).add(value);
        else if(array instanceof Map && name != null) ((Map)array).put(name, value);
        else if (array.getClass().isArray()) values.add(value);
      }
      nt = tokenizer.nextToken();
    }
    if (values != null) return toArray(array.getClass(), values);
    else return array;
  }

  /**
   * Reads a collection-valued property of bean: the header through readTypedValue, reusing the
   * current value, then the entries after '{'. The item class and an optional write method come
   * from the array component type, a CollectionNode or MapBean descriptor for List and Map values,
   * or the indexed descriptor. With a write method each item is passed to it on bean and null is
   * returned; otherwise items go into the list or map or into a new array.
   */
  private Object readArray(Object value, PropertyDescriptor attr, Object bean) throws IOException {
    Object array;
    int nt;
    Class itemClass;           // class of array items
    String name;
    Method method = null;
    List values = null;

    array = readTypedValue(value, null, null, attr.getPropertyType());
    nt = tokenizer.ttype;
    if (nt == '{') {
      Method writeMethod = null;

      // find the item class and the method used to store each item
      itemClass = Object.class;
      // An existing array value decides the item class; with no value the declared array type
      // does. A non-array value under an array type has no component type and is reported.
      if (array != null && array.getClass().isArray() || attr != null && attr.getPropertyType().isArray()) {
        Class arrayClass = array != null ? array.getClass() : attr.getPropertyType();
        if ((itemClass = arrayClass.getComponentType()) == null)
          reportError("class {2} cannot be read.", arrayClass.getName());
      }
      else if (!(attr instanceof IndexedPropertyDescriptor)) {
        if (array instanceof List) {
          FeatureDescriptor descriptor = CollectionNode.createDescriptor(attr, bean.getClass());
          if (descriptor != null && descriptor instanceof IndexedDescriptor) {
            itemClass = ((IndexedDescriptor)descriptor).getPropertyType();
            writeMethod = ((IndexedDescriptor)descriptor).getWriteMethod();
          }
        }
        else if (array instanceof Map) {
          FeatureDescriptor descriptor = MapBean.createDescriptor(attr, bean.getClass());
          if (descriptor != null && descriptor instanceof MappedPropertyDescriptor) {
            writeMethod = ((MappedPropertyDescriptor)descriptor).getMappedWriteMethod();
            itemClass = ((MappedPropertyDescriptor)descriptor).getMappedType();
          }
        }
        else reportError("don't know how to interpret arrays of class {2}.", attr.getPropertyType().getName());
      }
      else {
        itemClass = ((IndexedPropertyDescriptor)attr).getIndexedPropertyType();
        writeMethod = ((IndexedPropertyDescriptor)attr).getIndexedWriteMethod();
      }
      Object args[] = new Object[] {itemClass, writeMethod};
      itemClass = (Class)args[0];
      method = (Method)args[1];
      // Items are collected for an array only when no write method will store them.
      if (array != null && array.getClass().isArray() && (method == null)) values = new ArrayList();

    // read array entries
      nt = tokenizer.nextToken();
      int i;
      Object names[];
      Class indexPropertyType[];
      // Without a write method the arguments are laid out as (int index, item), so the key built
      // below is an Integer.
      indexPropertyType = method != null ? method.getParameterTypes() : new Class[] {Integer.TYPE, itemClass};
      names = new Object[2];
      // i counts every entry read, including those whose value came back null.
      for (i = 0; nt != '}' && nt != tokenizer.TT_EOF; i++) {
        name = readName(nt, !(array instanceof Map));
        if ((value = readPropertyValue(null, null, null, itemClass)) != null) {
          // For an int first parameter the key is the entry's name parsed as an integer, e.g. "5"
          // gives index 5; an absent or non-numeric name uses the position i, so three unnamed
          // entries land at 0, 1 and 2. Any other first parameter takes the name string as the
          // key.
          if (indexPropertyType[0] == Integer.TYPE) {
            if (name == null) names[0] = new Integer(i);
            else {
              try { names[0] = Integer.valueOf(name); }
              catch (java.lang.NumberFormatException nfe) { names[0] = new Integer(i); }
            }
          }
          else names[0] = name;

          names[1] = value;
          try {
            if (method == null) {
              if (array instanceof List) ((List)array).add(value);
              else if(array instanceof Map && name != null) ((Map)array).put(name, value);
              else if (array != null && array.getClass().isArray()) values.add(value);
            }
            else method.invoke(bean, names);
          }
          catch (java.lang.IllegalAccessException iae) {
            reportError("when reading array items, in class {2}, method {3} is not accessible.", new Object[] {array.getClass().getName(), method.getName()});
          }
          catch (java.lang.reflect.InvocationTargetException ite) {
            reportError("when reading array items, in class {2}, method {3} called with {4} produced the following error: \"{5}\".",
                        new Object[] {array.getClass().getName(), method.getName(), names[0], ite.getTargetException().getMessage()});
          }
        }
        nt = tokenizer.nextToken();
      }
    }
    else {
      tokenizer.pushBack();
    }
    // When a write method has already stored the items, null tells readProperties not to call the
    // property's setter.
    if (values != null) return toArray(array.getClass(), values);
    else return method != null ? null : array;
  }

  /**
   * Wraps a single argument for the array form.
   */
  private void reportError(String format, Object arg) {
    reportError(format, new Object[] {arg});
  }

  /**
   * Prints a localized message to System.err, prefixed with the source name as {0} and the
   * tokenizer's current line as {1}; the caller's arguments fill {2} onward. The first error also
   * posts a one-time status notice through AppContext when an instance exists. Errors 0 to 99 are
   * printed, the 101st prints a single cutoff notice, and later ones are only counted.
   */
  private void reportError(String format, Object[] args) {
    if (errorCount == 0 && AppContext.getInstance() != null) {
      AppContext.getInstance().notifyStatus(3,
        messages.getString("Some warnings have occured, open the messages window to verify them."));
    }
    Object [] params;

    params = new Object[args.length + 2];
    params[0] = sourceName;
    params[1] = new Integer(tokenizer.lineno());

    if (errorCount < 100) {
      for(int i = 0; i < args.length; i++) params[i+2] = args[i];
      System.err.println(MessageFormat.format(messages.getString("{0}, line {1}: ") + messages.getString(format), params));
    }
    else if (errorCount == 100)
      System.err.println(MessageFormat.format(messages.getString("{0}, subsequent errors are not displayed past line {1}."), params));
    errorCount++;
  }
}
