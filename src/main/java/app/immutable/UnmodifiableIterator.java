/*
 * Base iterator whose remove always throws UnsupportedOperationException, so iterating cannot
 * change the source.
 */
package app.immutable;

import java.util.Iterator;

public abstract class UnmodifiableIterator<E> implements Iterator<E> {

  protected UnmodifiableIterator() {
  }


  @Override
  @Deprecated

  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
