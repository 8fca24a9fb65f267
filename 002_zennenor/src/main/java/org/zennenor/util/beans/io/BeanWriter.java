package org.zennenor.util.beans.io;

import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.math.BigDecimal;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Version;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.IndexedBean;
import org.zennenor.util.beans.LeafBean;
import org.zennenor.util.beans.MappedBean;
import org.zennenor.util.editors.EnumEditor;

/**
 * Writes beans in the text form BeanReader reads: each value is
 * <pre>[name] [: class] [= value] [{ children }]</pre>
 * The class is written where it is not the one the reader would create from the declared type;
 * values of editable types are written as their editor's text, properties by name, list items
 * without name, map entries under their key. Null values are left out.
 */
public class BeanWriter {
	PrintWriter out;

	public BeanWriter(Writer w) {
		out = w instanceof PrintWriter ? (PrintWriter)w : new PrintWriter(w);
	}

	/** Writes the object (or the value of a Bean), with its class. */
	public void write(Object obj) throws IOException {
		Bean b = obj instanceof Bean ? (Bean)obj : Bean.makeBean(obj);
		if (b == null)
			throw new IOException("cannot write " + obj);
		writeBean(b, 0, null, null);
		out.flush();
		if (out.checkError())
			throw new IOException("write error");
	}

	/** Writes the current version first, so that the reader knows which version wrote the object. */
	public void writeWithHeader(Object obj) throws IOException {
		write(Version.current);
		write(obj);
	}

	void writeBean(Bean b, int depth, String name, Class declared) {
		Object v = b.getValue();
		if (v == null)
			return;
		for (int i = 0; i < depth; i++)
			out.print('\t');
		if (name != null) {
			writeString(name);
			out.print(' ');
		}
		if (!isExpected(v.getClass(), declared))
			out.print(": " + ClassRegistry.relativeName(v.getClass()) + " ");
		if (b instanceof LeafBean) {
			out.print("= ");
			writeValue(v, ((LeafBean)b).getEditor());
			out.println();
			return;
		}
		out.println("{");
		for (int i = 0; i < b.getChildCount(); i++) {
			Bean child = b.getChild(i);
			if (child == null)
				continue;
			String childName = b instanceof MappedBean ? child.getName()
					: b instanceof IndexedBean ? null : child.getName();
			writeBean(child, depth + 1, childName, child.getDefaultType());
		}
		for (int i = 0; i < depth; i++)
			out.print('\t');
		out.println("}");
	}

	/** Whether the reader makes an object of class c where declared is expected. */
	static boolean isExpected(Class c, Class declared) {
		if (declared == null)
			return false;
		Class d = ClassRegistry.getDefaultClass(declared);
		if (d == null)
			d = declared;
		return box(d) == c;
	}

	static Class box(Class c) {
		if (!c.isPrimitive()) return c;
		if (c == double.class) return Double.class;
		if (c == int.class) return Integer.class;
		if (c == boolean.class) return Boolean.class;
		if (c == float.class) return Float.class;
		if (c == long.class) return Long.class;
		if (c == char.class) return Character.class;
		if (c == short.class) return Short.class;
		return Byte.class;
	}

	void writeValue(Object v, PropertyEditor editor) {
		if (v instanceof Number && !(editor instanceof EnumEditor)) {
			double d = ((Number)v).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d))
				writeString(v.toString());
			else if (v instanceof Double || v instanceof Float)
				out.print(new BigDecimal(v.toString()).toPlainString());
			else
				out.print(v.toString());
		} else if (v instanceof Boolean) {
			out.print(v.toString());
		} else if (v instanceof String || editor == null) {
			writeString(v.toString());
		} else {
			editor.setValue(v);
			writeString(editor.getAsText());
		}
	}

	/** Plain words as they are, other text quoted with escapes. */
	void writeString(String s) {
		if (s == null)
			s = "";
		boolean plain = s.length() > 0 && Character.isLetter(s.charAt(0)) && s.charAt(0) < 128
				&& !s.equals("null");
		for (int i = 0; plain && i < s.length(); i++) {
			char c = s.charAt(i);
			plain = c < 128 && Character.isLetterOrDigit(c);
		}
		if (plain) {
			out.print(s);
			return;
		}
		out.print('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': out.print("\\\""); break;
			case '\\': out.print("\\\\"); break;
			case '\n': out.print("\\n"); break;
			case '\r': out.print("\\r"); break;
			case '\t': out.print("\\t"); break;
			default: out.print(c);
			}
		}
		out.print('"');
	}
}
