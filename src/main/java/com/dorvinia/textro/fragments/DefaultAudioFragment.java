/*
 * Shows the bundled sounds from Constants.soundDataArray as a vertical list and hands the tapped
 * one back to the host activity as its result. onCreateView inflates the layout, and onViewCreated
 * wires the list, the adapter and the click listener. A tap puts the item's path in a result
 * intent, sets RESULT_OK and finishes the activity. No state is kept beyond the view and its
 * adapter.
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

import com.dorvinia.textro.Constants;
import com.dorvinia.textro.R;
import com.dorvinia.textro.adapter.AudioRecyclerAdapter;
import com.fennotro.audioeditor.audioSelection.DividerListItemDecoration;

public class DefaultAudioFragment extends Fragment {


    private RecyclerView audioRecyclerView;
    private AudioRecyclerAdapter audioRecyclerAdapter;

    public static DefaultAudioFragment newInstance(String param1, String param2) {
        DefaultAudioFragment fragment = new DefaultAudioFragment();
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
        return inflater.inflate(R.layout.fragment_default_audio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has inflated fragment_default_audio, so the list can be
        // looked up here. If the layout lacked audioRecyclerView, findViewById would return null
        // and the next call would throw a NullPointerException.
        audioRecyclerView = view.findViewById(R.id.audioRecyclerView);
        audioRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        audioRecyclerView.setLayoutManager(layoutManager);
        audioRecyclerView.addItemDecoration(new DividerListItemDecoration(getActivity(), 1, R.drawable.vw_divider_rv_file));

        audioRecyclerAdapter = new AudioRecyclerAdapter(getActivity(), Constants.soundDataArray);
        audioRecyclerView.setAdapter(audioRecyclerAdapter);
        audioRecyclerAdapter.setAudioRecyclerItemClickeListener(new AudioRecyclerAdapter.AudioRecyclerItemClickeListener() {
            @Override
            public void onItemClick(String path) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRawFile", true);
                bundle.putString("resourcePath", path);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The result is set before finish() so the caller receives RESULT_OK together with
                // this intent. The activity must still be attached when the tap arrives.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }
}
