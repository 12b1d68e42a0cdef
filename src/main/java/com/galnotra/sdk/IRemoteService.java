/*
 * Declares the operations the main process calls on the SDK service, plus a Stub base that the
 * service extends. Because asInterface only returns a local object, every call is a direct Java
 * method call in the same process, with no marshalling. The methods fall into groups:
 * configuration and UI control, user queries, event reports, activity lifecycle reports with their
 * queued forms, and purchase handling.
 */
package com.galnotra.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Calls from the main process to the SDK process (SDKRemoteService). Written by hand because the
 * methods are overloaded; the binder is only handed over inside one process.
 */
public interface IRemoteService extends IInterface {
    void setInitConfig(Bundle config) throws RemoteException;
    void setLocale(String language, String country) throws RemoteException;
    void setOrientation(int orientation) throws RemoteException;
    void killSDKProcess(long delayTime) throws RemoteException;
    void closeSDKUI() throws RemoteException;
    void addDiagnoseUrl(Bundle param) throws RemoteException;
    void httpGeeTest(int type, Bundle data, IGeeTestCallback callback) throws RemoteException;
    void getDeviceScore() throws RemoteException;
    void generateQRCode(int width, int height) throws RemoteException;
    void showTestAlert(String cancelText, String title, String resultText) throws RemoteException;
    void openVipMode(boolean open) throws RemoteException;

    Bundle queryCurrentUser() throws RemoteException;
    Bundle queryCurrentUserInfo() throws RemoteException;
    boolean isCurrentUserNewReg() throws RemoteException;
    void setAudit(boolean isAudit) throws RemoteException;
    void clearAutoLogin() throws RemoteException;

    /**
     * The overloads with a leading subEventId tag the event with that id. The others take none.
     */
    void report(String eventName, String eventTag, String[] extras) throws RemoteException;
    void report(int subEventId, String eventName, String eventTag, String[] extras) throws RemoteException;
    void reportWithRevenue(String eventName, String eventTag, String currencySymbol, double revenue, String[] extras) throws RemoteException;
    void reportWithRevenue(int subEventId, String eventName, String eventTag, String currencySymbol, double revenue, String[] extras) throws RemoteException;
    void reportRoleInfo(int subEventId, Bundle bundle) throws RemoteException;
    void reportInit() throws RemoteException;
    void reportGetVersion() throws RemoteException;
    void reportBeginLogin(int loginType, String loginImei) throws RemoteException;
    void reportEndLogin(int loginType, String loginImei, String gameAccount, boolean oldUser) throws RemoteException;
    void reportDownload(String fileName, int fileSize, String startTime, String endTime, boolean downloadSuccess) throws RemoteException;
    void reportPrePay() throws RemoteException;
    void reportPayFailed() throws RemoteException;
    void reportPaySuccess() throws RemoteException;
    void reportErrorLog(String errorMessage) throws RemoteException;
    void logException(long threadId, String threadName, Bundle bundle) throws RemoteException;
    /**
     * The Map is raw, so callers may pass any key and value types.
     */
    void log(String eventTag, String action, Map map) throws RemoteException;

    void reportOnCreate(Bundle bundle) throws RemoteException;
    /** Queued form of reportOnCreate. */
    void sendBundle(Bundle bundle) throws RemoteException;
    void reportPermissionReady() throws RemoteException;
    /** Queued form of reportPermissionReady. */
    void notifyService() throws RemoteException;
    void reportOnNewIntent(Bundle bundle) throws RemoteException;
    void reportStart(Bundle bundle) throws RemoteException;
    void reportStop(Bundle bundle) throws RemoteException;
    void reportResume(Bundle bundle) throws RemoteException;
    /** The pause report. */
    void reportPause(Bundle bundle) throws RemoteException;
    /** Queued form of reportPause. */
    void sendRequest(Bundle bundle) throws RemoteException;

    List<String> getUnHandledTransactions() throws RemoteException;
    void refreshUnHandledPurchase() throws RemoteException;
    void consumeGoods(String[] skus, String[] tokens) throws RemoteException;

    /**
     * Base class for the service's binder. attachInterface registers this object under DESCRIPTOR
     * so that queryLocalInterface on it returns the object itself, which asInterface depends on.
     */
    abstract class Stub extends Binder implements IRemoteService {
        /**
         * The same string is used to register and to look up. A binder attached under any other
         * descriptor makes asInterface return null.
         */
        private static final String DESCRIPTOR = "com.galnotra.sdk.IRemoteService";

        public Stub() {
            // Without this call, queryLocalInterface returns null, and asInterface would reject
            // the service's own binder.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only the local binder of this process is understood; anything else gives null.
         */
        public static IRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface here, so the result is null
            // rather than a proxy. Callers must then treat the service as unavailable.
            return local instanceof IRemoteService ? (IRemoteService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
