/*
 * A document that owns an ordered list of libraries, each able to open another document, so
 * documents form a tree linked through parent. Elements are addressed by colon-separated full
 * names. getContext walks library names, '..' and a leading ':' to reach a document, and then
 * getCachedObject or fullNameToPath finds the element through an ElementLister. pathToFullName
 * turns a tree path back into such a name. Setting a library or the base URL also updates each
 * library's parent and relative path.
 */
package org.zennenor.util.project;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.util.misc.SubSequence;

public abstract class DocumentWithLibraries extends Document {
    /**
     * Enclosing document in the tree; Library sets it for the documents it loads, and getRoot and
     * '..' paths walk it.
     */
    protected DocumentWithLibraries parent;
    private List libraries;

    public DocumentWithLibraries() {
        this.libraries = new ArrayList();
    }

    /**
     * A document counts as empty while it holds at most one library, for example a new document
     * with a single library entry.
     */
    public boolean isEmpty() {
        if (this.libraries.size() <= 1) {
            return true;
        }
        return false;
    }

    /**
     * Adds an ordered, element-by-element comparison of the library lists to Document's class
     * check, using Library.equals.
     */
    public boolean equals(final Object o) {
        if (!super.equals(o)) {
            return false;
        }
        final DocumentWithLibraries other = (DocumentWithLibraries)o;
        if (other.libraries.size() != this.libraries.size()) {
            return false;
        }
        for (int i = 0; i < this.libraries.size(); ++i) {
            if (!this.libraries.get(i).equals(other.libraries.get(i))) {
                return false;
            }
        }
        return true;
    }

    public void setBaseURL(final URL url) {
        // Libraries are rebased before the field changes, because setBasePath needs the old base,
        // still held in baseUrl, to resolve their relative paths.
        for (int i = 0; i < this.libraries.size(); ++i) {
            ((Library)this.libraries.get(i)).setBasePath(url, this.baseUrl);
        }
        super.setBaseURL(url);
    }

    public DocumentWithLibraries getParent() {
        return this.parent;
    }

    public DocumentWithLibraries getRoot() {
        DocumentWithLibraries root;
        for (root = this; root.parent != null; root = root.parent) {}
        return root;
    }

    public List getLibrarys() {
        return this.libraries;
    }

    /**
     * Stores the given list itself rather than a copy and makes this document the parent of each
     * library in it; a null list is stored as it is.
     */
    public void setLibrarys(final List libraries) {
        this.libraries = libraries;
        for (int i = 0; libraries != null && i < libraries.size(); ++i) {
            ((Library)libraries.get(i)).setParent(this);
        }
    }

    /**
     * A null library removes index n after detaching it. An index at or beyond the size appends
     * instead, so n is not kept; for example, n = 5 on a 2-element list adds at index 2.
     */
    public void setLibrary(final int n, final Library library) {
        if (library == null) {
            this.getLibrary(n).setParent(null);
            this.libraries.remove(n);
            return;
        }
        library.setParent(this);
        if (this.libraries.size() > n) {
            this.libraries.set(n, library);
            return;
        }
        this.libraries.add(library);
    }

    public final Library getLibrary(final int n) {
        return (Library)this.libraries.get(n);
    }

    /**
     * Linear search by name using contentEquals, so a SubSequence can be matched without building
     * a String; the first match wins.
     */
    public Library getLibrary(final CharSequence charSequence) {
        for (int i = 0; i < this.libraries.size(); ++i) {
            if (contentEquals(((Library)this.libraries.get(i)).getName(), charSequence)) {
                return (Library)this.libraries.get(i);
            }
        }
        return null;
    }

    public void addLibrary(final Library library) {
        this.setLibrary(this.libraries.size(), library);
    }

    /**
     * Resolves a full name such as lib:element through getContext, looks up the local name among
     * the lister's elements, and caches hits in hashMap under the full name. Misses are not
     * cached, so they are resolved again on each call.
     */
    public final Object getCachedObject(final String charSequence, final ElementLister elementLister, final HashMap hashMap) {
        Object o;
        if ((o = hashMap.get(charSequence)) != null) {
            return o;
        }
        // The part after the last ':' is the element name, the part before it the context
        final SubSequence localName = new SubSequence(charSequence, charSequence.lastIndexOf(58) + 1, charSequence.length());
        DocumentWithLibraries documentWithLibraries;
        if (localName.length() == charSequence.length()) {
            documentWithLibraries = this;
        }
        else {
            documentWithLibraries = this.getContext(new SubSequence(charSequence, 0, charSequence.lastIndexOf(58)));
        }
        if (documentWithLibraries == null) {
            return null;
        }
        final DocumentElement element = findElement(localName, elementLister.listElements(documentWithLibraries));
        if (element != null) {
            hashMap.put(charSequence, element);
        }
        return element;
    }

    /**
     * Walks a colon-separated library path: a leading ':' restarts from the root, '..' steps to
     * the parent, and any other segment names a library whose document continues the walk. For
     * example, "lib:sub" finds library lib here and then resolves "sub" in lib's document. An
     * empty sequence means this document, and an unknown segment gives null.
     */
    public DocumentWithLibraries getContext(final CharSequence charSequence) {
        if (charSequence.length() == 0) {
            return this;
        }
        int n = -1;
        for (int i = 0; i < charSequence.length(); ++i) {
            if (charSequence.charAt(i) == ':') {
                n = i;
                break;
            }
        }
        if (n == 0) {
            return this.getRoot().getContext(new SubSequence(charSequence, 1, charSequence.length()));
        }
        if (n == -1) {
            // ".." alone is the parent document.
            if (charSequence.length() == 2 && charSequence.charAt(0) == '.' && charSequence.charAt(1) == '.') {
                return this.parent;
            }
            final Library library;
            if ((library = this.getLibrary(charSequence)) == null) {
                return null;
            }
            return library.getDocument();
        }
        else {
            // A '..' prefix followed by a separator at index 2 means "..:rest", and rest is
            // resolved in the parent from index 3 onward.
            if (n == 2 && charSequence.charAt(0) == '.' && charSequence.charAt(1) == '.') {
                if (this.parent != null) {
                    return this.parent.getContext(new SubSequence(charSequence, 3, charSequence.length()));
                }
                return null;
            }
            else {
                final Library library;
                // getDocument may load the library on demand through LibraryLoader, which can show
                // dialogs.
                if ((library = this.getLibrary(new SubSequence(charSequence, 0, n))) != null && library.getDocument() != null) {
                    return library.getDocument().getContext(new SubSequence(charSequence, n + 1, charSequence.length()));
                }
                return null;
            }
        }
    }

    /**
     * Picks the first element listed for this document. Failing that, it searches the libraries in
     * order for the first one with a default path and puts this document in front of that path,
     * giving for example [this, libDoc, element].
     */
    public TreePath getDefaultPath(final String name, final ElementLister elementLister) {
        TreePath treePath = null;
        if (elementLister.listElements(this) != null && elementLister.listElements(this).size() > 0) {
            treePath = new TreePath(new Object[] { this, elementLister.listElements(this).get(0) });
        }
        else if (this.getLibrarys() != null) {
            for (int i = 0; i < this.getLibrarys().size(); ++i) {
                final DocumentWithLibraries document;
                if ((document = this.getLibrary(i).getDocument()) != null) {
                    treePath = document.getDefaultPath(null, elementLister);
                    if (treePath != null) {
                        break;
                    }
                }
            }
            if (treePath != null) {
                final Object[] path = treePath.getPath();
                treePath = new TreePath(this);
                for (int j = 0; j < path.length; ++j) {
                    treePath = treePath.pathByAddingChild(path[j]);
                }
            }
        }
        return treePath;
    }

    public abstract void markDirty(final List elements, final String oldName, final String newName);

    /**
     * Resolves the name the same way as getCachedObject, then builds the tree path from the
     * outermost parent down to the element. For example, "lib:x" gives [root, libDoc, x] when
     * libDoc's parent is root.
     */
    public TreePath fullNameToPath(final String charSequence, final ElementLister elementLister) {
        final SubSequence localName = new SubSequence(charSequence, charSequence.lastIndexOf(58) + 1, charSequence.length());
        DocumentWithLibraries documentWithLibraries;
        if (localName.length() == charSequence.length()) {
            documentWithLibraries = this;
        }
        else {
            documentWithLibraries = this.getContext(new SubSequence(charSequence, 0, charSequence.lastIndexOf(58)));
        }
        if (documentWithLibraries == null) {
            return null;
        }
        final DocumentElement documentElement = findElement(localName, elementLister.listElements(documentWithLibraries));
        if (documentElement == null) {
            return null;
        }
        final ArrayList list = new ArrayList();
        list.add(documentElement);
        DocumentWithLibraries current = documentWithLibraries;
        while (current != null) {
            list.add(0, current);
            current = current.getParent();
        }
        return new TreePath(list.toArray());
    }

    /**
     * Returns s unchanged when no element in list has that name. Otherwise it strips trailing
     * digits and appends 0, 1, 2 and so on until the name is unused; for example, a taken "shape3"
     * becomes "shape0" if that is free. Names shorter than two characters become "default".
     */
    public String checkUniqueName(String s, final List list) {
        if (s.equals("") || s.length() < 2) {
            s = "default";
        }
        // Strip trailing digits to get the base name for numbering
        int n = s.length() - 1;
        while (n > 0) {
            if (Character.isDigit(s.charAt(n))) {
                --n;
            }
            else {
                break;
            }
        }
        final String substring = s.substring(0, n + 1);
        boolean b = true;
        int n2 = 0;
        while (b) {
            b = false;
            for (int i = 0; i < list.size(); ++i) {
                if (((DocumentElement)list.get(i)).getName().equals(s)) {
                    b = true;
                    break;
                }
            }
            if (b) {
                s = substring + n2;
                ++n2;
            }
        }
        return s;
    }

    /**
     * Joins every component except the root with ':', outermost first; for example, the path
     * [root, lib, el] gives "lib:el". A null component makes the result null, and a null or
     * one-element path gives an empty string.
     */
    public static String pathToFullName(TreePath parentPath) {
        final StringBuffer sb = new StringBuffer();
        while (parentPath != null && parentPath.getParentPath() != null) {
            final Object lastPathComponent;
            if ((lastPathComponent = parentPath.getLastPathComponent()) == null) {
                return null;
            }
            sb.insert(0, lastPathComponent.toString());
            if ((parentPath = parentPath.getParentPath()) == null || parentPath.getParentPath() == null) {
                continue;
            }
            sb.insert(0, ":");
        }
        return sb.toString();
    }

    /**
     * Identity search: returns the index of o itself, not of an equal element, or -1 when o is
     * absent.
     */
    public static int getLocalIndex(final Object o, final List list) {
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i) == o) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Skips entries that are not DocumentElements and returns the first name match, or null; list
     * must not be null.
     */
    private static DocumentElement findElement(final CharSequence charSequence, final List list) {
        for (int i = 0; i < list.size(); ++i) {
            final Object value;
            if ((value = list.get(i)) instanceof DocumentElement && contentEquals(((DocumentElement)value).getName(), charSequence)) {
                return (DocumentElement)value;
            }
        }
        return null;
    }

    /**
     * Compares two CharSequences character by character; two nulls are equal, but a single null is
     * not equal to anything.
     */
    public static boolean contentEquals(final CharSequence charSequence, final CharSequence charSequence2) {
        if (charSequence == null || charSequence2 == null) {
            return charSequence == charSequence2;
        }
        if (charSequence.length() != charSequence2.length()) {
            return false;
        }
        for (int i = 0; i < charSequence.length(); ++i) {
            if (charSequence.charAt(i) != charSequence2.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
