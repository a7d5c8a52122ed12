/*
 * Shows favourite Kahani entries as rows with a filled star, numbering each row by its place in
 * the database's full title list rather than in this list. Tapping the star removes the id from
 * the AppSession favourites, drops the row from the backing list and refreshes the whole list.
 * Tapping the row opens a StoryFragment whose arguments carry type favorite, replacing the host
 * activity's container and adding a back-stack entry.
 */
package com.it.applicationtemplates.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.it.applicationtemplates.ActivityHome;
import com.it.applicationtemplates.R;
import com.it.applicationtemplates.StoryFragment;
import com.it.applicationtemplates.dao.DataBaseHelper;
import com.it.applicationtemplates.dto.Kahani;
import com.it.applicationtemplates.utils.AppSession;

import java.io.IOException;
import java.util.List;

public class FavoritAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int[] value;

    private LayoutInflater inflater;
    private List<Kahani> data;
    private Context context;


    public FavoritAdapter(Context context, List<Kahani> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vhHeader = null;
        View v;
        // Every row uses the same layout, so viewType is ignored.
        v = inflater.inflate(R.layout.list_data, parent, false);
         vhHeader = new FavoritAdapter.MyHolder(v);



        return vhHeader;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {



                value = new int[data.size()];

                // Row indices 0..n-1
                for(int i = 0; i < data.size(); i++){
                    value[i] = i;
                }
                final MyHolder myHolder= (MyHolder) holder;

        final Kahani post= data.get(position);
        // Each bind opens the database and reads every title just to work out this row's number.
        getItemPosition(myHolder,post);

              final String id=  Integer.toString(post.getId());


                myHolder.txtTitle.setText("" + post.getTitle());

                    // Set without any check, since rows in this adapter are shown as favourites.
                    myHolder.imageView.setImageResource(R.drawable.star);

           myHolder.imageView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   AppSession session= new AppSession(context);
                   // The removed position is the one captured at bind time; notifyDataSetChanged
                   // rebinds every row, so each listener then holds its row's new position.
                   session.removeFavIds(id);
                   data.remove(position);
                   notifyDataSetChanged();

               }
           });

                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("id", post.getId());
                        bundle.putString("type", "favorite");
                        bundle.putString("title", post.getTitle());

                        // number is the id minus one; for example, id 5 gives 4.
                        bundle.putInt("number", post.getId()-1);
                        Fragment fragment = new StoryFragment();
                        fragment.setArguments(bundle);
                        showFragment(fragment, "StoryFragment");

                    }
                });


        }







    @Override
    public int getItemCount() {
        return data.size();
    }

    private void setAnimation(View viewToAnimate, int position) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);
    }

    private void showFragment(Fragment fragment, String tag) {
        FragmentManager fm = ((ActivityHome) context).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.liner_layout, fragment);
        transaction.addToBackStack(tag);
        // A plain commit throws IllegalStateException if it runs after the activity has saved its
        // state.
        transaction.commit();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView txtNo;
        TextView txtTitle;
        ImageView imageView;
        CardView cardView;

        public MyHolder(View itemView) {
            super(itemView);
            txtNo = itemView.findViewById(R.id.txt_count);
            txtTitle = itemView.findViewById(R.id.txt_title);
            cardView = itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(R.id.image);

        }

    }

    /**
     * Scans all titles for the one with this id and shows its one-based index; a match at j = 2
     * shows 3, and with no match the TextView keeps whatever text it had.
     */
    private void getItemPosition(MyHolder holder, Kahani post) {
        DataBaseHelper mDatabase = null;
        try {
            mDatabase = new DataBaseHelper(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mDatabase.openDataBase();
        List<Kahani> posts = mDatabase.getAllTitles();
        // Closed before the scan, which only walks the returned list.
        mDatabase.close();
        for (int j = 0; j < posts.size(); j++) {
                if(posts.get(j).getId()==post.getId()){
                    String s1 = Integer.toString(j+1);
                    holder.txtNo.setText(s1);
                }

        }
    }
}
