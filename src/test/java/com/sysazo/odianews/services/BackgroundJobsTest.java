/*
 * Checks the app's background paths against the server: the job and the looping service that
 * notify new articles, the Firebase messaging service, the worker that fetches an image for a
 * pushed story, the home-screen widget, and the boot and connectivity receivers. New articles are
 * made by POSTing them to the server, so a test can tell a run before publishing from a run after
 * it. Notifications are found by id and read back through the News carried in their content
 * intent. A story's id is the hashCode of its URL, while the pushed notification uses id 99.
 * Widget values pass through the odia_news_prefs preferences.
 */
package com.sysazo.odianews.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.ServiceFunctions;
import com.sysazo.odianews.StandIn;
import com.sysazo.odianews.StorageFunctions;
import com.sysazo.odianews.activities.HomeActivity;
import com.sysazo.odianews.activities.SubscriptionActivity;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.customclasses.NewsChannel;
import com.sysazo.odianews.widgets.NewsWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Background refresh, push messages, the image notification, the widget and the receivers. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * Taken from the Robolectric application after StandIn.setUp, so every test reads the same
     * application and preferences the services write to.
     */
    Application app;
    /**
     * The shadow of this manager holds every notification the services post, and notified() reads
     * them back from it.
     */
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
    }

    /** Adds an article to the server's store, as a site publishing it would. */
    static void publish(String link, String title) throws Exception {
        // The form body is built by hand. The category is always State, and each value is
        // URL-encoded in UTF-8 so that slashes and spaces in links and titles survive. The
        // description is the title plus " in detail.", which
        // serviceLoopNotifiesOnlyTheSourcesChosenInSubscriptions later expects as the start of the
        // subtitle.
        StandIn.fetch("http://feeds.example/odianews/addnews.php", "category=State&link=" + URLEncoder.encode(link, StandardCharsets.UTF_8)
                + "&title=" + URLEncoder.encode(title, StandardCharsets.UTF_8) + "&description=" + URLEncoder.encode(title + " in detail.", StandardCharsets.UTF_8));
    }

    News notified(String url) {
        // Finds the notification a story would get, whose id is the String.hashCode of its URL.
        return notified(url.hashCode());
    }

    News notified(int id) {
        // Returns null when nothing was posted under this id. Otherwise it unwraps the News the
        // content intent would deliver as news_object.
        Notification notification = shadowOf(notifications).getNotification(id);
        return notification == null ? null : (News) shadowOf(notification.contentIntent).getSavedIntent().getSerializableExtra("news_object");
    }

    @Test
    public void scheduleJobLeavesAPendingJob() {
        // One call must leave exactly one pending job in JobScheduler.
        ServiceFunctions.scheduleJob(app);
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void jobNotifiesTheItemThatAppearedBetweenTwoRuns() throws Exception {
        NotificationJobService job = Robolectric.setupService(NotificationJobService.class);
        // onStartJob with null parameters must return true, meaning the job's work goes on after
        // the call returns.
        assertTrue(job.onStartJob(null));
        // The first run's list must be filled before anything is published, so the two items
        // appear only between the two runs.
        StandIn.waitFor(() -> job.prevArrayList != null && !job.prevArrayList.isEmpty());
        publish("http://sambad.in/state/job-new-item", "New item for the job");
        publish("http://sambad.in/state/job-second-item", "Second item for the job");
        job.onStartJob(null);
        // Each new item keeps its own notification.
        StandIn.waitFor(() -> notified("http://sambad.in/state/job-new-item") != null && notified("http://sambad.in/state/job-second-item") != null);
        // The stored news_object must belong to that notification's own story, not to the other
        // new item.
        assertEquals("http://sambad.in/state/job-new-item", notified("http://sambad.in/state/job-new-item").url);
    }

    @Test
    public void notificationSettingStopsTheJobsNotifications() throws Exception {
        // The notifications menu item is clicked on a freshly built home screen before the job
        // runs.
        shadowOf(Robolectric.setupActivity(HomeActivity.class)).clickMenuItem(R.id.opt_notifications);
        NotificationJobService job = Robolectric.setupService(NotificationJobService.class);
        job.onStartJob(null);
        StandIn.waitFor(() -> job.prevArrayList != null && !job.prevArrayList.isEmpty());
        int firstPass = job.prevArrayList.size();
        publish("http://sambad.in/state/quiet-item", "Quiet item");
        job.onStartJob(null);
        // When prevArrayList grows past the size from the first run, the second run has taken in
        // the published item. The item must still have no notification.
        StandIn.waitFor(() -> job.prevArrayList.size() > firstPass);
        assertNull(notified("http://sambad.in/state/quiet-item"));
    }

    @Test
    public void serviceLoopNotifiesOnlyTheSourcesChosenInSubscriptions() throws Exception {
        // Every channel except one is unchecked through row views that the adapter builds. The
        // choice is then saved with the done item before the service starts.
        Activity subscriptions = StandIn.open(SubscriptionActivity.class, null);
        ListView channels = subscriptions.findViewById(R.id.newsChannelsList);
        for (int i = 0; i < channels.getCount(); i++) {
            if (!((NewsChannel) channels.getItemAtPosition(i)).name.equals("Sambad")) {
                ((CheckBox) channels.getAdapter().getView(i, null, channels)).setChecked(false);
            }
        }
        shadowOf(subscriptions).clickMenuItem(R.id.option_done);
        NotificationService service = Robolectric.setupService(NotificationService.class);
        StandIn.waitFor(() -> service.prevArrayList != null && !service.prevArrayList.isEmpty());
        int firstPass = service.prevArrayList.size();
        publish("http://www.dharitri.com/state/loop-unsubscribed", "Unsubscribed source item");
        // This pause puts the two publishes in different seconds.
        Thread.sleep(1100);
        publish("http://sambad.in/state/loop-subscribed", "Subscribed source item");
        // Interrupts each thread that has a NotificationService frame on its stack. A service
        // thread blocked in sleep or wait therefore returns at once with InterruptedException
        // instead of at the end of its delay.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(NotificationService.class.getName())) thread.interrupt();
            }
        }
        // A larger prevArrayList shows that a poll has run after both publishes, so both
        // notifications can then be checked.
        StandIn.waitFor(() -> service.prevArrayList.size() > firstPass);
        assertNull(notified("http://www.dharitri.com/state/loop-unsubscribed"));
        // Filled in from the article page by the source's populator.
        assertTrue(notified("http://sambad.in/state/loop-subscribed").subtitle.startsWith("Subscribed source item in detail."));
        // Destroyed, the service stops polling.
        service.onDestroy();
        // onDestroy is called directly. join then gives the poller thread up to ten seconds to end
        // before the alive check.
        service.poller.join(10000);
        assertFalse(service.poller.isAlive());
    }

    @Test
    public void newTokenReachesTheRegistry() throws Exception {
        // A token is sent with a nanoTime suffix.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-" + System.nanoTime());
        // The registry listing is polled until it contains the text token-. Any fetch error counts
        // as not yet, so a slow upload only delays the check.
        StandIn.waitFor(() -> {
            try {
                return StandIn.fetch("http://registry.example/news/addtoken.php", null).contains("token-");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void pushMessageLeadsToImageNotificationAndWidgetNews() {
        Bundle data = new Bundle();
        data.putString("title", "Pushed news");
        data.putString("subtitle", "Pushed subtitle");
        data.putString("link", "http://sambad.in/sports/odisha-cricket-team-wins-ranji-match");
        data.putString("timestamp", "moments ago");
        data.putString("google.sent_time", "" + System.currentTimeMillis());
        // The bundle becomes the RemoteMessage, with google.sent_time set to the current time. The
        // service must post under id 99 at once.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        assertNotNull(notified(99));

        // Robolectric only records the services that are started, so the recorded WorkerService
        // intent is run by hand on the next line.
        Intent work = shadowOf(app).getNextStartedService();
        assertEquals(WorkerService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildService(WorkerService.class, work).create().startCommand(0, 1);
        // w_timestamp is the last widget value the worker writes.
        StandIn.waitFor(() -> "moments ago".equals(app.getSharedPreferences("odia_news_prefs", 0).getString("w_timestamp", null)));
        assertEquals("Pushed news", app.getSharedPreferences("odia_news_prefs", 0).getString("w_title", null));
        assertEquals("http://sambad.in/wp-content/uploads/sports/odisha-cricket-team-wins-ranji-match.jpg",
                app.getSharedPreferences("odia_news_prefs", 0).getString("w_imageurl", null));
        assertEquals("http://sambad.in/wp-content/uploads/sports/odisha-cricket-team-wins-ranji-match.jpg", notified(99).imageUrl);
    }

    @Test
    public void workerWhosePageHasNoImageStopsWithoutNotifyingOrChangingTheWidget() {
        // A widget image URL is preset so the test can prove the worker leaves it unchanged.
        app.getSharedPreferences("odia_news_prefs", 0).edit().putString("w_imageurl", "http://sambad.in/shown.jpg").commit();
        News news = new News("No image", "A page without a picture", "http://sambad.in/feed/", "");
        WorkerService worker = Robolectric.buildService(WorkerService.class, new Intent(app, WorkerService.class)
                .putExtra("command", "get_imageurl").putExtra("news", news)).create().startCommand(0, 1).get();
        // isStoppedBySelf is polled because the page is fetched off the main looper. Once the
        // worker has stopped, there must be nothing under id 99 and the preset URL must still be
        // stored.
        StandIn.waitFor(() -> shadowOf(worker).isStoppedBySelf());
        assertNull(notified(99));
        assertEquals("http://sambad.in/shown.jpg", app.getSharedPreferences("odia_news_prefs", 0).getString("w_imageurl", null));
    }

    @Test
    public void widgetShowsTheLatestNewsAndOpensIt() {
        // Title, link and image URL are preset, and the widget bitmap is written to its file, all
        // before the widget is created, so its first update can find them.
        app.getSharedPreferences("odia_news_prefs", 0).edit().putString("w_title", "Widget news")
                .putString("w_link", "http://sambad.in/sports/odisha-cricket-team-wins-ranji-match").putString("w_imageurl", "http://sambad.in/a.jpg").commit();
        StorageFunctions.writeBitmapToFile(Constants.widgetBitmapName, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), app);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(NewsWidget.class, R.layout.layout_news_widget);
        View widget = shadowOf(manager).getViewFor(id);
        // The image is polled for because it may be set after the widget is created.
        StandIn.waitFor(() -> ((ImageView) widget.findViewById(R.id.widgetImageView)).getDrawable() != null);
        assertEquals("Widget news", ((TextView) widget.findViewById(R.id.widgetTitleView)).getText().toString());
        // Clicking the image must start an activity carrying a news_object with the preset link.
        widget.findViewById(R.id.widgetImageView).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("http://sambad.in/sports/odisha-cricket-team-wins-ranji-match", ((News) open.getSerializableExtra("news_object")).url);
    }

    @Test
    public void widgetWithoutItsPictureShowsTheAppIcon() {
        // Only the title and image URL are preset here, and no bitmap file is written, so the
        // image view falls back to the app_ic_small drawable.
        app.getSharedPreferences("odia_news_prefs", 0).edit().putString("w_title", "Widget news").putString("w_imageurl", "http://sambad.in/a.jpg").commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ImageView image = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(NewsWidget.class, R.layout.layout_news_widget)).findViewById(R.id.widgetImageView);
        StandIn.waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.app_ic_small);
    }

    @Test
    public void bootSetsTheRefreshGoingAndANetworkChangeIsShown() {
        // Broadcasts are delivered on the main looper, so each one is followed by idle before the
        // check. Boot must leave one pending job.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        // A connectivity change must show the NET CHANGE toast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NET CHANGE", ShadowToast.getTextOfLatestToast());
    }
}
