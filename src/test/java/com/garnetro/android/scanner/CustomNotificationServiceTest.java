/*
 * Takes the play intent PoliceScanner sends when a feed starts and hands it, and later the
 * button's intents, to CustomNotificationService through a Robolectric ServiceController. The
 * notification with id 1 is then read from NotificationManager and its RemoteViews inflated. A
 * button click only starts the service with an action; the player changes when that intent reaches
 * startCommand.
 */
package com.garnetro.android.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The notification that follows the player, and its play/pause button. */
public class CustomNotificationServiceTest extends LaunchedAppTest {

    @Test
    public void playerChangesPostTheNotificationWhoseButtonPausesAndPlays() throws Exception {
        final PoliceScanner activity = launchLoaded();
        pick(activity, R.id.feed_spinner, "Franklin County Sheriff");
        waitFor(() -> PoliceScanner.player.getPlayWhenReady());
        Intent play = lastStartedService();
        // Robolectric does not run started services on its own, so the captured intent is passed
        // to a built service; the start ids 1, 2 and 3 count the commands.
        ServiceController<CustomNotificationService> service = Robolectric.buildService(CustomNotificationService.class, play).create();
        service.startCommand(0, 1);

        View shown = notificationView();
        assertEquals("Franklin County Sheriff", ((TextView) shown.findViewById(R.id.playing_title)).getText().toString());
        // While playing, the button shows the pause icon, and the notification is ongoing, so the
        // user cannot swipe it away.
        assertEquals(R.drawable.ic_media_pause, shadowOf(((ImageButton) shown.findViewById(R.id.ib_play_pause)).getDrawable()).getCreatedFromResId());
        assertTrue((notification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The click fires the RemoteViews pending intent, which starts the service again with
        // action_notification_pause.
        shown.findViewById(R.id.ib_play_pause).performClick();
        Intent pause = lastStartedService();
        assertEquals("action_notification_pause", pause.getAction());
        service.withIntent(pause).startCommand(0, 2);
        assertFalse(PoliceScanner.player.getPlayWhenReady());
        // Inflated again after the pause, the notification still names the same feed.
        shown = notificationView();
        assertEquals("Franklin County Sheriff", ((TextView) shown.findViewById(R.id.playing_title)).getText().toString());

        shown.findViewById(R.id.ib_play_pause).performClick();
        service.withIntent(lastStartedService()).startCommand(0, 3);
        assertTrue(PoliceScanner.player.getPlayWhenReady());

        // Removing the task cancels notification 1.
        service.get().onTaskRemoved(null);
        assertNull(notification());
    }

    @Test
    public void intentWithoutActionDoesNothing() {
        // An intent with no action posts no notification.
        Robolectric.buildService(CustomNotificationService.class, new Intent()).create().startCommand(0, 1);
        assertNull(notification());
    }

    private static Notification notification() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static View notificationView() {
        Context context = RuntimeEnvironment.getApplication();
        // apply inflates the RemoteViews into real views under a throwaway parent, so findViewById
        // and performClick work on them.
        return notification().contentView.apply(context, new FrameLayout(context));
    }
}
