/*
 * Drives the tasbih counter page of the main screen through Robolectric, the way a user would, by
 * clicking views by id. Each test opens the app through TestSupport, jumps to the pager page at
 * position 3 and reads the page's texts and progress bar back. The progress bar itself is the tap
 * target. The main field holds the activity from the latest opening, and a later openTab replaces
 * it. The tests check how taps count and wrap, how the arrows cycle through the dhikr, resetting,
 * restoring after the screen is destroyed, and the Arabic layout.
 */
package com.lannedor.myprayer;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ProgressBar;

import com.lannedor.myprayer.activities.MainActivity;
import com.lannedor.myprayer.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lannedor.myprayer.TestSupport.page;
import static com.lannedor.myprayer.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TasbihTest {

    /**
     * Reassigned by every openTab, so after leaveMainScreen it holds the newly created activity.
     */
    private MainActivity main;

    /**
     * selectTab runs the main looper, so the page's fragment exists before page looks it up by its
     * pager tag.
     */
    private View openTab() {
        main = TestSupport.startMainScreen();
        TestSupport.selectTab(main, 3);
        return page(main, 3);
    }

    /**
     * performClick calls the click listener synchronously, so the count has already changed when
     * this returns.
     */
    private static void tap(View tab, int id, int times) {
        for (int i = 0; i < times; i++) {
            tab.findViewById(id).performClick();
        }
    }

    /**
     * Reads Robolectric's shadow of the same system vibrator service the app obtains.
     */
    private static boolean vibrating() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void tapsCountUpAndTheLastOneWrapsWithAVibration() {
        View tab = openTab();
        assertEquals("سبحان الله", text(tab, R.id.tv_tasbih_text_arabic));
        assertEquals("Subhan Allah: Glory be to God", text(tab, R.id.tv_tasbih_text_translate));
        // 32 taps stay below the wrap point of the first dhikr, so there is no vibration yet.
        tap(tab, R.id.tasbihProgressBar, 32);
        assertEquals("32", text(tab, R.id.tv_tasbih_count));
        assertEquals(32, ((ProgressBar) tab.findViewById(R.id.tasbihProgressBar)).getProgress());
        assertFalse(vibrating());

        // The 33rd tap sets both the count and the progress back to 0 and starts a vibration.
        tap(tab, R.id.tasbihProgressBar, 1);
        assertEquals("0", text(tab, R.id.tv_tasbih_count));
        assertEquals(0, ((ProgressBar) tab.findViewById(R.id.tasbihProgressBar)).getProgress());
        assertTrue(vibrating());
    }

    @Test
    public void arrowsSwitchDhikrWrappingAndKeepEachCount() {
        View tab = openTab();
        // Counts are kept per dhikr: the 5 taps stay with the first, and the second starts at 0.
        tap(tab, R.id.tasbihProgressBar, 5);
        tap(tab, R.id.btn_right_tasbih, 1);
        assertEquals("الحمد لله", text(tab, R.id.tv_tasbih_text_arabic));
        assertEquals("0", text(tab, R.id.tv_tasbih_count));
        tap(tab, R.id.tasbihProgressBar, 2);

        // Going back shows the earlier 5 again, and going left from the first entry wraps around
        // to the last one, whose bar max is 100.
        tap(tab, R.id.btn_left_tasbih, 1);
        assertEquals("سبحان الله", text(tab, R.id.tv_tasbih_text_arabic));
        assertEquals("5", text(tab, R.id.tv_tasbih_count));
        tap(tab, R.id.btn_left_tasbih, 1);
        assertEquals("أستغفر الله", text(tab, R.id.tv_tasbih_text_arabic));
        assertEquals(100, ((ProgressBar) tab.findViewById(R.id.tasbihProgressBar)).getMax());
        // Two steps right from the last entry wrap past the first to the second, which still has
        // its 2 taps.
        tap(tab, R.id.btn_right_tasbih, 2);
        assertEquals("الحمد لله", text(tab, R.id.tv_tasbih_text_arabic));
        assertEquals("2", text(tab, R.id.tv_tasbih_count));
    }

    @Test
    public void resetGoesBackToTheFirstAtZero() {
        View tab = openTab();
        tap(tab, R.id.btn_right_tasbih, 1);
        tap(tab, R.id.tasbihProgressBar, 4);
        // The reset button returns to the first dhikr at 0, even though the second one had 4 taps.
        tap(tab, R.id.fab_tasbih, 1);
        assertEquals("سبحان الله", text(tab, R.id.tv_tasbih_text_arabic));
        assertEquals("0", text(tab, R.id.tv_tasbih_count));
    }

    @Test
    public void leavingKeepsTheDhikrAndCount() {
        View tab = openTab();
        tap(tab, R.id.btn_right_tasbih, 2);
        tap(tab, R.id.tasbihProgressBar, 7);
        // The activity is paused, stopped and destroyed, so the third dhikr and its 7 taps must be
        // restored from storage outside it.
        TestSupport.leaveMainScreen();
        View again = openTab();
        assertEquals("الله أكبر", text(again, R.id.tv_tasbih_text_arabic));
        assertEquals("7", text(again, R.id.tv_tasbih_count));
    }

    @Test
    public void arabicHidesTheSecondText() {
        // The language is stored before the app starts, so the page is built in Arabic and the
        // translation view is GONE, not merely empty.
        new PreferencesManager(RuntimeEnvironment.getApplication()).setDefaultLanguage("ar");
        assertEquals(View.GONE, openTab().findViewById(R.id.tv_tasbih_text_translate).getVisibility());
    }
}
