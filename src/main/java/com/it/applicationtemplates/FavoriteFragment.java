/*
 * Builds the favourites list. It reads the saved favourite id strings from AppSession and fetches
 * each story's row with getFavData. Each row found becomes a Kahani marked as a favourite, and the
 * list goes to a SubCategoryAdapterFav in the RecyclerView. Ids with no matching row are skipped.
 * With no saved set, the list is empty.
 */
package com.it.applicationtemplates;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.it.applicationtemplates.adapter.SubCategoryAdapterFav;
import com.it.applicationtemplates.dao.DataBaseHelper;
import com.it.applicationtemplates.dto.Kahani;
import com.it.applicationtemplates.utils.AppSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the stories whose ids are saved as favourites.
 */
public class FavoriteFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Kahani> arrayList = new ArrayList<>();
        Set<String> fav = new AppSession(getContext()).getFavIds();
        // A null set leaves the list empty, and the database is not opened at all.
        if (fav != null) {
            try {
                DataBaseHelper db = new DataBaseHelper(getActivity());
                db.openDataBase();
                // Each id must parse as an integer. Integer.parseInt otherwise throws
                // NumberFormatException, which the IOException catch below does not take.
                for (String id : fav) {
                    // Columns as getSubCategoryById reads them: 0 id, 2 category id, 3 content, 4 title.
                    Cursor cursor = db.getFavData(Integer.parseInt(id));
                    if (cursor.moveToFirst()) {
                        Kahani kahani = new Kahani();
                        kahani.setId(cursor.getInt(0));
                        kahani.setContentId(cursor.getInt(2));
                        kahani.setContent(cursor.getString(3));
                        kahani.setTitle(cursor.getString(4));
                        // Every row here came from the favourite set, so each is flagged as one.
                        kahani.setFav(true);
                        arrayList.add(kahani);
                    }
                    // Closed whether or not a row was found, so each id's cursor is released
                    // before the next query.
                    cursor.close();
                }
            } catch (IOException e) {
                // A failing database call is logged, and the rows built before it are still shown.
                e.printStackTrace();
            }
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Set even when the list is empty, so the tab shows an empty list.
        recyclerView.setAdapter(new SubCategoryAdapterFav(getActivity(), this, arrayList));
    }
}
