/*
 * Supplies the two fragments of the audio list pager, creating a new instance with empty arguments
 * on each getItem call.
 */
package app.listeners;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorvinia.textro.AudioListActivity;
import com.dorvinia.textro.fragments.DefaultAudioFragment;
import com.dorvinia.textro.fragments.LocalAudioFragment;

public final class AudioPagerAdapter extends FragmentStatePagerAdapter {

    public final AudioListActivity activity;

    public AudioPagerAdapter(AudioListActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final Fragment getItem(int position) {
        // 0 → DefaultAudioFragment, 1 → LocalAudioFragment (kept on the activity)
        if (position == 0) {
            Fragment frag = new DefaultAudioFragment();
            frag.setArguments(new Bundle());
            return frag;
        }
        // Position 1 also stores its fragment in activity.mediaFragment, which the page listener
        // and the permission callback refresh. That field stays unset until this branch runs.
        if (position == 1) {
            LocalAudioFragment frag = new LocalAudioFragment();
            frag.setArguments(new Bundle());
            AudioListActivity self = activity;
            self.mediaFragment = frag;
            return frag;
        }
        // The pager does not reach this while getCount returns 2.
        return null;
    }
}
