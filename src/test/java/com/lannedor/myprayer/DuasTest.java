/*
 * Robolectric tests for the duas feature. The main screen's tab 4 lists the categories, and
 * tapping one starts DouaeActivity with the category id in the "selectedID" extra. That activity
 * shows the category's duas as ViewPager pages. The helpers read the text of every list row and
 * find the page currently on screen. An unknown id must give a pager with no pages.
 */
package com.lannedor.myprayer;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannedor.myprayer.activities.DouaeActivity;
import com.lannedor.myprayer.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lannedor.myprayer.TestSupport.idle;
import static com.lannedor.myprayer.TestSupport.page;
import static com.lannedor.myprayer.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DuasTest {

    /** The texts of a list's rows, by their one text view. */
    static List<String> rows(RecyclerView list, int id) {
        // Reads each adapter position's holder. A position that is not laid out has no holder and
        // would fail here, so this suits only lists whose rows all fit on screen.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(text(list.findViewHolderForAdapterPosition(i).itemView, id));
        }
        return rows;
    }

    /** The page the pager shows. */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager places its pages side by side and scrolls to the current one, so the child
            // whose left edge equals the scroll offset is the visible page.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child lines up, for example when the pager has no pages at all.
        throw new AssertionError("no page shown");
    }

    private static DouaeActivity openCategory(int id) {
        // Uses the same "selectedID" extra that the category list puts on its intent, so the
        // activity can be opened without going through the list.
        Intent intent = new Intent().putExtra("selectedID", id);
        return Robolectric.buildActivity(DouaeActivity.class, intent).setup().get();
    }

    @Test
    public void theTabListsTheCategoriesAndATapOpensOneAsPages() {
        MainActivity main = TestSupport.startMainScreen();
        TestSupport.selectTab(main, 4);
        RecyclerView list = (RecyclerView) page(main, 4);
        assertEquals(Arrays.asList("Morning and night", "Meals", "Travel"), rows(list, R.id.tv_douae_category_name));

        // Position 1 is the second row, "Meals". The assertion below expects its id to be 2, not
        // its position.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("selectedID", 0));
        DouaeActivity duas = Robolectric.buildActivity(DouaeActivity.class, intent).setup().get();
        idle();
        assertEquals("Meals", duas.getTitle());
        ViewPager pager = duas.findViewById(R.id.viewPager_douae);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Before eating", text(shownPage(pager), R.id.tv_douae_title));
        assertTrue(text(shownPage(pager), R.id.tv_douae_text).startsWith("بسم الله"));
        assertTrue(text(shownPage(pager), R.id.tv_douae_desc).length() > 0);

        // Passing false jumps without a smooth scroll, so after idle the scroll offset already
        // matches page 1 and shownPage finds it.
        pager.setCurrentItem(1, false);
        idle();
        assertEquals("After eating", text(shownPage(pager), R.id.tv_douae_title));
    }

    @Test
    public void aCategoryWithoutDuasGivesAnEmptyPager() {
        // Id 99 names no category. The activity must still come up, with an adapter count of zero
        // and no page views.
        ViewPager pager = openCategory(99).findViewById(R.id.viewPager_douae);
        idle();
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, pager.getChildCount());
    }
}
