/*
 * Shows every story title from the database and filters them through a search box looked up
 * through the host activity. initView loads the titles, with favorite flags, into a CustomAdapter
 * list and builds a second, empty search list shown through SubCategoryAdapter, with this fragment
 * registered as the box's TextWatcher. Each non-blank edit queries the database and swaps the
 * search list in; emptying the text, by typing or with the cancel button, swaps the full list
 * back.
 */
package com.it.applicationtemplates;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.applicationtemplates.adapter.CustomAdapter;
import com.it.applicationtemplates.adapter.SubCategoryAdapter;
import com.it.applicationtemplates.dao.DataBaseHelper;
import com.it.applicationtemplates.dto.Kahani;
import com.it.applicationtemplates.utils.AppSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TitleFragment extends Fragment implements TextWatcher, View.OnClickListener {

    private RecyclerView recyclerView;
    private View view;
    /**
     * Backs the full title list shown in recyclerView.
     */
    private List<Kahani> arrayList;
    EditText etSearch;
    InputMethodManager mgr;
    private RecyclerView recyclerViewSearch;

    /**
     * Backs the search results; after initView creates it, it is only cleared and refilled, never
     * reassigned.
     */
    private List<Kahani> arrayListSearch;
    private SubCategoryAdapter subCategoryAdapter;
    TextView tvCancel;
    CustomAdapter customAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.title_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
        arrayListSearch = new ArrayList<>();
        // Looked up through the activity rather than through view; it must be found, or the
        // listener calls below throw.
        etSearch = getActivity().findViewById(R.id.et_search);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerViewSearch = view.findViewById(R.id.recycler_search);
        tvCancel = view.findViewById(R.id.tv_cancel);
        // Cancel starts hidden and is shown only while the box holds non-blank text.
        tvCancel.setVisibility(View.GONE);
        tvCancel.setOnClickListener(this);
        mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        getValue();
        customAdapter = new CustomAdapter(getActivity(), arrayList);

        recyclerView.setAdapter(customAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        customAdapter.notifyDataSetChanged();
        // A listener is added to the activity's search box each time this view is built, and
        // onDestroyView removes it, since the pager makes this page again on every tab change.
        etSearch.addTextChangedListener(this);
        subCategoryAdapter = new SubCategoryAdapter(getActivity(), this, arrayListSearch);
        recyclerViewSearch.setAdapter(subCategoryAdapter);
        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        mgr.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    private void getValue() {
        try {

            DataBaseHelper db = new DataBaseHelper(getActivity());
            db.openDataBase();
            arrayList = db.getAllTitles();
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppSession appSession = new AppSession(getContext());
        Set<String> fav = appSession.getFavIds();
        if (fav != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (fav.contains(Integer.toString(arrayList.get(i).getId()))) {
                    Kahani kahani = arrayList.get(i);
                    kahani.setFav(true);
                    arrayList.set(i, kahani);
                }
            }
        }
    }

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

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The trimmed text decides whether search mode is on, and it is what gets searched.
        String value = etSearch.getText().toString().trim();
        // Whitespace-only input counts as empty and brings back the full list. A non-blank query
        // runs a new database search on every keystroke and refills the results in place before
        // notifying subCategoryAdapter.
        if (value.length() != 0) {
            tvCancel.setVisibility(View.VISIBLE);
            arrayListSearch.clear();
            arrayListSearch.addAll(getValueforSearch(value));
            recyclerView.setVisibility(View.GONE);
            recyclerViewSearch.setVisibility(View.VISIBLE);
            subCategoryAdapter.notifyDataSetChanged();
        } else {
            tvCancel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty list if the database cannot be opened, so a failed search shows no rows.
     */
    private List<Kahani> getValueforSearch(String title) {
        List<Kahani> list = new ArrayList<>();

        try {

            DataBaseHelper db = new DataBaseHelper(getContext());
            db.openDataBase();
            list = db.getAllSearchListData(title);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                // setText fires onTextChanged with empty text, which shows the full list again;
                // cancel is also hidden here, and then the keyboard is closed.
                etSearch.setText("");
                tvCancel.setVisibility(View.GONE);
                mgr.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The box keeps its watchers after this view is destroyed, so without this removal, later
        // typing would call onTextChanged on views that are no longer shown.
        etSearch.removeTextChangedListener(this);
    }
}
