/*
 * Shows a list of suggested apps: tapping an installed one launches it, and tapping any other
 * opens a link built from a prefix resource and its package id. On view creation, initView either
 * starts MoreAppTask when a network is up or, offline, parses the JSON array cached in AppSession
 * with parsData. If there is neither a network nor a cache, it moves on to HomeFragment. Both
 * parsers append to subjectDtoList, setRecyclerView marks each entry installed or not, and the
 * adapter and click callback read that same list by position. HomeSuggestionTask fetches a second
 * URL, parses it in the array format and stores the raw response as the cache that the offline
 * path later reads.
 */
package com.it.applicationtemplates;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.it.applicationtemplates.adapter.SuggestionListAdapter;
import com.it.applicationtemplates.dao.MoreAppsDao;
import com.it.applicationtemplates.dto.SubjectDto;
import com.it.applicationtemplates.utils.AppConstants;
import com.it.applicationtemplates.utils.AppSession;
import com.it.applicationtemplates.utils.BaseInterface;
import com.it.applicationtemplates.utils.OnClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSuggestion extends BaseFragment implements BaseInterface, AppConstants {


    private AdView mAdView;
    private AppSession appSession;
    /**
     * Filled by parsData or MoreAppTask and handed to the adapter as is, so a row's adapter
     * position is also its index here.
     */
    private List<SubjectDto> subjectDtoList;
    private RecyclerView mRecyclerView;
    private RelativeLayout rlHeader, rlContinue;
    private TextView tvSeeMore;
    /**
     * The host activity, captured in onViewCreated; it stays null until then, and the click
     * callback and HomeSuggestionTask both read it.
     */
    private Context context;
    private SuggestionListAdapter suggestionListAdapter;
    private LinearLayout llBottomHeader;
    private WebView webView;


    /**
     * Whether to launch or to open the link depends on the installed flag that setRecyclerView set
     * on the entry. pos indexes subjectDtoList directly, which works because the adapter was given
     * that same list.
     */
    private OnClickListener.OnClickCallback onItemClickCallback = new OnClickListener.OnClickCallback() {
        @Override
        public void onClicked(final View v, int pos, String from) {
            if (subjectDtoList != null) {
                if (subjectDtoList.get(pos).isAppInstall()) {
                    // The boolean result is dropped, so if the launch intent has vanished since
                    // the list was flagged, the tap opens nothing.
                    openAnotherApp(context, subjectDtoList.get(pos).getAppId());
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subjectDtoList.get(pos).getClassLink()));
                    startActivity(intent);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stays null when inflation throws InflateException, so the fragment then has no view to
        // set up.
        View v = null;
        try {
            v = inflater.inflate(R.layout.home_suggestion, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initView, because AppSession and the ContextCompat colour lookup both
        // take this context.
        context = getActivity();
        appSession = new AppSession(context);
        initView(view);
    }


    private void initView(View v) {
        subjectDtoList = new ArrayList<>();
        mRecyclerView = v.findViewById(R.id.rv_suggestion);
        mRecyclerView.setNestedScrollingEnabled(false);
        rlContinue = v.findViewById(R.id.rl_data);
        tvSeeMore = v.findViewById(R.id.tv_more_app);

        tvSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_app)));
                startActivity(intent);
            }
        });

        rlContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment fragment = new HomeFragment();
                replaceFragment(fragment, "HomeFragment", true);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));


        // Online, the list stays empty until MoreAppTask's onPostExecute fills it, and the ad is
        // only requested in this branch.
        if (isNetworkAvailable()) {
            new MoreAppTask().execute();
            addView(v);
        } else {
            // The cached string is the raw response saved by HomeSuggestionTask, a JSON array of
            // objects that parsData can read.
            if (appSession.getAdd() != null) {
                parsData(appSession.getAdd());
                setRecyclerView();
            } else {
                // With no network and nothing cached there is nothing to show, so HomeFragment is
                // added on top with an empty argument bundle.
                HomeFragment fragment = new HomeFragment();
                Bundle bundle = new Bundle();
                fragment.setArguments(bundle);
                replaceFragment(fragment, "HomeFragment", true);
            }
        }
    }

    private void parsData(String response) {

        try {
            JSONArray addArray = new JSONArray(response);
            // Each element must have id, app_id, name and icon. If any key is missing, getString
            // throws and the catch ends the loop, but entries already added stay in the list.
            for (int index = 0; index < addArray.length(); index++) {
                JSONObject addObject = addArray.getJSONObject(index);
                String id = addObject.getString("id");
                String app_id = addObject.getString("app_id");
                String aName = addObject.getString("name");
                String aIcon = addObject.getString("icon");
                String link = getResources().getString(R.string.app_link_url_prefix) + app_id;
                SubjectDto subjectDto = new SubjectDto(aName, link, aIcon, app_id);
                Log.i(getClass().getName(), "==============" + app_id  + "------------com.it.applicationtemplates");
                String net = "com.it.applicationtemplates";
                // Leaves out the entry for this package, using a fixed package string rather than
                // the runtime package name that MoreAppTask compares against.
                if (!net.equals(app_id)) {
                    subjectDtoList.add(subjectDto);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    public void setRecyclerView() {
        // Install status is checked again on every call, so a rebuilt list reflects apps installed
        // or removed since the last build.
        for (int i = 0; i < subjectDtoList.size(); i++) {
            if (isAppInstalled(subjectDtoList.get(i).getAppId())) {
                subjectDtoList.get(i).setAppInstall(true);
            } else {
                subjectDtoList.get(i).setAppInstall(false);
            }
        }

        // A fresh adapter is built on every call and the fall-down layout animation is set again,
        // so each rebuild replays the row animation.
        suggestionListAdapter = new SuggestionListAdapter(getContext(), subjectDtoList, onItemClickCallback);
        mRecyclerView.setAdapter(suggestionListAdapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        mRecyclerView.setLayoutAnimation(controller);
        suggestionListAdapter.notifyDataSetChanged();

    }


    private void addView(View v) {
        mAdView = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false without starting anything when the package has no launch intent, which happens
     * when it is not installed or has no launcher activity.
     */
    public static boolean openAnotherApp(Context mContext, String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        } else {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            mContext.startActivity(intent);
            return true;
        }
    }

    /**
     * Uses the same launch-intent test as openAnotherApp, so an installed app without a launcher
     * activity counts as not installed and gets its link instead.
     */
    protected boolean isAppInstalled(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(uri);
        return intent != null;
    }


    /**
     * Calls add rather than replace, so this fragment stays underneath the new one. With
     * addBackStack the transaction is stored under the tag, and Back returns here.
     */
    public void replaceFragment(Fragment nextFragment, String tag, boolean addBackStack) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.liner_layout, nextFragment, tag);
        if (addBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * Replaces whatever fills the container, with fade animations. commitAllowingStateLoss lets
     * the commit go through even after the activity has saved its state, where commit would throw.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.liner_layout, fragment, tag);
        ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();
    }


    /**
     * Joins the body's lines with no separators, which is harmless for JSON. Any Exception or
     * Error is logged and leads to a null return instead of propagating.
     */
    public String doRequestAndExecute(String serviceUrl) throws IOException {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            Log.i(getClass().getName(), "serviceUrl : " + serviceUrl);
            URL url = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputStream));

            StringBuffer buffer = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String response = buffer.toString();
            reader.close();
            Log.i(getClass().getName(), "Response : " + response);
            return response;

        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            // If the URL or the connection could not be created, urlConnection is still null and
            // disconnect throws a NullPointerException, which the catch below absorbs. inputStream
            // is still null in that case, so nothing is left open.
            try {
                urlConnection.disconnect();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;

    }

    @Override
    public boolean isNetworkAvailable() {
        try {
            // Once the fragment is detached, getContext gives null, and the resulting exception is
            // caught so the method reports no network.
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    class MoreAppTask extends AsyncTask<Void, String, String> {
        ProgressDialog mProgressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog with a custom layout on a transparent window blocks input
            // until onPostExecute dismisses it.
            mProgressDialog = ProgressDialog.show(getActivity(), null, null);
            mProgressDialog.setContentView(R.layout.progress_loader_new);
            mProgressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }// end of onPreExecute()

        @Override
        protected String doInBackground(Void... voids) {
            String response = "";
            try {
                // If downloadUrl throws an IOException, the response stays "", and onPostExecute
                // then skips parsing.
                MoreAppsDao moreAppDao = new MoreAppsDao();
                String url = getString(R.string.sheet_query_url);
                response = moreAppDao.downloadUrl(url);// fetching response
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            mProgressDialog.dismiss();// dismissing progress dialog
            // Once the fragment has left its activity (the activity destroyed, as on rotation),
            // the rows have no screen to go to; a new view starts its own task.
            if (response != null && !response.equals("") && getActivity() != null) {
                // Cut the inner JSON object out of the wrapped query response; a body without the
                // nested braces, such as an error page, gives "", which JSONObject rejects.
                int startIndex = response.indexOf("{", response.indexOf("{") + 1);
                int lastIndex = response.lastIndexOf("}");
                // Example: for x({"s":1,"table":{"rows":[]}}); startIndex points at the brace
                // before "rows" and lastIndex at the final brace, so json becomes {"rows":[]}.
                String json = startIndex < 0 || lastIndex < startIndex ? "" : response.substring(startIndex, lastIndex);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    try {

                        // The package name is read at runtime so that rows naming this app itself
                        // are left out.
                        String packageName = getActivity().getPackageName();

                        JSONArray jsonArray = jsonObject.getJSONArray("rows");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            JSONArray cells = row.getJSONArray("c");
                            // Columns 3, 4 and 5 of each row give the name, the package id and the
                            // icon. A missing cell or "v" key throws, which ends the loop while
                            // keeping the rows already added.
                            String aName = cells.getJSONObject(3).getString("v");
                            String app_id = cells.getJSONObject(4).getString("v");
                            String aIcon = cells.getJSONObject(5).getString("v");
                            String link = "";

                            if (!packageName.equals(app_id)) {
                                link = getResources().getString(R.string.app_link_url_prefix) + app_id;
                                SubjectDto subjectDto = new SubjectDto(aName, link, aIcon, app_id);
                                subjectDtoList.add(subjectDto);
                                // Called once for each accepted row, so every row rebuilds the
                                // adapter and rechecks the whole list. For example, three rows
                                // build three adapters and run 1+2+3=6 install checks.
                                setRecyclerView();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }// end of onPostExecute()
    }

    class HomeSuggestionTask extends AsyncTask<String, String, String> {
        ProgressDialog mProgressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(getActivity(), null, null);
            mProgressDialog.setContentView(R.layout.progress_loader_new);
            mProgressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }// end of onPreExecute()


        protected String doInBackground(String... params) {
            // Uses the context field set in onViewCreated, since this task reads the resource
            // through it rather than through the fragment.
            String url = context.getResources().getString(R.string.url);
            String response = "";
            try {
                response = doRequestAndExecute(url);
                // Runs parsData on the background thread, adding entries to subjectDtoList without
                // calling setRecyclerView.
                parsData(response);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            mProgressDialog.dismiss();
            // Caches the raw response, which is null if the request failed, so a later offline
            // start finds no cache and goes on to HomeFragment.
            appSession.setAdd(response);
        }// end of onPostExecute()
    }
}
