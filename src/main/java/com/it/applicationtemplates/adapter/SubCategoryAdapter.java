/*
 * Binds Kahani entries to a list that mixes numbered title rows (view type 1) with banner ad rows
 * (view type 2), the type coming from each entry's getViewType. Title rows carry a star that
 * toggles the entry's favourite flag and its id in AppSession in place, without refreshing the
 * list. Tapping a title row puts the entry's id, content id, position number and title into a
 * Bundle and swaps a StoryFragment into the host activity's container on the back stack. In the
 * bind and click paths, connectivity only decides whether ad rows are shown and loaded.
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

public class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    int[] value;
    private LayoutInflater inflater;
    private List<Kahani> data;
    private Context context;
    private static final int TYPE_HEADER = 0;
    private Fragment frag;


    public SubCategoryAdapter(Context context, Fragment frag, List<Kahani> data) {
        this.context = context;
        this.frag=frag;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getViewType is expected to return 1 or 2; for any other value no case runs and this
        // stays null.
        RecyclerView.ViewHolder vhHeader = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                // Title rows use the subtitle layout; ad rows use the same ad layout and holder
                // type as CustomAdapter.
                v = inflater.inflate(R.layout.subtitle_list_data, parent, false);
                vhHeader = new SubCategoryAdapter.MyHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.list_item_admob, parent, false);
                vhHeader = new ViewHolderAdMob(v);
                break;

        }
        return vhHeader;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The entry's type matches the holder's because getItemViewType returns this same value.
        int viewType = data.get(position).getViewType();
        switch (viewType) {
            case 2:

                ViewHolderAdMob holderAdMob= (ViewHolderAdMob) holder;


                // Recycled ad holders are hidden when offline and made visible again by bannerAdd
                // on a later online bind.
                if (isNetworkAvailable()) {
                    bannerAdd(holderAdMob);

                }
                else {
                    holderAdMob.mAdView.setVisibility(View.GONE);

                }

                break;
            case TYPE_ITEM:



                // Rebuilt from the current list size on each bind, so value[i] equals i and
                // value[position] stays in range.
                value = new int[data.size()];

                // Row indices 0..n-1
                for(int i = 0; i < data.size(); i++){
                    value[i] = i;
                }
                final Kahani kahani = data.get(position);
                final MyHolder myHolder= (MyHolder) holder;
                AppSession appSession = new AppSession(context);

                // Reset to the grey star before the favourite check because a recycled holder may
                // still show a filled one.
                myHolder.imageView.setImageResource(R.drawable.gray_star);


                // One-based label: position 0 shows 1.
                myHolder.txtNo.setText(Integer.toString(value[position] + 1));
                myHolder.txtTitle.setText("" + kahani.getTitle());

                if (kahani.isFav()) {
                    myHolder.imageView.setImageResource(R.drawable.star);

                }
                myHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read at tap time, so taps alternate: a favourite turns grey
                        // and its id leaves AppSession, otherwise the filled star shows and the id
                        // is added.
                        if (kahani.isFav()) {
                            myHolder.imageView.setImageResource(R.drawable.gray_star);
                            kahani.setFav(false);
                            // Ids go into AppSession as decimal strings, so id 12 is stored as
                            // "12".
                            String s = Integer.toString(kahani.getId());
                            appSession.removeFavIds(s);

                        } else {
                            myHolder.imageView.setImageResource(R.drawable.star);
                            String s = Integer.toString(kahani.getId());
                            appSession.setFavIds(s);
                            kahani.setFav(true);

                        }
                    }
                });

                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Since value[i] is i, the search stops at i == position, so number equals
                        // the row position.
                        int number = 0;
                        for (int i = 0; i < value.length; i++) {

                            if (value[i] == value[position]) {

                                number = i;

                                break;
                            }
                        }

                        // Both branches navigate directly, so no interstitial is shown from this
                        // handler.
                        if (isNetworkAvailable()) {

                            bundleData(kahani,number);
                        }
                        else {
                                bundleData(kahani,number);
                        }
                    }
                });

                break;
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    private boolean isPositionHeader(int position) {
        return position == TYPE_HEADER;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }
    private void setAnimation(View viewToAnimate, int position) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);
    }

    private void showFragment(Fragment fragment, String tag) {
        // The context must be an ActivityHome, or this cast throws ClassCastException.
        FragmentManager fm = ((ActivityHome) context).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.liner_layout, fragment);
        transaction.addToBackStack(tag);
        // commitAllowingStateLoss lets a late tap commit after state is saved instead of throwing,
        // though the change may be lost on restore.
        transaction.commitAllowingStateLoss();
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


    class ViewHolderAdMob extends RecyclerView.ViewHolder {

        AdView mAdView;


        public ViewHolderAdMob(View view) {
            super(view);
            mAdView = view.findViewById(R.id.adView);

            // Emulator registered as a test device
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            // Loads a first request while the holder is created; bannerAdd loads a fresh one on
            // each online bind.
            mAdView.loadAd(adRequest);
        }
    }
    /**
     * number is the zero-based row position, so the first row passes 0 while its label shows 1.
     */
    private void bundleData(Kahani kahani, int number) {

        Bundle bundle = new Bundle();
        bundle.putInt("id", kahani.getId());
        bundle.putInt("content_id", kahani.getContentId());
        bundle.putInt("number", number);
        bundle.putString("title", kahani.getTitle());
        Fragment fragment = new StoryFragment();
        fragment.setArguments(bundle);
        showFragment(fragment, "StoryFragment");

    }
    /**
     * Shows a transparent progress dialog while an interstitial loads, then navigates through
     * bundleData once the ad is closed or fails to load, dismissing the dialog in both cases.
     */
    private void showFullScreenAdd(final Kahani kahani, final int position) {
        final ProgressDialog mProgressDialog = ProgressDialog.show(context, null, null);
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.setContentView(R.layout.progress_loader);
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        final AdRequest adRequest = new AdRequest.Builder().build();
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        // Shown only once loaded; navigation then waits for onAdClosed.
                        mInterstitialAd.show();

                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mProgressDialog.dismiss();
                    bundleData(kahani,position);

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    mProgressDialog.dismiss();
                    bundleData(kahani,position);


                }
            });
        }
    }
    public boolean isNetworkAvailable(){
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            // Needs an active network that also reports connected; a null active network or any
            // exception counts as offline.
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void bannerAdd(ViewHolderAdMob holderAdMob) {
        // Visibility is restored first because an earlier offline bind of this recycled holder may
        // have set it to GONE.
        holderAdMob.mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        holderAdMob.mAdView.loadAd(adRequest);
    }
}
