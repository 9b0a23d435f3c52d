package com.torriNo.me;

import static com.torriNo.me.SharingAreaActivityTest.find;
import static com.torriNo.me.SharingAreaActivityTest.open;
import static com.torriNo.me.SharingAreaActivityTest.pick;
import static com.torriNo.me.SharingAreaActivityTest.publish;
import static com.torriNo.me.SharingAreaActivityTest.row;
import static com.torriNo.me.SharingAreaActivityTest.start;
import static com.torriNo.me.SharingAreaActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jude.rollviewpager.RollPagerView;
import com.torriNo.R;
import com.torriNo.mclass.MClassActivityTest;
import com.torriNo.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The theme grid of the sharing area opens the themed tabs: each tab lists its module's shares, and a
 * share published from a tab's action menu shows in it on return.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAreaThemeActivityTest {

    /**
     * The app's requests run one at a time. The tabs beside each other ask for the same area list at
     * once, and HttpManage drops a request that is already connected when the same one starts. On a
     * device the others start while the first still connects; on the loopback the first is often
     * connected by then, and the shown tab loses its area list and its red-packet check at random.
     */
    private final ExecutorService requests = Executors.newSingleThreadExecutor();

    @Before
    public void oneRequestAtATime() {
        ShadowPausedAsyncTask.overrideExecutor(requests);
    }

    /** The requests that a test leaves queued end before the next test signs another user in. */
    @After
    public void endTheQueuedRequests() throws InterruptedException {
        requests.shutdown();
        requests.awaitTermination(15, TimeUnit.SECONDS);
    }

    /** The themed tabs that the sharing area's theme grid opens from its first entry (大咖秀). */
    private static AppCompatActivity openFromTheGrid(String user) {
        return openFromTheGrid(open(SharingAreaActivity.class, user, null));
    }

    private static AppCompatActivity openFromTheGrid(Activity area) {
        return grid(area).get();
    }

    private static ActivityController<ShareAreaThemeActivity> grid(Activity area) {
        ListView feed = area.findViewById(R.id.lvw_list);
        RollPagerView grid = feed.getAdapter().getView(1, null, feed).findViewById(R.id.roll_banner);
        PagerAdapter pages = ((ViewPager) grid.getChildAt(0)).getAdapter();
        TestServer.await(() -> pages.getCount() == 2);
        View first = (View) pages.instantiateItem(new FrameLayout(area), 0);
        assertEquals("大咖秀", text(first, R.id.textView3));
        first.findViewById(R.id.imageView3).performClick();
        Intent intent = shadowOf(area).getNextStartedActivity();
        return Robolectric.buildActivity(ShareAreaThemeActivity.class, intent).setup();
    }

    @Test
    public void theGridOpensTheModuleTabs() {
        AppCompatActivity themes = openFromTheGrid("zhangsan");
        TabLayout tabs = themes.findViewById(R.id.tablayout);
        assertEquals("精华帖", tabs.getTabAt(0).getText().toString());
        assertEquals("大咖秀", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        ListView greatShow = list(themes, 1);
        row(greatShow, "新品的三个卖点");
        assertTrue(find(greatShow, "开场先问") < 0);
        // the best shares show their theme first
        assertEquals("#销售技巧#", text(row(list(themes, 0), "开场先问"), R.id.tvw_theme).trim());

        // same city as the user (北京)
        ((ViewPager) themes.findViewById(R.id.viewpager)).setCurrentItem(2);
        ListView sameCity = list(themes, 2);
        row(sameCity, "开场先问");
        assertTrue(find(sameCity, "新品的三个卖点") < 0);
    }

    @Test
    public void aSharePublishedFromATabShowsInItOnReturn() {
        AppCompatActivity themes = openFromTheGrid("wangwu");
        // same city as the user (北京)
        ((ViewPager) themes.findViewById(R.id.viewpager)).setCurrentItem(2);
        ListView sameCity = list(themes, 2);
        row(sameCity, "开场先问");
        publish(themes, tab(themes, 2).findViewById(R.id.ibtn_btn), "门店晨会先讲昨日亮点");
        assertEquals("王五", text(row(sameCity, "门店晨会"), R.id.tvw_user_name));
    }

    @Test
    public void filtersTheShownTabByQuestionThemeRegionProvinceAndCityPickedOnItsBar() {
        ActivityController<SharingAreaActivity> area = start(SharingAreaActivity.class, "lisi", null);
        AppCompatActivity themes = openFromTheGrid(area.get());
        area.pause().stop();
        View greatShow = tab(themes, 1);
        ListView list = greatShow.findViewById(R.id.lvw_list);
        row(list, "新品的三个卖点");
        greatShow.findViewById(R.id.re_share).performClick();
        pick(themes, 1);
        greatShow.findViewById(R.id.re_theme).performClick();
        pick(themes, 2);
        greatShow.findViewById(R.id.re_area).performClick();
        pick(themes, 1);
        greatShow.findViewById(R.id.re_province).performClick();
        pick(themes, 0);
        greatShow.findViewById(R.id.re_city).performClick();
        pick(themes, 1);
        assertEquals("经验分享 南区 广东 深圳", text(greatShow, R.id.tv_theme) + " " + text(greatShow, R.id.tv_area)
                + " " + text(greatShow, R.id.tv_province) + " " + text(greatShow, R.id.tv_city));
        TestServer.await(() -> MClassActivityTest.rows(list).getCount() == 1 && find(list, "Excel公式报错") == 0);
        // the tab beside it and the sharing area under it keep their bars
        assertEquals("区域", text(tab(themes, 0), R.id.tv_area));
        assertEquals("区域", text(area.get().getWindow().getDecorView(), R.id.tv_area));
    }

    @Test
    public void aShareFromOneTabLeavesTheTabsBesideItRunning() {
        AppCompatActivity themes = openFromTheGrid("zhaoliu");
        View greatShow = tab(themes, 1);
        View banner = greatShow.findViewById(R.id.rlt_red);
        TestServer.await(() -> banner.getVisibility() == View.VISIBLE);
        row(greatShow.findViewById(R.id.lvw_list), "新品的三个卖点").findViewById(R.id.llt_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llt_wx).performClick();
        // the tabs beside it (精华帖, 同城分享) and the sharing area below hear the same broadcast with no
        // share of their own
        TestServer.await(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void aSubordinateTabShowsItsListAgainWhenAFilterAfterAnEmptyOneFindsShares() {
        AppCompatActivity themes = openFromTheGrid("zhangsan");
        ((ViewPager) themes.findViewById(R.id.viewpager)).setCurrentItem(3);
        View subordinate = tab(themes, 3);
        ListView list = subordinate.findViewById(R.id.lvw_list);
        row(list, "新品的三个卖点");
        subordinate.findViewById(R.id.re_theme).performClick();
        pick(themes, 3); // 内部公告: no share of 李四's
        TestServer.await(() -> list.getVisibility() == View.GONE);
        subordinate.findViewById(R.id.re_theme).performClick();
        pick(themes, 1); // 辅导案例
        row(list, "Excel快捷键");
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aRecreatedScreenKeepsItsTabAndItsShares() {
        ActivityController<ShareAreaThemeActivity> themes = grid(open(SharingAreaActivity.class, "zhangsan", null));
        row(list(themes.get(), 1), "新品的三个卖点");
        themes.recreate();
        assertEquals(1, ((ViewPager) themes.get().findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("大咖秀", ((TabLayout) themes.get().findViewById(R.id.tablayout)).getTabAt(1).getText().toString());
        ListView greatShow = list(themes.get(), 1);
        row(greatShow, "新品的三个卖点");
        assertTrue(find(greatShow, "开场先问") < 0);
    }

    /** The list of the tab at that index, once its fragment is there. */
    private static ListView list(AppCompatActivity themes, int index) {
        return tab(themes, index).findViewById(R.id.lvw_list);
    }

    /** The view of the tab at that index, once its fragment is there. */
    private static View tab(AppCompatActivity themes, int index) {
        String tag = "android:switcher:" + R.id.viewpager + ":" + index;
        TestServer.await(() -> {
            Fragment tab = themes.getSupportFragmentManager().findFragmentByTag(tag);
            return tab != null && tab.getView() != null;
        });
        return themes.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
