package org.zennenor.util.project;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.util.misc.SubString;

/** Toplevel data object for a structured document.
 * This class specifies the interface and default implementation 
 * in which, for every library (part), many document 
 * elements (e.g. scene, bitmap) may exist.
 */
public abstract class DocumentWithLibraries extends Document {

	/** Part data object. Null if this is the root element.
	 */
	protected DocumentWithLibraries parent;

	/** The libraries are used to group elements.
	 */
	protected List libraries = new ArrayList();

	/** @return true if this is a new document.
	 * 
	 */
	public boolean isEmpty() {
		// A document with zero or one library counts as new.
		return libraries.size() <= 1;
	}

	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		DocumentWithLibraries doc = (DocumentWithLibraries) obj;

		// Libraries are compared pairwise in order. The cast holds because super.equals demands
		// the same class.
		if (doc.libraries.size() != libraries.size())
			return false;
		for (int i = 0; i < libraries.size(); i++) {
			if (!libraries.get(i).equals(doc.libraries.get(i)))
				return false;
		}
		return true;
	}

	public void setBaseURL(URL url) {
		// Each library is handed the new URL and the old base before super replaces base.
		for (int i = 0; i < libraries.size(); i++) {
			Library l = (Library) libraries.get(i);
			l.setBasePath(url, base);
		}
		super.setBaseURL(url);
	}

	//	~~~~~~~~~~~~~~~~~~~~~~ Parts, accessors ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	public DocumentWithLibraries getParent() {
		return parent;
	}

	public DocumentWithLibraries getRoot() {
		DocumentWithLibraries n = this;
		while (n.parent != null)
			n = n.parent;
		return n;
	}

	public List getLibrarys() {
		// The live list is returned, not a copy.
		return libraries;
	}

	public void setLibrarys(List l) {
		// The given list is stored as is. Each element's parent is set to this, while libraries
		// from the old list keep their parent.
		libraries = l;
		for (int i = 0; l != null && i < l.size(); i++)
			((Library) l.get(i)).setParent(this);
	}

	public void setLibrary(int n, Library lib) {
		// A null lib removes index n, which must exist, and later libraries shift down by one.
		if (lib == null) {
			getLibrary(n).setParent(null);
			libraries.remove(n);
		} else {
			lib.setParent(this);
			// An index beyond the end appends. For example, with size 2 and n 5, the library lands
			// at index 2.
			if (libraries.size() > n)
				libraries.set(n, lib);
			else
				libraries.add(lib);
		}
	}

	public final Library getLibrary(int n) {
		return (Library) libraries.get(n);
	}

	public Library getLibrary(CharSequence name) {
		// Returns the first library whose name matches exactly.
		for (int i = 0; i < libraries.size(); i++) {
			if (contentEquals(((Library) libraries.get(i)).getName(), name))
				return (Library) libraries.get(i);
		}
		return null;
	}

	public void addLibrary(Library lib) {
		setLibrary(libraries.size(), lib);
	}

	/** Build the colon-separated full name of a tree path, omitting its root.
	 */
	public static String pathToFullName(TreePath path) {
		// The root is omitted. For example, the path [root, A, B, s] gives "A:B:s". A single-node
		// path gives "" and a null component gives null.
		StringBuffer buff = new StringBuffer();
		while (path != null && path.getParentPath() != null) {
			Object name = path.getLastPathComponent();
			if (name == null)
				return null;
			buff.insert(0, name.toString());
			path = path.getParentPath();
			if (path != null && path.getParentPath() != null)
				buff.insert(0, ":");
		}

		return buff.toString();
	}

	/** Get the index of an object in a list, using == comparison
	 * @return The index of o, or -1 if not found.
	 */
	public static int getLocalIndex(Object o, List l) {
		for (int i = 0; i < l.size(); i++) {
			if (l.get(i) == o)
				return i;
		}
		return -1;
	}

	/** Find the document element with the given name in a list.
	 * @return The element, or null if not found.
	 */
	final static DocumentElement getElement(CharSequence name, List list) {
		for (int i = 0; i < list.size(); i++) {
			Object elt = list.get(i);
			if (elt instanceof DocumentElement
					&& contentEquals(((DocumentElement) elt)
									.getName(), name))
				return (DocumentElement) elt;
		}
		return null;
	}

	/** A version of equals extended for any char sequences.
	 */
	public static boolean contentEquals(CharSequence fs, CharSequence targetFs) {
		// Two nulls are equal, and a single null is unequal. Otherwise the comparison is char by
		// char.
		if (fs == null || targetFs == null)
			return fs == targetFs;
		if (fs.length() != targetFs.length())
			return false;
		for (int i = 0; i < fs.length(); i++)
			if (fs.charAt(i) != targetFs.charAt(i))
				return false;
		return true;
	}

	//	~~~~~~~~~~~~~~~~~~~~~~Part: context sensitive support methods ~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	/** To convert the full library_name string into the actual
	 * object in focus, and performing caching on the way.
	 */
	public final Object getCachedObject(
			String fullName,
			ListFunctor f,
			HashMap map) {
		// Only hits are cached, so misses are looked up again every time. Entries stay until the
		// caller clears the map.
		Object result = map.get(fullName);
		if (result != null)
			return result;

		// The split is at the last colon. For example, "A:B:s" gives context "A:B" and element
		// "s". Without a colon, the whole name is looked up in this document.
		CharSequence scenename = new SubString(fullName, fullName
				.lastIndexOf(':') + 1, fullName.length());
		DocumentWithLibraries doc;
		if (scenename.length() == fullName.length())
			doc = this;
		else
			doc = getContext(new SubString(fullName, 0, fullName.lastIndexOf(':')));

		if (doc == null)
			return null;
		result = getElement(scenename, f.getObjectList(doc));
		if (result != null)
			map.put(fullName, result);
		return result;
	}

	/** Get a document context matching this fullname.
	 * The part of the name that is other than the last field is used as a search path.
	 * @param fullName
	 * @return the context in which the scene exists, or null if not found
	 */
	public DocumentWithLibraries getContext(CharSequence fullName) {
		// A leading ":" restarts from the root. "..:" goes to the parent. "name:rest" descends
		// into that library's document. A last segment names a library and yields its document.
		if (fullName.length() == 0)
			return this;
		int dotpos = -1;
		for (int i = 0; i < fullName.length(); i++)
			if (fullName.charAt(i) == ':') {
				dotpos = i;
				break;
			}

		if (dotpos == 0)
			return getRoot().getContext(
					new SubString(fullName, 1, fullName.length()));
		else if (dotpos == -1) {
			// ".." alone is the parent document.
			if (fullName.length() == 2 && fullName.charAt(0) == '.'
					&& fullName.charAt(1) == '.')
				return parent;
			Library lib = getLibrary(fullName);
			if (lib == null)
				return null;
			else
				return lib.getDocument();
		} else if (dotpos == 2 && fullName.charAt(0) == '.'
				&& fullName.charAt(1) == '.') {
			// At the root, ".." yields null.
			if (parent != null)
				return parent.getContext(new SubString(fullName, 3,
						fullName.length()));
		} else {
			Library lib = getLibrary(new SubString(fullName, 0,
					dotpos));
			if (lib != null && lib.getDocument() != null)
				return lib.getDocument().getContext(
						new SubString(fullName,
								dotpos + 1, fullName.length()));
		}
		return null;
	}

	/** Simple access to scene, sound, etc. lists of a document.
	 */
	protected interface ListFunctor {
		public List getObjectList(DocumentWithLibraries doc);
	}

	/** Get a suggested default path to a document element.
	 * The path ends at the first element found, searching this
	 * document before its libraries.
	 */
	public TreePath getDefaultPath(String criteria, ListFunctor f) {
		TreePath path = null;
		// The first element of this document's own list wins. Otherwise the first library giving a
		// path is used, with this prefixed, so [lib, s] becomes [this, lib, s].
		if (f.getObjectList(this) != null
				&& f.getObjectList(this).size() > 0)
			path = new TreePath(new Object[] {
					this, f.getObjectList(this).get(0)});
		else if (getLibrarys() != null) {
			for (int i = 0; i < getLibrarys().size(); i++) {
				DocumentWithLibraries library = getLibrary(i).getDocument();
				if (library == null)
					continue;
				path = library.getDefaultPath(null, f);
				if (path != null)
					break;
			}

			if (path != null) {
				// Root level
				Object[] st = path.getPath();
				path = new TreePath(this);
				for (int i = 0; i < st.length; i++)
					path = path.pathByAddingChild(st[i]);
			}

			return path;
		}
		return path;
	}

	public abstract void markDirty(List pathTo, String criteria, String name);

	/** Traverse the full scene_name to find the corresponding
	 * document element in the doc tree.
	 * @param fullName A colon-separated part:library:scene name.
	 * @param functor
	 * @return The tree path, or null if not found
	 */
	public TreePath fullNameToPath(String fullName, ListFunctor functor) {
		// Same name split as getCachedObject.
		CharSequence elementName = new SubString(fullName, fullName
				.lastIndexOf(':') + 1, fullName.length());
		DocumentWithLibraries doc;
		if (elementName.length() == fullName.length())
			doc = this;
		else
			doc = getContext(new SubString(fullName, 0, fullName.lastIndexOf(':')));

		if (doc == null)
			return null;
		DocumentElement res = DocumentWithLibraries
				.getElement(elementName, functor.getObjectList(doc));
		if (res == null)
			return null;

		List pathList = new ArrayList();
		pathList.add(res);
		// Following parent links builds [root, ..., doc, element], so the result depends on the
		// parents set by setLibrary.
		while (doc != null) {
			pathList.add(0, doc);
			doc = doc.getParent();
		}

		return new TreePath(pathList.toArray());
	}

	/** Return the desired name, or a numbered variant of it that
	 * no element of the list uses.
	 */
	public String checkUniqueName(String desired, List set) {
		boolean doRenaming = false;

		// Names shorter than two characters, including the empty one, become "default".
		if (desired.equals("") || desired.length() < 2)
			desired = "default";

		int numbers;
		// Trailing digits are stripped, but the first character is always kept. For example,
		// "scene12" gives prefix "scene" and "a5" gives "a".
		for (numbers = desired.length() - 1; numbers > 0
				&& Character.isDigit(desired.charAt(numbers)); numbers--);
		numbers++;

		String prefix = desired.substring(0, numbers);
		int i = 0;
		// If the desired name is taken, the candidates prefix0, prefix1, and so on are tried until
		// one is unused. Each try scans the whole list.
		do {
			doRenaming = false;
			for (int j = 0; j < set.size(); j++) {
				if (((DocumentElement) set.get(j)).getName()
						.equals(desired)) {
					doRenaming = true;
					break;
				}
			}

			if (doRenaming) {
				desired = prefix + (i++);
			}
		} while (doRenaming);

		return desired;
	}

} // End DocumentWithLibraries
