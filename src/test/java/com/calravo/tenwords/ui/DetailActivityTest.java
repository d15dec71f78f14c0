package com.calravo.tenwords.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.calravo.pulltorefresh.library.PullToRefreshListView;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @Before
    public void setUp() {
        TestApp.reset();
    }

    static void layout(android.app.Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @Test
    public void explore() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5);
        layout(home);
        System.out.println("count " + list.getAdapter().getCount() + " children " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            View t = c.findViewById(R.id.tv_mainlist_text);
            System.out.println(i + " " + list.getPositionForView(c) + " " + (t == null ? null : ((TextView) t).getText()));
        }
    }
}
