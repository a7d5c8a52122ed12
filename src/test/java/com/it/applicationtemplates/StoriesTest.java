/*
 * Robolectric tests walk ActivityHome's story screens: category lists, story lists, search, the
 * story page with its arrows, favourites, sharing, editing and the up arrow. Helpers start the app
 * online or offline and tap rows and controls. After each tap, idle runs the main looper so
 * fragment transactions finish before the checks. row, text and idle are static and
 * package-visible because ActivityHomeTest imports them. Favourites and settings are set and read
 * through AppSession, and edited stories are read back through DataBaseHelper.
 */
package com.it.applicationtemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.it.applicationtemplates.dao.DataBaseHelper;
import com.it.applicationtemplates.utils.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The screens past the start, through ActivityHome as the app joins them: category 1 holds ten
 * stories (ids 1-10), category 2 three (ids 11-13), category 3 one (id 14).
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    /**
     * Assigned by home on each launch.
     */
    private ActivityHome activity;

    @Test
    public void titlesListCategoriesAndOpenTheirStoriesOnlineAfterTheAdAndOffline() throws Exception {
        // Online, home taps Continue to get past the suggestion screen.
        RecyclerView titles = home(true).getView().findViewById(R.id.recycler_view);
        assertEquals("Friendship", text(row(titles, 0), R.id.txt_title));
        assertEquals("3", text(row(titles, 2), R.id.txt_count));
        row(titles, 1).performClick();
        idle();
        // Online, the story list starts with an ad row, so position 2 is the category's second
        // story.
        assertEquals("Singing in the Dark", text(row(list(shown(SubTitleFragment.class)), 2), R.id.txt_title));

        activity = null;
        titles = home(false).getView().findViewById(R.id.recycler_view);
        row(titles, 2).performClick();
        idle();
        // Offline there are no ad rows, so the count is just the stories: one for this category.
        assertEquals(1, list(shown(SubTitleFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void searchListsMatchingStoriesCancelShowsTitlesAndAResultOpensItsStory() throws Exception {
        home(false);
        // A tab change makes the pages again; the search box must answer only the new titles page.
        HomeFragment home = shown(HomeFragment.class);
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        idle();
        // Looked up after the tab change, so this is the newly made titles page.
        Fragment titleFragment = child(home, TitleFragment.class);
        EditText search = activity.findViewById(R.id.et_search);
        RecyclerView titles = titleFragment.getView().findViewById(R.id.recycler_view);
        RecyclerView results = titleFragment.getView().findViewById(R.id.recycler_search);
        search.setText("last");
        // idle lets the main looper finish the search update before the checks.
        idle();
        assertEquals(View.GONE, titles.getVisibility());
        // Two stories match "last". The titles list is hidden while the results show.
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("The Last Loaf", text(row(results, 0), R.id.txt_title));

        titleFragment.getView().findViewById(R.id.tv_cancel).performClick();
        idle();
        // Cancel clears the box and swaps the two lists back.
        assertEquals("", search.getText().toString());
        assertEquals(View.VISIBLE, titles.getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        search.setText("mango");
        idle();
        // The first result for "mango" opens its story page, and the title bar names that story.
        row(results, 0).performClick();
        idle();
        assertEquals("The Mango Tree", ((TextView) activity.findViewById(R.id.tv_titlebar_title)).getText().toString());
    }

    @Test
    public void categoryStoriesHaveAnAdRowBeforeEveryFourOnlineTogglesFavouritesAndOpenStories() throws Exception {
        RecyclerView stories = list(category(true, 0));
        // Ten stories, plus an ad row before each group of four at positions 0, 5 and 10, make 13
        // rows.
        assertEquals(13, stories.getAdapter().getItemCount());
        for (int position : new int[]{0, 5, 10}) {
            assertEquals(2, stories.getAdapter().getItemViewType(position));
        }
        // Row 1 is the first story, id 1, just after the first ad row.
        View first = row(stories, 1);
        // The star toggles the id in AppSession and redraws the icon. The first tap adds "1" and
        // shows star; the second removes it.
        first.findViewById(R.id.image).performClick();
        assertTrue(new AppSession(activity).getFavIds().contains("1"));
        assertEquals(R.drawable.star, drawable(first, R.id.image));
        first.findViewById(R.id.image).performClick();
        assertFalse(new AppSession(activity).getFavIds().contains("1"));
        // Row 2 is the second story; opened online, its page shows the ad view sad_View.
        row(stories, 2).performClick();
        idle();
        assertEquals("The Umbrella", text(activity.getWindow().getDecorView(), R.id.tv_titlebar_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sad_View).getVisibility());

        activity = null;
        // Offline, the same category has only its ten story rows.
        assertEquals(10, list(category(false, 0)).getAdapter().getItemCount());
    }

    @Test
    public void storyStepsThroughItsCategoryAndHidesTheArrowAtEachEnd() throws Exception {
        StoryFragment story = story(0, 0);
        View view = story.getView();
        assertEquals("The Shared Branch", text(view, R.id.tv_titlebar_title));
        assertTrue(webText(view).contains("Two sparrows shared one branch"));
        // Opened offline, the story page hides its ad view.
        assertEquals(View.GONE, view.findViewById(R.id.adView).getVisibility());
        // At the first story, previous is INVISIBLE.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.iv_pre).getVisibility());
        // Nine steps from the first of ten stories reach the last, where next hides.
        for (int i = 0; i < 9; i++) {
            click(view, R.id.iv_next);
        }
        assertEquals("Two Lamps", text(view, R.id.tv_titlebar_title));
        assertTrue(webText(view).contains("Two lamps stood"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_pre).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.iv_next).getVisibility());
        // One step back from the tenth story shows the ninth, and next appears again.
        click(view, R.id.iv_pre);
        assertEquals("Forgotten Acorns", text(view, R.id.tv_titlebar_title));
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_next).getVisibility());

        // A single story: "previous" shows "next", which stays on the story and hides again.
        activity = null;
        view = story(2, 0).getView();
        click(view, R.id.iv_pre);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_next).getVisibility());
        click(view, R.id.iv_next);
        assertEquals("The Mango Tree", text(view, R.id.tv_titlebar_title));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.iv_next).getVisibility());
    }

    @Test
    public void storyStarTogglesTheShownStoryWhateverTheOtherFavouritesAndFollowsTheSteps() throws Exception {
        AppSession appSession = new AppSession(RuntimeEnvironment.getApplication());
        // A font size set beforehand must survive the favourite changes, as checked at the end.
        appSession.setFont(18);
        for (String id : new String[]{"3", "5", "7"}) {
            appSession.setFavIds(id);
        }
        // Position 4 of category 0 is id 5, a favourite. On this page a favourite shows gray_star
        // and any other story shows star.
        View view = story(0, 4).getView();
        assertEquals(R.drawable.gray_star, drawable(view, R.id.iv_fav));
        click(view, R.id.iv_fav);
        // The tap removes only 5, leaving 3 and 7.
        assertEquals(new HashSet<>(Arrays.asList("3", "7")), appSession.getFavIds());
        assertEquals(R.drawable.star, drawable(view, R.id.iv_fav));
        click(view, R.id.iv_fav);
        assertEquals(new HashSet<>(Arrays.asList("3", "5", "7")), appSession.getFavIds());

        // Next shows id 6, not a favourite. Two steps back reach id 4, The Fence, also not one.
        // One more reaches id 3, a favourite.
        click(view, R.id.iv_next);
        assertEquals(R.drawable.star, drawable(view, R.id.iv_fav));
        click(view, R.id.iv_pre);
        click(view, R.id.iv_pre);
        assertEquals("The Fence", text(view, R.id.tv_titlebar_title));
        assertEquals(R.drawable.star, drawable(view, R.id.iv_fav));
        click(view, R.id.iv_pre);
        assertEquals(R.drawable.gray_star, drawable(view, R.id.iv_fav));
        // Stepping only redraws the star; the saved set stays as it was.
        assertEquals(new HashSet<>(Arrays.asList("3", "5", "7")), appSession.getFavIds());
        // Adding and removing favourites leaves the other settings, such as the font size.
        assertEquals(18, appSession.getFontSize(), 0);
    }

    @Test
    public void storySharesByWhatsAppAndMail() throws Exception {
        View view = story(0, 0).getView();
        // With no com.whatsapp package installed, the share shows a toast instead.
        click(view, R.id.iv_whatsapp);
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once a package named com.whatsapp is installed, the share goes through a chooser that
        // wraps a send intent aimed at it.
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        click(view, R.id.iv_whatsapp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        // The shared text starts with the story's own text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Two sparrows shared one branch"));

        click(view, R.id.iv_mail);
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Mail also goes through a chooser, which wraps a mailto intent.
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void editSavesTheStoryAndTheStoryShowsTheNewText() throws Exception {
        View view = story(0, 0).getView();
        // Two steps from the first story reach the third, The Slow Climb.
        click(view, R.id.iv_next);
        click(view, R.id.iv_next);
        // Edit opens EditFragment, filled with the current story text.
        click(view, R.id.iv_edit);
        EditFragment edit = shown(EditFragment.class);
        EditText text = edit.getView().findViewById(R.id.et_story);
        assertTrue(text.getText().toString().contains("The tortoise could not climb"));
        text.setText("<p>The hare carried the tortoise.</p>");
        click(edit.getView(), R.id.btn_save);
        // Read back through a fresh helper: index 2 of category 1 is the edited story.
        assertEquals("<p>The hare carried the tortoise.</p>", new DataBaseHelper(activity).getSubCategoryById(1).get(2).getContent());
        // Save pops back to the story page, which shows the same story with the new text.
        view = shown(StoryFragment.class).getView();
        assertEquals("The Slow Climb", text(view, R.id.tv_titlebar_title));
        assertTrue(webText(view).contains("The hare carried the tortoise."));
    }

    @Test
    public void favouritesTabListsFavouritesItsStarRemovesOneAndATapOpensTheStoryWithoutArrows() throws Exception {
        AppSession appSession = new AppSession(RuntimeEnvironment.getApplication());
        // Ids 4 and 12 are saved before the launch, so the Favourites tab lists two rows.
        appSession.setFavIds("4");
        appSession.setFavIds("12");
        home(true);
        HomeFragment home = shown(HomeFragment.class);
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        // Selecting the tab makes the pages again, so the favourites page reads the set as it is
        // now.
        tabs.getTabAt(1).select();
        idle();
        RecyclerView favourites = child(home, FavoriteFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals(2, favourites.getAdapter().getItemCount());
        // Row order is not relied on; the row titled The Fence is picked by its text.
        View fence = text(row(favourites, 0), R.id.txt_title).equals("The Fence") ? row(favourites, 0) : row(favourites, 1);
        // The star on a favourites row removes that id only.
        fence.findViewById(R.id.image).performClick();
        assertFalse(appSession.getFavIds().contains("4"));
        assertTrue(appSession.getFavIds().contains("12"));
        // Opened from favourites, the story page hides both arrows.
        fence.performClick();
        idle();
        View story = shown(StoryFragment.class).getView();
        assertEquals("The Fence", text(story, R.id.tv_titlebar_title));
        assertEquals(View.INVISIBLE, story.findViewById(R.id.iv_pre).getVisibility());
        assertEquals(View.INVISIBLE, story.findViewById(R.id.iv_next).getVisibility());
    }

    @Test
    public void upArrowGoesBackFromStoryAndCategory() throws Exception {
        story(0, 0);
        // android.R.id.home is the up arrow. ActivityHome treats it as back, so each tap pops one
        // screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.liner_layout) instanceof SubTitleFragment);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.liner_layout) instanceof HomeFragment);
    }

    /** Starts the app, online or offline, goes on to HomeFragment and returns its titles page. */
    private TitleFragment home(boolean online) {
        // A null active network makes the app start offline; online, home must tap Continue past
        // the suggestion screen.
        if (!online) {
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        if (online) {
            activity.findViewById(R.id.rl_data).performClick();
            idle();
        }
        // The titles page is a child of HomeFragment's pager.
        return child(shown(HomeFragment.class), TitleFragment.class);
    }

    private SubTitleFragment category(boolean online, int position) {
        // Taps the category row and returns the story list screen it opens.
        row((RecyclerView) home(online).getView().findViewById(R.id.recycler_view), position).performClick();
        idle();
        return shown(SubTitleFragment.class);
    }

    /** Opens the story at the given position of the category at the given position, offline (no ad rows). */
    private StoryFragment story(int category, int position) {
        row(list(category(false, category)), position).performClick();
        idle();
        return shown(StoryFragment.class);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // type.cast throws ClassCastException if a different screen is shown, so the test fails
        // right there.
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.liner_layout));
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Returns the first child of the given type; if there is none, an AssertionError names the
        // type.
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1000 by 5000 pixels, so the rows exist as view holders
        // before the lookup. A position that is not laid out gives null and fails on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int drawable(View parent, int id) {
        // Compares drawables by the resource id the Robolectric shadow records they were made
        // from.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String webText(View story) {
        // The story HTML as last passed to loadDataWithBaseURL.
        return shadowOf((WebView) story.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        // Runs the main looper's tasks that fall due within one second of simulated time, so
        // posted fragment transactions and short delayed work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
