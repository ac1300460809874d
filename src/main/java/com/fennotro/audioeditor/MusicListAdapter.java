/*
 * Feeds a RecyclerView of audio rows from a list of AudioInfo whose last entry is a placeholder
 * shown only as an add button. Each real row is bound through AudioListViewHolder. Range changes
 * write start and end back into that row's AudioInfo, delete removes it and refreshes the list,
 * edit opens the trimmer with the clip and its position, and add opens audio selection. Both
 * screens report back to the hosting Activity through startActivityForResult, and
 * addAudioInfoObject inserts a clip just before the placeholder.
 */
package com.fennotro.audioeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennotro.audioeditor.audioEditing.AudioTrimmerActivity;
import com.fennotro.audioeditor.audioSelection.SelectAudio;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private List<AudioInfo> arrayList = new ArrayList<>();
    /**
     * A copy of the list taken at construction and sent to the selection screen; the shown code
     * does not update it later.
     */
    private ArrayList<AudioInfo> arrayListAudio = new ArrayList<>();
    private int timeLineDuration=0;
    private static int TRIM_AUDIO= 1077;
    public MusicListAdapter(Context context, ArrayList<AudioInfo> arrayList,int timeLineDuration) {
        // The context must be an Activity, since results are requested through
        // startActivityForResult; any other Context fails this cast.
        this.mContext=(Activity)context;
        // The list is kept by reference, so changes made here show in the caller's list and the
        // reverse.
        this.arrayList=arrayList;
        this.timeLineDuration=timeLineDuration;
        this.arrayListAudio.addAll(arrayList);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_list, parent, false);
        return new AudioListViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AudioListViewHolder viewHolder = (AudioListViewHolder) holder;
        final AudioInfo audioInfo = arrayList.get(position);
        setUpListItem(viewHolder, audioInfo, position);

    }

    private void setUpListItem(final AudioListViewHolder viewHolder, final AudioInfo audioInfo, final int position) {

        // the last item only shows the "add" button
        if (position == arrayList.size() - 1) {
            viewHolder.add_item.setVisibility(View.VISIBLE);
            viewHolder.custom_lay.setVisibility(View.GONE);

        } else {

            viewHolder.add_item.setVisibility(View.GONE);
            viewHolder.custom_lay.setVisibility(View.VISIBLE);

            viewHolder.setIcon(viewHolder,audioInfo.getDuration(),timeLineDuration,audioInfo);
            Log.e("sizeupdate", "" + arrayList.size());
            viewHolder.setListeners(new AudioListViewHolder.OnValuesUpdateListener() {
                @Override
                public void onValueUpdate(int start, int end) {

                    // This mutates the bound object itself, so anyone holding the list sees the
                    // new start and end.
                    audioInfo.setStartTime(start);
                    audioInfo.setEndTime(end);
                    arrayList.set(position, audioInfo);

                    Log.e("sizeupdate", audioInfo.getStartTime() + ".." + audioInfo.getEndTime() +".."+audioInfo.getCropStartTime());
                }

                @Override
                public void onDelete(int adapterPosition) {

                    Log.e("position",""+adapterPosition);
                    // Removes by object rather than by index, then rebinds every row so the
                    // placeholder test and the captured positions use the new size.
                    arrayList.remove(audioInfo);
                    notifyDataSetChanged();

                }
            });

        }


        // Both click listeners are set on every bound row, though add_item is visible only on the
        // placeholder row and the edit icon's layout only on the others.
        viewHolder.add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SelectAudio.class);
                intent.putExtra("IsNeedRecorder", false);
                intent.putExtra("MaxNumber", 2);
                intent.putExtra("isNeedFolderList",true);
                intent.putParcelableArrayListExtra("data", arrayListAudio);
                // Request code 768 lets the Activity's result handler tell this selection result
                // apart from the trimmer's TRIM_AUDIO result.
                mContext.startActivityForResult(intent, 768);
            }
        });

        viewHolder.edit_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AudioTrimmerActivity.class);
                // AudioInfo is Parcelable, so the clip goes into the intent as a parcel along with
                // its list position.
                intent.putExtra("audioInfo", audioInfo);
                intent.putExtra("audioPos",position);
                mContext.startActivityForResult(intent,TRIM_AUDIO);
                mContext.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });

    }

    /**
     * The list must already hold the placeholder, because on an empty list size()-1 is -1 and add
     * throws IndexOutOfBoundsException. For example, [A, placeholder] has size 2, so the clip goes
     * in at index 1, giving [A, new, placeholder].
     */
    public void addAudioInfoObject(AudioInfo audioInfo){
        // insert before the trailing "add" item
        this.arrayList.add(arrayList.size()-1,audioInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The placeholder is counted too, so n clips give n+1 rows.
        return arrayList.size();
    }


}
