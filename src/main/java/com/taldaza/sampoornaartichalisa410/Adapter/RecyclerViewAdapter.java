/*
 * Shows a list of DataModel items in a RecyclerView, with each row inflated from custom_view and
 * filled with the item's title text and image resource. Each ViewHolder sets itself as its row's
 * click listener and passes the clicked position, the view and the adapter's whole list to one
 * ClickListener. That listener is held in a static field, so every adapter instance shares it and
 * the latest setOnItemClickListener call wins. A listener must be set before any row is clicked.
 */
package com.taldaza.sampoornaartichalisa410.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldaza.sampoornaartichalisa410.DataModel;
import com.taldaza.sampoornaartichalisa410.R;

import java.util.ArrayList;
import java.util.Random;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private Random mRandom = new Random();

    private static RecyclerViewAdapter.ClickListener clickListener;
    private Context context;
    private ArrayList<DataModel> arrayList;

    public RecyclerViewAdapter() {}

    public RecyclerViewAdapter(Context context, ArrayList<DataModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getItemCount() {
        // The no-argument constructor leaves the list null, so this reports zero rows instead of
        // failing.
        return arrayList != null ? arrayList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position) {
        DataModel dataModel = arrayList.get(position);
        holder.titleView.setText(dataModel.getTitle());
        // getImage must return a drawable resource id, because it goes straight to
        // setImageResource.
        holder.imageView.setImageResource(dataModel.getImage());
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_view, parent, false);
        return new RecyclerViewAdapter.ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView imageView;
        public TextView titleView, countryDetail, title;
        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.title);
            imageView = (ImageView)itemView.findViewById(R.id.image_Cflag);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickListener.onClickItem(getAdapterPosition(), view, arrayList);
        }
    }

    protected int getRandomIntInRange(int max, int min){
        // Both bounds are inclusive: max 5 and min 2 give nextInt(4), which returns 0 to 3, and
        // adding 2 makes the result 2 to 5.
        return mRandom.nextInt((max - min) + 1) + min;
    }

    public interface ClickListener {
        void onClickItem(int position, View view, ArrayList<DataModel> arrayList);
    }

    public void setOnItemClickListener(ClickListener listener) {
        clickListener = listener;
    }

}
