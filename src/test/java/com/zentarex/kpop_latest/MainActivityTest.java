/*
 * Drives MainActivity end to end through Host: each test starts it with its YouTube client pointed
 * at the loopback server Host runs. It taps drawer items, cards, stars, the search box and the
 * floating menu as a person would. It then checks the cards, the toolbar, toasts, started intents,
 * and the files and config values the app writes. The card helpers find views by adapter position,
 * so a card must be laid out before it is read. pick waits for background work itself, while
 * callers of search must call Host.finishBackgroundWork after setting a query.
 */
package com.zentarex.kpop_latest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The second and third newest SMTOWN uploads, as an earlier run saved them. */
    private static final String[] SAVED_SMTOWN = {"sm002\tSaved Summer Rain\tSMTOWN\t04:00\t2020-04-27", "sm003\tSaved Neon Heart\tSMTOWN\t00:45\t2020-04-24"};

    /**
     * Shared by the helpers that read the app's data files and config values.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void startsOnSmtownWithTheTenDrawerItems() throws Exception {
        MainActivity activity = Host.startMainActivity().get();

        assertEquals("SMTOWN", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // The drawer has ten menu items, with the start label's item checked.
        assertEquals(10, drawer.getMenu().size());
        assertEquals(R.id.smtown, drawer.getCheckedItem().getItemId());
    }

    @Test
    public void eachLabelFillsItsGridFromItsOwnPlaylist() throws Exception {
        MainActivity activity = Host.startMainActivity().get();
        // The two arrays are parallel: index i pairs a drawer item with the channel expected on
        // that label's first card.
        int[] items = {R.id.bighit, R.id.yg, R.id.jyp, R.id.fnc, R.id.cube, R.id.aomg, R.id.woollim, R.id.starship, R.id.smtown};
        String[] channels = {"BIGHIT", "YG ENTERTAINMENT", "JYP Entertainment", "FNCENT", "CUBE Entertainment", "AOMG",
                "Woollim Entertainment", "Starship Entertainment", "SMTOWN"};
        // The start label is picked last, so the loop ends on the screen the app opened with.
        for (int i = 0; i < items.length; i++) {
            pick(activity, items[i]);
            assertEquals(channels[i], text(activity, 0, R.id.channel));
        }

        pick(activity, R.id.bighit);
        assertEquals("Big Hit", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Bighit Summer Rain (Official MV)", text(activity, 0, R.id.title));
        assertEquals("04:00", text(activity, 0, R.id.time));
        assertEquals("2020-04-30", text(activity, 0, R.id.published));
        // Durations of an hour or more use three fields, as on the second card.
        assertEquals("01:02:03", text(activity, 1, R.id.time));
        // The playlist's "Private video" is left out; the list is saved newest first.
        assertEquals(List.of("bh001\tBighit Summer Rain (Official MV)\tBIGHIT\t04:00\t2020-04-30",
                "bh003\tBighit Starlight (Official MV)\tBIGHIT\t01:02:03\t2020-04-24",
                "bh004\tBighit Paper Planes (Official MV)\tBIGHIT\t03:09\t2020-04-21",
                "bh005\tBighit Blue Hour (Official MV)\tBIGHIT\t04:12\t2020-04-18"), saved(Utils.BigHitFile));
        // Each saved song gets a config value under its id, "false" while it is not bookmarked.
        assertEquals("false", Utils.getConfigValue(mContext, "bh005"));
    }

    @Test
    public void aSavedListShowsWithOnlyTheNewerUploadsPrepended() throws Exception {
        // The saved file holds the second and third newest uploads but not the newest one.
        saveSmtown(SAVED_SMTOWN);
        MainActivity activity = Host.startMainActivity().get();

        // 2 saved plus 1 newer upload gives 3, so the older uploads the server also has are not
        // added again.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Smtown Midnight Love (Official MV)", text(activity, 0, R.id.title));
        assertEquals("Saved Summer Rain", text(activity, 1, R.id.title));
    }

    @Test
    public void aListNeverHoldsMoreThan48() throws Exception {
        // Two lines older than anything the server returns fill the file before the start.
        saveSmtown("old1\tOld one\tSMTOWN\t03:00\t2019-01-02", "old2\tOld two\tSMTOWN\t03:00\t2019-01-01");
        Host.startMainActivity();

        List<String> saved = saved(Utils.SMTownFile);
        // After the fetch the file is cut to 48 lines, newest first, which pushes both old lines
        // out.
        assertEquals(48, saved.size());
        assertEquals("sm001", saved.get(0).split("\t")[0]);
        assertFalse(String.join("\n", saved).contains("old"));
    }

    @Test
    public void tappingACardPlaysItsVideo() throws Exception {
        saveSmtown(SAVED_SMTOWN);
        MainActivity activity = Host.startMainActivity().get();

        // The newest upload is prepended at 0, so position 2 is the second saved line, sm003.
        card(activity, 2).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The player is built from the intent the card started, and its view's text names the
        // video id passed in it.
        YoutubePlayActivity player = Robolectric.buildActivity(YoutubePlayActivity.class, intent).setup().get();
        assertEquals("Playing video sm003", ((TextView) player.findViewById(R.id.youtubeView)).getText().toString());
    }

    @Test
    public void theStarTogglesABookmarkOnALabelAndOnASearchResult() throws Exception {
        MainActivity activity = Host.startMainActivity().get();

        star(activity, 1).performClick();
        assertStar(activity, 1, R.color.yellow, 1f);
        assertEquals(activity.getString(R.string.add_to_bookmark), ShadowToast.getTextOfLatestToast());
        // A bookmark is kept in two places, the config value and the bookmark file, so both are
        // checked on each toggle.
        assertEquals("true", Utils.getConfigValue(mContext, "sm002"));
        assertEquals("sm002", saved(Utils.BookmarkFile).get(0).split("\t")[0]);

        star(activity, 1).performClick();
        assertStar(activity, 1, R.color.background, 0.5f);
        assertEquals(activity.getString(R.string.remove_from_bookmark), ShadowToast.getTextOfLatestToast());
        assertEquals("false", Utils.getConfigValue(mContext, "sm002"));
        assertEquals(0, saved(Utils.BookmarkFile).size());

        // The only match for the query is sm003, so the search result's star writes to the same
        // bookmark store as the label screen.
        search(activity).setQuery("neon heart", false);
        Host.finishBackgroundWork();
        star(activity, 0).performClick();
        assertStar(activity, 0, R.color.yellow, 1f);
        assertEquals("true", Utils.getConfigValue(mContext, "sm003"));
        assertEquals("sm003", saved(Utils.BookmarkFile).get(0).split("\t")[0]);
    }

    @Test
    public void theBookmarkScreenListsRemovesAndKeepsBookmarks() throws Exception {
        ActivityController<MainActivity> controller = Host.startMainActivity();
        MainActivity activity = controller.get();
        pick(activity, R.id.bookmark);
        // An empty bookmark screen shows a toast.
        assertEquals(activity.getString(R.string.empty_bookmark), ShadowToast.getTextOfLatestToast());

        pick(activity, R.id.smtown);
        star(activity, 0).performClick();
        pick(activity, R.id.yg);
        star(activity, 0).performClick();
        // The two bookmarked cards are listed in the order they were starred.
        pick(activity, R.id.bookmark);
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertEquals("Yg Neon Heart (Official MV)", text(activity, 1, R.id.title));

        // Unstarring on the bookmark screen removes the card once background work runs, and clears
        // the config value.
        star(activity, 0).performClick();
        Host.finishBackgroundWork();
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertEquals("false", Utils.getConfigValue(mContext, "sm001"));
        pick(activity, R.id.smtown);
        assertStar(activity, 0, R.color.background, 0.5f);

        // A full stop and a new start show that the bookmark screen is read back from what was
        // saved.
        controller.pause().stop().destroy();
        activity = Host.startMainActivity().get();
        pick(activity, R.id.bookmark);
        assertEquals(1, grid(activity).getAdapter().getItemCount());
        assertEquals("Yg Neon Heart (Official MV)", text(activity, 0, R.id.title));
        // Removed before YG was shown in this run, the bookmark stays off when YG is.
        star(activity, 0).performClick();
        pick(activity, R.id.yg);
        assertStar(activity, 0, R.color.background, 0.5f);
    }

    @Test
    public void searchListsMatchingTitlesOfAllLabelsAndClosesBackToTheList() throws Exception {
        MainActivity activity = Host.startMainActivity().get();
        pick(activity, R.id.bighit);
        SearchView search = search(activity);

        // The match ignores case and spans labels: two titles match, and the start label's comes
        // first even though another label is shown.
        search.setQuery("SUMMER rain", false);
        Host.finishBackgroundWork();
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertEquals("Smtown Summer Rain (Official MV)", text(activity, 0, R.id.title));
        assertEquals("Bighit Summer Rain (Official MV)", text(activity, 1, R.id.title));
        // An empty query shows no cards rather than the label's list.
        search.setQuery("", false);
        assertEquals(0, grid(activity).getAdapter().getItemCount());

        // Closing the search brings back the shown label's four cards.
        search.setIconified(true);
        Host.finishBackgroundWork();
        assertEquals(4, grid(activity).getAdapter().getItemCount());

        search(activity).setQuery("love", false);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Host.finishBackgroundWork();
        assertEquals(4, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void theFloatingMenuOpensClosesAndStartsItsIntents() throws Exception {
        MainActivity activity = Host.startMainActivity().get();
        View main = activity.findViewById(R.id.fab_main);
        View share = activity.findViewById(R.id.fab_share);

        // The first tap opens the menu, making the three buttons clickable and showing the close
        // icon; the second tap reverses both.
        main.performClick();
        assertTrue(share.isClickable() && activity.findViewById(R.id.fab_review).isClickable()
                && activity.findViewById(R.id.fab_more_apps).isClickable());
        assertEquals(R.drawable.close, shadowOf(((ImageView) main).getDrawable()).getCreatedFromResId());
        main.performClick();
        assertFalse(share.isClickable());
        assertEquals(R.drawable.plus, shadowOf(((ImageView) main).getDrawable()).getCreatedFromResId());

        main.performClick();
        // Tapping a menu button also closes the menu.
        share.performClick();
        assertFalse(share.isClickable());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zentarex.kpop_latest", sent.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, starting an intent that nothing resolves throws, so handle
        // registers each link before its button is tapped.
        shadowOf(activity.getApplication()).checkActivities(true);
        handle("https://play.google.com/store/apps/details?id=com.zentarex.kpop_latest");
        // With only web links resolvable, the review and more-apps buttons open them.
        handle("https://play.google.com/store/apps/developer?id=Example+Apps");
        main.performClick();
        activity.findViewById(R.id.fab_review).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.zentarex.kpop_latest", shadowOf(activity).getNextStartedActivity().getDataString());
        main.performClick();
        activity.findViewById(R.id.fab_more_apps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Apps", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the market uri resolves too, review opens it instead of the web link.
        handle("market://details?id=com.zentarex.kpop_latest");
        main.performClick();
        activity.findViewById(R.id.fab_review).performClick();
        assertEquals("market://details?id=com.zentarex.kpop_latest", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(share.isClickable());
    }

    @Test
    public void theUpArrowShowsWhenScrolledDownAndScrollsBackToTheTop() throws Exception {
        MainActivity activity = Host.startMainActivity().get();
        View arrow = activity.findViewById(R.id.up_arrow);

        // Scrolling 2000 pixels down shows the up arrow.
        grid(activity).scrollBy(0, 2000);
        assertEquals(View.VISIBLE, arrow.getVisibility());

        arrow.performClick();
        // The scroll back to the top runs on the main looper, so it ends only after the work is
        // run.
        Host.finishBackgroundWork();
        assertFalse(grid(activity).canScrollVertically(-1));
        assertEquals(View.GONE, arrow.getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenTheMenuThenTheSearchThenLeaves() throws Exception {
        MainActivity activity = Host.startMainActivity().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Three layers are opened in turn, so that each back press can be checked to close only
        // the top one.
        drawer.openDrawer(GravityCompat.START, false);
        activity.findViewById(R.id.fab_main).performClick();
        search(activity).setQuery("love", false);

        activity.onBackPressed();
        // One second of looper time covers the drawer's slide, and computeScroll then ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the drawer's closing slide
        Host.finishBackgroundWork();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press closes only the drawer, so the floating menu stays open.
        assertTrue(activity.findViewById(R.id.fab_share).isClickable());

        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.fab_share).isClickable());
        // The second press closes the menu, and the two search results are still shown.
        assertEquals(2, grid(activity).getAdapter().getItemCount());

        activity.onBackPressed();
        Host.finishBackgroundWork();
        // The third press ends the search and restores the full list of 48.
        assertEquals(48, grid(activity).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Only the fourth press, with nothing left open, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeShowsThreeColumnsAndPortraitTwo() throws Exception {
        ActivityController<MainActivity> controller = Host.startMainActivity();

        // Adding "+land" switches orientation, and configurationChange applies it to the running
        // activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(3, ((GridLayoutManager) grid(controller.get()).getLayoutManager()).getSpanCount());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(2, ((GridLayoutManager) grid(controller.get()).getLayoutManager()).getSpanCount());
    }

    @Test
    public void theNextStartShowsTheLabelShownLastButNotBookmarks() throws Exception {
        ActivityController<MainActivity> controller = Host.startMainActivity();
        pick(controller.get(), R.id.yg);
        controller.pause().stop().destroy();

        controller = Host.startMainActivity();
        // The label picked before the stop is shown after the next start.
        assertEquals("YG", ((Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle());
        pick(controller.get(), R.id.bookmark);
        controller.pause().stop().destroy();

        // A start after leaving on the bookmark screen falls back to the start label.
        assertEquals("SMTOWN", ((Toolbar) Host.startMainActivity().get().findViewById(R.id.toolbar)).getTitle());
        // An id matching no label in the config value also falls back to the start label.
        Utils.setConfigValue(mContext, mContext.getString(R.string.current_menu), "12345");
        assertEquals("SMTOWN", ((Toolbar) Host.startMainActivity().get().findViewById(R.id.toolbar)).getTitle());
    }

    /** Writes the SMTOWN file and the config values as the app saves them. */
    private void saveSmtown(String... lines) throws IOException {
        File dir = Utils.makeUserDataDir(mContext);
        // The data folder may not exist yet on a fresh start, so it is created before writing.
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, Utils.SMTownFile))) {
            for (String line : lines) {
                writer.write(line + "\n");
                // Each id gets "false", so these songs start out not bookmarked.
                Utils.setConfigValue(mContext, line.split("\t")[0], "false");
            }
        }
    }

    private List<String> saved(String file) throws IOException {
        return Files.readAllLines(new File(Utils.makeUserDataDir(mContext), file).toPath());
    }

    private static View card(MainActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a position not laid out, so an
        // off-screen card throws here.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(MainActivity activity, int position, int id) {
        return ((TextView) card(activity, position).findViewById(id)).getText().toString();
    }

    /** Taps the drawer item, as a person does. */
    private static void pick(MainActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        ArrayList<View> views = new ArrayList<>();
        // The drawer item's title finds its text view; the clickable row is its parent, and the
        // first match is used.
        drawer.findViewsWithText(views, drawer.getMenu().findItem(id).getTitle(), View.FIND_VIEWS_WITH_TEXT);
        ((View) views.get(0).getParent()).performClick();
        Host.finishBackgroundWork();
    }

    /** Taps the search icon and returns the search box. */
    private static SearchView search(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Clicking the collapsed search icon expands the box, so a query can be typed.
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        return search;
    }

    private void handle(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        // A resolver with a package and class name lets ACTION_VIEW for this exact uri resolve
        // under checkActivities.
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    private static void assertStar(MainActivity activity, int position, int color, float alpha) {
        ImageView star = star(activity, position);
        // Both the tint and the alpha are checked, as the star shows a bookmark through both.
        assertEquals(activity.getColor(color), ImageViewCompat.getImageTintList(star).getDefaultColor());
        assertEquals(alpha, star.getAlpha(), 0f);
    }

    private static ImageView star(MainActivity activity, int position) {
        return card(activity, position).findViewById(R.id.bookmarkView);
    }

    private static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }
}
