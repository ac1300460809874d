/*
 * Shows each font from an array of asset paths as a sample row drawn in that font. The row whose
 * path equals the name last passed to setSelected gets a highlighted border. A tap reports the row
 * position and its asset path to the listener, which has to be set first. Selection is a string
 * comparison, so setSelected must receive a path in the same form as the array entries.
 */
package com.dorvinia.textro.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textro.R;

public class FontOptionRecyclerAdapter extends RecyclerView.Adapter<FontOptionRecyclerAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position, String fontname);
    }

    private OnItemClickListener mListener;
    private String[] mFontArray =null;
    private String selectedFont = "";
    private Context mContext;

    public void setListner(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textview;
        public View border_view;
        public ViewHolder(View v) {
            super(v);
            textview= v.findViewById(R.id.textview);
            border_view= v.findViewById(R.id.border_view);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition indexes mFontArray, so the listener gets the asset path
                    // exactly as it is stored.
                    mListener.onItemClick(getLayoutPosition(),mFontArray[getLayoutPosition()]);
                }
            });
        }
    }

    public FontOptionRecyclerAdapter(Context context, String[] fontArray) {
        mContext = context;
        mFontArray= fontArray;
    }

    /**
     * Rebinds every row so the old highlight is replaced. A name that appears nowhere in the array
     * leaves every row with the plain border.
     */
    public void setSelected(String mfontname){
        this.selectedFont= mfontname;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycler_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A Typeface is created from the asset on each bind, including rebinds after scrolling.
        // Typeface.createFromAsset throws if the path does not name a readable font asset.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mFontArray[position]);
        holder.textview.setTypeface(typeface);


        // Both outcomes set a background, so recycled rows never keep a border from a previous
        // font.
        if(mFontArray[position].equals(selectedFont)==true){
            holder.border_view.setBackgroundResource(R.drawable.selected_border);
        }else{
            holder.border_view.setBackgroundResource(R.drawable.segmented_tab_border);
        }

    }

    @Override
    public int getItemCount() {
        return mFontArray.length;
    }



}
