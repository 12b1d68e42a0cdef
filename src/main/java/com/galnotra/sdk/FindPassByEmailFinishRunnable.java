package com.galnotra.sdk;

class FindPassByEmailFinishRunnable implements Runnable {

    final FindPassByEmailResetCallback callback;

    FindPassByEmailFinishRunnable(FindPassByEmailResetCallback findPassByEmailResetCallback) {
        this.callback = findPassByEmailResetCallback;
    }

    public void run() {
        // -1 is Activity.RESULT_OK, so the caller sees a completed reset.
        callback.activity.setResult(-1);
        callback.activity.finish();
    }
}
