/*
 * Lists the stories of one category, whose id and title come from the arguments, with favorites
 * flagged and, when online, ad rows mixed in. initView sets up the toolbar, calls getValue to load
 * and mark the list, inserts ad placeholders, and then hands the list to SubCategoryAdapter.
 */
package com.it.applicationtemplates;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.applicationtemplates.adapter.SubCategoryAdapter;
import com.it.applicationtemplates.dao.DataBaseHelper;
import com.it.applicationtemplates.dto.Kahani;
import com.it.applicationtemplates.utils.AppSession;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class SubTitleFragment extends Fragment {
    private RecyclerView recyclerView;
    private View view;
    private List<Kahani> arrayList;
    /**
     * The category to list; it is 0 until initView reads the argument.
     */
    private int id = 0;
    private String title = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sub_title_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
        title = getArguments().getString("title");
        id = getArguments().getInt("id");
        Toolbar toolbar = view.findViewById(R.id.toolbar_home);
        ((ActivityHome)getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((ActivityHome)getActivity()).getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        recyclerView = view.findViewById(R.id.recycler_view);
        getValue();
        // The loop inserts range+1 placeholders of view type 2 at index i*5, which counts the ads
        // already added, so each new ad lands after the earlier ad and four stories. For example,
        // 8 stories give range 2 and ads at 0, 5 and 10, for 11 rows; since 4 times the ad count
        // stays at most the story count, every index is valid, and an empty list still gets one
        // ad.
        int range=arrayList.size()/4;


        // Insert an ad row before every four items when online
        if(isNetworkAvailable()){
            for (int i =0;i<=range;i++)
            {
                Kahani kahani=new Kahani();
                kahani.setViewType(2);
                arrayList.add(i*5,kahani);
            }
        }
        SubCategoryAdapter adapter = new SubCategoryAdapter(getActivity(),this, arrayList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.notifyDataSetChanged();

    }

    private void getValue() {
        try {

            DataBaseHelper db = new DataBaseHelper(getActivity());
            db.openDataBase();
            arrayList = db.getSubCategoryById(id);
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppSession appSession = new AppSession(getContext());
        Set<String> fav = appSession.getFavIds();
        if (fav != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                // Favorites are stored as decimal id strings, so each id is converted before the
                // lookup; a null set leaves every flag as loaded.
                if (fav.contains(Integer.toString(arrayList.get(i).getId()))) {
                    Kahani kahani = arrayList.get(i);
                    kahani.setFav(true);
                    arrayList.set(i, kahani);
                }
            }
        }
    }
    /**
     * False when there is no active network, no connection, or any exception, so in those cases
     * the list is built without ad rows.
     */
    public boolean isNetworkAvailable() {
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                isConnected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }


}
