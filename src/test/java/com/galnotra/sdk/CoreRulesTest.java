/*
 * Checks core SDK mechanisms through what they can be seen to do. It covers the pending-call queue
 * that is replayed into a remote service, the status codes a request handler reports, a retrying
 * HTTPS post and the runtime's ready wait, key-sequence matching in the event recorder, and
 * per-handler dispatch in the observer manager. The first, fourth and fifth tests build their
 * objects directly. The second and third start the SDK and wait for its remote service, so they
 * share the SdkRuntime singleton. The third test destroys that runtime.
 */
package com.galnotra.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void pendingCallsReplayConfigLocaleOrientationThenQueuedCallsInOrder() throws Exception {
        // Holds the method names in the order the proxy receives them, so the assertions can check
        // the replay order as well as which calls were made.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        // A one-element array lets the lambda switch the flag off. Only the first setInitConfig
        // throws, and every later call is recorded.
        final boolean[] failConfigOnce = {true};
        // A dynamic proxy implements every IRemoteService method by recording its name and
        // returning null, so no real service or bind is needed.
        IRemoteService recorder = (IRemoteService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRemoteService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setInitConfig") && failConfigOnce[0]) {
                        failConfigOnce[0] = false;
                        throw new RemoteException("busy");
                    }
                    calls.add(method.getName());
                    return null;
                });
        LilithSDK sdk = new LilithSDK();
        // Every call here runs while remoteService is still unset, so it must be queued. The calls
        // go in the order orientation, locale, start, config, diagnose URL.
        sdk.setOrientation(2);
        sdk.setLocale(Locale.US);
        sdk.reportStart(null);
        Bundle config = new Bundle();
        config.putString("k", "v");
        sdk.setInitConfig(config);
        sdk.addDiagnoseUrl(new URL("https://app-cn.sdk.example/"));

        // Setting the field directly gives the SDK a service without a bind, and flushPendingCalls
        // then replays the queue into the proxy.
        sdk.remoteService = recorder;
        sdk.flushPendingCalls();
        // Locale is replayed before orientation even though it was set after it, and the remaining
        // calls follow in the order they were made. setInitConfig is absent because its
        // RemoteException kept it out of the recorded list.
        assertEquals(List.of("setLocale", "setOrientation", "reportStart", "addDiagnoseUrl"), calls);
        calls.clear();
        // A second flush sends only the call that failed. The queue has dropped the calls already
        // delivered and kept the failed one for retry.
        sdk.flushPendingCalls();
        assertEquals(List.of("setInitConfig"), calls);
    }

    /**
     * Turns each response from a BaseHandler into a {success, errCode, result} array on a blocking
     * queue, so the test thread can wait for answers that arrive asynchronously.
     */
    static final class ProbeHandler extends BaseHandler {
        final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

        @Override
        protected void handleResponse(int requestType, Map<String, String> params, Bundle args, boolean success, int errCode, JSONObject result) {
            results.add(new Object[]{success, errCode, result});
        }

        Object[] next() throws InterruptedException {
            // Returns null after 20 seconds without an answer, so a missing response fails the
            // assertions instead of hanging the test.
            return results.poll(20, TimeUnit.SECONDS);
        }
    }

    @Test
    public void baseHandlerGivesTheEnvelopeCodeMinusOneForIoAndMinusTwoWithoutNetwork() throws Exception {
        LilithSDK sdk = SdkTestSupport.startSdk();
        SdkTestSupport.await(() -> sdk.getRemoteService());
        ProbeHandler handler = new ProbeHandler();
        Map<String, String> params = new HashMap<>();
        // The nanoTime suffix makes the player id new on every run, so the request with a password
        // below returns fresh account data.
        params.put("player_id", "rules" + System.nanoTime());
        // The params lack "pass", so the request is refused. The handler reports failure with code
        // 400, the code from the response envelope.
        handler.sendRequest(2, params);
        Object[] missing = handler.next();
        assertEquals(false, missing[0]);
        assertEquals(400, missing[1]);

        // Adding the password to the same map makes the same request type succeed with code 0 and
        // a JSON result that holds app_uid.
        params.put("pass", "secret");
        handler.sendRequest(2, params);
        Object[] registered = handler.next();
        assertEquals(true, registered[0]);
        assertEquals(0, registered[1]);
        assertTrue(((JSONObject) registered[2]).has("app_uid"));

        // A request to port 1 on localhost is expected to fail at the I/O level. The handler then
        // answers -1 with no result.
        handler.sendRequestToHost(1, "localhost", 1, params, null);
        assertArrayEquals(new Object[]{false, -1, null}, handler.next());

        ConnectivityManager cm = (ConnectivityManager) sdk.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network in Robolectric's ConnectivityManager shadow makes the
        // handler see no network, and it answers -2 with no result.
        shadowOf(cm).setActiveNetworkInfo(null);
        handler.sendRequest(2, params);
        assertArrayEquals(new Object[]{false, -2, null}, handler.next());
    }

    @Test
    public void aRetryingPostAnswersOnceAndWaitersAreFreedWhenTheRuntimeIsDestroyed() throws Exception {
        LilithSDK sdk = SdkTestSupport.startSdk();
        SdkTestSupport.await(() -> sdk.getRemoteService());
        final List<Integer> answers = new ArrayList<>();
        // Hosts under the reserved .invalid domain never resolve, so the first attempt fails with
        // -1. The callback adds codes to a plain list that the assertion reads straight after the
        // call returns.
        SdkRuntime.getInstance().getHttpsEngine().requestHttpsRetry("nohost.invalid", SdkConstants.HttpsConstants.getApiPort(),
                SdkConstants.HttpsConstants.pathLogDebug, new HashMap<String, String>(), new HttpsRequestEngine.RequestCallback() {
                    @Override
                    public void onError(int code, Exception e, Bundle extras) {
                        answers.add(code);
                    }

                    @Override
                    public void onResponse(int responseCode, String body, Bundle extras) {
                        answers.add(responseCode);
                    }
                });
        // The first failure is answered at once; the retry that reaches the server does not answer again.
        assertEquals(List.of(-1), answers);

        // destroy must release threads blocked in waitUntilReady. The waiter is a daemon so that,
        // if it stays blocked, it cannot keep the JVM alive. The timed join followed by isAlive
        // proves it returned within five seconds.
        SdkRuntime.getInstance().destroy();
        Thread waiter = new Thread(SdkRuntime.getInstance()::waitUntilReady);
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
    }

    @Test
    public void keySequenceMatchesAfterTheQueueFilledWithOtherKeys() {
        EventRecorder recorder = new EventRecorder();
        recorder.onCreate();
        // Sixteen A presses are sent first to fill the recorder's key queue with other keys. The
        // volume sequence that follows must still match once the older keys have been pushed out.
        for (int i = 0; i < 16; i++) {
            recorder.dispatchEvent(EventRecorder.DEFAULT_ID, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), KeyEvent.KEYCODE_A);
        }
        boolean matched = false;
        int up = KeyEvent.KEYCODE_VOLUME_UP, down = KeyEvent.KEYCODE_VOLUME_DOWN;
        // Only the return value of the last dispatch is kept, so matched is true only if the
        // eighth key completes the up, down, up, down, up, up, down, down sequence.
        for (int key : new int[]{up, down, up, down, up, up, down, down}) {
            matched = recorder.dispatchEvent(EventRecorder.DEFAULT_ID, new KeyEvent(KeyEvent.ACTION_DOWN, key), key);
        }
        // onDestroy runs before the assertion, so the recorder is torn down whether or not the
        // match succeeded.
        recorder.onDestroy();
        assertTrue(matched);
    }

    @Test
    public void observerManagerNotifiesEachObserverOnItsHandlerInOrderUntilRemoved() throws Exception {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        final LinkedBlockingQueue<Looper> loopers = new LinkedBlockingQueue<>();
        // Each observer records its name plus the first element of the data array, along with the
        // looper that ran the callback, so both the order and the thread can be checked.
        class Named extends SDKObserver {
            final String name;

            Named(String name) {
                this.name = name;
            }

            @Override
            protected void onUpdate(Object data) {
                seen.add(name + ((Object[]) data)[0]);
                loopers.add(Looper.myLooper());
            }
        }
        HandlerThread thread = new HandlerThread("observer");
        thread.start();
        ObserverManager<SDKObserver> manager = new ObserverManager<>();
        Named first = new Named("a");
        Named second = new Named("b");
        manager.addObserver(first);
        manager.addObserver(second);
        Named onThread = new Named("t");
        // Only this observer gets an explicit Handler, on the HandlerThread. The two added without
        // one are not run until SdkTestSupport.idle, so their callbacks are posted rather than
        // called inline.
        manager.addObserver(onThread, new Handler(thread.getLooper()));
        manager.notifyObservers(new Object[]{1});
        // Taking the looper from the queue proves the thread observer ran on its own thread. The
        // absence of "a1" at that point shows notifyObservers did not call the default observers
        // synchronously.
        assertEquals(thread.getLooper(), loopers.poll(5, TimeUnit.SECONDS));
        assertFalse(seen.contains("a1"));
        SdkTestSupport.idle();
        // "t1" comes first because it had already run on its thread. "a1" before "b1" follows the
        // order in which the observers were added.
        assertEquals(List.of("t1", "a1", "b1"), seen);

        // After first and onThread are removed, only "b2" is added, so removal stops delivery on
        // both the default handler and the explicit one.
        manager.removeObserver(first);
        manager.removeObserver(onThread);
        manager.notifyObservers(new Object[]{2});
        SdkTestSupport.idle();
        assertEquals(List.of("t1", "a1", "b1", "b2"), seen);
        thread.quit();
    }
}
