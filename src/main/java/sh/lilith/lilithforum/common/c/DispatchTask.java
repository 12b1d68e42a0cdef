/*
 * Runs one listener for one task. The task's pending count, decremented under the queue's lock,
 * decides which run calls finish.
 */
package sh.lilith.lilithforum.common.c;

/**
 * Hands one task to one listener; the last listener to finish finishes the task.
 */
class DispatchTask implements Runnable
{
  private final MessageQueue queue;
  private final Listener listener;
  private final Task task;

  DispatchTask(MessageQueue queue, Listener listener, Task task)
  {
    this.queue = queue;
    this.listener = listener;
    this.task = task;
  }

  @Override
  public void run()
  {
    try
    {
      listener.onMessage(task);
    } finally {
      boolean last;
      synchronized (queue)
      {
        // The decrement runs even when the listener throws, so a task with pending 3 finishes on
        // the third run regardless; finish itself runs outside the lock.
        last = --task.pending == 0;
      }
      if (last)
        task.finish();
    }
  }
}
