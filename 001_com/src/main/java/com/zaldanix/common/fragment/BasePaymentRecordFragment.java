/*
 * Abstract base for fragments that load data once their host activity exists: onActivityCreated
 * calls the subclass's loadData, and isAttached is true between onAttach and onDetach so
 * subclasses can check for a host.
 */
package com.zaldanix.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BasePaymentRecordFragment extends Fragment {
    protected boolean isAttached = false;
    /**
     * Distinguishes a first load from a next-page load; this class never reads it itself.
     */
    protected enum LoadType {
        init,
        loadmore
    }

    protected Activity currentActivity() {
        return getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttached = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    public abstract void loadData();

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

}
