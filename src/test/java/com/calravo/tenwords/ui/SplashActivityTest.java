/*
 * A Robolectric test launches the app through the package's launch intent and follows two starts.
 * On the first start there is no splash picture; two seconds of main-looper time take it to the
 * guide, whose start button leads Home. The test then waits until Home has stored channel 1's
 * question table and cached the splash picture under a name built from the MD5 of its URL. On the
 * second start, after the stub server is reset, the picture shows and its button goes Home with no
 * index.php request, reading the day and favourites from the database. Moving the picture's end
 * date into the past hides it on a third launch.
 */
package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.server.StubServer;
import com.calravo.tenwords.util.GravatarUtils;
import com.calravo.tenwords.util.Sputil;
import com.calravo.tenwords.vo.Content;
import java.io.File;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SplashActivity, the launcher: the guide on the first start only, and the server's splash picture within its dates. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** the app as the launcher starts it, by the manifest's MAIN/LAUNCHER activity */
    private static SplashActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(SplashActivity.class, main).setup().get();
    }

    private static ImageView picture(SplashActivity splash) {
        return splash.findViewById(R.id.app_logo);
    }

    @Test
    public void guideOnTheFirstStartOnlyThenHomeWithItsDataAndThePictureWithinItsDates() throws Exception {
        SplashActivity splash = launch();
        assertNull(picture(splash).getDrawable());
        // Advancing the main looper's clock by two seconds runs the splash screen's delayed move
        // to the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        GuideActivity guide = TestApp.follow(splash, GuideActivity.class);
        guide.findViewById(R.id.btn_start).performClick();
        HomeActivity home = TestApp.follow(guide, HomeActivity.class);
        Sputil sp = new Sputil(home);
        // The cached file is the cache dir plus "logo", the MD5 of the stored picture URL (empty
        // if none) and ".png".
        TestApp.until(() -> DatabaseUtil.getInstance(home).queryQuestionTable(1) != null && new File(home.getCacheDir(),
                "logo" + GravatarUtils.Md5(sp.getValue("splash_pic_url", "")) + ".png").exists());
        Content fav = DatabaseUtil.getInstance(home).queryContentTable(1).get(0);
        // One item is favourited so the second start can check that its datetime survives in the
        // database.
        DatabaseUtil.getInstance(home).operateFavorite(fav, true);

        // a later start: the picture, and its button straight to Home, which reads the day from the database
        StubServer.reset();
        SplashActivity again = launch();
        assertNotNull(picture(again).getDrawable());
        again.findViewById(R.id.btn_start).performClick();
        HomeActivity home2 = TestApp.follow(again, HomeActivity.class);
        TestApp.settle();
        // After the reset, a null record shows that Home on the later start never requested
        // index.php.
        assertNull(StubServer.received("index.php"));
        assertEquals(fav.getText(), DatabaseUtil.getInstance(home2).queryContentTable(1).get(0).getText());
        assertEquals(fav.getDatetime(), DatabaseUtil.getInstance(home2).queryFav().get(0).getDatetime());

        // An end date in the past makes the next launch skip the picture.
        sp.setValue("splash_pic_time_to", "20000101");
        assertNull(picture(launch()).getDrawable());
    }
}
