/*
 * Passes one item index to InstagramClient's listener through onWidgetRemoved. It does nothing if
 * the listener reference or the object it holds is null.
 */
package com.evnolin.gramwidget.logic;

class ItemUnlikeRunnable implements Runnable {

    final int itemIndex;
    final InstagramClient host;

    ItemUnlikeRunnable(InstagramClient instagramClient, int itemIndex) {
        this.host = instagramClient;
        this.itemIndex = itemIndex;
    }

    @Override
    public void run() {
        if (host.listener != null && host.listener.get() != null){
            host.listener.get().onWidgetRemoved(itemIndex);
        }

    }
}
