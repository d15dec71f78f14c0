/*
 * Tests GuideActivity: the two-page ViewPager and its dot indicators, the consumed back key,
 * btn_start broadcasting launcher-shortcut intents before it starts Home, and what creating the
 * screen does to stored data. That covers copying favourites from an older SQLite file into
 * DatabaseUtil's fav table, emptying the cached content table and removing some login keys from
 * Sputil. broadcasts() lists the actions of every broadcast the application has sent so far, in
 * order, and drawable() gives the resource id a dot's image came from.
 */
package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.db.DatabaseUtil;
import com.calravo.tenwords.util.Sputil;
import com.calravo.tenwords.vo.Content;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** GuideActivity (job 1): the two pages and their dots, btn_start, the favourites migration, the QQ data. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets DatabaseUtil's singleton, so the migration test gets a fresh database.
        TestApp.reset();
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    private static int drawable(ImageView view) {
        // Compares the image by the resource id it was created from, because drawables have no id
        // of their own.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagesDotsAndStartButtonOpenHomeWithTheShortcut() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        ImageView dot1 = guide.findViewById(R.id.iv_index1);
        ImageView dot2 = guide.findViewById(R.id.iv_index2);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dot1.getVisibility());

        // On the second page both dots are hidden.
        pager.setCurrentItem(1, false);
        assertEquals(View.GONE, dot1.getVisibility());
        assertEquals(View.GONE, dot2.getVisibility());
        pager.setCurrentItem(0, false);
        assertEquals(View.VISIBLE, dot2.getVisibility());
        // Back on page one, the first dot shows the selected image and the second the plain one.
        assertEquals(R.drawable.tech_flag_sel, drawable(dot1));
        assertEquals(R.drawable.tech_flag, drawable(dot2));
        // Returning true shows the guide takes the back key itself.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        pager.setCurrentItem(1, false);
        pager.findViewById(R.id.btn_start).performClick();
        assertEquals("创建快捷图标", ShadowToast.getTextOfLatestToast());
        // The first start sends one install broadcast, with a toast, and then finishes the guide
        // and starts Home.
        assertEquals(Arrays.asList("com.android.launcher.action.INSTALL_SHORTCUT"), broadcasts());
        assertTrue(guide.isFinishing());
        TestApp.follow(guide, HomeActivity.class);

        // a second start deletes the shortcut and adds it again
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The button is found while page one shows, because ViewPager also keeps the neighbouring
        // page's views.
        guide.findViewById(R.id.btn_start).performClick();
        // Broadcasts add up across both guides: the second start removes the shortcut and installs
        // it again.
        assertEquals(Arrays.asList("com.android.launcher.action.INSTALL_SHORTCUT",
                "com.android.launcher.action.UNINSTALL_SHORTCUT", "com.android.launcher.action.INSTALL_SHORTCUT"),
                broadcasts());
        assertEquals("com.calravo.tenwords.ui.HomeActivity",
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldFavouritesAreMigratedAndTheQqLoginCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the old database's favourites, read by column position (1 id ... 10 isFav, 12 shareurl)
        SQLiteDatabase old = app.openOrCreateDatabase("tenwordsDB2", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE tenwords2_favorite (_id INTEGER PRIMARY KEY, id TEXT, type TEXT, text TEXT, "
                + "other TEXT, share TEXT, comment TEXT, srcimg TEXT, thumbimg TEXT, gif TEXT, isfav TEXT, "
                + "other2 TEXT, shareurl TEXT)");
        // The second row is the picture favourite, with image links and gif flag '1'.
        old.execSQL("INSERT INTO tenwords2_favorite VALUES (1, '2015030110', '1', '一句老收藏', '', '7', '3', '', '', "
                + "'0', '1', '', 'http://api.example/s/1')");
        old.execSQL("INSERT INTO tenwords2_favorite VALUES (2, '2015030120', '2', '一幅老收藏', '', '9', '4', "
                + "'http://api.example/img/b.png', 'http://api.example/img/t.png', '1', '1', '', 'http://api.example/s/2')");
        old.close();
        Content cached = new Content();
        cached.setId(7L);
        cached.setText("昨天的内容");
        cached.setThumbimg("");
        // The same cached item is inserted twice into content type 1; after migration that table
        // must be empty.
        DatabaseUtil.getInstance(app).operateContentDB(Arrays.asList(cached, cached), 1);
        Sputil sp = new Sputil(app);
        // Five login keys are set; creating the guide must remove the first four and keep
        // qq_Userface.
        for (String key : new String[] { "openid", "token", "qq_name", "qq_profile", "qq_Userface" }) {
            sp.setValue(key, key + "-value");
        }

        // setup() runs the migration during creation.
        Robolectric.buildActivity(GuideActivity.class).setup();

        List<Content> favs = DatabaseUtil.getInstance(app).queryFav();
        assertEquals(2, favs.size());
        // The order of favourites is not fixed, so the typeID 1 row is taken as words and the
        // other by index ^ 1 (0 becomes 1, 1 becomes 0).
        Content words = favs.get(favs.get(0).getTypeID() == 1 ? 0 : 1), pics = favs.get(favs.indexOf(words) ^ 1);
        assertEquals(2015030110L, words.getId());
        assertEquals("一句老收藏", words.getText());
        assertEquals("http://api.example/s/1", words.getShareurl());
        assertEquals(3, words.getComment());
        assertEquals("0", words.getIsGif());
        // The old table has no date column; migrated rows get 19700101.
        assertEquals(19700101, words.getDatetime());
        assertEquals("http://api.example/img/t.png", pics.getThumbimg());
        assertEquals("1", pics.getIsGif());
        assertEquals(1, pics.getIsFav());
        assertTrue(DatabaseUtil.getInstance(app).queryContentTable(1).isEmpty());
        for (String key : new String[] { "openid", "token", "qq_name", "qq_profile" }) {
            assertNull(key, sp.getValue(key, null));
        }
        assertEquals("qq_Userface-value", sp.getValue("qq_Userface", null));
    }
}
