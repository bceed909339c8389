/*
 * Wraps an iterator over a KeyListBase's delegate collection. It fails fast when the owner's
 * delegate is replaced, and keeps the host's totalSize in step with removals.
 */
package app.mlkit;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * An iterator that performs comodification checks and updates the owner's total size
 * whenever an element is removed through it.
 */
public class ModCountIterator implements Iterator {
  public final KeyListBase owner;
  public final Collection expectedCollection;
  public final Iterator iterator;

  public ModCountIterator(KeyListBase owner) {
    this.owner = owner;
    expectedCollection = owner.delegate;
    iterator = (expectedCollection instanceof List)
              ? ((List) expectedCollection).listIterator() : expectedCollection.iterator();
  }

  public ModCountIterator(KeyListBase owner, ListIterator listIterator) {
    this.owner = owner;
    expectedCollection = owner.delegate;
    iterator = listIterator;
  }

  public final void checkForComodification() {
    owner.refresh();
    // The comparison is by identity and runs after owner.refresh(). If the delegate has been
    // swapped for another collection since construction, hasNext and next throw.
    if (owner.delegate != expectedCollection) {
      throw new ConcurrentModificationException();
    }
  }

  @Override public final boolean hasNext() {
    checkForComodification();
    return iterator.hasNext();
  }

  @Override public final Object next() {
    checkForComodification();
    return iterator.next();
  }

  @Override public final void remove() {
    // The underlying remove runs first, so if it throws, for example before any call to next,
    // totalSize and afterRemoval are left untouched.
    iterator.remove();
    owner.host.totalSize--;
    owner.afterRemoval();
  }
}
