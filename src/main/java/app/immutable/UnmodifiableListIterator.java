/*
 * Extends the read-only iterator to ListIterator, so that add and set throw
 * UnsupportedOperationException just as remove already does.
 */
package app.immutable;

import java.util.ListIterator;

public abstract class UnmodifiableListIterator<E> extends UnmodifiableIterator<E>
        implements ListIterator<E> {

    protected UnmodifiableListIterator() {
    }


    @Override
    @Deprecated

    public final void add(E e) {
        throw new UnsupportedOperationException();
    }


    @Override
    @Deprecated

    public final void set(E e) {
        throw new UnsupportedOperationException();
    }
}
