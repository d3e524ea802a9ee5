/*
 * Starts the app through TestSupport and checks that the main screen's tab strip has six tabs,
 * with the first titled "Prayer" and the last, at index 5, titled "Quran".
 */
package com.lannedor.myprayer;

import android.support.design.widget.TabLayout;

import com.lannedor.myprayer.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheMainScreenWithItsTabs() {
        MainActivity main = TestSupport.startMainScreen();
        TabLayout tabs = main.findViewById(R.id.tabs_main);
        assertEquals(6, tabs.getTabCount());
        assertEquals("Prayer", tabs.getTabAt(0).getText().toString());
        assertEquals("Quran", tabs.getTabAt(5).getText().toString());
    }
}
