package com.galnotra.sdk;

class FindPassByMobileFinishRunnable implements Runnable {

    final FindPassByMobileResetCallback callback;

    FindPassByMobileFinishRunnable(FindPassByMobileResetCallback findPassByMobileResetCallback) {
        this.callback = findPassByMobileResetCallback;
    }

    public void run() {
        // -1 is Activity.RESULT_OK, so the caller sees a completed reset.
        callback.activity.setResult(-1);
        callback.activity.finish();
    }
}
