package app.listeners;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorvinia.textro.AudioListActivity;
import app.fragments.IntroMediaPicker;
import app.fragments.FontPicker;

public final class AudioPagerAdapter extends FragmentStatePagerAdapter {

    public final AudioListActivity activity;

    public AudioPagerAdapter(AudioListActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // This count must match the positions getItem handles; any other position returns null.
        return 2;
    }

    @Override
    public final Fragment getItem(int position) {
        // 0 → IntroMediaPicker, 1 → FontPicker (kept on the activity)
        if (position == 0) {
            Fragment frag = new IntroMediaPicker();
            frag.setArguments(new Bundle());
            return frag;
        }
        if (position == 1) {
            FontPicker frag = new FontPicker();
            frag.setArguments(new Bundle());
            AudioListActivity self = activity;
            // This is reassigned whenever page 1 is built, so the activity keeps the newest
            // instance.
            self.mediaFragment = frag;
            return frag;
        }
        return null;
    }
}
