package org.zennenor.util.beans.io;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.Version;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.ContainerNode;
import org.zennenor.util.beans.EditorProperty;
import org.zennenor.util.editors.EnumEditor;

/**
 * Writes a bean in a text format. Strings which are not plain alphanumeric words are quoted and
 * escaped. This writer is NOT thread safe.
 * <p>
 * To minimize the size of writen files, properties are not serialized if they can be reconstructed
 * from the default instance of the top-level class. However properties of an array or properties
 * which would revert to an unintended implementation are always serialized.
 */

public final class BeanWriter
{
    /** Used to print error messages */
    private static ResourceBundle messages = ObfuscatedContext.getBundleFor(BeanNode.class);

    /** The stream */
    private PrintWriter out;

    /** The number of errors so far */
    private int errorCount;

    /** The wrapped current version, written before versioned objects */
    private static BeanNode versionBean = null;

    /**
     * Creates a bean writer
     * @param out The output stream to write in
     */
    public BeanWriter(Writer out)
    {
        // A PrintWriter is used as it is; any other Writer is wrapped, and all output goes through
        // that wrapper.
        if (out instanceof PrintWriter)
        {
            this.out = (PrintWriter) out;
        }
        else
        {
            this.out = new PrintWriter(out);
        }
    }

    /**
     * Performs like a standard writeObject but also writes the currect version of the
     * application. This must be used to write beans which will be read later by different versions
     * of the application.
     * @param bean The object to write
     */
    public final void writeVersioned(Object bean)
    {
        if (out == null)
        {
            return;
        }
        BeanNode node = BeanNode.wrap(bean);
        if (node == null)
        {
            reportError("could not write object {1}", bean, null);
            return;
        }

        // The version comment line and the wrapped Version bean are written before the object, so
        // a reader meets the version first.
        out.println("// object version:" + Version.current.toString());
        // The wrapper is static, so it is built once and shared by every BeanWriter.
        if (versionBean == null)
        {
            versionBean = BeanNode.wrap(Version.current);
        }
        // Written with its type and with no defaults node, so each child of the Version is
        // compared only with a fresh default value of its own type.
        writeProperty(versionBean, null, true);
        writeBean(node);
    }

    /**
     * Performs like a standard writeObject. The object passed in parameter must be root node.
     * @param bean The object to write
     */
    public final void writeObject(Object bean) throws java.io.IOException
    {
        if (out == null)
        {
            return;
        }
        BeanNode node = BeanNode.wrap(bean);
        if (node != null)
        {
            writeBean(node);
        }
        else
        {
            reportError("could not write object {1}", bean, null);
        }
    }

    /**
     * Writes a bean.
     * @param root The bean to write
     */
    public final void writeBean(BeanNode root)
    {
        if (out == null)
        {
            return;
        }

        // A null value stops the write before anything is printed for this bean.
        Object bean = root.refreshValue(true);
        if (bean == null)
        {
            reportError("could not get default values for {1}", bean, root);
            return;
        }
        // The error count restarts for each written bean, so the 100-message cap in reportError
        // applies per bean.
        errorCount = 0;

        /* be sure we got defaults */
        Object defaults = null;
        // Maps, Lists, arrays and primitives get no defaults object; their children are compared
        // only against defaults built one child at a time.
        if (!(bean instanceof Map) && !(bean instanceof List) && !bean.getClass().isArray()
                && !bean.getClass().isPrimitive())
        {
            try
            {
                defaults = ClassHelper.createRegisteredInstance(bean.getClass(), null);
            }
            catch (Exception e)
            {
                // A failure is only reported. Writing continues with no defaults, so more
                // properties end up in the output.
                reportError("the following error occurred while instantiating default values of {1}: {2}"
                        , new Object[]
                        { bean, e.getMessage() }, root);
            }
        }

        /* write normal */
        writeProperty(root, defaults == null ? null : BeanNode.wrap(defaults), true);
    }

    /**
     * Writes indentation
     * @param treeNode The bean tree node
     */
    private void writeIndent(BeanNode treeNode)
    {
        int depth = treeNode.getDepth();
        for (int i = 0; i < depth; i++)
        {
            out.print("\t");
        }
    }

    /**
     * Writes a string
     * @param str The string to write
     */
    private void writeString(String str)
    {
        /* check string content */
        boolean quote = true;
        // The empty string and the word null stay quoted, so the text "null" can be told apart
        // from the bare null that writeProperty prints for a null value.
        if (str == null || str.length() == 0 || "null".equals(str))
        {
        }
        else if ((str.charAt(0) < '0' || str.charAt(0) > '9'))
        {
            // A first character that is a digit keeps the string quoted: abc2 is written bare,
            // while 2abc is written as "2abc".
            quote = false;
            for (int i = 0; i < str.length(); i++)
            {
                char c = str.charAt(i);
                // only alphanumeric strings not starting with a digit are written unquoted
                if (((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9')))
                {
                    quote = true;
                    break;
                }
            }
        }
        if (quote)
        {
            /* if necessary, quote string */
            out.print('"');
            for (int i = 0; str != null && i < str.length(); i++)
            {
                char c = str.charAt(i);
                // Quotes, backslashes and control characters get a backslash prefix. The branches
                // below choose the character that follows it.
                if (c == '"' || c == '\\' || c < ' ')
                {
                    out.print('\\');
                }
                if (c == '\n')
                {
                    out.print('n');
                }
                else if (c == '\t')
                {
                    out.print('t');
                }
                else if (c == '\r')
                {
                    out.print('r');
                }
                else if (c == '\f')
                {
                    out.print('f');
                }
                else if (c < ' ')
                {
                    // Other control characters become a letter after the backslash: 0x01 is
                    // written as \A and 0x02 as \B.
                    out.print((char) (c + 'A' - 1));
                }
                else
                {
                    out.print(c);
                }
            }
            out.print('"');
        }
        else
        {
            out.print(str);
        }
    }

    /**
     * Returns true unless both arguments are the same Class object; a subclass counts as
     * different.
     */
    private static boolean typesDiffer(Class property, Class bean)
    {   if (property.isPrimitive())
        {
            try
            {
                property = property.newInstance().getClass();
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return (property != bean);
    }

    /**
     * Writes a property.
     * @param node The node to write
     * @param defaultValue The node holding the default value, or null
     * @param writeType If the type of the node must be written
     */
    private void writeProperty(BeanNode node, BeanNode defaultValue, boolean writeType)
    {
        // One tab per tree depth. The closing brace uses the same depth, so it lines up with its
        // opening line.
        writeIndent(node);
        boolean writeProperty = false;

        /* write name of property */
        if (node.getParent() != null && node.getParent().getClass() != ContainerNode.class)
        {
            // Only a parent whose class is exactly ContainerNode hides the name; the root and
            // children of any other node, including ContainerNode subclasses, get one.
            writeString(node.getName());
            writeProperty = true;
        }

        /* If the type of the node is different from the default value's OR from the property's, it
         * must be written.
         */
        if (writeType
                || (defaultValue == null && typesDiffer(node.getValueType(), node.getPropertyType()))
                || (defaultValue != null && typesDiffer(node.getValueType(), defaultValue.getValueType()))
                || (defaultValue != null && !(defaultValue.getDescriptor() instanceof PropertyDescriptor)))
        {
            /* write type of property */
            out.print(": ");
            // A line thus reads: name, then ': ' and the type when needed, then '= value' or '{'.
            out.print(ClassHelper.keyOf(node.getValueType()));
            writeProperty = true;
        }

        /* write a space before the property value */
        if (writeProperty)
        {
            // Separates the name or type from the '=' or '{' that follows.
            out.print(" ");
        }

        /* write value, either with an editor or as a bean */
        if (node.isIndexed())
        {
            // Every node that reports isIndexed() must be an EditorProperty, or this cast fails.
            EditorProperty property = (EditorProperty) node;
            out.print("= ");

            if (property.refreshValue(true) == null)
            {
                out.println("null");
            }
            else
            {
                /* get an editor */
                if (property.getEditor() == null)
                {
                    reportError("no editor for terminal object.", "", property);
                    // An empty quoted string keeps the line complete, so it still holds a value.
                    out.println("\"\"");
                }
                else if ((property.getBean() instanceof Number) && !(property.getEditor() instanceof EnumEditor))
                {
                    /* numbers are written directly */
                    out.println(property.getBean().toString());
                }
                else
                {
                    PropertyEditor editor = property.getEditor();
                    /* set value in editor (even if null) */
                    editor.setValue(property.getBean());
                    // Editor text goes through writeString, so it is quoted whenever it is not a
                    // plain alphanumeric word.
                    writeString(editor.getAsText());
                    out.println();
                }
            }
        }
        else
        {
            out.println("{");
            for (int i = 0; i < node.getChildCount(); i++)
            {
                BeanNode child = node.getChild(i);
                if (child == null)
                {
                    // A null child, or one without a value type, is reported and skipped. The
                    // remaining children are still written.
                    reportError("child #{1} is empty.", new Integer(i), node);
                }
                else if (child.getValueType() == null)
                {
                    reportError("attribute {1} has no type", child.getName(), node);
                }
                else
                {
                    // Default children are matched by name, so a default stored at a different
                    // index still applies.
                    BeanNode defaultValueChild = defaultValue == null ? null : defaultValue.findChild(child.getName());
                    boolean createdChild = false;
                    /* try defaults */
                    if (defaultValueChild == null && !(child instanceof ContainerNode))
                    {
                        // With no default child found, a fresh default of the child's value type
                        // is built. ContainerNode children never get one, so they are written
                        // whenever defaults has no child of that name.
                        Object defaultBean = null;
                        try
                        {
                            defaultBean = ClassHelper.createDefaultValue(child.getValueType(), null);
                        }
                        catch (Exception e)
                        {
                            reportError("failed to create a default value for {1}. Check that {2} has a public no-args constructor or an Instantier."
                                , new Object[] {child.getName(), child.getPropertyType()
                            }, node);
                        }
                        if (defaultBean != null)
                        {
                            // The fresh default is used only if the declared property type accepts
                            // it, the property is primitive, or the value is a String. Otherwise
                            // the child keeps no default and is written.
                            if (child.getPropertyType() != null
                                    && (child.getPropertyType().isAssignableFrom(defaultBean.getClass())
                                            || (child.getPropertyType().isPrimitive())
                                            || child.getValueType() == String.class))
                            {
                                defaultValueChild = BeanNode.createNode(defaultValue, child.getDescriptor(), defaultBean);
                                // createdChild marks a default built here rather than found in
                                // defaults. Inside a ContainerNode, such a child is still written,
                                // so an element is never dropped for equalling a fresh default.
                                createdChild = (defaultValueChild != null);
                            }
                        }
                    }

                    /* write the child only if it differs from its default value */
                    if (defaultValueChild == null || (createdChild && node instanceof ContainerNode)
                            || defaultValueChild.getBean() == null
                            || !defaultValueChild.getBean().equals(child.refreshValue(true)))
                    {
                        /* inside a collection, the type is only written if it differs from the
                         * collection's element type
                         */
                        if (defaultValue instanceof ContainerNode)
                        {
                        	// Relies on the defaults node being a ContainerNode. The type is
                        	// written only when the child's class is not exactly the resolved
                        	// element type.
                        	Class elementType=ClassHelper.resolveClass(((ContainerNode) defaultValue).getElementType());
                        	boolean eType=(elementType!=child.getValueType());
                            writeProperty(child, defaultValueChild,eType);
                        }
                        else
                        {
                            // writeType is false here, but writeProperty still prints the type
                            // when it differs from the default's type or the declared property
                            // type.
                            writeProperty(child, defaultValueChild, false);
                        }

                    }
                }
            }
            // The same depth as the opening line, so the braces pair up visually.
            writeIndent(node);
            out.println("}");
        }
    }

    /**
     * Reports a error message
     * @param message The message
     * @param arg The argument
     * @param treeNode The treeNode to report
     */
    private void reportError(String message, Object arg, BeanNode treeNode)
    {
        // Wraps the single argument, which the message then refers to as {1}.
        reportError(message, new Object[]
        { arg }, treeNode);
    }

    /**
     * Reports an error message. Prints at most 100 errors, then prints one last message.
     * @param message The message
     * @param args The arguments
     * @param treeNode The treeNode to report
     */
    private void reportError(String message, Object[] args, BeanNode treeNode)
    {
        // Slot 0 holds the tree path or the "Invalid Bean" text, so messages use {0} for the
        // location and {1} onward for their own arguments.
        Object[] newArgs = new Object[args.length + 1];
        if (treeNode != null)
        {
            newArgs[0] = treeNode.getTreePath().toString();
        }
        else
        {
            newArgs[0] = messages.getString("Invalid Bean");
        }

        // The first 100 errors are printed. The 101st prints a closing notice, and later ones
        // print nothing while errorCount keeps rising.
        if (errorCount < 100)
        {
            for (int i = 0; i < args.length; i++)
            {
                newArgs[i + 1] = args[i];
            }
            // The localized prefix and the message form a single MessageFormat pattern, so both
            // share one argument numbering.
            System.err.println(MessageFormat.format(messages.getString("Error while writing {0}: ") + message,
                newArgs));
        }
        else if (errorCount == 100)
        {
            System.err.println(MessageFormat.format(messages.getString("Error while writing {0}: "
                    + "subsequent errors won't be displayed."), newArgs));
        }

        errorCount++;
    }
}
