/*
 * Binds a list of Kahani entries to a RecyclerView that mixes two row kinds, picked per entry by
 * getViewType: 1 for a numbered, colour-tagged title row and 2 for a banner ad row.
 * getItemViewType and onBindViewHolder read that same value, so the holder built in
 * onCreateViewHolder is the one the bind step casts to. Tapping a title row checks connectivity:
 * when online it shows a full-screen interstitial behind a progress dialog and navigates once the
 * ad closes or fails, and when offline it navigates at once. Navigation puts the entry's id and
 * title in a Bundle for a SubTitleFragment and swaps it into the host activity's container with a
 * back-stack entry.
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
import com.it.applicationtemplates.SubTitleFragment;
import com.it.applicationtemplates.dto.Kahani;
import com.it.applicationtemplates.utils.AppSession;

import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for title rows; entries whose getViewType returns this get a MyHolder, while 2
     * marks banner ad rows.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * Rebuilt on every title bind to hold 0..size-1, so value[i] always equals i.
     */
    int[] value;
    private LayoutInflater inflater;
    private List<Kahani> data;
    private Context context;
    private static final int TYPE_HEADER = 0;


    public CustomAdapter(Context context, List<Kahani> data) {
        this.context = context;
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
                v = inflater.inflate(R.layout.list_data, parent, false);
                vhHeader = new CustomAdapter.MyHolder(v);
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

        // Switches on the entry's own type, which matches the holder because getItemViewType
        // returns the same value.
        int viewType = data.get(position).getViewType();
        switch (viewType) {
            case 2:

                ViewHolderAdMob holderAdMob= (ViewHolderAdMob) holder;


                // Holders are recycled, so the banner is hidden when offline and bannerAdd makes
                // it visible again on a later online bind.
                if (isNetworkAvailable()) {
                         bannerAdd(holderAdMob);

                }
                else {
                    holderAdMob.mAdView.setVisibility(View.GONE);

                }

                break;
            case TYPE_ITEM:



                // Sized from the current list on each bind so that value[position] stays in range
                // after the list grows or shrinks.
                value = new int[data.size()];

                // Row indices 0..n-1
                for(int i = 0; i < data.size(); i++){
                    value[i] = i;
                }
                final Kahani kahani = data.get(position);
                final MyHolder myHolder= (MyHolder) holder;
                AppSession appSession = new AppSession(context);

                // Reset to the arrow first because a recycled holder may still show the star from
                // an earlier favourite row.
                myHolder.imageView.setImageResource(R.drawable.arrow);


                // The shown number is one-based: position 0 shows 1, position 9 shows 10.
                myHolder.txtNo.setText(Integer.toString(value[position] + 1));
                myHolder.txtTitle.setText("" + kahani.getTitle());
                // Cycles through 11 colour drawables by position; for example, position 13 gives
                // 13 % 11 = 2 and gets light_green, while position 11 starts again at green.
                int colorEntry = position % 11;

                if(colorEntry==0){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.green));
                }else if(colorEntry==1){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.red));
                }else if(colorEntry==2){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.light_green));
                }else if(colorEntry==3){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.light_yellow));
                }else if(colorEntry==4){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.orange));
                }else if(colorEntry==5){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.other_green));
                }else if(colorEntry==6){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.pink));
                }else if(colorEntry==7){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.purpal));
                }else if(colorEntry==8){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.blue));
                }else if(colorEntry==9){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.sky));
                }else if(colorEntry==10){
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.yellow));
                }
                if (kahani.isFav()) {
                    myHolder.imageView.setImageResource(R.drawable.star);

                }
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finds the first index whose value matches this row's; since value[i] is
                        // i, number ends up equal to position, so the row at position 4 passes 4.
                        int number = 0;
                        for (int i = 0; i < value.length; i++) {

                            if (value[i] == value[position]) {

                                    number = i;

                                break;
                            }
                        }

                        // Online, navigation waits until the interstitial closes or fails to load;
                        // offline, it happens straight away.
                        if (isNetworkAvailable()) {

                            showFullScreenAdd(kahani,number);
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
    /**
     * Plays the platform slide-in-from-left animation on the given view; the position argument is
     * not read.
     */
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
        // commitAllowingStateLoss lets a tap that arrives after the activity saved its state still
        // commit instead of throwing, though the change may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView txtNo;
        TextView txtTitle;
        ImageView imageView;
        CardView cardView;
        ImageView ivColor;

        public MyHolder(View itemView) {
            super(itemView);
            txtNo = itemView.findViewById(R.id.txt_count);
            txtTitle = itemView.findViewById(R.id.txt_title);
            cardView = itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(R.id.image);
            ivColor=itemView.findViewById(R.id.iv_color);

        }

    }


    class ViewHolderAdMob extends RecyclerView.ViewHolder {

        AdView mAdView;


        public ViewHolderAdMob(View view) {
            super(view);
            // Loads a first request while the holder is created; bannerAdd loads a fresh one on
            // each online bind.
            mAdView = view.findViewById(R.id.adView);

            // Emulator registered as a test device
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdView.loadAd(adRequest);
        }
    }
    private void showFullScreenAdd(final Kahani kahani, final int position) {
        // A transparent progress dialog covers the screen while the interstitial loads; onAdClosed
        // and onAdFailedToLoad both dismiss it before navigating.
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
                    // The ad is shown as soon as it loads, and navigation waits for onAdClosed, so
                    // the user sees the ad before the next screen.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mProgressDialog.dismiss();
                    // position here is the number worked out in the click handler.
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
    /**
     * Builds the arguments SubTitleFragment reads, the entry's id and title, then opens it through
     * showFragment.
     */
    private void bundleData(Kahani kahani, int number) {

        Bundle bundle = new Bundle();
        bundle.putInt("id", kahani.getId());
        bundle.putString("title", kahani.getTitle());
        Fragment fragment = new SubTitleFragment();
        fragment.setArguments(bundle);
        showFragment(fragment, "StoryFragment");

    }
    public boolean isNetworkAvailable(){
        try {
            // Any exception during the lookup is printed and treated as offline.
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            // Needs an active network that also reports connected; a null active network counts as
            // offline.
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
