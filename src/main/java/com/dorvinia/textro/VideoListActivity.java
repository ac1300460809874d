/*
 * Lists the device's videos grouped by folder and opens a chosen video in MainActivity. One screen
 * holds two RecyclerViews, a vertical folder list and a two-column video grid, and only one of
 * them is visible at a time. A loader delivers the directories to a callback, which fills the
 * folder list. Tapping a folder builds a grid adapter from that folder's files and swaps the grid
 * into view. Back returns from the grid to the folder list, and closes the activity only from the
 * folder list.
 */
package com.dorvinia.textro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.editor.core.AdUtils;
import com.dorvinia.textro.adapter.FolderRecyclerAdapter;
import com.dorvinia.textro.adapter.GalleryImageRecyclerAdapter;
import app.video.VideoInfo;
import app.media.MediaUtils;
import com.fennotro.audioeditor.audioSelection.VideoFile;
import com.fennotro.audioeditor.audioSelection.Directory;
import com.fennotro.audioeditor.audioSelection.DividerListItemDecoration;
import shared.picker.core.media.VideoLoaderCallbacks;
import com.fennotro.audioeditor.audioSelection.FilterResultCallback;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends AppCompatActivity {

    /**
     * Shows the videos of the selected folder and takes the folder list's place while it is
     * visible.
     */
    public RecyclerView localVideoRecycler;
    public RecyclerView folderRecycler;
    /**
     * Created in the loader callback, so it stays null until the loader reports at least one
     * directory.
     */
    public FolderRecyclerAdapter folderAdapter;
    /**
     * Assigned in onCreate before any other use; it is read again for the "quotes" text when
     * MainActivity is launched, and in onResume.
     */
    public SharedPreferences preferences;

    //Ads code started here
    public AdView adView;
    public TextView adLoadingText;
    public RelativeLayout adLayout;

    /**
     * A GONE folder list is taken to mean the video grid is showing, because onItemClick hides the
     * one when it shows the other.
     */
    public boolean isFolderListHidden() {
        return View.GONE == folderRecycler.getVisibility();
    }

    /**
     * Reverses the swap made in onItemClick. The grid keeps its old adapter, but tapping any
     * folder replaces it.
     */
    public void showFolderList() {
        localVideoRecycler.setVisibility(View.GONE);
        folderRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The first back press from the grid returns to the folder list, and only a press from the
        // folder list finishes. The on-screen back button also routes through here.
        if (isFolderListHidden()) {
            showFolderList();
        } else {
            finish();

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Make fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_list);
        // Must be loaded before the ad check below and before any click handler reads "quotes".
        preferences = PreferenceManager.getDefaultSharedPreferences(VideoListActivity.this.getApplicationContext());

        //Ads
        adView = findViewById(R.id.adView);
        adLayout = findViewById(R.id.adView_layout);
        adLoadingText  = findViewById(R.id.adView_loading_text);
        //Ads are always disabled; the preference is read but its value is not used
        if(preferences.getBoolean("isAdsDisabled",false) || true){
            adLayout.setVisibility(View.GONE);
        }
        else{
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adLayout.setVisibility(View.GONE);
                }


                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adLoadingText.setVisibility(View.GONE);
                    adLayout.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);

            if(!AdUtils.canShowAds(VideoListActivity.this))
                adLayout.setVisibility(View.GONE);
        }


        //Folder RecyclerView
        folderRecycler = (RecyclerView) findViewById(R.id.folderRecyclerView);
        folderRecycler.setHasFixedSize(true);
        LinearLayoutManager folderLayoutManager = new LinearLayoutManager(this);
        folderRecycler.setLayoutManager(folderLayoutManager);
        folderRecycler.addItemDecoration(new DividerListItemDecoration(this,
                LinearLayoutManager.VERTICAL,
                R.drawable.vw_divider_rv_file));

        //Video List RecyclerView
        localVideoRecycler = (RecyclerView) findViewById(R.id.localVideoRecyclerView);
        localVideoRecycler.setHasFixedSize(true);
        // The grid shows two columns; its adapter is set only once a folder is tapped.
        localVideoRecycler.setLayoutManager(new GridLayoutManager(this, 2));

        FilterResultCallback<VideoFile> videoCallback = new FilterResultCallback<VideoFile>() {
            @Override
            public void onResult(List<Directory<VideoFile>> list) {
                // An empty result shows the no-video message and leaves the folder list without an
                // adapter, so it stays blank.
                if (list.size() == 0) {
                    findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                    return;
                }
                // The typed list is copied into a raw Directory list because that is the type
                // FolderRecyclerAdapter takes.
                ArrayList<Directory> items = new ArrayList<>();
                items.addAll(list);
                // Each delivery from the loader builds a fresh adapter that replaces any earlier
                // one.
                folderAdapter = new FolderRecyclerAdapter(VideoListActivity.this, items, FolderRecyclerAdapter.FolderType.VIDEO);
                folderRecycler.setAdapter(folderAdapter);
                folderAdapter.setFolderRecyclerItemClickeListener(new FolderRecyclerAdapter.FolderRecyclerItemClickeListener() {
                    @Override
                    public void onItemClick(Directory<Object> item) {
                        // The tapped folder's files are handed unchanged to the grid adapter.
                        List<Object> videos = item.getFiles();

                        GalleryImageRecyclerAdapter videoGridAdapter = new GalleryImageRecyclerAdapter(VideoListActivity.this, videos);
                        videoGridAdapter.setListner(new GalleryImageRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemLongClick(int position, Uri uri) {

                            }

                            @Override
                            public void onItemClick(int position, Uri uri) {
                                // A null uri is ignored without feedback.
                                if (uri != null) {

                                    // Metadata is read from the uri's path component. A null
                                    // result shows an error toast instead of opening the editor.
                                    VideoInfo videoInfo = MediaUtils.getVideoMetadata(uri.getPath());

                                    if (videoInfo != null) {
                                        Bundle bundle = new Bundle();
                                        // The VideoInfo travels nested in a Bundle stored under
                                        // the "bundle" extra, not directly as an extra.
                                        bundle.putParcelable("videoInfo", videoInfo);
                                        Intent intent = new Intent(VideoListActivity.this, MainActivity.class);
                                        intent.putExtra("bundle", bundle);
                                        // Sends an empty string when no "quotes" value has been
                                        // saved.
                                        intent.putExtra("text",  preferences.getString("quotes",""));
                                        startActivity(intent);

                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });

                        // Setting the adapter and then flipping visibility is what
                        // isFolderListHidden later detects.
                        localVideoRecycler.setAdapter(videoGridAdapter);
                        localVideoRecycler.setVisibility(View.VISIBLE);
                        folderRecycler.setVisibility(View.GONE);
                    }
                });
            }
        };

        // Uses loader id 1. initLoader reuses an existing loader with the same id, so the callback
        // may fire again with cached results after a configuration change.
        getSupportLoaderManager().initLoader(1, null, new VideoLoaderCallbacks(this, videoCallback, 1));


        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the header button behave the same as the system back key.
                onBackPressed();
            }
        });
    }

    //Ads code started here
    @Override
    public void onResume() {
        // The ad layout is hidden again on each resume, not only at creation.
        super.onResume();

        //Ads are always disabled; the preference is read but its value is not used
        if(preferences.getBoolean("isAdsDisabled",false) || true){
            adLayout.setVisibility(View.GONE);
        }
    }

}
