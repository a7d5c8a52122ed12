/*
 * Lists suggested apps from SubjectDto items. Each row shows a class logo that Picasso loads from
 * a string, the class name, and a button labelled open or install depending on whether the app is
 * installed. Taps are not acted on here. The button and the whole row each get an OnClickListener
 * that carries the row position and the callback supplied to the constructor.
 */
package com.it.applicationtemplates.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.it.applicationtemplates.R;
import com.it.applicationtemplates.dto.SubjectDto;
import com.it.applicationtemplates.utils.AppConstants;
import com.it.applicationtemplates.utils.OnClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SuggestionListAdapter extends RecyclerView.Adapter<SuggestionListAdapter.ViewHolder> implements AppConstants {

    private Context context;
    private List<SubjectDto> subjectDtoList;
    private OnClickListener.OnClickCallback onClickCallback;

    public SuggestionListAdapter(Context context, List<SubjectDto> subjectDtoList, OnClickListener.OnClickCallback onClickCallback){
        this.context = context;
        this.subjectDtoList = subjectDtoList;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public SuggestionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType)
    {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_item_suggestion, parent, false);
        return new SuggestionListAdapter.ViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single list_item_suggestion layout, so one view type, 0, covers them
        // all.
        return 0;
    }

    @Override
    public void onBindViewHolder(final SuggestionListAdapter.ViewHolder holder, final int position)
    {
        final SubjectDto subjectDto = subjectDtoList.get(position);
        if(holder instanceof ViewHolder){

            // Picasso loads the logo from getClassLogoString and places it in ivClass when it
            // arrives.
            Picasso.with(context).
                    load(subjectDto.getClassLogoString()).
                    into(holder.ivClass);

            // Both branches set text size, padding and the left drawable, so a recycled row shown
            // first as install and then as open does not keep the download icon or the narrower
            // padding.
            if (subjectDto.isAppInstall()) {
                holder.tvButton.setText(context.getString(R.string.open));
                holder.tvButton.setTextSize(14);
                holder.tvButton.setPadding(20,5,20,5);
                holder.tvButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.tvButton.setText(context.getString(R.string.install));
                holder.tvButton.setTextSize(14);
                holder.tvButton.setPadding(10,5,10,5);
                holder.tvButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_white,0,0,0);
            }

            holder.tvClassName.setText(subjectDto.getClassName());
        }

        // Listeners are created on each bind so they carry this bind's position. The two differ
        // only in their tag: "item" for the button and "item_view" for the row.
        holder.tvButton.setOnClickListener(new OnClickListener(position,onClickCallback, "item"));
        holder.itemView.setOnClickListener(new OnClickListener(position,onClickCallback, "item_view"));

    }

    @Override
    public int getItemCount() {
        return subjectDtoList.size();
    }

    // Viewholder class
    protected class  ViewHolder extends RecyclerView.ViewHolder {
        View view;
        RelativeLayout rlData;
        RelativeLayout rlBottom;
        TextView tvMedium;
        TextView tvBottom;
        TextView tvTitle;
        TextView tvMoreApps;
        TextView tvButton;
        TextView tvClassName;
        ImageView ivClass;

        // constructor
        public ViewHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.view);
            rlData = view.findViewById(R.id.rl_data);
            tvButton = view.findViewById(R.id.tv_button);
            tvClassName = view.findViewById(R.id.tv_class_name);
            ivClass = view.findViewById(R.id.iv_class);
        }
    }

}
