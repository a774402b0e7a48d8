package com.zentafen.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the home screen's fragments: keeps whether the fragment is attached, visible to the user
 * and shown (between onResume and onPause), and the activity it was attached to.
 */
public class BaseFragment extends Fragment {

    /** True only between onAttach and onDetach. */
    protected boolean isAttach = false;
    /** Follows setUserVisibleHint / onHiddenChanged. */
    protected boolean isFragmentVisible = true;
    /** True only between onResume and onPause. */
    protected boolean isPageShowing = false;

    private Activity containerActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
        if (context instanceof Activity) {
            containerActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isFragmentVisible = !hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageShowing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageShowing = false;
    }

    /** The activity this fragment is attached to (the last one while detached). */
    protected Activity getContainerActivity() {
        Activity activity = getActivity();
        return activity != null ? activity : containerActivity;
    }

    protected Activity getHostActivity() {
        return getContainerActivity();
    }

    protected Context getFragmentContext() {
        Context context = getContext();
        return context != null ? context : containerActivity;
    }
}
