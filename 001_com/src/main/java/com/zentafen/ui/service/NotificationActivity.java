/*
 * Lists stored push messages of type 0, newest first, and lets the user open one or delete one or
 * all through a long-press context menu. Queries and deletes run on plain background threads
 * against the content provider at PUSH_ORDER_MSG_URI and report back through ycHandler. There,
 * message 1 binds arraylist to an OtherMsgAdapter and message 0 shows the empty view; both close
 * the progress dialog. arraylist is rebuilt by each query and read by the click, delete and
 * adapter code, while selected carries the long-pressed position to the context menu handler.
 */
package com.zentafen.ui.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.zentafen.BaseActivity;
import com.zentafen.R;
import com.zentafen.ZentafenConfig;
import com.zentafen.adapter.OtherMsgAdapter;
import com.zentafen.customview.LayoutControler;
import com.zentafen.data.MessageColumn;
import com.zentafen.model.MessageEntry;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.util.CommonUtil;
import com.zentafen.util.Logger;
import com.zentafen.util.ZentafenProgress;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,Serializable
{
    
    /** TITLE **/
    private Button mBtnBack;
    private TextView mTvTitle;
    private LayoutControler mLayoutControler;
    private static final String TAG = NotificationActivity.class.getSimpleName();
    /** MAIN VIEW **/
    private ListView mListView;
    /**
     * Rebuilt from the cursor on each querySQL run; list view positions index into it.
     */
    private ArrayList<MessageEntry> arraylist;
    private Context mContext;

    private OtherMsgAdapter adapter;
    /**
     * Position stored by onItemLongClick and read by deleteOne; it defaults to the first row.
     */
    private int selected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The custom title feature must be requested before setContentView, and the title layout
        // can be set only after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.all_msg_general_layout);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

        initTitle();
        init();

    }

    private void initTitle()
    {
        mBtnBack = (Button) findViewById(R.id.back);
        findViewById(R.id.next).setVisibility(View.VISIBLE);
        mBtnBack.setText(getString(R.string.title_back_text));
        mBtnBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvTitle.setText(getString(R.string.title_msg_notification));
    }

    private void init()
    {
        mContext = this;
        // The progress opened here is closed by ycHandler once a query reports back.
        ZentafenProgress.showProgress(mContext, "查询中，请等待");
        mListView = (ListView) findViewById(R.id.msg_listView);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
        {

            public void onCreateContextMenu(ContextMenu m, View v,
                    ContextMenu.ContextMenuInfo mn)
            {
                m.setHeaderTitle("删除消息");
                // ItemId与onContextItemSelected中的分支对应
                m.add(0, 0, 0, "删除");
                m.add(0, 1, 0, "全部删除");
            }
        });

        // The empty view replaces the list when a query finds no rows or when all messages are
        // deleted.
        mLayoutControler = new LayoutControler(this, mListView);
        mLayoutControler.bindEmptyView(LayoutControler.BgColor.Grey, R.drawable.empty_icon_notification, R.string.notification_empty_tip1, R.string.notification_empty_tip2);
    }

    @Override
    public void onClick(View v)
    {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId())
        {
        case R.id.back:
            finish();
            break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Item ids 0 and 1 come from the context menu built in init; each shows progress before
        // its background delete starts.
        switch (item.getItemId())
        {
        case 0:
            ZentafenProgress.showProgress(mContext, "删除中，请稍后");
            deleteOne();
            break;
        case 1:
            ZentafenProgress.showProgress(mContext, "删除中，请稍后");
            deleteAll();
            break;
        }
        return super.onContextItemSelected(item);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        Logger.d(TAG, "onItemLongClick" + position);

        selected = position;

        // Returning false leaves the long press unconsumed, so the list view goes on to open the
        // context menu for the recorded position.
        return false;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        Intent it = new Intent();
        it.setAction(ZentafenConfig.ACTION_OTHER_MES_DETAILS);
        // The whole MessageEntry is passed under the PushMsgEntry key to the activity that handles
        // ACTION_OTHER_MES_DETAILS.
        it.putExtra("PushMsgEntry", arraylist.get(position));
        mContext.startActivity(it);
    }
    
    
    protected void onPause()
    {
        super.onPause();
        if (!CommonUtil.isAction(this))
        {
            CommonUtil.notification(this, NewMainActivity.class);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        switch (keyCode)
        {
        // Back is consumed here and simply finishes the activity.
        case KeyEvent.KEYCODE_BACK: // 被按下的是返回键
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    

    private void querySQL()
    {
        new Thread()
        {
            Cursor cursor;

            public void run()
            {
                try
                {
                    // A new list is assigned on each run, so a reload never appends to old rows.
                    arraylist = new ArrayList<MessageEntry>();
                    ContentResolver mResolver = mContext.getContentResolver();
                    // Only rows with type 0 are read, ordered by receive time descending so the
                    // newest message comes first.
                    cursor = mResolver.query(ZentafenConfig.PUSH_ORDER_MSG_URI,
                            null, "type = 0", null, MessageColumn.MSG_RECEIVE_TIME + " DESC");

                    if (cursor.getCount() > 0)
                    {
                        while (cursor.moveToNext())
                        {
                            arraylist.add(MessageEntry.parseFromCursor(cursor));
                            ContentValues customerValue = new ContentValues();
                        }
                        // Message 1 binds the list and message 0 shows the empty view; a failed
                        // query is also reported as empty.
                        ycHandler.sendEmptyMessage(1);
                    }
                    else
                    {
                        ycHandler.sendEmptyMessage(0);
                    }

                }
                catch (Exception e)
                {
                    ycHandler.sendEmptyMessage(0);
                }
                finally
                {
                    // The cursor is closed on every path, including when the query throws.
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }.start();
    }
    
    protected void onRestart()
    {
        super.onRestart();
    }
    
    @Override
    protected void onResume()
    {
        // Runs on every resume, including the first, so returning from a detail screen reloads the
        // list.
        ZentafenProgress.showProgress(mContext, "查询中，请等待");
        querySQL();
        super.onResume();
    }
    
    private void deleteOne()
    {
        new Thread()
        {
            public void run()
            {
                ContentResolver mResolver = mContext.getContentResolver();
                // Deletes by the _id of the row last long-pressed, then reruns the query to
                // refresh the list and close the progress.
                mResolver.delete(
                        ZentafenConfig.PUSH_ORDER_MSG_URI,
                        "_id="
                                + arraylist.get(selected)
                                        .getId(), null);
                querySQL();
            }
        }.start();
    }
    
    private void deleteAll()
    {
        new Thread()
        {

            public void run()
            {
                // Rows are deleted one at a time by _id, taken from the list as last loaded;
                // afterwards the empty view is shown directly, with no new query.
                for (int j = 0; j < arraylist.size(); j++)
                {
                    ContentResolver mResolver = mContext.getContentResolver();
                    mResolver.delete(
                            ZentafenConfig.PUSH_ORDER_MSG_URI,
                            "_id=" + arraylist.get(j).getId(),
                            null);
                }
                ycHandler.sendEmptyMessage(0);
            }
        }.start();
    }
    
    /**
     * Created during construction on the main thread, so messages sent from the worker threads are
     * handled on the UI thread.
     */
    private Handler ycHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 0:
                mLayoutControler.showEmpty();
                ZentafenProgress.closeProgress();
                break;
            case 1:
                adapter = new OtherMsgAdapter<MessageEntry>(mContext, arraylist);
                mListView.setAdapter(adapter);
                mLayoutControler.showTarget();
                ZentafenProgress.closeProgress();
                break;
            }
        }
    };

}
