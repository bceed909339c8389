/*
 * Implements the atomic field operations of AtomicHelperBase for futures and their Waiter nodes by
 * delegating to the five AtomicReferenceFieldUpdater instances passed to the constructor. A
 * waiter's thread and next link are written with lazySet. A future's waiters, listeners and value
 * change only through compare-and-set via CasHelper.cas or through getAndSet. Each updater must
 * target the field its parameter describes, because the helper stores them as given.
 */
package app.mlkit;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import javax.annotation.CheckForNull;

/**
 * {@link AtomicHelperBase} based on {@link AtomicReferenceFieldUpdater}.
 */
public final class AtomicHelper extends AtomicHelperBase {
  /**
   * Updates the thread of a waiter.
   */
  public final AtomicReferenceFieldUpdater<Waiter, Thread> threadUpdater;
  /**
   * Updates the next waiter of a waiter.
   */
  public final AtomicReferenceFieldUpdater<Waiter, Waiter> nextUpdater;
  /**
   * Updates the waiters of a future.
   */
  public final AtomicReferenceFieldUpdater<? super AbstractFuture<?>, Waiter> nodeUpdater;
  /**
   * Updates the listeners of a future.
   */
  public final AtomicReferenceFieldUpdater<? super AbstractFuture<?>, ExecutionNode> listenerUpdater;
  /**
   * Updates the value of a future.
   */
  public final AtomicReferenceFieldUpdater<? super AbstractFuture<?>, Object> valueUpdater;

  /**
   * Stores each updater unchanged. None is checked for null, so a null updater fails with
   * NullPointerException only when its operation is first used.
   */
  public AtomicHelper(
      AtomicReferenceFieldUpdater<Waiter, Thread> threadUpdater,
      AtomicReferenceFieldUpdater<Waiter, Waiter> nextUpdater,
      AtomicReferenceFieldUpdater<? super AbstractFuture<?>, Waiter> nodeUpdater,
      AtomicReferenceFieldUpdater<? super AbstractFuture<?>, ExecutionNode> listenerUpdater,
      AtomicReferenceFieldUpdater<? super AbstractFuture<?>, Object> valueUpdater) {
    this.threadUpdater = threadUpdater;
    this.nextUpdater = nextUpdater;
    this.nodeUpdater = nodeUpdater;
    this.listenerUpdater = listenerUpdater;
    this.valueUpdater = valueUpdater;
  }

  @Override
  public final void setWaiterThread(Waiter node, Thread newValue) {
    // lazySet is an ordered write that may become visible to other threads later than a volatile
    // write would.
    threadUpdater.lazySet(node, newValue);
  }

  @Override
  public final void setNextWaiter(Waiter node, @CheckForNull Waiter newValue) {
    nextUpdater.lazySet(node, newValue);
  }

  @Override
  public final boolean casWaiters(AbstractFuture<?> future,
      @CheckForNull Waiter expect, @CheckForNull Waiter update) {
    return CasHelper.cas(nodeUpdater, future, expect, update);
  }

  @Override
  public final boolean casListeners(AbstractFuture<?> future,
      @CheckForNull ExecutionNode expect, ExecutionNode update) {
    return CasHelper.cas(listenerUpdater, future, expect, update);
  }

  @Override
  public final ExecutionNode getAndSetListeners(AbstractFuture<?> future,
      ExecutionNode newValue) {
    // Atomically installs newValue and returns the list head it replaced.
    return listenerUpdater.getAndSet(future, newValue);
  }

  /**
   * Replaces the waiters of the future with {@link Waiter#TOMBSTONE}.
   */
  @Override
  public final Waiter getAndSetWaiters(AbstractFuture<?> future) {
    Waiter tombstone = Waiter.TOMBSTONE;
    // After this swap the future's waiters field holds TOMBSTONE, and the caller gets back the
    // previous head.
    return nodeUpdater.getAndSet(future, tombstone);
  }

  @Override
  public final boolean casValue(AbstractFuture<?> future,
      @CheckForNull Object expect, Object update) {
    return CasHelper.cas(valueUpdater, future, expect, update);
  }
}
