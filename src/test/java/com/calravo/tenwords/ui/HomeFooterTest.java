package com.calravo.tenwords.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;
import com.calravo.tenwords.MyApplication;
import com.calravo.tenwords.R;
import com.calravo.tenwords.TestApp;
import com.calravo.tenwords.server.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFooterTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    private HomeActivity open(int qtype) throws Exception {
        StubServer.setQtype(qtype);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestApp.until(() -> MyApplication.getInstance().getSharebuttonfalg() == qtype);
        return home;
    }

    @Test
    public void guessQuiz() throws Exception {
        HomeActivity home = open(1);
        TextView title = home.findViewById(R.id.tv_footer_body_tittle);
        System.out.println("title " + title + " " + (title == null ? "" : title.getText()));
    }
}
