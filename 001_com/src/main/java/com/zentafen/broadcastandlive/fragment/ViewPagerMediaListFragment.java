/*
 * Shows the fragment_view_pager_media_list layout in a plain support Fragment and does nothing
 * beyond inflating it; with a null parent, the layout's root layout_ attributes are not applied.
 */
package com.zentafen.broadcastandlive.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.broadcastandlive.R;

public class ViewPagerMediaListFragment extends Fragment{

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_pager_media_list,null);
    }
}
