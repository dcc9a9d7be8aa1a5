/*
 * Tests the start-up path: the first launch leads through the guide to the login screen, a later
 * launch opens the main screen, and a double back press closes it. The guide's last page is
 * reached with the ViewPager, and its finish button is looked for among the pages the pager keeps.
 * The main screen is checked for its Home page and its four tabs, and it must keep a single
 * fragment when recreated.
 */
package com.calrarel.cnshengxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.calrarel.cnshengxian.activity.GuideActivity;
import com.calrarel.cnshengxian.activity.LaunchActivity;
import com.calrarel.cnshengxian.activity.LoginActivity;
import com.calrarel.cnshengxian.activity.MainActivity;
import com.calrarel.cnshengxian.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheGuideAndLaterStartsTheMainScreen() {
        GuideActivity guide = next(Robolectric.setupActivity(LaunchActivity.class), GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guideViewPager);
        // The jump to the last page is made without scrolling, and the pager may also hold
        // neighbouring pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        waitFor(() -> true);
        View finish = null;
        // Only the visible finish button is kept; if none were found, performClick would throw.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.finishGuide);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                finish = button;
            }
        }
        assertTrue(finish.performClick());
        // Finishing the guide opens the login screen and closes the guide.
        next(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());

        // The second launch in the same test goes straight to the main screen instead of the
        // guide.
        MainActivity main = next(Robolectric.setupActivity(LaunchActivity.class), MainActivity.class);
        waitFor(() -> true);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof HomeFragment);
        for (int tab : new int[]{R.id.layout_home, R.id.layout_fenlei, R.id.layout_cart, R.id.layout_mine}) {
            assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
        }
        // recreated, it takes back its restored page instead of adding a second one
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        waitFor(() -> true);
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backTwiceOnTheMainScreenExits() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // The first back press only shows the toast and leaves the screen open; the second one
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
