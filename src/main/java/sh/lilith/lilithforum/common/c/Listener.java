/*
 * Callback that a DispatchTask runs for each task it is given.
 */
package sh.lilith.lilithforum.common.c;

public interface Listener
{
  void onMessage(Task task);
}
