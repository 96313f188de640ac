/*
 * Enumerates the analytics events the app reports, each carrying a fixed category, action and
 * label that the tracker copies into an event hit. Constants are grouped by category: NEW_WIDGET
 * for widget creation by type, UIEVENT for screen interactions, plus WIDGET_CONFIG, ACTION and
 * WIDGETEVENT.
 */
package com.evnolin.gramwidget.analytics;

public enum AnalyticsEvent {

    NEW_PUBLIC_WIDGET("NEW_WIDGET", "TYPE_PUBLIC", "__EMPTY"),
    NEW_PRIVATE_WIDGET("NEW_WIDGET", "TYPE_PRIVATE", "__EMPTY"),
    NEW_USERS_WIDGET("NEW_WIDGET", "TYPE_USERS", "WITH_USER_COUNT"),
    NEW_TAG_WIDGET("NEW_WIDGET", "TYPE_TAGS", "WITH_TAG_COUNT"),
    /**
     * Both reconfigure constants carry the same three strings, so a hit alone does not tell them
     * apart.
     */
    WIDGET_RECONFIGURE_CHANGED_TYPE("WIDGET_CONFIG", "FROM", "TO"),
    WIDGET_RECONFIGURE_CHANGED_TIMER("WIDGET_CONFIG", "FROM", "TO"),
    ABOUT_VIEWED("UIEVENT", "ABOUT","ACTIVITYVIEWED"),
    ABOUT_DONATE_CLICKED("UIEVENT", "ABOUT","DONATECLICKED"),
    SHARING_CLICKED("UIEVENT", "CONFIGACTIVITY", "SHARINGCLICKED"),
    INSTAGRAM_LOGIN_EVENT("ACTION", "LOGIN", "INSTAGRAM"),
    ABOUT_FOLLOW_CLICKED("UIEVENT", "ABOUT","TWITTERFOLLOW"),
	NEW_SELF_WIDGET("NEW_WIDGET", "TYPE_SELF", "__EMPTY"),
    NEW_LIKES_WIDGET("NEW_WIDGET", "TYPE_LIKES", "__EMPTY"),
    SHARING_WIDGET_CLICKED("WIDGETEVENT", "WIDGET", "SHARINGCLICKED"),
    WIDGETNEWCONTENTMODEENABLED("UIEVENT", "WIDGET", "NEWONCNTENTMODEACTIVATED");

    public String category;
    public String action;
    public String label;

    AnalyticsEvent(final String category, final String action, final String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }
}
