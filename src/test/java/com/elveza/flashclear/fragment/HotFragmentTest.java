/*
 * Tests for the news tab, bottom tab 2 of the main screen. Pages of news come from the BackendRule
 * server, and the list begins with a tiles header at adapter position 0, with each news item's
 * type choosing its row layout. The tests cover loading a second page on scroll to the end,
 * opening an item in the web viewer, the photo tile's size text and badge, and the empty-page
 * text.
 */
package com.elveza.flashclear.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.BackendRule;
import com.elveza.flashclear.FakeMediaStore;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.UserInput;
import com.elveza.flashclear.Waits;
import com.elveza.flashclear.activitys.AppManagerActivity;
import com.elveza.flashclear.activitys.CleanPhotoActivityNew;
import com.elveza.flashclear.activitys.ClearWebActivity;
import com.elveza.flashclear.activitys.MainActivity;
import com.elveza.flashclear.adapter.HotNewsAdapter;
import com.elveza.flashclear.entity.HotNewsInfo;
import com.elveza.flashclear.manager.HotNewsManager;
import com.elveza.flashclear.manager.TempDataManager;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    /** The main screen as the splash opens it, on the given bottom tab. */
    static MainActivity mainOnTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The tab views sit under the tab layout's first child, so the index picks a tab by
        // position; 2 is news and 3 is the profile tab used by SelfFragmentTest.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mainTabLayout)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        // Idling lets the chosen tab's page attach and lay out before callers look up its views.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * The adapter's data excludes the header, so data index i sits at adapter position i + 1.
     */
    static List<HotNewsInfo> rows(Activity main) {
        return ((HotNewsAdapter) ((RecyclerView) main.findViewById(R.id.hotNewsRv)).getAdapter()).getData();
    }

    /** The row at an adapter position (the tiles header is 0), scrolled into view. */
    static View row(RecyclerView rv, int position) {
        // Scrolling first makes the position bound, since findViewHolderForAdapterPosition returns
        // null for rows not laid out.
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void hotTabShowsNewsPageByPageAndOpensAnItem() {
        // Page 1 is preloaded into HotNewsManager before the tab opens; the wait confirms its 10
        // items arrived.
        TempDataManager.getInstance().preloadingHotData();
        Waits.until("page 1 preloaded", () -> HotNewsManager.getInstance().getHotNewsInfos().size() == 10);
        MainActivity main = mainOnTab(2);
        RecyclerView rv = main.findViewById(R.id.hotNewsRv);
        Waits.until("page 1", () -> rows(main).size() == 10);
        int[] types = new int[rows(main).size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = rows(main).get(i).getItemType();
        }
        // Item types cycle 1, 2, 3 over the ten items, so positions 1 to 3 show the text-only,
        // right-image and three-image layouts that the next checks look for.
        assertArrayEquals(new int[]{1, 2, 3, 1, 2, 3, 1, 2, 3, 1}, types);
        assertEquals("城市公园迎来赏花季", ((TextView) row(rv, 1).findViewById(R.id.item_text_title)).getText().toString());
        assertNotNull(row(rv, 2).findViewById(R.id.item_text_img_right));
        assertNotNull(row(rv, 3).findViewById(R.id.item_newslist_img3_img3));

        // Scrolling to the last position loads the next page, which adds 5 items for 15 in all.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Waits.until("page 2", () -> rows(main).size() == 15);
        assertEquals("假期出行提醒", rows(main).get(14).getTitle());

        // Position 2 is data index 1, the n002 item, so its title and URL go to the viewer as
        // extras.
        row(rv, 2).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(ClearWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("本周天气晴好适合出行", web.getStringExtra("title"));
        assertEquals("http://app-api.example/news/n002.html", web.getStringExtra("url"));
    }

    @Test
    public void photoTileShowsItsSizeAndOpensThePhotoScreen() throws Exception {
        // Removing "hoticon" makes the tile show its badge; clicking the photo tile then stores
        // "gone".
        SPUtils.getInstance().remove("hoticon");
        FakeMediaStore ms = FakeMediaStore.install();
        // 3 << 20 is 3,145,728 bytes, which the tile shows as "3MB".
        ms.add(UserInput.make("DCIM/Camera/p.jpg", 3 << 20));
        MainActivity main = mainOnTab(2);
        Waits.until("page 1", () -> rows(main).size() == 10);
        View tiles = row(main.findViewById(R.id.hotNewsRv), 0);
        TextView photoSize = tiles.findViewById(R.id.photoNumberTv);
        Waits.until("photo size", () -> "3MB".equals(photoSize.getText().toString()));
        assertEquals(View.VISIBLE, tiles.findViewById(R.id.photoHotIv).getVisibility());

        tiles.findViewById(R.id.photoRl).performClick();
        assertEquals(CleanPhotoActivityNew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("gone", SPUtils.getInstance().getString("hoticon"));
        tiles.findViewById(R.id.appRl).performClick();
        assertEquals(AppManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNewsPageLeavesTheEmptyText() {
        // An empty news page makes the list show its empty text; that text view is found inside
        // the RecyclerView, and the data stays empty.
        backend.server.setData("news.json", "[]");
        MainActivity main = mainOnTab(2);
        Waits.until("empty text", () -> {
            TextView t = main.findViewById(R.id.hotNewsRv).findViewById(R.id.errInfoTv);
            return t != null && "空空如也~".equals(t.getText().toString());
        });
        assertTrue(rows(main).isEmpty());
    }
}
