/*
 * Backs a list or grid of folders built from a map of folder name to image URIs, showing each
 * folder's name and how many URIs it holds. The constructor copies the map's keys into a list
 * sorted in String natural order, where uppercase comes before lowercase. That sorted list, not
 * the map's insertion order, fixes each position, and getItem and getView both look the map up
 * through it. Rows reuse their views by keeping a ViewHolder in the view's tag.
 */
package com.dorvinia.textro.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinia.textro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class GalleryFolderAdapter extends BaseAdapter {

    private Context mContext;
    LinkedHashMap<String, List<Uri>> hashMap = null;
    private List<String> foldersName = null;

    public GalleryFolderAdapter(Context c, LinkedHashMap<String, List<Uri>> hashMap) {
        mContext = c;
        this.hashMap = hashMap;
        // The keys are copied once here, so positions do not follow later changes to the map.
        foldersName = new ArrayList<String>(hashMap.keySet());
        Collections.sort(foldersName);
    }

    @Override
    public int getCount() {
        return foldersName.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the folder's URI list, not its name.
        return hashMap.get(foldersName.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Every item reports an ID of 0.
        return 0;
    }


    public class ViewHolder {
        ImageView imageView;
        TextView txtView;
        TextView txtCount;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no view is offered for reuse. Its holder is stored in the
        // tag so later calls skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.folder_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.grid_image);
            holder.txtView = (TextView)convertView.findViewById(R.id.grid_text);
            holder.txtCount = (TextView)convertView.findViewById(R.id.grid_text_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        String folderName = foldersName.get(position);
        holder.txtView.setText(folderName);
        // The count is the size of the folder's URI list, e.g. a folder mapped to 12 URIs shows
        // "12".
        holder.txtCount.setText(String.valueOf(hashMap.get(folderName).size()));
        return convertView;
    }
}
