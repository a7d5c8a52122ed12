/*
 * Shows a list of Kahani items as either numbered rows with a favourite star or banner ad rows,
 * choosing the row kind from each item's own view type. Tapping the star flips the item's
 * favourite flag and adds or removes its id in AppSession at the same moment. Tapping a row opens
 * StoryFragment with the item's id, content id, title and list position. When a network is up, an
 * interstitial ad is requested first, and the fragment opens only after that ad closes or fails to
 * load. The context passed in must be an ActivityHome, because navigation casts it to reach the
 * fragment manager.
 */
package com.it.applicationtemplates.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.it.applicationtemplates.ActivityHome;
import com.it.applicationtemplates.R;
import com.it.applicationtemplates.StoryFragment;
import com.it.applicationtemplates.dto.Kahani;
import com.it.applicationtemplates.utils.AppSession;

import java.util.List;

//Adapter of RecyclerView
public class SubCategoryAdapterFav extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private Fragment frag;
    private List<Kahani> data;
    /**
     * Rebuilt on every item bind as {0, 1, ..., size-1}. For a list of 5 it is {0,1,2,3,4}, so
     * value[position] is just position.
     */
    int[] value;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    //Constructor
    public SubCategoryAdapterFav(Context context, Fragment frag,
                               List<Kahani> data) {
        this.context = context;
        this.frag = frag;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolderItem = null;
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = null;
        // Only view types 1 (TYPE_ITEM) and 2 (ad row) are handled; any other value, including
        // TYPE_HEADER, leaves viewHolderItem null and returns null.
        switch (viewType) {
            case TYPE_ITEM:
                view = mInflater.inflate(R.layout.subtitle_list_data, parent, false);
                viewHolderItem = new MyHolder(view);
                break;
            // Type 2 is the ad row; its holder starts loading a banner in its constructor.
            case 2:
                view = mInflater.inflate(R.layout.list_item_admob, parent, false);
                viewHolderItem = new ViewHolderAdMob(view);
                break;

        }
        return viewHolderItem;
    }

    // Binds each data in the ArrayList to a view
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the item, matching getItemViewType, so the casts below get the
        // holder kind that was created for that same type.
        int type = data.get(position).getViewType();
        switch (type) {
            case TYPE_ITEM:
                value = new int[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    value[i] = i;
                }

                final MyHolder myHolder = (MyHolder) holder;
                final Kahani kahani = data.get(position);
                AppSession appSession = new AppSession(context);
                // The gray star is set first so that a recycled holder which showed a filled star
                // for an earlier item is reset before the isFav check.
                myHolder.imageView.setImageResource(R.drawable.gray_star);
                // Shows a 1-based number: position 0 reads "1" and position 4 reads "5".
                myHolder.txtNo.setText(Integer.toString(value[position] + 1));
                myHolder.txtTitle.setText(""+kahani.getTitle());
                if (kahani.isFav()) {
                    myHolder.imageView.setImageResource(R.drawable.star);
                }

                //toggle favourite state
                myHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item captured at bind time is toggled. Its flag and its AppSession
                        // entry, keyed by the id as a decimal string, change together with the
                        // star image.
                        if (kahani.isFav()) {
                            myHolder.imageView.setImageResource(R.drawable.gray_star);
                            kahani.setFav(false);
                            String value = Integer.toString(kahani.getId());
                            appSession.removeFavIds(value);
                        } else {
                            myHolder.imageView.setImageResource(R.drawable.star);
                            String value = Integer.toString(kahani.getId());
                            appSession.setFavIds(value);
                            kahani.setFav(true);
                        }
                    }
                });
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int number = 0;
                        // Because value[i] == i, this search always stops at i == position, so
                        // number equals the adapter position given to this bind.
                        for (int i = 0; i < value.length; i++) {
                            if (value[i] == value[position]) {
                                number = i;
                                break;
                            }
                        }
                        // With a network, navigation waits for the interstitial's outcome; without
                        // one, the story opens at once with the same arguments.
                        if (isNetworkAvailable()) {
                            showFullScreenAdd(kahani,number);
                        }else {
                            bundleData(kahani,number);
                        }
                    }
                });
                break;
            case 2:
                ViewHolderAdMob viewHolderAdMob = (ViewHolderAdMob) holder;
                // Without a network the banner is set to GONE so the row takes no space; with one,
                // bannerAdd makes it visible again and requests a new ad.
                if (isNetworkAvailable()) {
                    bannerAdd(viewHolderAdMob);
                }else {
                    viewHolderAdMob.mAdView.setVisibility(View.GONE);
                }
                break;
        }
    }

    //it will help to define methods or constants for MyHolder
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView txtNo;
        TextView txtTitle;
        CardView cardView;

        //It gets complete responsibility to manage the views
        public MyHolder(View itemView) {
            super(itemView);
            txtNo = itemView.findViewById(R.id.txt_count);
            txtTitle = itemView.findViewById(R.id.txt_title);
            cardView = itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(R.id.image);
        }
    }


    //return total item from List
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the banner AdView of an ad row. A first ad request, with the emulator marked as a test
     * device, is sent as soon as the holder is made, and bannerAdd sends another on each bind that
     * has a network.
     */
    class ViewHolderAdMob extends RecyclerView.ViewHolder {
        AdView mAdView; //admob add view

        public ViewHolderAdMob(View itemView) {
            super(itemView);
            //bind view
            //load admob addd
            mAdView = itemView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Replaces the contents of the host activity's liner_layout container with the fragment and
     * records the change on the back stack under the tag, so Back returns to this list.
     * commitAllowingStateLoss lets the commit go ahead even after the activity has saved its
     * state. The cast throws ClassCastException if the context is not an ActivityHome.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = ((ActivityHome)context).getSupportFragmentManager();
        // Begin a fragment transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Add the first fragment to the container
        transaction.replace(R.id.liner_layout, fragment);
        // add a fragment transaction to the back stack
        transaction.addToBackStack(tag);
        // commit the fragment transaction
        transaction.commitAllowingStateLoss();
    }

    // check the int item is a header or row item is based on type
    private boolean isPositionHeader(int pos) {
        return pos == 0;
    }

    /**
     * Builds StoryFragment's arguments from the item: id, content id, title, the list position as
     * "number" and the type "favorite". It then shows the fragment through showFragment.
     */
    private void bundleData(Kahani kahani, int number){
        Bundle bundle = new Bundle();
        bundle.putInt("id", kahani.getId());
        bundle.putInt("content_id", kahani.getContentId());
        bundle.putInt("number", number); //send current story page
        bundle.putString("title", kahani.getTitle());
        bundle.putString("type", "favorite");
        StoryFragment fragment = new StoryFragment();
        fragment.setArguments(bundle);
        showFragment(fragment, "StoryFragment");
    }

    //slides the given view in from the left
    private void setAnimation(View viewToAnimate, int position) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);
    }

    /**
     * Blocks the screen with a progress dialog that uses the progress_loader layout on a
     * transparent background, then requests a new interstitial. The dialog is dismissed and the
     * story is opened from either onAdClosed or onAdFailedToLoad. A loaded ad is shown first, and
     * the story opens once the user closes it.
     */
    private void showFullScreenAdd(final Kahani kahani, final int currentPage){
        final ProgressDialog mProgressDialog = ProgressDialog.show(context, null, null);
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.setContentView(R.layout.progress_loader);
        final InterstitialAd mInterstitialAd = new InterstitialAd(context); //admob full screen inter ad add
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        // A newly created InterstitialAd holds no ad yet, so here the load request is sent.
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Checked again before show, so show is only called on a loaded ad.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mProgressDialog.dismiss();
                    bundleData(kahani, currentPage);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    mProgressDialog.dismiss();
                    bundleData(kahani, currentPage);
                }
            });
        }
    }

    /**
     * The item's own view type drives holder creation; it must be 1 or 2 for onCreateViewHolder to
     * return a holder.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    /**
     * Returns true only when an active network exists and is connected. A missing active network
     * gives false, and so does any exception while asking ConnectivityManager.
     */
    public boolean isNetworkAvailable() { //checking network available or not
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Makes the banner visible again, because an earlier bind of this recycled holder may have set
     * it to GONE, and sends a new plain ad request.
     */
    private void bannerAdd(ViewHolderAdMob viewHolderAdMob) { //admob banner add view
        viewHolderAdMob.mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        viewHolderAdMob.mAdView.loadAd(adRequest);
    }
}
