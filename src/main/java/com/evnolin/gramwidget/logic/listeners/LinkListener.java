package com.evnolin.gramwidget.logic.listeners;

/** Interface for listening link actions. */
public interface LinkListener {
    /** Called when a link is opened. */
    void onLinkOpened(String link);

    /** Called when a link is shared. */
    void onLinkShared(String link);
}
