/*
 * Lets the user pick an audio file on the device in two steps: a list of folders, then the files
 * inside the tapped folder. Both lists sit in one layout, and only their visibility changes.
 * Tapping a folder hides the folder list and shows the file list, and performBackPress reverses
 * that. refresh asks FileFilter for audio folders through a callback and builds a new folder
 * adapter from the result. Tapping a file returns its path with isRawFile false to the host
 * activity, then finishes it.
 */
package com.dorvinia.textro.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textro.R;
import com.dorvinia.textro.adapter.FolderRecyclerAdapter;
import com.dorvinia.textro.adapter.LocalFileRecyclerAdapter;
import com.fennotro.audioeditor.audioSelection.AudioFile;
import com.fennotro.audioeditor.audioSelection.Directory;
import com.fennotro.audioeditor.audioSelection.DividerListItemDecoration;
import com.fennotro.audioeditor.audioSelection.FileFilter;
import com.fennotro.audioeditor.audioSelection.FilterResultCallback;

import java.util.ArrayList;
import java.util.List;

public class LocalAudioFragment extends Fragment {

    /**
     * Which list is VISIBLE is the only navigation state. performBackPress reads
     * localAudioRecyclerView being visible as "inside a folder".
     */
    public RecyclerView folderRecyclerView, localAudioRecyclerView;
    /**
     * Both adapters are created anew on each load or folder tap rather than updated in place.
     */
    private FolderRecyclerAdapter folderRecyclerAdapter;
    private LocalFileRecyclerAdapter localFileRecyclerAdapter;

    public static LocalAudioFragment newInstance(String param1, String param2) {
        LocalAudioFragment fragment = new LocalAudioFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_audio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lists get the same fixed-size, vertical-layout and divider setup. Their starting
        // visibility comes from fragment_local_audio, because nothing here sets it.
        folderRecyclerView = view.findViewById(R.id.folderRecyclerView);
        folderRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        folderRecyclerView.setLayoutManager(layoutManager);
        folderRecyclerView.addItemDecoration(new DividerListItemDecoration(getActivity(), 1, R.drawable.vw_divider_rv_file));

        localAudioRecyclerView = view.findViewById(R.id.localAudioRecyclerView);
        localAudioRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        localAudioRecyclerView.setLayoutManager(layoutManager2);
        localAudioRecyclerView.addItemDecoration(new DividerListItemDecoration(getActivity(), 1, R.drawable.vw_divider_rv_file));

        // This is called last, once both lists have layout managers, so the first load can attach
        // adapters right away. From here on getView() is non-null, which refresh requires.
        refresh();
    }

    /**
     * (Re)loads the device's audio folders into the folder list. The host calls it again once the
     * audio permission is granted and whenever page 1 resumes. Does nothing before the views exist.
     */
    public void refresh() {
        final View view = getView();
        // Calls made before onViewCreated, or while no activity is attached, return here without
        // loading anything.
        if (view == null || getActivity() == null) {
            return;
        }
        // The view is final so the callback can reach the empty-state text.
        FileFilter.getAudios(getActivity(), new FilterResultCallback<AudioFile>() {
            @Override
            public void onResult(List<Directory<AudioFile>> directories) {
                // An empty result only shows txt_no_audio. The folder list's adapter is not
                // replaced in this branch.
                if (directories.size() == 0) {
                    view.findViewById(R.id.txt_no_audio).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.txt_no_audio).setVisibility(View.GONE);
                    // The typed result is copied into a new raw-typed ArrayList, and that list is
                    // what FolderRecyclerAdapter receives.
                    ArrayList<Directory> arrayList = new ArrayList<>();
                    arrayList.addAll(directories);
                    folderRecyclerAdapter = new FolderRecyclerAdapter(getActivity(), arrayList, FolderRecyclerAdapter.FolderType.MUSIC);
                    folderRecyclerView.setAdapter(folderRecyclerAdapter);
                    folderRecyclerAdapter.setFolderRecyclerItemClickeListener(new FolderRecyclerAdapter.FolderRecyclerItemClickeListener() {
                        @Override
                        public void onItemClick(Directory<Object> files) {
                            // The tapped folder's files fill a fresh file adapter, so opening
                            // another folder replaces the previous file list entirely.
                            List<Object> audioFileList = files.getFiles();
                            folderRecyclerView.setVisibility(View.GONE);
                            localAudioRecyclerView.setVisibility(View.VISIBLE);
                            localFileRecyclerAdapter = new LocalFileRecyclerAdapter(getActivity(), audioFileList);
                            localAudioRecyclerView.setAdapter(localFileRecyclerAdapter);
                            localFileRecyclerAdapter.setAudioRecyclerItemClickeListener(new LocalFileRecyclerAdapter.AudioRecyclerItemClickeListener() {
                                @Override
                                public void onItemClick(AudioFile audioFile) {
                                    Bundle bundle = new Bundle();
                                    // isRawFile set to false together with the file's own path
                                    // marks a device file. DefaultAudioFragment sends true under
                                    // the same keys.
                                    bundle.putBoolean("isRawFile", false);
                                    bundle.putString("resourcePath", audioFile.getPath());
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    // The result is set before finish() so the caller receives
                                    // RESULT_OK with this path.
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /** Goes back from the file list to the folder list; returns true if it did. */
    public boolean performBackPress() {
        boolean isBackPerformed = false;
        // Only a visible file list counts as a step to undo. When the folder list is showing, this
        // returns false and leaves the back press to the caller.
        if (localAudioRecyclerView.getVisibility() == View.VISIBLE) {
            folderRecyclerView.setVisibility(View.VISIBLE);
            localAudioRecyclerView.setVisibility(View.GONE);
            isBackPerformed = true;
        }
        return isBackPerformed;
    }
}
