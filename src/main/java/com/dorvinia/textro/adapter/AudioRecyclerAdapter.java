/*
 * Shows an array of names as a clickable list, one item_audio_list row per entry, and reports the
 * tapped entry's name to a listener. The label of each row comes from resolving its name as a
 * string resource through Constants.getResourceId. The listener has to be registered with
 * setAudioRecyclerItemClickeListener before any row is tapped.
 */
package com.dorvinia.textro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textro.Constants;
import com.dorvinia.textro.R;

public class AudioRecyclerAdapter extends RecyclerView.Adapter<AudioRecyclerAdapter.MyViewHolder> {


    public interface AudioRecyclerItemClickeListener {
        void onItemClick(String item);
    }

    private AudioRecyclerItemClickeListener listener;
    private Context mContext;

    private String[] dataArray;
    private String selectedResName = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public MyViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.txt_item);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition maps the tapped row back to its index in dataArray, so the
                    // listener receives the raw name from the array, not the text shown on screen.
                    listener.onItemClick(dataArray[getLayoutPosition()]);
                }
            });
        }
    }

    public AudioRecyclerAdapter(Context context, String[] myDataset) {
        mContext = context;
        dataArray = myDataset;
    }

    public void setAudioRecyclerItemClickeListener(AudioRecyclerItemClickeListener listener) {
        this.listener = listener;
    }

    @Override
    public AudioRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_list, parent, false);
        AudioRecyclerAdapter.MyViewHolder vh = new AudioRecyclerAdapter.MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
            // The entry is resolved as a resource name of type "string" and the returned ID is
            // passed to setText(int), so each entry has to name an existing string resource.
            holder.mTextView.setText(Constants.getResourceId(mContext,"string", dataArray[position]));
    }

    @Override
    public int getItemCount() {
        return dataArray.length;
    }

    /**
     * Stores the name and rebinds every visible row through notifyDataSetChanged.
     */
    public void setSelectedItem(String resName){
        selectedResName = resName;
        notifyDataSetChanged();
    }


}
