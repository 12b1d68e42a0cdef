/*
 * Runs a background HandlerThread and keeps, under DEFAULT_ID, an InputEventHandler that watches
 * for an eight-step volume-key pattern. dispatchEvent routes each event by id to its handler. That
 * handler queues the event, schedules its expiry on the thread and reports whether the latest
 * events complete the pattern. onCreate must run before dispatchEvent, or no handler is registered
 * and every dispatch returns false.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.InputEvent;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class EventRecorder implements Lifecycle {

    private HandlerThread thread;
    private Handler handler;


    public static final long DEFAULT_ID = 1;

    private final Map<Long, InputEventHandler> sequences = new HashMap<Long, InputEventHandler>();

    @Override
    public void onCreate() {
        thread = new HandlerThread("sdk_event_recorder");
        thread.start();
        handler = new Handler(thread.getLooper());


        // volume key pattern; recorded keys expire after 20 seconds
        final InputSequence<KeyEvent, Integer> volumeSequence =
                new KeyEventSequence(KeyEvent.KEYCODE_VOLUME_UP,
                        KeyEvent.KEYCODE_VOLUME_DOWN,
                        KeyEvent.KEYCODE_VOLUME_UP,
                        KeyEvent.KEYCODE_VOLUME_DOWN,
                        KeyEvent.KEYCODE_VOLUME_UP,
                        KeyEvent.KEYCODE_VOLUME_UP,
                        KeyEvent.KEYCODE_VOLUME_DOWN,
                        KeyEvent.KEYCODE_VOLUME_DOWN);
        // Up to 16 recent pairs are kept, twice the pattern length, and each expires after 20000
        // ms on the recorder's thread.
        final InputEventHandler<KeyEvent, Integer> volumeHandler =
                new InputEventHandler<KeyEvent, Integer>(volumeSequence, handler, 20000, 16);
        sequences.put(DEFAULT_ID, volumeHandler);
    }

    @Override
    public void onDestroy() {
        // Quitting the thread drops any pending expiry tasks; the handlers stay in the map.
        if (thread != null) {
            thread.quit();
        }
    }

    /**
     * An unknown id returns false. For DEFAULT_ID, obj must be the Integer key code, since
     * KeyEventSequence compares tags by their int value.
     */
    public boolean dispatchEvent(long id, InputEvent event, Object obj) {
        InputEventHandler handle = sequences.get(id);
        return handle == null ? false : handle.handleEvent(event, obj);
    }
}
