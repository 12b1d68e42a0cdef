/*
 * Mutable message record. The constructor leaves pending at 0, so it must be set to the listener
 * count before dispatch; the DispatchTask that brings it back to 0 calls finish.
 */
package sh.lilith.lilithforum.common.c;

/**
 * One message for MessageQueue: its slot, its priority (lower first) and the listeners still to run.
 */
public class Task
{
  public int slot;
  public int priority;
  public int pending;
  public Object data;

  public Task(int slot, int priority, Object data)
  {
    this.slot = slot;
    this.priority = priority;
    this.data = data;
  }

  /**
   * Called once every listener of the slot has run.
   */
  public void finish()
  {
  }

  public static final class Slots
  {
    public static final int MESSAGE = 1;
    public static final int QUIT = 2;

    public static int[] getAll()
    {
      // Returns a fresh array on each call, so callers may change it.
      return new int[] { MESSAGE, QUIT };
    }
  }
}
