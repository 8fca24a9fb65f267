/*
 * Parses a brace-structured text stream into Java objects, creating instances by class name and
 * filling their JavaBean properties through reflection. A value is written as an optional "@name"
 * label, an optional ":" class name and an optional "=" literal, followed by an optional "{...}"
 * block holding either attribute assignments or collection items. readDocument and readBean are
 * the entry points and descend through readProperty, createValue, readLiteral, readAttributes,
 * readItems and readArray. These methods share one StreamTokenizer and rely on the token after a
 * value being left in its ttype. A leading Version object turns on alias translation for files of
 * another version, and labelled objects are remembered for later "@" references. Parse problems
 * are printed to standard error with the source name and line, and reading then continues.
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

import org.zennenor.util.EditorLoader;
import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.Version;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.CollectionBean;
import org.zennenor.util.beans.BeanIndexedPropertyDescriptor;
import org.zennenor.util.beans.MappedBean;
import org.zennenor.util.beans.MappedPropertyDescriptor;
import org.zennenor.util.editors.TagEditor;
import org.zennenor.util.misc.Conversions;

/**
 * Reads beans from a tagged text format.
 * */
public final class BeanReader
{

/**
 * Localised texts for the status message and the error prefixes, shared by every reader instance.
 */
private static final ResourceBundle messages;

static
{
    // The bundle is looked up for BeanNode, so the reader's texts come from that class's
    // resources.
    messages = HighCContext.getBundle(BeanNode.class);
}

private Reader input;
/**
 * Configured once in the constructor; every read method consumes from this single tokenizer, so
 * its state carries from one method to the next.
 */
private StreamTokenizer tokenizer = null;
/**
 * Stays current unless readDocument finds a leading Version object.
 */
private Version version = Version.current;
private String sourceName;
private HashMap namedObjects = new HashMap();
/**
 * Non-null only when the file's version differs from the current one; it then translates class
 * names, attribute names and literal values.
 */
private VersionedAliases aliases = null;
/**
 * Counts every report, including those not printed, and decides when the status message appears
 * and when printing stops.
 */
private int errorCount = 0;

/** Creates a new reader on the given input file.
 * The file name will only be used in error messages to help the user spot problems. 
 */
public BeanReader(final Reader input, final String sourceName)
{
    this.input = input;
    this.tokenizer = new StreamTokenizer(this.input);
    // Double-quoted text comes back as a '"' token with the text in sval, and the read methods
    // treat it like a word.
    this.tokenizer.quoteChar('"');
    this.tokenizer.parseNumbers();
    this.tokenizer.ordinaryChar('.'); // always refuse to parse numbers ending with '.'
    this.tokenizer.ordinaryChar('[');
    // '[' is first stripped of any other meaning and then made a word character, so it can start
    // or continue a word token.
    this.tokenizer.wordChars('[', '[');
    // Digits can now continue a word after a letter, while a token that starts with a digit is
    // still parsed as a number, because numeric parsing is checked first.
    this.tokenizer.wordChars('0', '9');
    // '$' joins words, so binary names of nested classes stay a single token.
    this.tokenizer.wordChars('$', '$');
    // A null source name is replaced by a localised text, so the message prefix always has a value
    // for {0}.
    this.sourceName = (sourceName != null) ? sourceName : messages.getString("during an internal copy");
}

/** Returns the first object of the file. */
public final Object readDocument() throws IOException
{
    Object bean;
    // The top-level tag name is read and ignored; with needed set to true, a missing name is
    // pushed back without a warning.
    this.readName(0, true);
    bean = this.readProperty(null, null, null, null);
    // A leading Version entry is a header rather than the document: it is recorded, and the next
    // top-level entry is read as the real result.
    if (bean instanceof Version)
    {
        this.version = (Version) bean;
        if (!this.version.equals(Version.current))
        {
            // Only files from another version get aliases, so files of the current version skip
            // all translation lookups.
            this.aliases = new VersionedAliases(this.version);
        }
        this.readName(0, true);
        bean = this.readProperty(null, null, null, null);
    }
    return bean;
}

/**
 * Reads one value for a tree node, using the node's bean class as the default type. When the node
 * has a parent and a property descriptor, the parent's value is passed as owner so that alias
 * lookups can use the owning class. A collection node has its block read as items of its value
 * type, and any other node gets attribute assignments.
 */
public final Object readBean(final BeanNode node) throws IOException
{
    Object bean;
    // The token is read here so that readName receives an already-read token; if it is not a name
    // it is pushed back and reused by createValue.
    this.readName(this.tokenizer.nextToken(), true);
    if (node != null && node.getParent() != null && node.getDescriptor() instanceof PropertyDescriptor)
    {
        bean = this.createValue(null, node.getParent().getValue(), (PropertyDescriptor) node.getDescriptor(),
                                node.getBeanClass());
    }
    else
    {
        bean = this.createValue(null, null, null, (node != null) ? node.getBeanClass() : null);
    }
    // createValue always reads one token past the value, so ttype holds what follows it; anything
    // but '{' is returned to the stream for the caller.
    switch (this.tokenizer.ttype)
    {
        case '{':
            if (node instanceof CollectionBean)
            {
                bean = this.readItems(bean, ((CollectionBean) node).getValueType());
            }
            else
            {
                this.readAttributes(bean);
            }
            break;
        default:
            this.tokenizer.pushBack();
    }
    return bean;
}

/** Reads a value and, if it is followed by a block, its attributes or items. */
private Object readProperty(Object bean, final Object object,
                            final PropertyDescriptor propertyDescriptor,
                            Class propertyClass) throws IOException
{
    // Reuses the passed bean when the declaration names no class.
    bean = this.createValue(bean, object, propertyDescriptor, propertyClass);
    switch (this.tokenizer.ttype)
    {
        case '{':
            // An indexed property takes its element type from the descriptor, and plain maps,
            // lists and arrays take any object. Every other value is treated as a bean with
            // attributes.
            if (propertyDescriptor instanceof IndexedPropertyDescriptor)
            {
                bean = this.readItems(bean,
                                      ((IndexedPropertyDescriptor) propertyDescriptor)
                                      .getIndexedPropertyType());
            }
            else if (bean instanceof Map ||
                     bean instanceof List ||
                     ((bean != null) && (bean.getClass().isArray())))
            {
                bean = this.readItems(bean, Object.class);
            }
            else
            {
                this.readAttributes(bean);
            }
            break;
        default:
            // A token that does not open a block is put back, so the enclosing loop reads it as
            // the next name or the closing brace.
            this.tokenizer.pushBack();
    }
    return bean;
}

/**
 * Returns the word or quoted text of firstToken, reading a fresh token when 0 is passed. Zero can
 * serve as that marker because word, number and end-of-file types are negative and a NUL character
 * is whitespace by default.
 */
private String readName(int firstToken, final boolean needed) throws IOException
{
    if (firstToken == 0)
    {
        firstToken = this.tokenizer.nextToken();
    }
    if (firstToken == StreamTokenizer.TT_WORD || firstToken == '"')
    {
        return this.tokenizer.sval;
    }
    else
    {
        // Any other token is pushed back so the caller can still parse it as a value. A warning
        // naming the token is reported only when needed is false; otherwise null comes back
        // silently.
        this.tokenizer.pushBack();
        if (!needed)
        {
            this.warn("a name was expected instead of {2}.", new Character((char) firstToken));
        }
        return null;
    }
}

private Object createValue(Object bean,
                           final Object object,
                           final PropertyDescriptor propertyDescriptor,
                           final Class baseClass) throws IOException
{
    int token = this.tokenizer.nextToken();
    String name = null;
    Class newClass = null;
    // A label must directly follow '@'; if no word comes next, the '@' is dropped and the token is
    // parsed as usual.
    if (token == '@')
    {
        token = this.tokenizer.nextToken();
        if (token == StreamTokenizer.TT_WORD || token == '"')
        {
            name = this.tokenizer.sval;
            token = this.tokenizer.nextToken();
        }
    }
    // The class is chosen in this order: an explicit ':' class, the existing bean's class, then
    // the declared type mapped through aliases or ResourceLocator.
    if (token == ':')
    {
        newClass = this.readClassName();
        token = this.tokenizer.nextToken();
    }
    else if (bean != null)
    {
        newClass = bean.getClass();
    }
    else if (baseClass != null)
    {
        // Aliases need the owning class and the property name, so they are consulted only when
        // both are known.
        if (this.aliases != null && object != null && propertyDescriptor != null)
        {
            newClass = this.aliases.loadClass(object.getClass().getName(),
                                              propertyDescriptor.getName(), baseClass);
        }
        else
        {
            newClass = ResourceLocator.resolveClass(baseClass);
        }
        // If neither lookup yields a class, the declared type itself is used.
        if (newClass == null)
        {
            newClass = baseClass;
        }
    }
    Object value = null;
    // The owner and descriptor are passed so readLiteral can find property-specific editors and
    // aliases; a null literal keeps the existing bean.
    if (token == '=')
    {
        value = this.readLiteral(object, propertyDescriptor, newClass);
        if (value != null)
        {
            bean = value;
        }
        token = this.tokenizer.nextToken();
    }
    if (newClass != null)
    {
        // A new object is made when there is none yet, or when the chosen class differs from the
        // existing bean's and no literal replaced it. A literal result is kept even if its class
        // differs.
        if (bean == null || (newClass != bean.getClass() && value == null))
        {
            try
            {
                bean = ResourceLocator.newInstance(newClass, value);
            }
            catch (final Exception err)
            {
                // On failure the previous bean, possibly null, is returned after the report.
                this.reportError("when creating a default object, class {2} could not be instantiated with value {3}.\nThe following reason was provided: \"{4}\"",
                                 new Object[] {newClass.getName(), value, err.getMessage()});
                err.printStackTrace();
            }
        }
    }
    // Labels are stored only for non-null results, so a failed creation leaves the label unbound
    // or bound to an earlier object.
    if (bean != null && name != null)
    {
        this.namedObjects.put(name, bean);
    }
    return bean;
}

/**
 * Joins word and '.' tokens into a class name: the tokens java, '.', util, '.', List give
 * "java.util.List". A leading '.' is kept and passed on to ResourceLocator.resolveClassName.
 */
private Class readClassName() throws IOException
{
    String clName = "";
    int token;
    token = this.tokenizer.nextToken();
    if (token == '.')
    {
        clName = ".";
        token = this.tokenizer.nextToken();
    }
    while (token == StreamTokenizer.TT_WORD)
    {
        clName += this.tokenizer.sval;
        token = this.tokenizer.nextToken();
        if (token == '.')
        {
            clName += ".";
            token = this.tokenizer.nextToken();
        }
        else
        {
            // The token after the last word is pushed back for createValue to read as '=', '{' or
            // the next entry.
            this.tokenizer.pushBack();
            break;
        }
    }
    clName = ResourceLocator.resolveClassName(clName);
    // Aliases are applied after resolution, so they see the full name.
    if (this.aliases != null)
    {
        clName = this.aliases.resolveAlias(clName);
    }
    Class newClass = null;
    try
    {
        newClass = ResourceLocator.loadClass(clName);
    }
    catch (final ClassNotFoundException err)
    {
        // A missing class gives a warning and null, and createValue then keeps the passed bean or
        // a raw literal.
        this.warn("class {2} could not be found.", clName);
    }
    return newClass;
}

/**
 * Tests whether a word that followed a number is an exponent suffix: 'e' or 'E', then digits,
 * optionally after a '-'. A letter cannot continue a number, so "2.5e3" arrives as 2.5 and "e3".
 * Because parseNumbers marks '-' numeric, it continues a word, so "1e-2" arrives as 1 and "e-2".
 */
private boolean isExponent(final String str)
{
    // The prefix test reads tokenizer.sval while the digit check reads str; the only caller passes
    // sval, so both inspect the same word.
    boolean isExponent = ((this.tokenizer.sval.startsWith("e") ||
                           this.tokenizer.sval.startsWith("E")) &&
                          str.length() > 1);
    if (isExponent)
    {
        //check that all the following characters are digits
        //(starting from third character if there's a e-)
        int i;
        i = 1;
        // A word of just "e-" passes because no characters remain to check; readLiteral then fails
        // to parse "-" and keeps the plain number.
        if ((str.charAt(1) == '-'))
        {
            i++;
        }
        while (i < str.length())
        {
            if (!Character.isDigit(str.charAt(i)))
            {
                isExponent = false;
                break;
            }
            i++;
        }
    }
    return isExponent;
}

/**
 * Reads the value after '=' and converts it to baseClass. The value may be a braced token run, a
 * word or quoted string, a number with an optional exponent word, or an '@' reference. Here bean
 * is the owner of the property, not the value being built.
 */
private Object readLiteral(Object bean,
                           final PropertyDescriptor propertyDescriptor,
                           final Class baseClass) throws IOException
{
    int token;
    Object attValue;
    token = this.tokenizer.nextToken();
    if (token == '{')
    {
        // Tokens are joined with a space after each, so "{a 3 b}" becomes "a 3.0 b ": numbers come
        // back as doubles and a trailing space remains.
        final StringBuffer buffer = new StringBuffer();
        token = this.tokenizer.nextToken();
        while (token != '}')
        {
            if (token == StreamTokenizer.TT_EOF)
            {
                // End of file ends the loop, and the text collected so far is still used.
                this.reportError("value {2} has no closing '}'.", new Object[]{buffer.toString()});
                break;
            }
            if (token == StreamTokenizer.TT_WORD)
            {
                buffer.append(this.tokenizer.sval);
            }
            else if (token == StreamTokenizer.TT_NUMBER)
            {
                buffer.append(this.tokenizer.nval);
            }
            else if (token == '"')
            {
                buffer.append(this.tokenizer.sval);
            }
            else
            {
                buffer.append((char) token);
            }
            token = this.tokenizer.nextToken();
            buffer.append(" ");
        }
        attValue = buffer.toString();
        if (baseClass == String.class)
        {
            return attValue;
        }
    }
    else if (token == StreamTokenizer.TT_WORD ||
             token == '"')
    {
        attValue = this.tokenizer.sval;
        // Only an unquoted null means no value; the quoted form stays the four-letter string.
        if ("null".equals(attValue) && token != '"')
        {
            return null;
        }
        if (baseClass == String.class)
        {
            return attValue;
        }
    }
    else if (token == StreamTokenizer.TT_NUMBER)
    {
        // Integer and long targets truncate the tokenizer's double, so 3.9 becomes 3, and no
        // exponent word is looked for on this path.
        if (baseClass == Integer.class || baseClass == int.class)
        {
            return new Integer((int) this.tokenizer.nval);
        }
        if (baseClass == Long.class || baseClass == long.class)
        {
            return new Long((long) this.tokenizer.nval);
        }
        double num = this.tokenizer.nval;
        attValue = new Double(num);
        // One token is read ahead to look for an exponent: 2.5 followed by "e3" gives 2.5 × 10^3 =
        // 2500.0, and any other token is pushed back.
        token = this.tokenizer.nextToken();
        if (token == StreamTokenizer.TT_WORD && this.tokenizer.sval != null && this.isExponent(this.tokenizer.sval))
        {
            String expnt;
            expnt = this.tokenizer.sval.substring(1, this.tokenizer.sval.length());
            try
            {
                final double pow
                    = Double.parseDouble(expnt);
                attValue = new Double(num * Math.pow(10, pow));
            }
            catch (final NumberFormatException e)
            {
                attValue = new Double(num);
            }
        }
        else
        {
            this.tokenizer.pushBack();
        }
        if (baseClass == Double.class || baseClass == double.class)
        {
            return attValue;
        }
    }
    else if (token == '@')
    {
        // A reference returns the object stored under that label, or null when none was stored or
        // no word follows; no conversion to baseClass takes place.
        token = this.tokenizer.nextToken();
        if (token == StreamTokenizer.TT_WORD ||
            token == '"')
        {
            return this.namedObjects.get(this.tokenizer.sval);
        }
        return null;
    }
    else
    {
        // Any other token gives a warning and a null value, and that token is consumed.
        this.warn("a String or Number was expected instead of {2}.", new Character((char) token));
        return null;
    }
    //manage other types
    if (baseClass == null)
    {
        return attValue;
    }
    if (baseClass == Integer.class || baseClass == int.class)
    {
        // Text for an integer target is handled by a TagEditor when one is found for the property
        // or type. Otherwise it is parsed as a decimal integer, and a parse failure is reported
        // and gives 0.
        if (attValue instanceof String)
        {
            final PropertyEditor editor =
                (bean != null && propertyDescriptor != null) ?
                EditorLoader.findEditor(bean.getClass(), propertyDescriptor.getName(), baseClass) :
                EditorLoader.findEditor(baseClass);
            if (editor instanceof TagEditor)
            {
                editor.setValue(attValue);
                attValue = editor.getValue();
            }
            else
            {
                try
                {
                    attValue = Integer.valueOf((String) attValue);
                }
                catch (final NumberFormatException err)
                {
                    final String className =
                        bean == null ? "null" : bean.getClass().getName();
                    final String atName =
                        propertyDescriptor == null ? "null" : propertyDescriptor.getName();
                    this.reportError("value {2} could not be interpreted as an integer for attribute {3}.{4}.",
                                     new Object[] {attValue, className, atName});
                    attValue = new Integer(0);
                    err.printStackTrace();
                }
            }
        }
    }
    try
    {
        // Aliases may rewrite a literal from another version before the target type is built from
        // it.
        if (this.aliases != null && bean != null && propertyDescriptor != null)
        {
            attValue = this.aliases.createObject
                (bean.getClass().getName(), propertyDescriptor.getName(), attValue);
        }
        // Every other conversion goes through ResourceLocator.newInstance, including the Integer
        // parsed above and text or Double literals meant for other types.
        return ResourceLocator.newInstance(baseClass, attValue);
    }
    catch (final Exception e)
    {
        // A failed conversion is reported and gives null, which createValue treats as no literal.
        this.reportError("when reading a value, class {2} instantiated with value \"{3}\" produced the following error: \"{4}\"",
                         new Object[]{baseClass.getName(), attValue, e.getMessage()});
        return null;
    }
}

/**
 * Reads "name value" pairs until '}' or end of file and assigns each to the matching bean
 * property. The property's current value is fetched first and passed on, so nested beans and
 * collections are filled in place; the setter runs only when a different object results.
 */
private void readAttributes(final Object bean) throws IOException
{
    int token;
    token = this.tokenizer.nextToken();
    while ((token != '}') && (token != StreamTokenizer.TT_EOF))
    {
        String attName = this.readName(token, false);
        if (this.aliases != null &&
            bean != null)
        {
            // Attribute names from another version are mapped to current ones before lookup.
            attName = this.aliases.filterValue(bean.getClass().getName(), attName);
        }
        boolean found = false;
        //read
        if (bean != null && attName != null)
        {
            PropertyDescriptor attPD = null;
            Method getter = null;
            if (bean != null)
            {
                // Properties are matched by exact name with a linear scan of the BeanInfo
                // descriptors.
                final BeanInfo info = ResourceLocator.getBeanInfo(bean.getClass());
                if (info != null)
                {
                    PropertyDescriptor children[] = info.getPropertyDescriptors();
                    if (children != null)
                    {
                        for (int i = 0; i < children.length; i++)
                        {
                            if (children[i].getName().equals(attName))
                            {
                                attPD = children[i];
                                break;
                            }
                        }
                    }
                }
            }
            if (attPD != null)
            {
                getter = attPD.getReadMethod();
            }
            //set
            final Method setter = (attPD != null) ? attPD.getWriteMethod() : null;
            if (attPD != null)
            {
                Object value = null;
                try
                {
                    // A write-only property has a null getter, which throws NullPointerException
                    // here and is reported as a missing get method. The value then stays null, so
                    // a fresh object is built.
                    value = getter.invoke(bean, null);
                }
                catch (final IllegalAccessException err)
                {
                    this.reportError("in class {2}, method {3} is not accessible.",
                                     new Object[]{bean.getClass().getName(), getter.getName()});
                }
                catch (final InvocationTargetException err)
                {
                    this.reportError("in class {2}, method {3} produced the following error: \"{4}\".",
                                     new Object[]{bean.getClass().getName(), getter.getName(),
                                                  err.getTargetException().getMessage()});
                }
                catch (final NullPointerException err)
                {
                    this.reportError("class {2} has no get{3}() method. This file was probably written with an older version of the software.",
                                     new Object[]{bean.getClass().getName(),
                                                  ResourceLocator.capitalize(attPD.getName())});
                }
                Object resultValue;
                //collection-like attributes are read item by item
                if (attPD instanceof IndexedPropertyDescriptor ||
                    Map.class.isAssignableFrom(attPD.getPropertyType()) ||
                    List.class.isAssignableFrom(attPD.getPropertyType()) ||
                    attPD.getPropertyType().isArray())
                {
                    resultValue = this.readArray(value, attPD, bean);
                }
                else
                {
                    resultValue = this.readProperty(value, bean, attPD, attPD.getPropertyType());
                }
                found = true;
                // The comparison is by identity, so a collection changed in place or an unchanged
                // bean is not written back. A null result, as from a failed literal or readArray's
                // write-method path, leaves the property untouched.
                if (resultValue != null &&
                    resultValue != value)
                {//only write back values that changed
                    try
                    {
                        setter.invoke(bean, resultValue);
                    }
                    catch (final IllegalArgumentException err)
                    {
                        this.reportError("in class {2}, method {3} does not accept \"{4}\" as argument.",
                                         new Object[]{bean.getClass().getName(), setter.getName(),
                                                      resultValue});
                    }
                    catch (final IllegalAccessException err)
                    {
                        this.reportError("in class {2}, method {3} is not accessible.",
                                         new Object[]{bean.getClass().getName(), setter.getName()});
                    }
                    catch (final InvocationTargetException err)
                    {
                        this.reportError("in class {2}, method {3} called with value {4} produced the following error: \"{5}\".",
                                         new Object[]{bean.getClass().getName(), setter.getName(),
                                                      resultValue, err.getTargetException().getMessage()});
                    }
                    catch (final NullPointerException err)
                    {
                        // A read-only property has a null setter, which throws
                        // NullPointerException and is reported as a missing set method.
                        this.reportError("class {2} has no set{3}() method. This file was probably written with an old version of the software.",
                                         new Object[]{bean.getClass().getName(),
                                                      ResourceLocator.capitalize(attPD.getName())});
                    }
                }
            }
        }
        if (!found)
        {
            // An unknown or unnamed attribute still has its value parsed without a type, which
            // keeps the tokenizer aligned on the next attribute. Only a named attribute on an
            // existing bean is reported.
            this.readProperty(null, null, null, null);
            if (bean != null && attName != null)
            {
                this.reportError("in class {2}, attribute {3} could not be found.",
                                 new Object[]{bean.getClass().getName(), attName});
            }
        }
        token = this.tokenizer.nextToken();
    }
}

/**
 * Copies the read items into a new array of arrayClass, using List.toArray for reference arrays
 * and Conversions element by element for int and double arrays. Any other primitive array type
 * gives a warning and null.
 */
private Object toArray(final Class arrayClass, final List list)
{
    if (String[].class == arrayClass)
    {
        return list.toArray(new String[0]);
    }
    else if (Date[].class == arrayClass)
    {
        return list.toArray(new Date[0]);
    }
    else if (Double[].class == arrayClass)
    {
        return list.toArray(new Double[0]);
    }
    else if (Integer[].class == arrayClass)
    {
        return list.toArray(new Integer[0]);
    }
    else if (Object[].class.isAssignableFrom(arrayClass))
    {
        // Covers every other reference component type by sizing a new array of that component for
        // the list.
        return list.toArray((Object[]) Array.newInstance(arrayClass.getComponentType(), list.size()));
    }
    else if (int[].class == arrayClass)
    {
        final int array[] = new int[list.size()];
        for (int i = 0; i < list.size(); i++)
        {
            array[i] = Conversions.toInt(list.get(i));
        }
        return array;
    }
    else if (double[].class == arrayClass)
    {
        final double array[] = new double[list.size()];
        for (int i = 0; i < list.size(); i++)
        {
            array[i] = Conversions.toDouble(list.get(i));
        }
        return array;
    }
    this.warn("cannot read arrays of type {2}.", arrayClass.getName());
    return null;
}

/** bean must be an array, a Map or a List. */
private Object readItems(Object bean,
                         final Class valueClass) throws IOException
{
    int token;
    token = this.tokenizer.nextToken();
    List result = null;
    // Arrays cannot grow, so items are gathered in a list and turned into a new array of the same
    // type at the end; the original array's elements are not kept.
    if (bean.getClass().isArray())
    {
        result = new ArrayList();
    }
    while (token != '}' && token != StreamTokenizer.TT_EOF)
    {
        // A name is optional for lists and arrays; for a map, a missing key gives a warning and
        // the item is dropped below.
        String tagName = this.readName(token, !(bean instanceof Map));
        final Object value = this.readProperty(null, null, null, valueClass);
        // Null items are skipped, so a value that failed to build adds no entry.
        if (value != null)
        {
            if (bean instanceof List)
            {
                ((List) bean).add(value);
            }
            else if (bean instanceof Map &&
                     tagName != null)
            {
                ((Map) bean).put(tagName, value);
            }
            else if (bean.getClass().isArray())
            {
                result.add(value);
            }
        }
        token = this.tokenizer.nextToken();
    }
    if (result != null)
    {
        // Callers must use the returned object, since for arrays it is a new instance sized to the
        // items read.
        return this.toArray(bean.getClass(), result);
    }
    return bean;
}

/**
 * Reads a collection-like property: the value before the block is obtained through createValue,
 * then each item goes into an array buffer, the List or Map itself, or a write method of the
 * owning bean. The return value tells readAttributes what to write back: a new array, the same
 * List or Map, or null when items went through a write method.
 */
private Object readArray(final Object oarray,
                         final PropertyDescriptor attPD,
                         final Object bean) throws IOException
{
    int token;
    // Only the declaration before the block is parsed here; the block itself is handled below,
    // with its opening token in ttype.
    Object array = this.createValue(oarray, null, null, attPD.getPropertyType());
    int i = 0;
    Class arrayType = Object.class;
    Method addMethod = null;
    token = this.tokenizer.ttype;
    List result = null;
    if (token == '{')
    {
        // Element type and insertion method are chosen in this order: a real array, an indexed
        // property, a List or Map described by CollectionBean or MappedBean, and otherwise a
        // warning with Object items.
        if (array != null && array.getClass().isArray() ||
            attPD != null && attPD.getPropertyType() != null && attPD.getPropertyType().isArray())
        {
            // The existing array's runtime type takes precedence over the declared type for the
            // component.
            arrayType = (array != null ? array.getClass() : attPD.getPropertyType()).getComponentType();
            if (arrayType == null)
            {
                this.warn("class {2} cannot be read.", ((array != null) ?
                                                        array.getClass() :
                                                        attPD.getPropertyType()).getName());
            }
        }
        else if (attPD instanceof IndexedPropertyDescriptor)
        {
            arrayType = ((IndexedPropertyDescriptor) attPD).getIndexedPropertyType();
            // Indexed items are stored through the indexed setter on the owning bean instead of
            // being gathered into an array.
            addMethod = ((IndexedPropertyDescriptor) attPD).getIndexedWriteMethod();
        }
        else if (array instanceof List)
        {
            final FeatureDescriptor featDesc =
                CollectionBean.createDescriptor(attPD, bean.getClass());
            if (featDesc != null && featDesc instanceof BeanIndexedPropertyDescriptor)
            {
                arrayType = ((BeanIndexedPropertyDescriptor) featDesc).getIndexedType();
                addMethod = ((BeanIndexedPropertyDescriptor) featDesc).getIndexedWriteMethod();
            }
        }
        else if (array instanceof Map)
        {
            final FeatureDescriptor featDesc =
                MappedBean.createDescriptor(attPD, bean.getClass());
            if (featDesc != null && featDesc instanceof MappedPropertyDescriptor)
            {
                addMethod = ((MappedPropertyDescriptor) featDesc).getMappedWriteMethod();
                arrayType = ((MappedPropertyDescriptor) featDesc).getMappedType();
            }
        }
        else
        {
            this.warn("don''t know how to interpret arrays of class {2}.",
                      attPD.getPropertyType().getName());
        }
        token = this.tokenizer.nextToken();
        // A list buffer is needed only for a real array with no write method; a List or Map is
        // filled directly.
        if (array != null && array.getClass().isArray() &&
            addMethod == null)
        {
            result = new ArrayList();
        }
        final Object arguments[] = new Object[2];
        final Class parameters[] =
            addMethod != null ? addMethod.getParameterTypes() : new Class[] {Integer.TYPE, arrayType};
        for (i = 0; token != '}' && token != StreamTokenizer.TT_EOF;
             token = this.tokenizer.nextToken())
        {
            // Item names are optional except for maps, where a missing key gives a warning and,
            // without a write method, the item is dropped.
            final String attributeName = this.readName(token, !(array instanceof Map));
            final Object value = this.readProperty(null, null, null, arrayType);
            if (value != null)
            {
                // For an int-indexed method the name is read as the index, so an item named with
                // the quoted text "3" goes to index 3. A missing or non-numeric name uses the
                // running position i, which counts every item, including skipped ones.
                if (parameters[0] == Integer.TYPE)
                {
                    if (attributeName == null)
                    {
                        arguments[0] = new Integer(i);
                    }
                    else
                    {
                        try
                        {
                            arguments[0] = Integer.valueOf(attributeName);
                        }
                        catch (final NumberFormatException e)
                        {
                            arguments[0] = new Integer(i);
                        }
                    }
                }
                else
                {
                    // A mapped write method takes the item name as its key.
                    arguments[0] = attributeName; //may be null
                }
                arguments[1] = value;
                try
                {
                    if (addMethod == null)
                    {
                        if (array instanceof List)
                        {
                            ((List) array).add(value);
                        }
                        else if (array instanceof Map &&
                                 attributeName != null)
                        {
                            ((Map) array).put(attributeName, value);
                        }
                        else if (array != null && array.getClass().isArray())
                        {
                            result.add(value);
                        }
                    }
                    else
                    {
                        // The write method is invoked on the owning bean, not on the collection.
                        addMethod.invoke(bean, arguments);
                    }
                }
                catch (final IllegalAccessException err)
                {
                    this.reportError("when reading array items, in class {2}, method {3} is not accessible.",
                                     new Object[]{array.getClass().getName(),
                                                  addMethod.getName()});
                }
                catch (final InvocationTargetException err)
                {
                    this.reportError("when reading array items, in class {2}, method {3} called with {4} produced the following error: \"{5}\".",
                                     new Object[]{array.getClass().getName(),
                                                  addMethod.getName(), arguments[0],
                                                  err.getTargetException().getMessage()});
                }
            }
            i++;
        }
    }
    else
    {
        // Without a block the token is returned for the attribute loop, and the created value is
        // returned as it is.
        this.tokenizer.pushBack();
    }
    if (result != null)
    {
        return this.toArray(array.getClass(), result);
    }
    else if (addMethod != null)
    {
        // Returning null after a write method keeps readAttributes from also calling the property
        // setter.
        return null;
    }
    else
    {
        return array;
    }
}

/** @ensure errorCount> 0 */
private void warn(final String errorMessage, final Object attribute)
{
    // The single argument lands at {2}, after the source name and line.
    this.reportError(errorMessage, new Object[] {attribute});
}

/**
 * Formats and prints one report: {0} and {1} are the source name and the tokenizer's current line,
 * and the given attributes fill {2} onward.
 */
private void reportError(String errorMessage, Object attributes[])
{
    //assign file name and line number
    if (this.errorCount == 0 && HighCContext.getInstance() != null)
    {
        // The status message appears once per reader, on its first report, and only when an
        // application context exists.
        HighCContext.getInstance().showStatus
            (3,
             messages.getString("Some warnings have occured, open the messages window to verify them."));
    }
    Object convertedAtts[] = new Object[attributes.length + 2];
    convertedAtts[0] = this.sourceName;
    convertedAtts[1] = new Integer(this.tokenizer.lineno());
    // Only the first 100 reports are printed; the 101st prints a notice with its line, and later
    // ones are counted without output.
    if (this.errorCount < 100)
    {
        for (int i = 0; i < attributes.length; i++)
        {
            convertedAtts[i + 2] = attributes[i];
        }
        // Only the prefix is looked up in the bundle, and the message text is used as given.
        // Single quotes in it act as MessageFormat quote marks, which is why "don''t" doubles its
        // apostrophe.
        System.err.println(MessageFormat.format(messages.getString("{0}, line {1}: ") + errorMessage,
                                                convertedAtts));
    }
    else if (this.errorCount == 100)
    {
        System.err.println(MessageFormat.format(messages.getString("{0}, subsequent errors are not displayed past line {1}."),
                                                convertedAtts));
    }
    this.errorCount++;
}
    
}
