/*
 * Growable list of objects on top of AbstractList, holding its elements in the first count slots
 * of an array that ensureCapacity enlarges on demand. Insertions shift the tail right, while
 * removals shift it left and null out the freed slots. Length-changing operations bump modCount,
 * either directly or through ensureCapacity, so AbstractList's iterators can detect structural
 * changes made during iteration. A static stable merge sort for object arrays with a Comparator is
 * also provided.
 */
package org.zennenor.util.misc;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

public class ObjectList extends java.util.AbstractList implements Serializable,Cloneable,java.util.List
{
  /**
   * Slots from index count upward are unused; transient keeps default serialization from writing
   * the array.
   */
  private transient Object[] elements;

  /**
   * Number of live elements, stored in elements[0..count-1].
   */
  private int count;

  private ObjectList(int n)
  {
    elements = new Object[4];
  }

  public ObjectList()
  {
    this(4);
  }

  // Grows the backing array to twice its size, or to minCapacity if that is larger.
  private void ensureCapacity(int minCapacity)
  {
    // Counting each capacity check as a modification lets add, add(int, Object) and addAll(int,
    // Collection) register structural changes through this call alone.
    modCount++;
    int currentCapacity = elements.length;
    if (minCapacity > currentCapacity)
    {
		Object[] oldData = elements;
      // Example: capacity 4 and minCapacity 5 gives 8; adding 20 items to 4 gives minCapacity 24,
      // which beats 8 and is used directly.
      int newCapacity = (currentCapacity << 1);
      if (newCapacity < minCapacity) newCapacity = minCapacity;
      elements = new Object[newCapacity];
      // Only the live prefix is copied into the new array.
      System.arraycopy(oldData, 0, elements, 0, count);
    }
  }
  public final int size()
  {
    return count;
  }
  public final boolean isEmpty() { return (count == 0) ? true : false; }
  public final boolean contains(Object o) { return (indexOf(o) >= 0) ? true : false; }
  /**
   * Null is matched by identity and anything else by o.equals(element), so the argument's equals
   * decides; -1 means absent.
   */
  public final int indexOf(Object o)
  {
    if (o == null)
    {
      for (int i = 0; i < count; i++) if (elements[i] == null) return i;
    }
    else
    {
      for (int i = 0; i < count; i++) if (o.equals(elements[i])) return i;
    }
    return -1;
  }
  public final int lastIndexOf(Object o)
  {
    if (o == null)
    {
      for (int i = count - 1; i >= 0; --i) if (elements[i] == null) return i;
    }
    else
    {
      for (int i = count - 1; i >= 0; --i) if (o.equals(elements[i])) return i;
    }
    return -1;
  }
  public final Object clone()
  {
    try
    {
      ObjectList v = (ObjectList)super.clone();
      // The copy gets an array of exactly count slots and a fresh modCount, but its elements are
      // the same objects; with count 0 the array is empty, and ensureCapacity grows it to 1 on the
      // first add.
      v.elements = new Object[count];
      System.arraycopy(elements, 0, v.elements, 0, count);
      v.modCount = 0;
      return v;
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError();
    }
  }
  public final Object[] toArray()
  {
    Object[] r = new Object[count];
    System.arraycopy(elements, 0, r, 0, count);
    return r;
  }
  public final Object[] toArray(Object[] a)
  {
    // A too-small array is replaced by a new one of the same component type, sized to count.
    if (a.length < count) a = (Object[])java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), count);
    System.arraycopy(elements, 0, a, 0, count);
    // When a has spare room, the slot just after the last element is set to null to mark the end.
    if (a.length > count) a[count] = null;
    return a;
  }
  public final Object get(int index) { return elements[index]; }
  public final Object set(int index, Object element)
  {
    Object oldValue = elements[index];
    elements[index] = element;
    return oldValue;
  }

  public final boolean add(Object o)
  {
    ensureCapacity(count + 1);
    elements[count++] = o;
    return true;
  }

  public final void add(int index, Object element)
  {
    ensureCapacity(count + 1);
    // Shifts elements index..count-1 one slot right to open the gap.
    System.arraycopy(elements, index, elements, index + 1, count - index);
    elements[index] = element;
    count++;
  }

  public final Object remove(int index)
  {
    modCount++;
    Object oldValue = elements[index];
    int numMoved = count - index - 1;
    // Example: count 5, remove(1) moves elements 2..4 down to 1..3; removing the last index moves
    // nothing.
    if (numMoved > 0) System.arraycopy(elements, index + 1, elements, index, numMoved);
    // Nulling the vacated last slot drops the list's reference to the removed object.
    elements[--count] = null;
    return oldValue;
  }

  public final void clear()
  {
    modCount++;
    for (int i = 0; i < count; i++) elements[i] = null;
    count = 0;
  }
  public final boolean addAll(Collection c)
  {
    modCount++;
    int numNew = c.size();
    ensureCapacity(count + numNew);
    Iterator e = c.iterator();
    // Exactly size() elements, read before copying, are taken from the iterator.
    for (int i = 0; i < numNew; i++)
      elements[count++] = e.next();
    return numNew != 0;
  }

  public final boolean addAll(int index, Collection c)
  {
    int numNew = c.size();
    ensureCapacity(count + numNew);

    // Example: count 3, index 1, two new elements: elements 1..2 move to 3..4 and the new ones
    // fill 1..2.
    int numMoved = count - index;
    if (numMoved > 0)
      System.arraycopy(elements, index, elements, index + numNew, numMoved);

    Iterator e = c.iterator();
    for (int i=0; i<numNew; i++)
      elements[index++] = e.next();
    count += numNew;
    return numNew != 0;
  }
  public final void removeRange(int fromIndex, int toIndex)
  {
    modCount++;
    // Example: count 10, fromIndex 2, toIndex 5: elements 5..9 move to 2..6, newCount is 7, and
    // slots 7..9 are nulled.
    int numMoved = count - toIndex;
    System.arraycopy(elements, toIndex, elements, fromIndex, numMoved);
    int newCount = count - (toIndex-fromIndex);
    while (count != newCount)
      elements[--count] = null;
  }

  /**
   * Copies src into dest, then sorts with dest as the reading side, so the sorted result ends up
   * in src and dest only serves as scratch space; dest must be at least as long as src.
   */
  public static void sort(Object[] src, Object[] dest, Comparator c)
  {
   System.arraycopy(src, 0, dest, 0, src.length);
   mergeSort(dest, src, 0, src.length, c);
  }

  // Merge sort; ranges shorter than 7 elements are sorted by insertion sort.
  private static void mergeSort(Object src[], Object dest[], int low, int high, Comparator c)
  {
   // Each call writes its sorted range into dest, and the recursive calls swap the roles of the
   // two arrays, so both must hold the same contents over the range on entry.
   int length = high - low;
    if (length < 7)
	{
      for (int i=low; i<high; i++)
        for (int j=i; j>low && (c.compare(dest[j-1], dest[j])>0); j--)
        {
          int left = j - 1;
          int right = j;
          Object[] arr = dest;
          Object o = dest[j];
          arr[right] = arr[left];
          arr[left] = o;
		}
      return;
    }

    // Example: low 0, high 10 gives halves 0..4 and 5..9, each under 7 long and so sorted by
    // insertion.
    int mid = (low + high)/2;
    mergeSort(dest, src, low, mid, c);
    mergeSort(dest, src, mid, high, c);

    // When the two halves are already in order, a straight copy replaces the merge.
    if (c.compare(src[mid-1], src[mid]) <= 0)
	{
      System.arraycopy(src, low, dest, low, length);
      return;
    }
    for(int i=low, p=low, q=mid; i<high; i++)
	{
      // Taking from the left half on ties keeps equal elements in their original order, which
      // makes the sort stable.
      if (q>=high || p<mid && (c.compare(src[p], src[q])<=0))
        dest[i] = src[p++];
      else
        dest[i] = src[q++];
    }
  }
}
