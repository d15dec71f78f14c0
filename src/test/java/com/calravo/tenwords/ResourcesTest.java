package com.calravo.tenwords;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void readsStringThroughRJavaId() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("十句话", app.getString(R.string.app_name));
    }
}
