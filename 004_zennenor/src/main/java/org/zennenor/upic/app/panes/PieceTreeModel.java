/*
 * Swing tree model over a piece: each piece node lists the editor's objects for it, then those
 * library pieces that themselves have objects or libraries, in reverse library order. Empty
 * library pieces are skipped by every count and index. The model listens for deep property changes
 * on the root and, when the editor's bean list or the libraries change, reports a structure change
 * and re-expands the tree.
 */
package org.zennenor.upic.app.panes;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.zennenor.upic.model.Piece;

final class PieceTreeModel implements TreeModel, org.zennenor.util.beans.DeepPropertyListener {
  Piece root;
  private ArrayList listeners;
  private final PieceElementEditor editor;

  public PieceTreeModel(PieceElementEditor editor, Piece root) {
    this.editor = editor;
    this.listeners = new ArrayList();
    this.root = root;
    if (root != null) root.addDeepPropertyChangeListener(this);
  }

  /**
   * A null objects list makes the piece empty regardless of its libraries.
   */
  private boolean hasChildren(Piece piece) {
    List objects;
    if ((objects = editor.getObjectsList(piece)) == null) return false;
    return objects.size() > 0 || piece.getLibrarys().size() > 0;
  }
  public final Object getRoot() {return root;}
  private Piece getChildPiece(Piece piece, int index) {
    List librarys;
    if ((librarys = piece.getLibrarys()) == null) return null;
    // cnt is the position among non-empty pieces, so with libraries [A, empty B, C] index 1
    // returns C.
    int cnt = -1;
    for (int i = 0; i < librarys.size(); i++) {
      Piece p;
      if (
        (p = piece.getLibrary(i).getPiece()) 
        != null 
      && hasChildren(p))
        cnt++;
      if (cnt == index) return p;
    }
    return null;
  }
  public final Object getChild(Object parent, int index) {
    if (parent instanceof Piece) {
      Piece p;
      List objects = editor.getObjectsList(p = (Piece) parent);
      if (index < objects.size())
        return objects.get(index);
      else
        return getChildPiece(p, countChildPieces(p) - 1 - (index - objects.size()));
    } else{
      return null;
      }
  }
  private int countChildPieces(Piece piece) {
  // number of non-empty pieces in librarys
    List librarys;
    if ((librarys = piece.getLibrarys()) == null) return 0;
    int nr = 0;
    for (int i = 0; i < librarys.size(); i++) {
      Piece p;
      if (
        (p = piece.getLibrary(i).getPiece()) 
        != null 
      && hasChildren(p))
        nr++;
    }
    return nr;
  }
  public final int getChildCount(Object parent) {
    if (parent instanceof Piece) {
      // Must match getChild: objects plus only the non-empty library pieces.
      return editor.getObjectsList((Piece) parent).size() + countChildPieces((Piece) parent);
    } else
    return 0;
  }
  public final int getIndexOfChild(Object parent, Object child) {
    Piece p = (Piece) parent, c;
    int cnt = -1;
    if (child instanceof Piece) {
      c = (Piece) child;
  	  // number of non-empty pieces before c in librarys, -1 if c is not there
      List librarys;
      if ((librarys = p.getLibrarys()) == null) return -1;
      cnt = -1;
      int found = -1;
      for (int i = 0; i < librarys.size(); i++) {
        Piece currPiece;
        if (
          (currPiece = p.getLibrary(i).getPiece()) != null
        && hasChildren(currPiece))
          cnt++;
        if (currPiece == c) {
          found = cnt;
          break;
        }
      }
      if (found<0) return -1;
      // Inverts the reversal in getChild and adds the object count in front.
      return countChildPieces(p) - 1 - found + editor.getObjectsList(p).size();
    } else {
      List objects = editor.getObjectsList(p);
      for (int i = 0; i < objects.size(); i++) 
        if (objects.get(i) == child) return i;
    }
    return -1;
  }
  public final boolean isLeaf(Object node) {
    // A piece is always a branch, even with no children.
    return !(node instanceof Piece) ;
  }
  public final void valueForPathChanged(TreePath path, Object newValue) {
    // Any change is reported as a structural change below the given path.
    TreeModelEvent event = new TreeModelEvent(this, path);
    for (int i = 0; i < listeners.size(); i++)
      ((TreeModelListener) listeners.get(i)).treeStructureChanged(event);
  }
  public final void addTreeModelListener(TreeModelListener l) {listeners.add(l);}
  public final void removeTreeModelListener(TreeModelListener l) {listeners.remove(l);}
  public final void deepPropertyChanged(org.zennenor.util.beans.DeepPropertyChangeEvent evt) {
    // dotted property path from the outermost component down to the changed one
    String path;
    if (evt.path == null) {
      path = "";
    } else {
      String s = null;
      // Prepending each parent component turns a path a, b, c into a.b.c.
      for (TreePath tp = evt.path; tp != null; tp = tp.getParentPath()) {
        if (s == null)
          s = (String) tp.getLastPathComponent();
        else
          s = (String) tp.getLastPathComponent() + "." + s;
      }
      path = s;
    }
    // Since && binds tighter than ||, this rebuilds for changes at most two levels under the bean
    // list, or anywhere under librarys.
    if (path.startsWith(editor.getBeanListName()) && evt.path.getPathCount() <= 2
    || path.startsWith("librarys")) {
      this.valueForPathChanged(new TreePath(this.root), this.root);
      // Expands the non-empty piece that comes first in library order, shown last among the root's
      // children, or else just the root.
      if (countChildPieces(this.root) > 0 && getChildPiece(this.root, 0) != null)
        editor.tree.expandPath(new TreePath(new Object[] {this.root, getChildPiece(this.root, 0)}));
      else
        editor.tree.expandPath(new TreePath(this.root));
    }
  }
}
