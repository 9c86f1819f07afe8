/*
 * Stores list elements in an array kept without copying, where only the first length slots count
 * as contents. EMPTY is the single zero-length instance that ImmutableList shares.
 */
package app.immutable;

final class RegularImmutableList<E> extends ImmutableList<E> {
  static final ImmutableList<Object> EMPTY =
          new RegularImmutableList<Object>(new Object[0], 0);

  final transient Object[] elements;

  private final transient int length;

  RegularImmutableList(Object[] elements, int length) {
    this.elements = elements;
    this.length = length;
  }

  @Override
  public int size() {
    return length;
  }

  /**
   * Bounds are checked against length, not against the array size.
   */
  @Override
  public E get(int index) {
    IndexChecks.checkElementIndex(index, length, "index");
    return (E) elements[index];
  }

  @Override
  boolean isPartialView() {
    return false;
  }

  @Override
  Object[] internalArray() {
    return elements;
  }

  @Override
  int internalArrayStart() {
    return 0;
  }

  @Override
  int internalArrayEnd() {
    return length;
  }


  /**
   * Copies the whole range in one arraycopy and returns the slot after the last one written.
   */
  @Override
  int copyIntoArray(Object[] dst, int dstOff) {
    // Elements go to dst starting at dstOff.
    System.arraycopy(elements, 0, dst, dstOff, length);
    return dstOff + length;
  }


}
