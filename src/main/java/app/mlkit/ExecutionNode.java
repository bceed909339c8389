package app.mlkit;

import java.util.concurrent.Executor;

import javax.annotation.CheckForNull;

/**
 * A node in a linked list of {@link Runnable}/{@link Executor} pairs.
 */
public final class ExecutionNode {
  /**
   * The shared node without a runnable or an executor.
   */
  public static final ExecutionNode DEFAULT = new ExecutionNode();

  /**
   * The runnable waiting to be executed.
   */
  @CheckForNull
  public final Runnable task;

  /**
   * The executor to execute {@link #task} in.
   */
  @CheckForNull
  public final Executor executor;

  /**
   * The next node in the linked list.
   */
  @CheckForNull
  public ExecutionNode next;

  /**
   * Creates a node without a runnable or an executor.
   */
  public ExecutionNode() {
    // Only this constructor leaves both fields null. DEFAULT is built with it.
    task = null;
    executor = null;
  }

  /**
   * Creates a new execution node that runs on the direct executor.
   */
  public ExecutionNode(Runnable task) {
    // next starts null and is linked after construction.
    this.task = task;
    this.executor = DirectExecutor.INSTANCE;
  }
}
