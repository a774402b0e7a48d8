/*
 * Shared base for the order fragments, holding the message codes passed to their handlers, an
 * attach flag and the choice of activity title. The title depends on the subclass status: backable
 * fragments with a stored title show it, and all others show their fixed title.
 */
package com.zentafen.ui.order.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zentafen.ui.order.MyOrderActivityInterface;
import com.zentafen.util.CommonUtil;

@NBSInstrumented
public abstract class OrderBaseFragment extends Fragment implements MyOrderFragmentInterface {

    /**
     * arg1 values that tell whether a result came from the month list or from a single month's
     * orders.
     */
    protected static final int DAYS_MONTHS = 8;
    protected static final int DAY_MONTH = 7;
    protected static final int INIT_DATA_ING = 1;
    protected static final int INIT_DATA_SUCCESS = 2;
    protected static final int INIT_DATA_FRAIL = 3;

    protected static final int lOAD_MORE_SUCCESS = 5;
    protected static final int lOAD_MORE_FRAIL = 6;
    protected String mActivityTitle = "";
    /**
     * Set in onAttach and cleared in onDetach; network callbacks check it before they touch views.
     */
    protected boolean isAttach = false;

    protected Activity getContainerActivity() {
        return getActivity();
    }

    protected MyOrderActivityInterface getContainerActivityIMPL() {
        // Throws ClassCastException if the host activity does not implement
        // MyOrderActivityInterface.
        return (MyOrderActivityInterface) getActivity();
    }

    @Override
    public void setActivityTitle(String title) {
        mActivityTitle = title;
    }

    @Override
    public String getActivityTitle() {
        FragmentStatus fragmentStatus = getFragmentStatus();
        // For example, a backable fragment with a stored title returns that title, while an empty
        // title or an unbackable status falls back to getFragmentTtitle.
        return (fragmentStatus == FragmentStatus.backable && !CommonUtil.isEmpty(mActivityTitle)) ? mActivityTitle : getFragmentTtitle();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    protected enum LoadType {
        init,
        loadmore
    }
}
