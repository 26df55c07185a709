/*
 * Opens the search screen from the home tab's search box and checks the filtering. Typing narrows
 * the suggestion list, tapping search fills the result grid, and a result cell starts its menu.
 * search and tapSearch are shared steps, and each idles the main looper after its click so posted
 * work runs before the next assertion.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.asiainfo.hnwsl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.cordova.hellocordova.activity.HomeActivity;
import io.cordova.hellocordova.activity.HomeSearchActivity;
import io.cordova.hellocordova.view.MyGridView;

/** The home search box filters the login's menus by name. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    /**
     * Logs in with role 0, clicks the home search box, asserts that the search screen was started,
     * and builds it from that very intent so it gets the extras home passed.
     */
    static HomeSearchActivity search(AppServerRule rule) throws Exception {
        HomeActivity home = HomeTest.home(rule, "13800000004", "Wsl@2028", 0);
        home.findViewById(R.id.edt_search).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debouncer re-arm
        Intent it = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeSearchActivity.class.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(HomeSearchActivity.class, it).setup().get();
    }

    /**
     * Taps the search button and runs the main looper's pending work so the result grid is filled
     * before the caller reads it.
     */
    static void tapSearch(HomeSearchActivity search) {
        search.findViewById(R.id.txt_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingAndSearchingFindMenusByNameThatOpen() throws Exception {
        HomeSearchActivity search = search(rule);
        ((EditText) search.findViewById(R.id.edt_search)).setText("沃店");
        ListView list = search.findViewById(R.id.list_search);
        // Two menus have names containing the typed text, and one of them is expected among the
        // visible texts.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(LoginTest.texts(search).contains("开通沃店"));

        tapSearch(search);
        MyGridView grid = search.findViewById(R.id.mgrid_search);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks position 1 with a null view, which is the second result; its intent is expected
        // to carry menuId 15700002.
        grid.performItemClick(null, 1, 1);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals("15700002", opened.getStringExtra("menuId"));
        // The login code in the url changes per run, so only the prefix up to loginCode= is
        // compared.
        assertTrue(opened.getStringExtra("url").startsWith(WslApplication.WdIP + "&loginCode="));
    }

    @Test
    public void anEmptySearchShowsNoMenus() throws Exception {
        HomeSearchActivity search = search(rule);
        tapSearch(search);
        // Nothing was typed, so tapping search leaves the grid with no items.
        assertEquals(0, ((MyGridView) search.findViewById(R.id.mgrid_search)).getAdapter().getCount());
    }
}
