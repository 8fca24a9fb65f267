/*
 * Reads the nested text format into objects in two stages. A hand-written tokenizer with one
 * character of lookahead feeds readEntry, which builds a tree of Entry records, and build then
 * turns each Entry into a value. Typed entries load their class through a compatibility mapper,
 * which read replaces whenever a Version object appears, so later class names are translated for
 * that version. Leaf texts go through property editors; braced entries become arrays, maps,
 * collections or beans whose properties are set by reflection.
 */
package org.zennenor.util.beans.io;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.EditorRegistry;
import org.zennenor.util.Version;
import org.zennenor.util.beans.BeanNode;

/**
 * Reads the text format written by BeanWriter: each entry is
 * <code>[name] [: type] = value</code> or <code>[name] [: type] { entries }</code>, with quoted or
 * bare strings and // comments. Objects are created with their no-argument constructor and their
 * properties set through their setters; values are read by the property editors.
 */
public final class PropertiesParser {
    private final Reader in;
    private final String sourceName;
    private int line = 1;
    /**
     * -2 means nothing is buffered; -1 is kept for end of input, so an end already seen by peek is
     * remembered.
     */
    private int peeked = -2;
    private String token;
    /**
     * Set when the current token came from a quoted string, so a quoted "=" or "null" is read as
     * text, not syntax.
     */
    private boolean quoted;
    /**
     * Starts at the current version; read swaps it for the version of the input once one has been
     * read.
     */
    private CompatibilityMapper mapper = new CompatibilityMapper(Version.current);

    /** An entry read before its value is built. */
    private static final class Entry {
        String name;
        String type;
        /**
         * Set for every = entry, including a bare null; children is set only for braced entries.
         */
        String text;
        /**
         * True only for an unquoted null after =, so a quoted "null" stays a string.
         */
        boolean isNull;
        List children;
    }

    public PropertiesParser(Reader in, String sourceName) {
        this.in = in;
        this.sourceName = sourceName;
    }

    /** Reads the next object, skipping version objects; null at the end of the input. */
    public Object read() throws IOException {
        // Version entries are consumed here and only change how later class names are mapped; the
        // loop then reads on, so input made only of versions yields null.
        while (true) {
            Entry e = readEntry();
            if (e == null) {
                return null;
            }
            Object o = build(e, Object.class, null);
            if (!(o instanceof Version)) {
                return o;
            }
            mapper = new CompatibilityMapper((Version) o);
        }
    }

    public Object parse() throws IOException {
        return read();
    }

    /** Reads a copy of the bean written for the node. */
    public Object readBean(BeanNode node) throws IOException {
        Entry e = readEntry();
        // The node's value type serves as the declared type when the entry names none.
        return e == null ? null : build(e, node.getValueType(), null);
    }

    // T O K E N S

    private int next() throws IOException {
        // Uses the character buffered by peek if there is one; lines are counted only here, so a
        // newline seen by peek is counted when it is consumed.
        int c = peeked != -2 ? peeked : in.read();
        peeked = -2;
        if (c == '\n') {
            line++;
        }
        return c;
    }

    private int peek() throws IOException {
        if (peeked == -2) {
            peeked = in.read();
        }
        return peeked;
    }

    /** Reads the next token into token; false at the end. */
    private boolean nextToken() throws IOException {
        int c;
        quoted = false;
        while (true) {
            c = next();
            // A // comment runs to the end of the line; the newline or end it stops on then meets
            // the tests below. A single slash is an ordinary character.
            if (c == '/' && peek() == '/') {
                while (c != '\n' && c != -1) {
                    c = next();
                }
            }
            if (c == -1) {
                token = null;
                return false;
            }
            if (!Character.isWhitespace((char) c)) {
                break;
            }
        }
        StringBuffer sb = new StringBuffer();
        // Each of these four characters is a token on its own.
        if (c == '{' || c == '}' || c == ':' || c == '=') {
            token = String.valueOf((char) c);
            return true;
        }
        if (c == '"') {
            quoted = true;
            while ((c = next()) != '"') {
                if (c == -1) {
                    throw error("unterminated string");
                }
                // In quoted strings, \n, \t, \r and \f give control characters, and an uppercase
                // letter gives its control code, e.g. \A gives 1 and \Z gives 26. Any other
                // escaped character, such as a quote or a backslash, stands for itself.
                if (c == '\\') {
                    c = next();
                    if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    } else if (c == 'r') {
                        c = '\r';
                    } else if (c == 'f') {
                        c = '\f';
                    } else if (c >= 'A' && c <= 'Z') {
                        c = c - 'A' + 1;
                    }
                }
                sb.append((char) c);
            }
            token = sb.toString();
            return true;
        }
        sb.append((char) c);
        // A bare token ends at whitespace, at the end of input, or at a structure character or
        // quote, which is left unread for the next call; e.g. width=3 gives width, = and 3.
        while ((c = peek()) != -1 && !Character.isWhitespace((char) c) && "{}:=\"".indexOf(c) < 0) {
            sb.append((char) next());
        }
        token = sb.toString();
        return true;
    }

    private IOException error(String message) {
        // e.g. "plan.txt:12: value expected"; without a source name only the line number is given.
        return new IOException((sourceName == null ? "" : sourceName + ":") + line + ": " + message);
    }

    private boolean is(String s) {
        // Quoted tokens never count as syntax, so "}" in quotes is a value.
        return !quoted && s.equals(token);
    }

    /** Reads one entry; null at the end of the input or before a closing brace. */
    private Entry readEntry() throws IOException {
        // A closing brace ends the parent's child loop; it stays in token so the caller can check
        // for it.
        if (!nextToken() || is("}")) {
            return null;
        }
        Entry e = new Entry();
        // The name is optional: an entry may begin directly with its type, its = or its {.
        if (!is(":") && !is("=") && !is("{")) {
            e.name = token;
            // The result is ignored; an end of input here leaves token null, which fails every
            // check below and raises the final error.
            nextToken();
        }
        // e.g. size : java.lang.Integer = 4 gives the name size, the type java.lang.Integer and
        // the text 4.
        if (is(":")) {
            nextToken();
            e.type = token;
            nextToken();
        }
        if (is("=")) {
            if (!nextToken()) {
                throw error("value expected");
            }
            e.isNull = !quoted && "null".equals(token);
            e.text = token;
        } else if (is("{")) {
            e.children = new ArrayList();
            Entry child;
            // readEntry returns null both on the closing brace and at the end of input; the check
            // after the loop tells the two apart.
            while ((child = readEntry()) != null) {
                e.children.add(child);
            }
            if (!is("}")) {
                throw error("'}' expected");
            }
        } else {
            throw error("'=' or '{' expected after " + e.name);
        }
        return e;
    }

    // O B J E C T S

    private Class typeOf(Entry e, Class declared) throws IOException {
        // An untyped entry takes the type the caller expects, or Object when there is none.
        if (e.type == null) {
            return declared == null ? Object.class : declared;
        }
        try {
            // Names pass through the mapper first, so class names written under another version
            // can still be found.
            return ClassHelper.loadClass(mapper.translateName(e.type));
        } catch (ClassNotFoundException ex) {
            throw error("unknown class " + e.type);
        }
    }

    /** The type of the elements of a list property: the result of its get&lt;Element&gt;(int) method. */
    private static Class elementType(Class owner, String name) {
        if (owner == null || name == null || name.length() < 2) {
            return Object.class;
        }
        // A plural name loses its final s, e.g. items looks for getItem(int); a missing method
        // gives Object.
        String element = name.endsWith("s") ? name.substring(0, name.length() - 1) : name;
        try {
            return owner.getMethod("get" + ClassHelper.capitalize(element), new Class[] { int.class }).getReturnType();
        } catch (NoSuchMethodException ex) {
            return Object.class;
        }
    }

    /** Builds the value of an entry of the declared type, a property of owner if not null. */
    private Object build(Entry e, Class declared, Class owner) throws IOException {
        // An unquoted null wins over any type that is given.
        if (e.isNull) {
            return null;
        }
        Class type = typeOf(e, declared);
        if (e.text != null) {
            // The owner and name are passed along so a property-specific editor can be used.
            return convert(e.text, type, owner, e.name);
        }
        if (type.isArray()) {
            // The array has exactly one element per child entry; each element takes the component
            // type unless it names its own.
            Object array = Array.newInstance(type.getComponentType(), e.children.size());
            for (int i = 0; i < e.children.size(); i++) {
                Array.set(array, i, build((Entry) e.children.get(i), type.getComponentType(), null));
            }
            return array;
        }
        Object o;
        try {
            // Abstract and untyped targets get concrete classes: Object and Map become HashMap,
            // and List and Collection become ArrayList. An untyped braced entry therefore reads as
            // a map of its children by name.
            o = ClassHelper.createRegisteredInstance(type == Object.class || type == Map.class ? HashMap.class : type == List.class || type == Collection.class ? ArrayList.class : type, null);
        } catch (Exception ex) {
            throw error("could not create " + type.getName() + ": " + ex);
        }
        for (int i = 0; i < e.children.size(); i++) {
            Entry child = (Entry) e.children.get(i);
            // Map children are keyed by their entry name, which is null if unnamed; collection
            // children use the element type found from the owner's getter for this entry's name.
            if (o instanceof Map) {
                ((Map) o).put(child.name, build(child, Object.class, null));
            } else if (o instanceof Collection) {
                ((Collection) o).add(build(child, elementType(owner, e.name), null));
            } else {
                setProperty(o, child);
            }
        }
        return o;
    }

    /** Converts text to the type with the editor of the type, or of the owner's property. */
    private Object convert(String text, Class type, Class owner, String name) throws IOException {
        // Strings and untyped values keep the raw token text, e.g. an untyped 3 stays the string
        // "3".
        if (type == String.class || type == Object.class) {
            return text;
        }
        PropertyEditor editor = owner != null ? EditorRegistry.resolveEditor(owner, name, type) : EditorRegistry.getEditor(type);
        if (editor == null) {
            throw error("no editor for " + type.getName());
        }
        try {
            editor.setAsText(text);
        } catch (IllegalArgumentException ex) {
            // editors without a text form take the text as their value
            try {
                editor.setValue(text);
            } catch (RuntimeException ex2) {
                throw error("bad value " + text + " for " + type.getName());
            }
        }
        // The editor's value is coerced, e.g. an int property whose editor returns a Long gets an
        // Integer.
        return coerce(editor.getValue(), type);
    }

    /** Gives a number the numeric type asked for, e.g. a Double read by the editor as a Float. */
    private static Object coerce(Object value, Class type) {
        // Non-numbers and values already of the type pass through unchanged, and each branch
        // covers both the wrapper and the primitive class. Conversions narrow silently, e.g. 300
        // read as a byte gives 44.
        if (!(value instanceof Number) || type.isInstance(value)) {
            return value;
        }
        Number n = (Number) value;
        if (type == Float.class || type == float.class) {
            return new Float(n.floatValue());
        } else if (type == Double.class || type == double.class) {
            return new Double(n.doubleValue());
        } else if (type == Integer.class || type == int.class) {
            return new Integer(n.intValue());
        } else if (type == Long.class || type == long.class) {
            return new Long(n.longValue());
        } else if (type == Short.class || type == short.class) {
            return new Short(n.shortValue());
        } else if (type == Byte.class || type == byte.class) {
            return new Byte(n.byteValue());
        }
        // Other targets, such as String or BigDecimal, get the number unchanged.
        return value;
    }

    private void setProperty(Object bean, Entry child) throws IOException {
        PropertyDescriptor d = descriptor(bean.getClass(), child.name);
        if (d == null) {
            // An unknown property is reported on the error stream and skipped, and reading goes
            // on.
            System.err.println((sourceName == null ? "" : sourceName + ":") + line + ": unknown property " + child.name + " of " + bean.getClass().getName());
            return;
        }
        Method write = d.getWriteMethod();
        Method read = d.getReadMethod();
        try {
            // The result is coerced again to the property's type, because a typed entry may have
            // been converted to its own numeric type.
            Object value = coerce(build(child, d.getPropertyType(), bean.getClass()), d.getPropertyType());
            if (write != null) {
                write.invoke(bean, new Object[] { value });
            } else if (read != null && value instanceof Collection) {
                Object current = read.invoke(bean, new Object[0]);
                if (current instanceof Collection) {
                    ((Collection) current).clear();
                    ((Collection) current).addAll((Collection) value);
                }
            } else if (read != null && value instanceof Map) {
                Object current = read.invoke(bean, new Object[0]);
                if (current instanceof Map) {
                    ((Map) current).clear();
                    ((Map) current).putAll((Map) value);
                }
            }
        } catch (IOException ex) {
            // IOExceptions from nested builds already carry their line and pass through unchanged;
            // other failures, including reflection errors, are wrapped with the property name.
            throw ex;
        } catch (Exception ex) {
            throw error("could not set " + child.name + ": " + ex);
        }
    }

    private static PropertyDescriptor descriptor(Class c, String name) {
        // A null BeanInfo is treated as a class with no properties, so every name is unknown.
        BeanInfo info = ClassHelper.getBeanInfo(c);
        PropertyDescriptor[] all = info == null ? new PropertyDescriptor[0] : info.getPropertyDescriptors();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getName().equals(name)) {
                return all[i];
            }
        }
        return null;
    }
}
