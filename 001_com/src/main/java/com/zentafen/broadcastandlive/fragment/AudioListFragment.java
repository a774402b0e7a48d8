package com.zentafen.broadcastandlive.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.R;
import com.zentafen.broadcastandlive.bean.XimalayaPointAudioTagBean;
import com.zentafen.broadcastandlive.model.BroadcastModel;

import java.util.List;

/**
 * Audio tab of the main screen: the radio pager. Page 0 is the live FM tag (FMAudioFragment), page
 * i + 1 the Ximalaya tag i of BroadcastModel's tag list (FMAudioFragment2). The pages are rebuilt
 * when the tag list arrives; selecting a page hands the player to it through pageSelect().
 */
public class AudioListFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AudioPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_list, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_audio_page);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_audio_tag);
        adapter = new AudioPagerAdapter();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        BroadcastModel.getInstance().setOnBroadcastUpdateTagListListener(new BroadcastModel.OnBroadcastUpdateTagListListener() {
            @Override
            public void onUpdateTagList() {
                showTags();
            }
        });
        if (BroadcastModel.getInstance().isRequestTagListSuccess()) {
            showTags();
        } else {
            BroadcastModel.getInstance().requestTagList();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastModel.getInstance().setOnBroadcastUpdateTagListListener(null);
    }

    /**
     * Builds the pages from the tag list and opens the page of the tag that is playing (the live
     * tag unless the model is on a Ximalaya tag).
     */
    private void showTags() {
        if (viewPager == null) return;
        adapter.notifyDataSetChanged();
        int current = 0;
        if (BroadcastModel.getInstance().getState() == BroadcastModel.State.XimalayaPoint) {
            current = BroadcastModel.getInstance().getXimalayaPointProgramCurrentTagIndex() + 1;
        }
        if (current < adapter.getCount()) {
            viewPager.setCurrentItem(current, false);
        }
    }

    private class AudioPagerAdapter extends FragmentStatePagerAdapter {

        private Object currentPage;

        AudioPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new FMAudioFragment();
            }
            FMAudioFragment2 fragment = new FMAudioFragment2();
            fragment.setIndex(position - 1);
            return fragment;
        }

        @Override
        public int getCount() {
            // Without a tag list there is no page; the live page comes with the list.
            if (!BroadcastModel.getInstance().isRequestTagListSuccess()) return 0;
            return 1 + BroadcastModel.getInstance().getXimalayaTagList().size();
        }

        /**
         * The pager makes a page primary when it is selected; the page takes the player once its
         * view is set up, which happens after this call when the page is new.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            if (object == currentPage) return;
            currentPage = object;
            final BaseAudioFragment page = (BaseAudioFragment) object;
            container.post(new Runnable() {
                @Override
                public void run() {
                    if (page == currentPage && page.mRootView != null) {
                        page.pageSelect();
                    }
                }
            });
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return BroadcastModel.getInstance().getFMAudioTagBean().tag_name;
            }
            List<XimalayaPointAudioTagBean> tags = BroadcastModel.getInstance().getXimalayaTagList();
            return tags.get(position - 1).tag_name;
        }
    }
}
