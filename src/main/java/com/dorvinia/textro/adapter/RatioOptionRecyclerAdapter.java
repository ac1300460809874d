/*
 * Shows aspect-ratio choices, each a "w:h" string paired by index with a drawable name, as boxes
 * drawn at that ratio inside a fixed maxWidth by maxHeight cell. Each bind sizes the inner box
 * from the ratio with ImageUtils.getSizeUsingRatio. The selected choice is matched on both the
 * ratio and the icon name given to setSelected; it gets the full cell and a yellow background.
 * Other choices are fitted into a cell one dp smaller and get a gray background. A tap reports the
 * position, ratio and icon name to the listener, which has to be set first.
 */
package com.dorvinia.textro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textro.R;
import com.dorvinia.textro.textureutils.ImageUtils;

public class RatioOptionRecyclerAdapter extends RecyclerView.Adapter<RatioOptionRecyclerAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position, String ratio, String ratio_icon);
    }

    private OnItemClickListener mListener;
    private String[] mRatioArray =null;
    private String[] mRatioImageArray =null;
    private String selectedRatio = "";
    private String selectedRatioIcon = "";
    private Context mContext;
    /**
     * dp1 is the pixel value of one dp, rounded down. maxWidth and maxHeight are the cell size
     * applied to every row.
     */
    private int dp1,maxWidth,maxHeight;

    public void setListner(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout ratio_layout, parent_layout;
        public TextView textview;
        public ImageView image;
        public ViewHolder(View v) {
            super(v);
            parent_layout= v.findViewById(R.id.parent_layout);
            ratio_layout= v.findViewById(R.id.ratio_layout);
            textview= v.findViewById(R.id.textview);
            image= v.findViewById(R.id.image);
            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both arrays are read at the same position, so mRatioImageArray has to be at
                    // least as long as mRatioArray.
                    mListener.onItemClick(getLayoutPosition(),mRatioArray[getLayoutPosition()],mRatioImageArray[getLayoutPosition()]);
                }
            });
        }
    }

    public RatioOptionRecyclerAdapter(Context context, String[] ratioArray, String[] ratioImageArray, int maxWidth, int maxHeight) {
        mContext = context;
        mRatioArray= ratioArray;
        mRatioImageArray= ratioImageArray;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        // ImageUtils.dpToPx's result for 1 dp is floored to whole pixels.
        dp1 = (int)Math.floor(ImageUtils.dpToPx(mContext,1));
    }

    /**
     * Highlighting needs both values to match, so a ratio listed twice with different icons
     * highlights only the pair given here.
     */
    public void setSelected(String ratio,String ratioIcon){
        this.selectedRatio= ratio;
        this.selectedRatioIcon= ratioIcon;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ratio_option_recycler_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
       // Each ratio has to be two integers around a colon, like "16:9". Without a colon split[1]
       // throws ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
       String[] split = mRatioArray[position].split(":");
       int w= Integer.parseInt(split[0]);
       int h= Integer.parseInt(split[1]);
       int[] size = ImageUtils.getSizeUsingRatio(w,h,maxWidth,maxHeight);
        // The outer cell is reset to the full size on every bind, so all rows line up whatever
        // their ratio.
        holder.parent_layout.getLayoutParams().width= maxWidth;
        holder.parent_layout.getLayoutParams().height= maxHeight;

       holder.textview.setText(mRatioArray[position]);
       // The ratio text is set but hidden, so only the icon and the shaped box are visible.
       holder.textview.setVisibility(View.GONE);
        // The icon is looked up by drawable name in this package. getIdentifier returns 0 for an
        // unknown name, and setBackgroundResource treats 0 as no background.
        int resourceId= mContext.getResources().getIdentifier(mRatioImageArray[position],"drawable",mContext.getPackageName());
        holder.image.setBackgroundResource(resourceId);

       // The selected row keeps the size computed from the full cell. Other rows recompute it from
       // a cell dp1 smaller in each dimension, e.g. a 100 by 100 cell with dp1 of 2 is treated as
       // 98 by 98. Both branches set the size and the background, so recycled rows are always
       // reset.
       if(mRatioArray[position].equals(selectedRatio)==true && mRatioImageArray[position].equals(selectedRatioIcon)==true){
           holder.ratio_layout.getLayoutParams().width= size[0];
           holder.ratio_layout.getLayoutParams().height= size[1];
           holder.ratio_layout.setBackgroundResource(R.drawable.round_solid_bg_yellow);
       }else{
           size = ImageUtils.getSizeUsingRatio(w,h,maxWidth-dp1,maxHeight-dp1);
           holder.ratio_layout.getLayoutParams().width= size[0];
           holder.ratio_layout.getLayoutParams().height= size[1];
           holder.ratio_layout.setBackgroundResource(R.drawable.round_solid_bg_gray);
       }
    }

    @Override
    public int getItemCount() {
        return mRatioArray.length;
    }



}
