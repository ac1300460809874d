/*
 * Renders a list of ColorOption presets as swatches and reports taps on a swatch's background
 * image with its position and preset. Each bind tints an icon and a bold label with the preset's
 * text color. It then paints the background as a solid color, a top-to-bottom gradient or a
 * drawable named by the preset's thumb. The row whose preset ID equals the value last passed to
 * setSelected gets an outline, so the selection follows IDs rather than positions. The listener
 * has to be set through setListner before any swatch is tapped.
 */
package com.dorvinia.textro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textro.Constants;
import com.dorvinia.textro.R;
import com.dorvinia.textro.model.ColorOption;

import java.util.ArrayList;

public class ColorOptionRecyclerAdapter extends RecyclerView.Adapter<ColorOptionRecyclerAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position, ColorOption colorOptionInfo);
    }

    private OnItemClickListener mListener;
    /**
     * Kept by reference from the constructor, so edits the caller makes to this list show up after
     * a notify call.
     */
    ArrayList<ColorOption> mColorOptionInfos;
    /**
     * Holds a preset ID compared against ColorOption.getID, not a list position. -1 matches
     * nothing unless some preset has that ID.
     */
    private int colorOptionId = -1;
    private Context mContext;

    public void setListner(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageview_component, imageview_bg;
        public TextView textview;
        public View selected_view;
        public ViewHolder(View v) {
            super(v);
            imageview_bg= v.findViewById(R.id.imageview_bg);
            imageview_component= v.findViewById(R.id.imageview_component);
            textview= v.findViewById(R.id.textview);
            selected_view= v.findViewById(R.id.selected_view);
            imageview_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the background image has a click handler. The index from
                    // getLayoutPosition is used both as the reported position and to fetch the
                    // preset.
                    mListener.onItemClick(getLayoutPosition(),mColorOptionInfos.get(getLayoutPosition()));
                }
            });
        }
    }

    public ColorOptionRecyclerAdapter(Context context, ArrayList<ColorOption> colorOptionInfos) {
        mContext = context;
        mColorOptionInfos= colorOptionInfos;
    }

    /**
     * Takes a preset ID, not a position. It redraws all rows so the old outline is cleared and the
     * new one drawn.
     */
    public void setSelected(int id){
        this.colorOptionId= id;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_option_recycler_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ColorOption colorOptionInfo= mColorOptionInfos.get(position);

        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so each
        // color field of a preset that is read here has to hold a valid color string.
        holder.imageview_component.setColorFilter(Color.parseColor(colorOptionInfo.getTEXT_COLOR()));
        holder.textview.setTextColor(Color.parseColor(colorOptionInfo.getTEXT_COLOR()));
        // The font name comes from the color_recycler_font string resource and is turned into a
        // Typeface by Constants.getTextTypefaceFont. The second argument asks for bold styling.
        holder.textview.setTypeface(Constants.getTextTypefaceFont(mContext, mContext.getResources().getString(R.string.color_recycler_font)), Typeface.BOLD);

        // The background type is matched case-sensitively against three literals. Any other value
        // sets no background here, so a recycled holder keeps the one from its previous item.
        if(colorOptionInfo.getBACKGROUND_TYPE().equals("SOLID")==true){
            holder.imageview_bg.setBackgroundColor(Color.parseColor(colorOptionInfo.getSOLID_COLOR()));
        }else if(colorOptionInfo.getBACKGROUND_TYPE().equals("GRADIENT")==true){
            // With TOP_BOTTOM orientation, START_COLOR is drawn at the top and END_COLOR at the
            // bottom.
            GradientDrawable gradientDrawable= new GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{Color.parseColor(colorOptionInfo.getSTART_COLOR()),
                              Color.parseColor(colorOptionInfo.getEND_COLOR())});
            // A zero radius keeps the gradient's corners square.
            gradientDrawable.setCornerRadius(0f);
            holder.imageview_bg.setBackground(gradientDrawable);
        }else if(colorOptionInfo.getBACKGROUND_TYPE().equals("ANIMATED")==true){
            // The preset's THUMB value is resolved as a drawable name, and that drawable becomes
            // the background.
            holder.imageview_bg.setBackgroundResource(Constants.getResourceId(mContext,"drawable", colorOptionInfo.getTHUMB()));
        }

        // Both branches set a drawable, so a recycled holder never keeps the outline from an
        // earlier bind.
        if(colorOptionId==colorOptionInfo.getID()){
            holder.selected_view.setBackgroundResource(R.drawable.selected_border);
        }else{
            holder.selected_view.setBackgroundResource(R.drawable.item_rounded_shape);
        }

    }

    @Override
    public int getItemCount() {
        return mColorOptionInfos.size();

    }


}
