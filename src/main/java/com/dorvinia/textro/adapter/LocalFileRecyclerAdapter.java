/*
 * Lists audio files by name in item_audio_list rows and passes the tapped AudioFile to a listener.
 * Items arrive as a List of Object and are cast to AudioFile both when bound and when tapped, so
 * the list must hold only AudioFile instances. The list is kept by reference, so changes the
 * caller makes appear after a notify call.
 */
package com.dorvinia.textro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textro.R;
import com.fennotro.audioeditor.audioSelection.AudioFile;

import java.util.List;

public class LocalFileRecyclerAdapter extends RecyclerView.Adapter<LocalFileRecyclerAdapter.MyViewHolder> {


    public interface AudioRecyclerItemClickeListener {
        void onItemClick(AudioFile item);
    }

    private AudioRecyclerItemClickeListener listener;
    private Context mContext;

    private List<Object> files;
    private String selectedResName = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView ic_audio;

        public MyViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.txt_item);
            ic_audio = (ImageView) v.findViewById(R.id.ic_audio);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item at getLayoutPosition is cast and handed over, so the listener
                    // receives the same object the list holds.
                    listener.onItemClick((AudioFile) files.get(getLayoutPosition()));
                }
            });
        }
    }

    public LocalFileRecyclerAdapter(Context context, List<Object> files) {
        mContext = context;
        this.files = files;
    }

    public void setAudioRecyclerItemClickeListener(AudioRecyclerItemClickeListener listener) {
        this.listener = listener;
    }

    @Override
    public LocalFileRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_list, parent, false);
        LocalFileRecyclerAdapter.MyViewHolder vh = new LocalFileRecyclerAdapter.MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AudioFile file = (AudioFile) files.get(position);
        // Only the name is set. The icon keeps the layout's default image, because nothing here
        // changes it.
        holder.mTextView.setText(file.getName());
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Stores the name and rebinds every visible row.
     */
    public void setSelectedItem(String resName){
        selectedResName = resName;
        notifyDataSetChanged();
    }


}
