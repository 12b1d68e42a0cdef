/*
 * Runs one background thread that takes posted tasks from a priority queue and hands each one to
 * the listeners registered for the task's slot. Listeners are held only through weak references;
 * cleared references are pruned while a task is being dispatched. Each live listener gets its own
 * DispatchTask on TaskExecutor, and the task's pending count tracks how many listeners it still
 * has. Registration and removal lock on the instance, while dispatch reads each slot's
 * CopyOnWriteArrayList without locking. The thread starts as soon as the singleton is first
 * created.
 */
package sh.lilith.lilithforum.common.c;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;

import sh.lilith.lilithforum.common.a.TaskExecutor;

public class MessageQueue extends Thread
{
  /**
   * Volatile is needed for the double-checked locking in getInstance, so other threads never see a
   * partly built instance.
   */
  private static volatile MessageQueue instance;
  private PriorityBlockingQueue<Task> queue;
  private List<List<WeakReference<Listener>>> slots;

  /**
   * The first null check skips the lock once the instance exists; the second, inside the lock,
   * stops two racing threads from each creating an instance and starting a second dispatch thread.
   */
  public static MessageQueue getInstance()
  {
    if (instance == null)
      synchronized (MessageQueue.class)
      {
        if (instance == null)
          instance = new MessageQueue();
      }

    return instance;
  }

  private MessageQueue()
  {
    super.setName("MsgQ");
    // The comparator never returns 0: a lower priority number is taken first, and equal priorities
    // compare as 1, so tasks of equal priority are not kept in posting order. The 100 is only an
    // initial capacity, because the queue is unbounded.
    queue = new PriorityBlockingQueue(100, new Comparator<Task>()
    {
      @Override
      public final int compare(Task first, Task second)
      {
        if (first.priority < second.priority)
          return -1;

        return 1;
      }
    });
    // There is one null entry per slot, and listener lists are created lazily in addListener.
    // Because the index is slot minus 1, a slot id must lie between 1 and the number of slots, or
    // get and set throw.
    slots = new ArrayList(Collections.nCopies(Task.Slots.getAll().length, null));
    // Starting the thread here means posted tasks are consumed as soon as getInstance returns.
    start();
  }

  @Override
  public void run()
  {
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    // keep dispatching after a failed message
    while (true)
    {
      try
      {
        while (true)
        {
          // take blocks until a task is available.
          Task task = queue.take();
          // A QUIT task ends the thread for good, and the singleton is not recreated, so tasks
          // posted later stay in the queue.
          if (task.slot == Task.Slots.QUIT)
            return;

          // slot ids start at 1
          List<WeakReference<Listener>> observers = slots.get(task.slot - 1);
          if ((observers != null) && (observers.size() > 0))
          {
            // pending starts at the full list size and drops by one for each collected listener.
            // For example, with 3 entries of which 1 is cleared, pending goes from 3 to 2 and two
            // DispatchTasks run. The i-- keeps the element after a removed one from being skipped.
            task.pending = observers.size();
            for (int i = 0; i < observers.size(); i++)
            {
              Listener observer = observers.get(i).get();
              if (observer == null)
              {
                observers.remove(i);
                i--;
                task.pending--;
                if (task.pending == 0)
                  task.finish();
              }
              else
              {
                TaskExecutor.execute(new DispatchTask(this, observer, task));
              }
            }
          }
          else
          {
            // A slot with no listeners finishes the task at once, so finish is still reached.
            task.finish();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Matches by identity, not equals, and returns -1 when nothing matches or when reading the list
   * throws.
   */
  private static int indexOfListener(Listener listener, List<WeakReference<Listener>> list) {
    try
    {
      int i = 0;
      while (i < list.size())
      {
        if (list.get(i).get() == listener)
          return i;
        i++;
      }
    }
    catch (Exception ex)
    {
    }
    return -1;
  }

  /**
   * Called from removeListener while it already holds the instance lock.
   */
  private synchronized void removeFromSlot(int slot, Listener listener) {
    List listeners = slots.get(slot - 1);
    if (listeners != null) {
      int i = indexOfListener(listener, listeners);
      if (i != -1) {
        listeners.remove(i);
      }
    }
  }

  /**
   * Needs no lock: the queue is thread-safe, and put never blocks on an unbounded queue.
   */
  public final void post(Task task) {
    queue.put(task);
  }

  /**
   * A duplicate of the same object in one slot is ignored. Only a weak reference is kept, so the
   * caller must hold the listener strongly or it is pruned at the next dispatch.
   */
  public final synchronized void addListener(int slot, Listener listener) {
    List<WeakReference<Listener>> listeners = slots.get(slot - 1);
    if (listeners == null) {
      listeners = new CopyOnWriteArrayList();
      slots.set(slot - 1, listeners);
    }
    if (indexOfListener(listener, listeners) == -1) {
      listeners.add(new WeakReference(listener));
    }
  }

  /**
   * Removes the listener from every slot, because the caller gives no slot.
   */
  public final void removeListener(Listener listener) {
    synchronized (this) {
      int[] all = Task.Slots.getAll();
      for (int i = 0; i < all.length; i += 1) {
        removeFromSlot(all[i], listener);
      }
    }
  }
}
