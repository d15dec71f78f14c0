package com.calravo.tenwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void inflatesLayoutAndReadsStringThroughRJavaIds() {
        Application app = RuntimeEnvironment.getApplication();
        View gender = View.inflate(app, R.layout.item_gender, null);
        assertNotNull(gender.findViewById(R.id.iv_male));
        assertEquals("十句话", app.getString(R.string.app_name));
    }
}
