/*
 * Hosts three tab fragments in one frame and shows one at a time. onViewCreated listens to the top
 * radio group, swaps each field for the instance the child fragment manager already holds (if
 * any), and shows the streams tab. Checking a radio button hides the other two tabs and shows its
 * own.
 */
package com.mibelia.admin.mealtime.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mibelia.admin.mealtime.R;

/**
 * 社区fragment: top tabs switch between the user's tribes and streams, the hot posts and the
 * latest posts. tribeStreamsFragment exists from construction, because MainActivity reloads it.
 */
public class TribeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * onViewCreated may replace this with a restored instance, so a reference taken at
     * construction can differ from the tab on screen.
     */
    public TribeStreamsFragment tribeStreamsFragment = new TribeStreamsFragment();
    private TribeMainHotFragment tribeMainHotFragment = new TribeMainHotFragment();
    private TribeMainNewsFragment tribeMainNewsFragment = new TribeMainNewsFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tribe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((RadioGroup) view.findViewById(R.id.tribe_topgroup)).setOnCheckedChangeListener(this);
        // After recreation the child manager already holds the tabs; using the new instances would
        // add a second copy under the same tag.
        tribeStreamsFragment = restored(tribeStreamsFragment);
        tribeMainHotFragment = restored(tribeMainHotFragment);
        tribeMainNewsFragment = restored(tribeMainNewsFragment);
        switchContent(tribeMainHotFragment, tribeMainNewsFragment, tribeStreamsFragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_tribe_streams:
                switchContent(tribeMainHotFragment, tribeMainNewsFragment, tribeStreamsFragment);
                break;
            case R.id.rb_tribe_hot:
                switchContent(tribeStreamsFragment, tribeMainNewsFragment, tribeMainHotFragment);
                break;
            case R.id.rb_tribe_news:
                switchContent(tribeStreamsFragment, tribeMainHotFragment, tribeMainNewsFragment);
                break;
            // Other ids change nothing.
            default:
                break;
        }
    }

    /**
     * Hides the two other tabs and shows to, adding it on first use only, so each tab keeps its
     * state.
     */
    public void switchContent(Fragment from1, Fragment from2, Fragment to) {
        if (!to.isAdded()) {
            // Adding the tab under its class name is what lets restored find it again.
            getChildFragmentManager().beginTransaction().hide(from1).hide(from2).add(R.id.tribe_fragment_frameLayout, to, to.getClass().getName()).show(to).commit();
        } else {
            getChildFragmentManager().beginTransaction().hide(from1).hide(from2).show(to).commit();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restored(T fresh) {
        // Looks up the tab by its class name, the tag switchContent adds it with, and falls back
        // to the fresh instance when none is found.
        Fragment f = getChildFragmentManager().findFragmentByTag(fresh.getClass().getName());
        return f != null ? (T) f : fresh;
    }
}
