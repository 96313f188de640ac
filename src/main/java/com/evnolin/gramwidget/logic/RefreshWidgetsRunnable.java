/*
 * Calls onSyncFailed on the listener held by InstagramClient when both the listener reference and
 * the object it holds are non-null; otherwise it does nothing.
 */
package com.evnolin.gramwidget.logic;

class RefreshWidgetsRunnable implements Runnable {

    final InstagramClient host;

    RefreshWidgetsRunnable(InstagramClient instagramClient) {
        this.host = instagramClient;
    }

    @Override
    public void run() {
        if (host.listener != null && host.listener.get() != null){
            host.listener.get().onSyncFailed();
        }
    }
}
