package com.calravo.tenwords.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotActivityTest {
    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestApp.settle();
        home.findViewById(R.id.ll_ten_pictures).performClick();
        TestApp.settle();
        System.out.println("share vis " + home.findViewById(R.id.topbar_iv_share).getVisibility());
        home.findViewById(R.id.topbar_iv_share).performClick();
        HotActivity hot = TestApp.follow(home, HotActivity.class);
        TestApp.settle();
        Thread.sleep(1200);
        TestApp.settle();
        ListView list = ((com.calravo.pulltorefresh.library.PullToRefreshListView) hot.findViewById(R.id.hot_listview)).getRefreshableView();
        System.out.println("count " + list.getAdapter().getCount() + " toasts " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast());
        for (android.widget.Toast t : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        View pot = hot.findViewById(R.id.ll_pot);
        System.out.println("pot " + pot);
    }
}
