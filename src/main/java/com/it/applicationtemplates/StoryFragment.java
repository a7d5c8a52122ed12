/*
 * Shows one story of a category in a WebView and lets the user step to the previous or next story,
 * toggle it as a favorite, share it by email or WhatsApp, or open it for editing. initToolbar
 * reads the category, starting story, index and type from the arguments. getDatabase then reloads
 * the whole category, and setData picks the entry whose id matches the id field, updating the
 * title, HTML, star icon, number and totalSize. The previous and next handlers move id to a
 * neighbouring entry, reload, and then set button visibility from number and totalSize, which the
 * scroll listener also reads. Favorites are kept in AppSession as decimal id strings, and the gray
 * star marks a favorite.
 */
package com.it.applicationtemplates;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.it.applicationtemplates.dao.DataBaseHelper;
import com.it.applicationtemplates.dao.ServerDAO;
import com.it.applicationtemplates.dto.Application;
import com.it.applicationtemplates.dto.Kahani;
import com.it.applicationtemplates.utils.AppSession;
import com.it.applicationtemplates.utils.AppSessionFontSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StoryFragment extends Fragment implements View.OnClickListener {

    private CardView cardViewStory, cardViewTitle;
    private ImageView ivFav, ivWhatsApp, ivMail, floatingForward, floatingBack, ivEdit;
    private ScrollView scrollView;
    private AdView mAdView;
    private LinearLayout linearLayout;
    private View mView;
    /**
     * id starts as the argument and changes on each previous or next step; number is overwritten
     * by setData on every reload that finds a match, starting with the first load in initView.
     */
    private int id, number;
    private String[] value;
    private ActionBar actionBar;
    private InputMethodManager imm;
    AppSession appSession;
    private WebView webView;
    private AdView mAdView2;
    private String title, story;
    /**
     * Scroll position seen at the last scroll callback, so the next callback can tell scrolling
     * down from scrolling up.
     */
    int oldX = 0, oldY = 0;
    /**
     * totalSize is the size of the last loaded list; contentId is the category that getDatabase
     * loads, read once from the arguments.
     */
    private int totalSize, contentId;
    /**
     * Stays empty unless the arguments carry a type; the value favorite hides both navigation
     * buttons.
     */
    private String type = "";
    /**
     * Replaced by a freshly fetched list on each getDatabase call; previous and next index into it
     * by number.
     */
    private List<Kahani> list = new ArrayList<>();
    Toolbar toolbar;
    TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.story_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Closes the soft keyboard for this view's window when the story opens.
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        appSession = new AppSession(getContext());
        mView = view;
        // initToolbar has to run before initView, because it reads the id, contentId, number and
        // type that initView's loading and button setup use.
        initToolbar(view);
        initView(view);
        // Sets the gray star again if the current id is in the favorite set; a null or empty set
        // leaves the icon that setData chose.
        Set<String> favList = appSession.getFavIds();
        if (favList != null && favList.size() != 0) {
            for (String fav :
                    favList) {
                if (fav.equals("" + id)) {
                    ivFav.setImageDrawable(getResources().getDrawable(R.drawable.gray_star));
                }
            }
        }
    }

    private void initToolbar(View view) {
        // getArguments must be non-null here; a missing key gives null for title and 0 for the int
        // values.
        title = getArguments().getString("title");
        id = getArguments().getInt("id");
        contentId = getArguments().getInt("content_id");
        number = getArguments().getInt("number");
        // Without a type argument, type keeps its empty default, so the equalsIgnoreCase check in
        // initView is not called on null.
        if (getArguments().getString("type") != null) {
            type = getArguments().getString("type");
        }

        // The host activity must be ActivityHome, or the casts below throw ClassCastException.
        toolbar = view.findViewById(R.id.toolbar_home);
        ((ActivityHome) getActivity()).setSupportActionBar(toolbar);
        tvTitle = view.findViewById(R.id.tv_titlebar_title);
        ivEdit = view.findViewById(R.id.iv_edit);
        tvTitle.setText(title);
        actionBar = ((ActivityHome) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        ivEdit.setOnClickListener(this);
    }

    private void initView(View view) {
        linearLayout = view.findViewById(R.id.ll_title);
        ivFav = view.findViewById(R.id.iv_fav);
        ivWhatsApp = view.findViewById(R.id.iv_whatsapp);
        ivMail = view.findViewById(R.id.iv_mail);
        mAdView = view.findViewById(R.id.adView);
        mAdView2 = view.findViewById(R.id.sad_View);
        webView = view.findViewById(R.id.web_view);
        // A transparent background lets the layout behind the WebView show through the story HTML.
        webView.setBackgroundColor(Color.TRANSPARENT);
        floatingForward = view.findViewById(R.id.iv_next);
        floatingBack = view.findViewById(R.id.iv_pre);
        scrollView = view.findViewById(R.id.scroll_View);
        cardViewTitle = view.findViewById(R.id.card_view);
        floatingForward.setOnClickListener(this);
        floatingBack.setOnClickListener(this);
        ivFav.setOnClickListener(this);
        ivWhatsApp.setOnClickListener(this);
        ivMail.setOnClickListener(this);
        AppSessionFontSize appSessionFontSize = new AppSessionFontSize(getContext());
        Float fontSize = appSessionFontSize.getFontSize();
        setFont(fontSize);
        // Must come before the button setup, because it sets totalSize, which floatingButton and
        // the scroll listener compare against.
        getDatabase(id);
        // With type favorite, both navigation buttons stay hidden and no scroll listener is added,
        // so the user cannot step through the category.
        if (type.equalsIgnoreCase("favorite")) {
            floatingBack.setVisibility(View.INVISIBLE);
            floatingForward.setVisibility(View.INVISIBLE);
        } else {
            floatingButton();
            onScrollFloatingButtonHide();
        }

        // When offline, both ad views are set GONE so they take no space; when online, bannerAdd
        // shows them and requests ads.
        if (isNetworkAvailable()) {
            bannerAdd();
        } else {
            mAdView.setVisibility(View.GONE);
            mAdView2.setVisibility(View.GONE);
        }
    }

    /**
     * Each AdView gets its own AdRequest, and both views are made visible before loading.
     */
    private void bannerAdd() {
        mAdView.setVisibility(View.VISIBLE);
        mAdView2.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView2.loadAd(adRequest2);
    }

    private void adListener() {
        mAdView.setAdListener(new AdListener() {
            // The params are read once, when the listener is built; both callbacks change that
            // same object and set it back, because setLayoutParams is what makes linearLayout lay
            // out again with the new weight.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    linearLayout.getLayoutParams();

            public void onAdLoaded() {
                // Change the weight to 1 to show ad layout
                params.weight = 1.0f;
                // Re-assign the layout parameter to our LinearLayout
                linearLayout.setLayoutParams(params);
            }

            public void onAdClosed() {
                // Weight 0 undoes the weight set in onAdLoaded.
                params.weight = 0.0f;
                linearLayout.setLayoutParams(params);
            }

            public void onAdLeftApplication() {

            }
        });
    }

    private void onScrollFloatingButtonHide() {
        // The listener is registered only on KitKat or later; on older versions the buttons keep
        // the visibility set by floatingButton and the navigation handlers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int scrollX = scrollView.getScrollX();
                    int scrollY = scrollView.getScrollY();


                    // Scrolling down past the first 10 pixels hides both buttons, and scrolling up
                    // restores them by position, with the later checks overriding the earlier
                    // ones. For example, with totalSize 5: number 0 leaves back hidden and forward
                    // shown, number 4 shows back and hides forward, and number 2 shows both.
                    if (oldY < scrollY && scrollY > 10) {
                        floatingBack.setVisibility(View.INVISIBLE);
                        floatingForward.setVisibility(View.INVISIBLE);
                    } else if (oldY > scrollY) {
                        if (number > 0) {
                            floatingBack.setVisibility(View.VISIBLE);
                            floatingForward.setVisibility(View.VISIBLE);
                        }
                        if (number < totalSize) {
                            floatingBack.setVisibility(View.VISIBLE);
                            floatingForward.setVisibility(View.VISIBLE);
                        }

                        if (number == 0) {
                            floatingBack.setVisibility(View.INVISIBLE);
                            floatingForward.setVisibility(View.VISIBLE);
                        }
                        if (number == totalSize - 1) {
                            floatingBack.setVisibility(View.VISIBLE);
                            floatingForward.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Saved after every callback, even one with no vertical change, so the next
                    // comparison is against the latest position.
                    oldX = scrollX;
                    oldY = scrollY;
                }
            });
        }
    }

    /**
     * Only hides buttons and never shows them: back is hidden at index 0, forward at the last
     * index, and a one-story list hides both.
     */
    private void floatingButton() {
        if (number == 0) {
            floatingBack.setVisibility(View.INVISIBLE);
        }
        if (number == totalSize - 1) {
            floatingForward.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A null or empty set, or a set without this id, gets the id added and shows the gray
            // star; a set that holds the id has it removed and shows the plain star. Any exception
            // is only printed.
            case R.id.iv_fav:
                try {
                    Set<String> favList = appSession.getFavIds();
                    if (favList == null || favList.size() == 0) {
                        ivFav.setImageDrawable(getResources().getDrawable(R.drawable.gray_star));
                        appSession.setFavIds("" + id);
                    } else if (favList.contains("" + id)) {
                        ivFav.setImageDrawable(getResources().getDrawable(R.drawable.star));
                        appSession.removeFavIds("" + id);
                    } else {
                        ivFav.setImageDrawable(getResources().getDrawable(R.drawable.gray_star));
                        appSession.setFavIds("" + id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_mail:
                // ACTION_SENDTO with a mailto URI and no address offers email apps; the body is
                // the story with its HTML tags turned into styled text.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(story));
                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                break;
            case R.id.iv_whatsapp:
                onClickWhatsApp(mView);
                break;
            case R.id.iv_next:
                // setData shows the star of the story that is loaded.
                nextStory();
                break;
            case R.id.iv_pre:
                previousStory();
                break;
            case R.id.iv_edit:
                // Writing the current id back into the arguments means that when this fragment's
                // view is rebuilt after Back, initToolbar reloads the story being edited rather
                // than the one first opened.
                getArguments().putInt("id", id);
                EditFragment editFragment = new EditFragment();
                Bundle args = new Bundle();
                // The editor receives the raw HTML and the id, not the converted text.
                args.putString("data", story);
                args.putInt("id", id);
                editFragment.setArguments(args);
                showFragment(editFragment, "EditFragment");
                break;
        }

    }

    private void previousStory() {
        // The local copy leaves this.number alone until setData sets it to the new index. For
        // example, at number 1 of 5, id becomes list[0]'s id, setData sets number to 0, back is
        // hidden and forward is shown; at number 0, nothing reloads.
        int number = this.number;
        if (number != 0) {
            number = number - 1;
            id = list.get(number).getId();
            getDatabase(id);
        }
        if (this.number == 0) {
            floatingBack.setVisibility(View.INVISIBLE);
        }
        if (this.number < totalSize) {
            floatingForward.setVisibility(View.VISIBLE);
        }

    }

    private void nextStory() {
        // Mirrors previousStory, and nothing reloads at the last index. For example, at number 3
        // of 5, list[4] is loaded, setData sets number to 4, back is shown and forward is hidden.
        int number = this.number;
        if (number != totalSize - 1) {
            number = number + 1;
            id = list.get(number).getId();
            getDatabase(id);
        }
        Log.e(getClass().getName(), "==========" + number + "========" + list.size());
        if (this.number > 0) {
            floatingBack.setVisibility(View.VISIBLE);
        }
        if (this.number == totalSize - 1) {
            floatingForward.setVisibility(View.INVISIBLE);
        }

    }

    private void getDatabase(int id) {
        // Every load starts at the top of the story.
        scrollView.scrollTo(0, 0);
        try {
            // Fetches the whole category by contentId each time; setData then picks the story by
            // the id field, so callers assign that field before calling.
            DataBaseHelper db = new DataBaseHelper(getActivity());
            db.openDataBase();
            list.clear();
            list = db.getSubCategoryById(contentId);
            setData(list);


        } catch (IOException e) {
            // If opening fails, list and the shown story stay as they were, and the error is only
            // printed.
            e.printStackTrace();
        }
    }

    private void setData(List<Kahani> list) {
        // value holds the strings "0" to size-1, one for each entry.
        value = new String[list.size()];
        for (int j = 0; j < list.size(); j++) {
            value[j] = Integer.toString(j);
        }
        // totalSize follows the new list even when no entry matches id.
        totalSize = list.size();
        for (int j = 0; j < list.size(); j++) {
            // Every entry is scanned: if id appears more than once the last match wins, and if it
            // does not appear, the title, story, icon and number keep their earlier values.
            if (list.get(j).getId() == id) {
                title = list.get(j).getTitle();
                story = list.get(j).getContent();
                id = list.get(j).getId();
                // A null base URL loads the HTML under about:blank, so relative links in the story
                // have no site to resolve against.
                webView.loadDataWithBaseURL(null, story, "text/html", "UTF-8", null);
                tvTitle.setText(title);
                Set<String> favList = appSession.getFavIds();
                // Gray star when the id is in the favorite set; plain star otherwise, including
                // when the set is null.
                ivFav.setImageDrawable(getResources().getDrawable(favList != null && favList.contains("" + id) ? R.drawable.gray_star : R.drawable.star));
                // number is the match's zero-based index.
                number = j;
            }

        }

    }

    /**
     * Parses the app data stored in AppSession and returns the first entry's title; an empty
     * parsed list makes get(0) throw IndexOutOfBoundsException.
     */
    private String getAppData() {
        ServerDAO serverDAO = new ServerDAO(getContext());
        String appstring = new AppSession(getContext()).getAppData();
        List<Application> appList = serverDAO.parseAppData(appstring);
        Application application = appList.get(0);
        return application.getTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false when there is no active network, when it is not connected, or when anything
     * throws, such as getActivity returning null.
     */
    public boolean isNetworkAvailable() {
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                isConnected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }

    private void showFullScreenAdd() {
        // A new InterstitialAd is made on each call, so the isLoaded check finds it unloaded and a
        // load starts; the listener shows the ad once it loads.
        InterstitialAd mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();

        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * Builds a Play Store link from this app's package name and sends it as plain text through
     * ACTION_SEND, without a chooser.
     */
    public static void shareApp(Context context) {
        final String app_name = context.getPackageName();

        final Intent in1 = new Intent();
        in1.setAction(Intent.ACTION_SEND);
        in1.putExtra(Intent.EXTRA_TEXT, "Download The App : https://play.google.com/store/apps/details?id=" + app_name);
        in1.setType("text/plain");
        context.startActivity(in1);
    }

    /**
     * Only the exact values 16, 18, 20, 22 and 24 map to a WebView text size, from SMALLEST to
     * LARGEST; any other value leaves the current size, and a null fontSize throws when unboxed.
     */
    private void setFont(Float fontSize) {
        if (fontSize == 16) {
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        }
        if (fontSize == 18) {
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }
        if (fontSize == 20) {
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        }
        if (fontSize == 22) {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }
        if (fontSize == 24) {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
        }
    }

    public void onClickWhatsApp(View view) {

        // Sends the story as plain text, with its HTML tags stripped, to the WhatsApp package
        // only; any exception in the block, not just a missing package, ends in the same toast.
        PackageManager pm = getActivity().getApplicationContext().getPackageManager();

        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            Spanned text = Html.fromHtml(story);
            // Throws if WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e) {
            Toast.makeText(getActivity().getApplicationContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    private void showFragment(Fragment fragment, String backStringName) {
        // Replaces the content of R.id.liner_layout and adds the step to the back stack under the
        // given name, so Back returns to this story; commitAllowingStateLoss commits even after
        // the activity has saved its state, where commit would throw.
        FragmentTransaction fragmentTransaction = ((ActivityHome) getContext()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.liner_layout, fragment);
        fragmentTransaction.addToBackStack(backStringName);
        fragmentTransaction.commitAllowingStateLoss();
    }


}
