/*
 * Provides a read-only, random-access List whose contents are fixed at creation. copyOf and
 * asImmutableList pick either a RegularImmutableList or the shared EMPTY instance. Every query
 * here is built on size() and get(i) from subclasses, and every mutator throws
 * UnsupportedOperationException. Null elements are rejected on copy, so lookups treat null as
 * absent.
 */
package app.immutable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public abstract class ImmutableList<E> extends ImmutableCollection<E> implements List<E>, RandomAccess {
  /**
   * One iterator shared by every empty list, since it has no position that could ever move.
   */
  private static final UnmodifiableListIterator<Object> emptyListIterator =
          new ImmutableListIterator<Object>(RegularImmutableList.EMPTY, 0);

  public static <E> ImmutableList<E> emptyList() {
    return (ImmutableList<E>) RegularImmutableList.EMPTY;
  }


  /**
   * An input that is already immutable is reused through asList; if it reports a partial view, its
   * elements are first copied into a new array. Other collections are snapshotted with toArray and
   * scanned, so [a, null] throws NullPointerException with the message "at index 1".
   */
  public static <E> ImmutableList<E> copyOf(Collection<? extends E> elements) {
    if (elements instanceof ImmutableCollection) {
      ImmutableList<E> list = ((ImmutableCollection<E>) elements).asList();
      if (list.isPartialView()) {
        Object[] array = list.toArray();
        list = asImmutableList(array, array.length);
      }
      return list;
    }
    Object[] array = elements.toArray();
    int len = array.length;
    for (int i = 0; i < len; i++) {
      if (array[i] == null) {
        throw new NullPointerException(new StringBuilder(20)
                .append("at index ").append(i).toString());
      }
    }
    return asImmutableList(array, len);
  }

  // Casting to any type is safe because the list will never hold any elements.
  @SuppressWarnings("unchecked")
  static <E> ImmutableList<E> asImmutableList(Object[] elements, int length) {
    switch (length) {
      case 0:
        return (ImmutableList<E>) RegularImmutableList.EMPTY;
      default:
        return new RegularImmutableList<E>(elements, length);
    }
  }


  ImmutableList() {
  }

  // This declaration is needed to make List.iterator() and
  // ImmutableCollection.iterator() consistent.
  @Override
  public final UnmodifiableIterator<E> iterator() {
    return listIterator(0);
  }

  /**
   * Writes get(i) to dst[offset+i] and returns the next free slot: offset 2 with three elements
   * fills slots 2..4 and returns 5.
   */
  @Override
  int copyIntoArray(Object[] dst, int offset) {
    // Elements are written to dst starting at offset.
    int n = size();
    for (int i = 0; i < n; i++) {
      dst[offset + i] = get(i);
    }
    return offset + n;
  }

  @Override
  public final ImmutableList<E> asList() {
    return this;
  }


  @Override
  public final ListIterator<E> listIterator() {
    return listIterator(0);
  }

  @Override
  public final UnmodifiableListIterator<E> listIterator(int index) {
    // Accepts 0..size inclusive; for an empty list only 0 passes, and the shared iterator is
    // returned.
    IndexChecks.checkPositionIndex(index, size(), "index");
    if (isEmpty()) {
      return (UnmodifiableListIterator<E>) emptyListIterator;
    }
    return new ImmutableListIterator<E>(this, index);
  }

  @Override
  public final int indexOf(@NullableDecl Object object) {
    // No element can be null, so a null argument is never found.
    if (object == null) {
      return -1;
    }
    for (int i = 0, n = size(); i < n; i++) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final int lastIndexOf(@NullableDecl Object object) {
    if (object == null) {
      return -1;
    }
    for (int i = size() - 1; i >= 0; i--) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final boolean contains(@NullableDecl Object object) {
    return indexOf(object) >= 0;
  }

  /**
   * Uses the same formula as List.hashCode, so it matches other lists with equal elements: for [a,
   * b] it gives 31*(31+a.hashCode())+b.hashCode(). Since get(i) is never null, there is no null
   * check.
   */
  @Override
  public final int hashCode() {
    int hashCode = 1;
    for (int i = 0, n = size(); i < n; i++) {
      hashCode = 31 * hashCode + get(i).hashCode();
    }
    return hashCode;
  }

  @Override
  public final boolean equals(@NullableDecl Object object) {
    if (object == this) {
      return true;
    }
    if (!(object instanceof List)) {
      return false;
    }
    List<?> other = (List<?>) object;
    int size = size();
    if (size != other.size()) {
      return false;
    }
    // Random-access lists are compared by index. Otherwise both lists are walked by iterator, and
    // a leftover element in either one makes them unequal.
    if (other instanceof RandomAccess) {
      for (int i = 0; i < size; i++) {
        if (!EqualityUtil.equal(get(i), other.get(i))) {
          return false;
        }
      }
      return true;
    }
    Iterator<E> thisIterator = iterator();
    Iterator<?> otherIterator = other.iterator();
    while (thisIterator.hasNext()) {
      if (!otherIterator.hasNext()
              || !EqualityUtil.equal(thisIterator.next(), otherIterator.next())) {
        return false;
      }
    }
    return !otherIterator.hasNext();
  }

  @Override
  @Deprecated
  public final void add(int index, E element) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final boolean addAll(int index, Collection<? extends E> newElements) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final E remove(int index) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final E set(int index, E element) {
    throw new UnsupportedOperationException();
  }


  /**
   * A range covering the whole list returns this, an empty range returns the shared EMPTY, and any
   * other range returns a SubList starting at fromIndex with the given length.
   */
  @Override
  public ImmutableList<E> subList(int fromIndex, int toIndex) {
    IndexChecks.checkPositionIndexes(fromIndex, toIndex, size());
    int length = toIndex - fromIndex;
    if (length == size()) {
      return this;
    }
    switch (length) {
      case 0:
        return (ImmutableList<E>) RegularImmutableList.EMPTY;

      default:
        return new SubList(this, fromIndex, length);
    }
  }
}
