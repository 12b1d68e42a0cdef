/*
 * One cached thread pool for the whole process; runnables run on reused or new threads, and the
 * pool is never shut down.
 */
package sh.lilith.lilithforum.common.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared worker pool of the forum library.
 */
public class TaskExecutor {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		EXECUTOR.execute(runnable);
	}
}
