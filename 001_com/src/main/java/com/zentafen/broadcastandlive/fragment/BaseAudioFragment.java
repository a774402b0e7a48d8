package com.zentafen.broadcastandlive.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.broadcastandlive.utils.ReportUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page of the radio pager. A page inflates its view (inflateView), sets it up once (init), fills
 * it when shown (show) and reacts when the pager selects it (pageSelect). It also sends the
 * statistics events of the player controls; times are epoch seconds.
 */
public abstract class BaseAudioFragment extends Fragment {
    protected Activity mActivity;
    protected View mRootView;
    /** Tag (channel) of the page, reported with play events. */
    protected int mTagId;
    /** Start and end of the listening span reported on pause. */
    protected long mTimeStart;
    protected long mTimeEnd;

    public abstract View inflateView(LayoutInflater inflater);

    public abstract void init();

    public abstract void show();

    public abstract void pageSelect();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflateView(inflater);
            init();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        show();
    }

    private static JSONObject event(String pageName) {
        JSONObject json = new JSONObject();
        try {
            if (pageName != null) {
                json.put("page_name", pageName);
            }
            json.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    protected void coverClickReport(String eventCode, String pageName) {
        ReportUtils.report(eventCode, event(pageName));
    }

    protected void nextClickReport() {
        ReportUtils.report("audio_play_next_click", event(getClass().getSimpleName()));
    }

    protected void seekReport(String pageName) {
        ReportUtils.report("audio_play_seek", event(pageName));
    }

    protected void shareReport(String pageName) {
        ReportUtils.report("audio_play_share_click", event(pageName));
    }

    /**
     * playType 1 radio; source 1 live, 2 replay, 3 recommended album, 4 album of the tag; the span
     * listened from start to end.
     */
    protected void playClickReport(int playType, int source, int tagId, long start, long end) {
        JSONObject json = event(getClass().getSimpleName());
        try {
            json.put("play_type", playType);
            json.put("play_source", source);
            json.put("play_column_id", tagId);
            json.put("start_time", start);
            json.put("end_time", end);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportUtils.report("audio_play_click", json);
    }

    /** programType 1 live, 2 replay; action 1 add, 2 cancel. */
    protected void singleReplayClickReport(String pageName, int scope, int programType, int action, long time) {
        JSONObject json = event(pageName);
        try {
            json.put("scope", scope);
            json.put("program_type", programType);
            json.put("action", action);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReportUtils.report("audio_play_replay_click", json);
    }
}
