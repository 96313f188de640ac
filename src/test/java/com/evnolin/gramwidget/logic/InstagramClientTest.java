/*
 * Robolectric tests for InstagramClient and ImageLoader, run against the InstagramStandIn server.
 * fetch builds StreamSettings and has a new client update one widget from the network. It waits
 * until the listener records an added or removed event for that id, then checks each item
 * WidgetContentStore holds against the server's media and returns the item ids sorted. The other
 * tests cover looking up a user, paging through follows, tag search, liking a post and caching
 * images.
 */
package com.evnolin.gramwidget.logic;

import static com.evnolin.gramwidget.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.evnolin.gramwidget.TestSupport;
import com.evnolin.gramwidget.cache.InstagramUser;
import com.evnolin.gramwidget.cache.StreamItem;
import com.evnolin.gramwidget.cache.StreamSettings;
import com.evnolin.gramwidget.cache.WidgetContentStore;
import com.evnolin.gramwidget.logic.listeners.WidgetEventListener;
import com.evnolin.gramwidget.widgetoptions.StreamType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import instagram.InstagramStandIn;

@RunWith(RobolectricTestRunner.class)
public class InstagramClientTest {

    InstagramStandIn server;
    /**
     * Callbacks may add to this list while the test thread polls it in waitUntil; a
     * CopyOnWriteArrayList lets both happen without a ConcurrentModificationException.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Turns each WidgetEventListener callback into a string such as "added 3", so tests can assert
     * which events came and in what order.
     */
    final WidgetEventListener listener = new WidgetEventListener() {
        public void onWidgetAdded(int widgetId) { events.add("added " + widgetId); }
        public void onWidgetRemoved(int widgetId) { events.add("removed " + widgetId); }
        public void onSyncStarted() { events.add("sync started"); }
        public void onSyncFinished() { events.add("sync finished"); }
        public void onSyncFailed() { events.add("sync failed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String[] fetch(int widgetId, StreamType type, String... users) {
        StreamSettings settings = new StreamSettings();
        settings.setType(type);
        settings.setUsers(new ArrayList<>(Arrays.asList(users)));
        InstagramClient client = new InstagramClient();
        client.setLoginListener(listener);
        client.updateWidgetFromNetwork(settings, widgetId, false);
        // An added event means the widget got content and a removed event means the fetch ended
        // with none; either one ends the wait.
        waitUntil(() -> events.contains("added " + widgetId) || events.contains("removed " + widgetId));
        StreamItem[] items = WidgetContentStore.getInstance().getWidgetItems(widgetId);
        String[] ids = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            ids[i] = items[i].getInstagramId();
            // Each stored item must carry the caption the server holds for that id, and its state
            // must start false.
            assertEquals(server.media(ids[i]).caption, items[i].getDescription());
            assertFalse(items[i].getState());
        }
        // The ids are sorted so the comparison does not depend on the order the store returns.
        Arrays.sort(ids);
        return ids;
    }

    @Test
    public void everyStreamTypeIsFetchedStoredAndLinkedToTheWidget() {
        TestSupport.logIn(server);
        assertArrayEquals(new String[]{"m1", "m2", "m3", "m4"}, fetch(1, StreamType.PUBLIC_STREAM));
        assertArrayEquals(new String[]{"m1", "m2", "m3"}, fetch(2, StreamType.PRIVATE_STREAM));
        assertArrayEquals(new String[]{"m3"}, fetch(3, StreamType.SELF_STREAM));
        assertArrayEquals(new String[]{"m2"}, fetch(4, StreamType.LIKES_STREAM));
        assertArrayEquals(new String[]{"m1", "m4"}, fetch(5, StreamType.USERS_STREAM, "2", "4"));
        assertArrayEquals(new String[]{"m1", "m3"}, fetch(6, StreamType.TAGS_STREAM, "selfie", "sunset"));
        // Each fetch produced exactly one added event, in call order, and no sync events.
        assertEquals(Arrays.asList("added 1", "added 2", "added 3", "added 4", "added 5", "added 6"), events);

        StreamItem stored = WidgetContentStore.getInstance().getWidgetItems(3)[0];
        assertEquals("alice", stored.getUser().getUserName());
        assertEquals(3, stored.getLikeCount());
    }

    @Test
    public void aRefusedOrEmptyAnswerEndsInTheFailureCallback() {
        // Logged out, the public stream is refused, and after login a tag with no media returns
        // nothing; both leave no items and end in a removed event.
        assertArrayEquals(new String[0], fetch(7, StreamType.PUBLIC_STREAM));
        TestSupport.logIn(server);
        assertArrayEquals(new String[0], fetch(8, StreamType.TAGS_STREAM, "nothing"));
        assertEquals(Arrays.asList("removed 7", "removed 8"), events);
    }

    @Test
    public void usersFollowsAndTagsAreLookedUp() throws Exception {
        TestSupport.logIn(server);
        InstagramClient client = new InstagramClient();
        InstagramUser bob = client.fetchUser("2");
        assertEquals("bob", bob.getUserName());
        assertEquals("Bob B", bob.getFullName());
        // An id the server does not know gives null instead of an exception.
        assertNull(client.fetchUser("99"));

        // null asks for the first page of follows.
        InstagramUser[] first = client.fetchFollows(null);
        assertEquals(3, first.length);
        assertEquals("2", first[0].getUserId());
        assertEquals("3", first[1].getUserId());
        // The last entry of a page is a marker, not a user; its user name is the cursor passed to
        // fetch the next page.
        assertEquals("______LOADING", first[2].getUserId());
        InstagramUser[] second = client.fetchFollows(first[2].getUserName());
        assertEquals(1, second.length);
        assertEquals("erin", second[0].getUserName());

        // fetchUrlContent returns the raw response, so the test only checks which tag names appear
        // in the text.
        String tags = client.fetchUrlContent("https://api.instagram.com/v1/tags/search?q=sun&access_token=" + client.getAccessToken());
        assertTrue(tags.contains("\"sunset\""));
        assertFalse(tags.contains("beach"));
    }

    @Test
    public void aLikeIsPostedAndItsFailureShowsTheErrorToast() {
        TestSupport.logIn(server);
        InstagramClient client = new InstagramClient();
        client.updateWidgetFromNetwork(settings(StreamType.PUBLIC_STREAM), 9, false);
        client.setLoginListener(listener);
        waitUntil(() -> events.contains("added 9"));

        // A successful like shows the success toast, is recorded on the server, and marks the
        // stored copy of m1 in widget 9 as liked.
        client.likePost("m1");
        waitUntil(() -> "Sucess!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.likedBySelf("m1"));
        assertEquals(6, server.media("m1").likes);
        StreamItem liked = Arrays.stream(WidgetContentStore.getInstance().getWidgetItems(9))
                .filter(item -> item.getInstagramId().equals("m1")).findFirst().get();
        assertTrue(liked.getUserLiked());

        // An id the server does not know makes the like fail and shows the error toast instead.
        client.likePost("missing");
        waitUntil(() -> "Error while liking :(".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Settings with only the stream type set, enough for streams that need no users or tags.
     */
    private static StreamSettings settings(StreamType type) {
        StreamSettings settings = new StreamSettings();
        settings.setType(type);
        return settings;
    }

    @Test
    public void imagesAreFetchedDecodedAndKeptInTheDatabase() {
        String url = server.baseUrl() + "/img/m1_640.png?size=640";
        // A successful fetch returns true, and the full bitmap is then cached at its width of 640.
        assertTrue(ImageLoader.getInstance().fetchAndCache(url));
        assertTrue(ImageLoader.getInstance().isCached(url));
        assertEquals(640, ImageLoader.getInstance().getBitmap(url).getWidth());
        // Asked for 45 by 45, loadImage returns a bitmap 80 wide, so the requested size is not the
        // exact size returned.
        Bitmap thumbnail = WidgetContentStore.getInstance().loadImage(WidgetContentStore.getInstance().findImageId(url), 45, 45);
        assertEquals(80, thumbnail.getWidth());
        // A URL that yields no image makes fetchAndCache return false.
        assertFalse(ImageLoader.getInstance().fetchAndCache(server.baseUrl() + "/v1/nothing"));
    }
}
