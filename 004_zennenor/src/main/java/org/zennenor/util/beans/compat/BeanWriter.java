/*
 * Writes an object graph, wrapped as Bean nodes, as indented text. Each node is written as an
 * optional name, an optional ": ClassName" tag, then either "= value" for a leaf or a brace block
 * holding its children. writeObject and writeVersioned wrap the object and hand it to writeBean,
 * which builds a new instance of the same class to act as defaults. writeNode then recurses,
 * skipping children whose values equal their defaults. Problems are printed to standard error by
 * reportError, which counts them and stops printing after a cap.
 */
package org.zennenor.util.beans.compat;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.AppContext;
import org.zennenor.util.ClassCache;
import org.zennenor.util.Version;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.CollectionNode;
import org.zennenor.util.beans.MapBean;
import org.zennenor.util.beans.PropertyEditorNode;
import org.zennenor.util.editors.ChoiceEditor;

public final class BeanWriter {
    /**
     * Both the message patterns and the error header are used as keys into this bundle, so each
     * pattern passed to reportError must exist as a key.
     */
    private static ResourceBundle messages = AppContext.getBundle(Bean.class);
    private PrintWriter out;
    /**
     * Errors reported since writeBean last reset it; reportError compares it against 100 to limit
     * output.
     */
    private int errorCount;
    /**
     * Wrapper of Version.defaultVersion shared by all writers; it is built on the first
     * writeVersioned call and reused afterwards.
     */
    private static Bean versionBean = null;

    /**
     * A PrintWriter argument is used as is; any other Writer is wrapped. No method here flushes,
     * so the caller flushes or closes the writer.
     */
    public BeanWriter(final Writer out) {
        if (out instanceof PrintWriter) {
            this.out = (PrintWriter)out;
        }
        else {
            this.out = new PrintWriter(out);
        }
    }

    /**
     * Output is a "// object version:" comment line, then the version bean, then the object
     * itself, so a reader meets the version before the data.
     */
    public final void writeVersioned(final Object bean) {
        if (this.out == null) {
            return;
        }

        Bean node;
        if ((node = Bean.wrap(bean)) != null) {
            final Bean objectNode = node;
            final BeanWriter beanWriter = this;
            if (beanWriter.out != null) {
                beanWriter.out.println("// object version:" + Version.defaultVersion.toString());
                if (BeanWriter.versionBean == null) {
                    BeanWriter.versionBean = Bean.wrap(Version.defaultVersion);
                }
                // The version bean gets no parent defaults, so only the defaults that writeNode
                // builds for each child can suppress its properties.
                beanWriter.writeNode(BeanWriter.versionBean, null);
                beanWriter.writeBean(objectNode);
            }
            return;
        }
        // The argument array fills {1}; reportError puts the path, or the "Invalid Bean" text when
        // there is no node, into {0}.
        this.reportError("could not write object {1}", new Object[] { bean }, null);
    }

    public final void writeObject(final Object bean) {
        if (this.out == null) {
            return;
        }

        Bean node;
        if ((node = Bean.wrap(bean)) != null) {
            this.writeBean(node);
            return;
        }
        this.reportError("could not write object {1}", new Object[] { bean }, null);
    }

    // Properties equal to those of a freshly instantiated object of the same class are skipped.
    public final void writeBean(final Bean node) {
        if (this.out == null) {
            return;
        }

        Object fresh = null;
        Object currentValue;
        // getValue(true) must give an object for the instance defaults to be built. On null the
        // message receives null as {1} and nothing is written.
        if ((currentValue = node.getValue(true)) == null) {
            this.reportError("could not get default values for {1}", currentValue, node);
            return;
        }
        // The error cap restarts for each top-level bean written through this method.
        this.errorCount = 0;
        // Maps, lists, arrays and primitives get no fresh instance, so writeNode can only build
        // defaults child by child for them.
        if (currentValue instanceof Map || currentValue instanceof List || currentValue.getClass().isArray() || currentValue.getClass().isPrimitive()) {
            fresh = null;
        }
        else {
            try {
                fresh = ClassCache.newInstance(currentValue.getClass(), null);
            }
            catch (Exception ex) {
                // A failed instantiation is reported but is not fatal: fresh stays null and the
                // bean is written without object-level defaults.
                this.reportError("the following error occurred while instantiating default values of {1}: {2}", new Object[] { currentValue, ex.getMessage() }, node);
            }
        }
        this.writeNode(node, (Bean)((fresh == null) ? null : Bean.wrap(fresh)));
    }

    /**
     * Writes one tab per level returned by getDepth, so nesting in the output matches nesting in
     * the tree.
     */
    private void writeIndent(final Bean node) {
        for (int depth = node.getDepth(), i = 0; i < depth; ++i) {
            this.out.print("\t");
        }
    }

    /**
     * A string is written bare only if it is non-empty, is not "null", does not start with a digit
     * and contains only ASCII letters and digits. For example width is written bare, while 2d and
     * "a b" are quoted, and a null string is written as "".
     */
    private void writeString(final String s) {
        // quote anything that is not a plain identifier-like word
        boolean needsQuotes = s == null || s.length() == 0 || "null".equals(s);
        if (!needsQuotes) {
            if (s.charAt(0) >= '0' && s.charAt(0) <= '9') {
                needsQuotes = true;
            }
            else {
                for (int i = 0; i < s.length(); ++i) {
                    final char ch;
                    if (((ch = s.charAt(i)) < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9')) {
                        needsQuotes = true;
                        break;
                    }
                }
            }
        }
        if (needsQuotes) {
            final BeanWriter beanWriter = this;
            final String text = s;
            beanWriter.out.print('\"');
            for (int i = 0; text != null && i < text.length(); ++i) {
                final char ch;
                // Inside quotes, a quote or backslash gets a backslash before it, and control
                // characters become a backslash followed by a letter. Newline, tab, carriage
                // return and form feed use n, t, r and f; any other control character is shifted
                // by '@', so 0x01 becomes \A.
                if ((ch = text.charAt(i)) == '\"' || ch == '\\' || ch < ' ') {
                    beanWriter.out.print('\\');
                }
                if (ch == '\n') {
                    beanWriter.out.print('n');
                }
                else if (ch == '\t') {
                    beanWriter.out.print('t');
                }
                else if (ch == '\r') {
                    beanWriter.out.print('r');
                }
                else if (ch == '\f') {
                    beanWriter.out.print('f');
                }
                else if (ch < ' ') {
                    beanWriter.out.print((char)(ch + '@'));
                }
                else {
                    beanWriter.out.print(ch);
                }
            }
            beanWriter.out.print('\"');
        }
        else {
            this.out.print(s);
        }
    }

    /**
     * Returns true when the classes are not the same Class object. For a primitive type it first
     * tries to substitute the class of a new instance; if that throws, the trace is printed and
     * the primitive class itself is compared.
     */
    private static boolean isDifferentClass(Class type, final Class otherType) {
        if (type.isPrimitive()) {
            try {
                type = type.newInstance().getClass();
            }
            catch (InstantiationException ex) {
                ex.printStackTrace();
            }
            catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }
        return type != otherType;
    }

    /**
     * A leaf produces one line such as "\twidth = 10". A composite produces a header ending in
     * "{", its children one level deeper, and a "}" at the header's indent.
     */
    private void writeNode(final Bean node, final Bean defaults) {
        this.writeIndent(node);
        boolean labelled = false;
        // Children of a CollectionNode container are written without a name; all other contained nodes are
        // labelled with theirs.
        if (node.getParent() != null && node.getParent().getClass() != CollectionNode.class) {
            this.writeString(node.getName());
            labelled = true;
        }
        // The class tag is written when the declared type differs from the value's type or the
        // defaults' type, when the defaults node has no PropertyDescriptor, or for a value kept in
        // a map, which is read back as its class.
        if ((defaults == null && isDifferentClass(node.getType(), node.getValueType())) || (defaults != null && isDifferentClass(node.getType(), defaults.getType())) || (defaults != null && !(defaults.getDescriptor() instanceof PropertyDescriptor)) || node.getParent() instanceof MapBean) {
            this.out.print(": ");
            this.out.print(ClassCache.getClassName(node.getType()));
            labelled = true;
        }
        // One space separates a name or class tag from "=" or "{"; an unnamed, untagged node
        // starts straight with them.
        if (labelled) {
            this.out.print(" ");
        }
        if (node.isLeaf()) {
            // Every leaf node is expected to be a PropertyEditorNode; the cast depends on that.
            final PropertyEditorNode propertyEditorNode = (PropertyEditorNode)node;
            final BeanWriter beanWriter = this;
            beanWriter.out.print("= ");
            if (propertyEditorNode.getValue(true) == null) {
                beanWriter.out.println("null");
            }
            else if (propertyEditorNode.getEditor() == null) {
                // The error is reported and an empty quoted string is written, so the line still
                // has a value.
                beanWriter.reportError("no editor for terminal object.", "", propertyEditorNode);
                beanWriter.out.println("\"\"");
            }
            else if (propertyEditorNode.getCurrentValue() instanceof Number && !(propertyEditorNode.getEditor() instanceof ChoiceEditor)) {
                beanWriter.out.println(propertyEditorNode.getCurrentValue().toString());
            }
            else {
                final PropertyEditor editor;
                (editor = propertyEditorNode.getEditor()).setValue(propertyEditorNode.getCurrentValue());
                beanWriter.writeString(editor.getAsText());
                beanWriter.out.println();
            }
        }
        else {
            final Bean parentDefaults = defaults;
            final Bean parent = node;
            final BeanWriter beanWriter = this;
            beanWriter.out.println("{");
            for (int i = 0; i < parent.getChildCount(); ++i) {
                final Bean child;
                // A null child or a child with no type is reported and skipped, and the loop moves
                // on to the next child.
                if ((child = parent.getChild(i)) == null) {
                    beanWriter.reportError("child #{1} is empty.", new Integer(i), parent);
                }
                else if (child.getType() == null) {
                    beanWriter.reportError("attribute {1} has no type", child.getName(), parent);
                }
                else {
                    // Defaults are matched to children by name, not by position.
                    Bean childDefaults = (parentDefaults == null) ? null : parentDefaults.getChild(child.getName());
                    boolean created = false;
                    // With no default available, one is built from the child's value type so that
                    // unchanged values can still be skipped. Children that are CollectionNodes never get a built
                    // default.
                    if (childDefaults == null && !(child instanceof CollectionNode)) {
                        Object defaultValue;
                        try {
                            defaultValue = ClassCache.createDefault(child.getValueType(), null);
                        }
                        catch (Exception ex) {
                            beanWriter.reportError("failed to create a default value for {1}. Check that {2} has a public no-args constructor or an Instantier.", new Object[] { child.getName(), child.getValueType() }, parent);
                            defaultValue = null;
                        }
                        // A built default is kept only if it is an instance of the child's value
                        // type, or if that type is primitive, in which case the default is its
                        // boxed form.
                        if (defaultValue != null && child.getValueType() != null && (child.getValueType().isAssignableFrom(defaultValue.getClass()) || child.getValueType().isPrimitive())) {
                            created = (childDefaults = Bean.withValue(parentDefaults, child.getDescriptor(), defaultValue)) != null;
                        }
                    }
                    // A child is skipped only when its default has a non-null value equal to the
                    // child's value. Under a CollectionNode parent, a built default never suppresses a child.
                    if (childDefaults == null || (created && parent instanceof CollectionNode) || childDefaults.getCurrentValue() == null || !childDefaults.getCurrentValue().equals(child.getValue(true))) {
                        beanWriter.writeNode(child, childDefaults);
                    }
                }
            }
            // The closing brace is indented like the node that opened the block.
            beanWriter.writeIndent(parent);
            beanWriter.out.println("}");
        }
    }

    /**
     * Wraps a single message argument in an array for the general overload.
     */
    private void reportError(final String s, final Object o, final Bean node) {
        this.reportError(s, new Object[] { o }, node);
    }

    private void reportError(final String s, final Object[] array, final Bean node) {
        // args has one extra slot because {0} is reserved for the node path, so message patterns
        // number their own arguments from {1}.
        final Object[] args = new Object[array.length + 1];
        if (node != null) {
            args[0] = node.getPath().toString();
        }
        else {
            args[0] = BeanWriter.messages.getString("Invalid Bean");
        }
        // The first 100 errors are printed in full. The 101st is replaced by a notice that later
        // errors are hidden, and every error after that is only counted.
        if (this.errorCount < 100) {
            for (int i = 0; i < array.length; ++i) {
                args[i + 1] = array[i];
            }
            System.err.println(MessageFormat.format(BeanWriter.messages.getString("Error while writing {0}: ") + BeanWriter.messages.getString(s), args));
        }
        else if (this.errorCount == 100) {
            System.err.println(MessageFormat.format(BeanWriter.messages.getString("Error while writing {0}: subsequent errors won't be displayed."), args));
        }
        ++this.errorCount;
    }
    
}
