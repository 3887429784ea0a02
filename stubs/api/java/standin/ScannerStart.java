/* The start: the launcher's part, played under Robolectric, the app's host here. It starts the API
   stand-in, lets Robolectric create the launcher activity from the manifest as the launcher would,
   runs the main looper until the first screen has loaded and prints what that screen shows.
   README: mvn -B -q test -Dtest=ScannerStart */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnetro.android.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScannerStart {
    private static final long TIMEOUT_MILLIS = 20000;
    private static final int[] SPINNERS = {R.id.country_spinner, R.id.state_spinner, R.id.area_spinner,
            R.id.feed_spinner, R.id.pop_spinner};

    @Test
    public void start() throws Exception {
        try (ApiStandIn api = ApiStandIn.start()) {
            final Activity activity = launch();
            runUntil(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return firstScreenLoaded(activity);
                }
            });
            System.out.println("status: " + ((TextView) activity.findViewById(R.id.play_name_display)).getText());
            for (int id : SPINNERS) {
                Spinner spinner = (Spinner) activity.findViewById(id);
                if (spinner.getVisibility() == View.VISIBLE) {
                    System.out.println(activity.getResources().getResourceEntryName(id) + ": " + items(spinner)
                            + ", selected: " + spinner.getSelectedItem());
                }
            }
            Dialog loading = ShadowDialog.getLatestDialog();
            System.out.println("loading dialog up: " + (loading != null && loading.isShowing()));
        }
    }

    /**
     * Creates, starts and resumes the package's launcher activity, as the launcher would.
     */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Runs the main looper, letting its clock move on, until done holds; fails after 20 s.
     */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app did not get there in time");
            Thread.sleep(10);
        }
    }

    /** The cascade has filled the feed spinner and the app has settled. */
    public static boolean firstScreenLoaded(Activity activity) {
        Spinner feeds = (Spinner) activity.findViewById(R.id.feed_spinner);
        return feeds.getAdapter() != null && settled(activity);
    }

    /**
     * No request is running, and no shown list waits for the layout that delivers its selection to
     * the app's listener, which may start the next request or prepare a feed.
     */
    public static boolean settled(Activity activity) {
        if (activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE)
            return false;
        for (int id : SPINNERS) {
            View spinner = activity.findViewById(id);
            if (spinner.isShown() && spinner.isLayoutRequested())
                return false;
        }
        return true;
    }

    public static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            items.add("" + spinner.getAdapter().getItem(i));
        return items;
    }
}
