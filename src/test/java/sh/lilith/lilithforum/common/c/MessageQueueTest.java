/*
 * Checks that the shared MessageQueue singleton hands out waiting tasks by ascending priority
 * value and, once a listener is added for a slot, passes each task's data to it. A blocking first
 * task keeps the queue's thread busy while three more are posted, so all three wait together and
 * their finish order shows the ordering. The listener is removed at the end because the queue
 * instance is shared by every caller.
 */
package sh.lilith.lilithforum.common.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MessageQueueTest {

    @Test
    public void takesLowerPriorityFirstThenDispatchesToListeners() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final List<Integer> finished = new ArrayList<>();
        final CountDownLatch allDone = new CountDownLatch(3);
        MessageQueue queue = MessageQueue.getInstance();
        // A task with no listener finishes on the queue's thread; this one holds it until all are queued.
        queue.post(new Task(Task.Slots.MESSAGE, 0, null) {
            @Override
            public void finish() {
                try {
                    // The wait is bounded, so if release never counts down the queue's thread is
                    // freed after 20 seconds instead of hanging the run.
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        // Posted as 5, 1, 3 and expected back as 1, 3, 5, so a lower number is taken first
        // regardless of insertion order.
        for (int priority : new int[]{5, 1, 3}) {
            queue.post(new Task(Task.Slots.MESSAGE, priority, null) {
                @Override
                public void finish() {
                    finished.add(this.priority);
                    allDone.countDown();
                }
            });
        }
        release.countDown();
        assertTrue(allDone.await(20, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1, 3, 5), finished);

        final List<Object> received = new ArrayList<>();
        final CountDownLatch taskDone = new CountDownLatch(1);
        // The check after taskDone expects the listener to have received the data before finish
        // counted down.
        Listener listener = task -> received.add(task.data);
        queue.addListener(Task.Slots.MESSAGE, listener);
        queue.post(new Task(Task.Slots.MESSAGE, 1, "hello") {
            @Override
            public void finish() {
                taskDone.countDown();
            }
        });
        assertTrue(taskDone.await(20, TimeUnit.SECONDS));
        assertEquals(Arrays.asList((Object) "hello"), received);
        queue.removeListener(listener);
    }
}
