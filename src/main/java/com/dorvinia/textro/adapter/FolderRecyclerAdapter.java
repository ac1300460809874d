/*
 * Lists Directory entries by name in item_audio_list rows and hands the tapped Directory to a
 * listener. The folder type given at construction only picks the row icon. VIDEO shows the
 * video-folder icon, while MUSIC and IMAGE show the music-folder icon. The list is kept by
 * reference, so changes the caller makes appear after a notify call.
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
import com.fennotro.audioeditor.audioSelection.Directory;

import java.util.ArrayList;

public class FolderRecyclerAdapter extends RecyclerView.Adapter<FolderRecyclerAdapter.MyViewHolder> {


    public interface FolderRecyclerItemClickeListener {
        void onItemClick(Directory<Object> item);
    }

    public enum FolderType{
        MUSIC,VIDEO,IMAGE
    }

    private FolderRecyclerItemClickeListener listener;
    private Context mContext;

    private ArrayList<Directory> directories;
    private String selectedResName = "";
    private FolderType mFolderType;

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
                    // The position comes from getLayoutPosition, so the reported Directory matches
                    // the row as it is currently laid out.
                    listener.onItemClick(directories.get(getLayoutPosition()));
                }
            });
        }
    }

    public FolderRecyclerAdapter(Context context, ArrayList<Directory> myDataset,FolderType folderType) {
        mContext = context;
        directories = myDataset;
        mFolderType = folderType;
    }

    public void setFolderRecyclerItemClickeListener(FolderRecyclerItemClickeListener listener) {
        this.listener = listener;
    }

    @Override
    public FolderRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_list, parent, false);
        FolderRecyclerAdapter.MyViewHolder vh = new FolderRecyclerAdapter.MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mTextView.setText(directories.get(position).getName());
        // The music icon is set on every bind and replaced only for VIDEO, so a recycled row never
        // keeps an icon from an earlier type.
        holder.ic_audio.setImageResource(R.drawable.ic_music_folder);
        if (mFolderType==FolderType.VIDEO){
            holder.ic_audio.setImageResource(R.drawable.ic_video_folder);
        }
    }

    @Override
    public int getItemCount() {
        return directories.size();
    }

    /**
     * Stores the name and rebinds every visible row.
     */
    public void setSelectedItem(String resName){
        selectedResName = resName;
        notifyDataSetChanged();
    }


}
