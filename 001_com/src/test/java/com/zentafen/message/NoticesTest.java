package com.zentafen.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zentafen.DriverConstants;
import com.zentafen.R;
import com.zentafen.biz.order.OrderManager;
import com.zentafen.model.MessageEntry;
import com.zentafen.model.NotificationEntry;
import com.zentafen.testing.AppServices;
import com.zentafen.testing.LocalApi;
import com.zentafen.testing.ScreenText;
import com.zentafen.testing.Screens;
import com.zentafen.testing.StandInLogin;
import com.zentafen.ui.NewMainActivity;
import com.zentafen.ui.TipActivity;
import com.zentafen.ui.config.PreferenceStore;
import com.zentafen.ui.message.NotificationDetailActivity;
import com.zentafen.ui.service.NotificationListActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Notices and reminders pushed to the driver: the list, its refresh while open, the detail, the reminder's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class NoticesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandIn server;
    private Intent home;
    private ActivityController<NewMainActivity> main;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        home = StandInLogin.logIn(server, StandInLogin.DRIVER);
        // the app's stores outlive a test: no notice of another test
        OrderManager.getInstance().clearNotifications();
    }

    @After
    public void close() {
        if (main != null) {
            main.pause().stop();
            AppServices.stop();
        }
    }

    /** The list's row that shows text. */
    private static int row(ListView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ScreenText.of(rows.getChildAt(i)).contains(text)) {
                return rows.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** The push channel's broadcast, handed by PushReceiver to the message service, as the app does. */
    private Intent push(String method, String params) throws Exception {
        return received(method, params).call();
    }

    /** The message service that PushReceiver started for the broadcast, made; the call handles it and gives the screen it opened. */
    private Callable<Intent> received(String method, String params) {
        new PushReceiver().onReceive(app, new Intent("com.zentafen.component.groundhog.RECEIVED_MESSAGE")
                .putExtra("message", "{\"method\":\"" + method + "\",\"params\":" + params + "}"));
        Intent started = shadowOf(app).getNextStartedService();
        while (!NewMsgIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Intent handled = started;
        NewMsgIntentService service = Robolectric.buildService(NewMsgIntentService.class, started).create().get();
        return () -> {
            service.onHandleIntent(handled);
            return shadowOf(service).getNextStartedActivity();
        };
    }

    @Test
    public void pushedNoticesShowInTheOpenListAndTheirDetail() throws Exception {
        // the list opened from the home's notices entry
        main = Robolectric.buildActivity(NewMainActivity.class, home).setup().visible();
        View entry = main.get().findViewById(R.id.ll_home_list_browse_history);
        assertTrue(LocalApi.await(() -> Screens.whole(entry)));
        Screens.tap(entry);
        String notices = NotificationListActivity.class.getName();
        Intent opened = LocalApi.await(() -> {
            for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && notices.equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
        Activity list = Screens.open(opened);
        View screen = list.getWindow().getDecorView();
        assertTrue(LocalApi.await(() -> ScreenText.of(screen).contains("暂无消息")));

        long now = System.currentTimeMillis() / 1000;
        // three notices pushed at once: the service hands each on before the screen's thread runs again
        List<Callable<Intent>> pushed = Arrays.asList(
                received("driver_msg", "{\"m_id\":\"88\",\"top_mark\":1,\"m_type_lang\":\"活动\",\"m_desc\":\"周末冲单奖\","
                        + "\"m_content\":\"周末完成20单奖励200元\",\"pushtime\":" + now + "}"),
                received("msg", "{\"msg\":\"明早七点起限行尾号3和8\",\"top_mark\":1,\"pushtime\":" + now + "}"),
                received("msg", "{\"msg\":\"今晚十点系统维护\",\"top_mark\":1,\"pushtime\":" + now + "}"));
        for (Callable<Intent> push : pushed) {
            push.call();
        }
        assertTrue(LocalApi.await(() -> ScreenText.of(screen).contains("周末冲单奖")));
        assertTrue(LocalApi.await(() -> ScreenText.of(screen).contains("明早七点起限行尾号3和8")));

        // each notice is listed once, after every refresh that the pushes started
        ListView rows = list.findViewById(R.id.notification_msg_xlistView);
        for (int settle = 0; settle < 20; settle++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // the first notice right under the tabs: the list's pull-to-refresh header, off here, takes no room
        int[] tabs = new int[2];
        int[] first = new int[2];
        list.findViewById(R.id.cv_label_header_selector).getLocationInWindow(tabs);
        rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()).getLocationInWindow(first);
        int under = first[1] - tabs[1] - list.findViewById(R.id.cv_label_header_selector).getHeight();
        assertTrue("the first notice lies " + under + " px under the tabs", under >= 0 && under <= rows.getDividerHeight());

        // 删除 lies past the right edge until a finger swipes the row left; a tap on it deletes that notice only
        int maintenance = row(rows, "今晚十点系统维护");
        View delete = rows.getChildAt(maintenance - rows.getFirstVisiblePosition()).findViewById(R.id.chat_item_right);
        int[] at = new int[2];
        delete.getLocationInWindow(at);
        assertTrue(at[0] >= delete.getRootView().getWidth());
        Screens.swipe(rows, maintenance, -100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Screens.whole(delete) && ScreenText.of(delete).contains("删除"));
        Screens.tap(delete);
        assertTrue(LocalApi.await(() -> row(rows, "今晚十点系统维护") < 0 && row(rows, "周末冲单奖") > 0 && row(rows, "明早七点起限行尾号3和8") > 0));
        for (int settle = 0; settle < 20; settle++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertTrue(row(rows, "今晚十点系统维护") < 0);

        // a tap on a notice's text opens it
        Screens.tap(rows, row(rows, "周末冲单奖"));
        Intent detail = LocalApi.await(() -> shadowOf(list).getNextStartedActivity());
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(NotificationDetailActivity.class, detail).setup().visible().get();
        assertTrue(ScreenText.of(shown).contains("周末完成20单奖励200元"));
    }

    @Test
    public void theFirstTabShowsThePinnedNoticesAndTheSecondAllOfThem() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        push("driver_msg", "{\"m_id\":\"89\",\"top_mark\":1,\"m_type_lang\":\"公告\",\"m_desc\":\"春节服务费调整\","
                + "\"m_content\":\"春节期间服务费减半\",\"pushtime\":" + now + "}");
        push("msg", "{\"msg\":\"今晚机场排队较长\",\"top_mark\":0,\"pushtime\":" + now + "}");
        Activity list = Robolectric.buildActivity(NotificationListActivity.class,
                new Intent(app, NotificationListActivity.class)).setup().visible().get();
        View screen = list.getWindow().getDecorView();
        assertTrue(LocalApi.await(() -> ScreenText.of(screen).contains("春节服务费调整")));
        assertFalse(ScreenText.of(screen).contains("今晚机场排队较长"));

        list.findViewById(R.id.ll_second_label).performClick();
        assertTrue(LocalApi.await(() -> ScreenText.of(screen).contains("今晚机场排队较长")));
        assertTrue(ScreenText.of(screen).contains("春节服务费调整"));
        list.findViewById(R.id.ll_first_label).performClick();
        assertTrue(LocalApi.await(() -> !ScreenText.of(screen).contains("今晚机场排队较长")));
        assertTrue(ScreenText.of(screen).contains("春节服务费调整"));
    }

    @Test
    public void aNoticeTickedToDeleteUnticksAfterTheListScrolledAway() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        for (int i = 1; i <= 15; i++) {
            push("msg", "{\"msg\":\"第" + i + "条通知\",\"top_mark\":1,\"pushtime\":" + (now + i) + "}");
        }
        Activity list = Robolectric.buildActivity(NotificationListActivity.class,
                new Intent(app, NotificationListActivity.class)).setup().visible().get();
        ListView rows = list.findViewById(R.id.notification_msg_xlistView);
        assertTrue(LocalApi.await(() -> row(rows, "第15条通知") > 0));
        Screens.tap(list.findViewById(R.id.next));
        shadowOf(Looper.getMainLooper()).idle();
        View delete = list.findViewById(R.id.tv_choose_delete);

        // 第15条通知 ticked, the list dragged up past it and back, then the same tick tapped again
        Screens.tap(rows.getChildAt(row(rows, "第15条通知") - rows.getFirstVisiblePosition()).findViewById(R.id.iv_delete));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delete.isEnabled());
        for (int i = 0; i < 4; i++) {
            Screens.drag(rows, -rows.getHeight() / 2f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(row(rows, "第15条通知") < 0);
        for (int i = 0; i < 8 && row(rows, "第15条通知") < 0; i++) {
            Screens.drag(rows, rows.getHeight() / 2f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Screens.tap(rows.getChildAt(row(rows, "第15条通知") - rows.getFirstVisiblePosition()).findViewById(R.id.iv_delete));
        shadowOf(Looper.getMainLooper()).idle();
        // unticked: nothing is chosen, so 删除 is off again
        assertFalse(delete.isEnabled());
    }

    @Test
    public void aReminderOpensItsTipAndTheAnswerReachesTheServer() throws Exception {
        Intent tip = push("driver.remind", "{\"content\":\"" + System.currentTimeMillis() / 1000
                + "$$$乘客已在上车点等候\",\"order_id\":7001,\"remind_id\":501}");
        assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(TipActivity.class, tip).setup().visible().get();
        assertTrue(ScreenText.of(shown).contains("乘客已在上车点等候"));

        shown.findViewById(R.id.custom_btn_left).performClick();
        assertTrue(LocalApi.await(() -> shown.isFinishing()));
        assertEquals(10, server.data("messages.json").getAsJsonArray("reminders").get(0).getAsJsonObject().get("result").getAsInt());
    }

    @Test
    public void anInsuranceAlertPushedWhileNoScreenIsOpenIsKept() throws Exception {
        push("driver_msg", "{\"m_id\":90,\"m_alert\":1,\"m_content\":\"您的车险即将到期\",\"pushtime\":"
                + System.currentTimeMillis() / 1000 + "}");
        assertTrue(PreferenceStore.getInstance().getPushMessageBeans().contains("您的车险即将到期"));
    }

    @Test
    public void anOpenNoticeStaysShownWhenTheScreenIsCalledAgainWithoutOne() {
        NotificationEntry notice = new NotificationEntry();
        notice.setDetail_content("周末完成20单奖励200元");
        ActivityController<NotificationDetailActivity> detail = Robolectric.buildActivity(NotificationDetailActivity.class,
                new Intent(app, NotificationDetailActivity.class).putExtra("PushNotifyEntry", notice)).setup().visible();
        detail.newIntent(new Intent(app, NotificationDetailActivity.class).putExtra(DriverConstants.fromKey, DriverConstants.fromFloatKey));
        assertTrue(ScreenText.of(detail.get()).contains("周末完成20单奖励200元"));
    }

    @Test
    public void anOpenServiceMessageStaysShownWhenTheScreenIsCalledAgainWithoutOne() {
        MessageEntry message = new MessageEntry();
        message.setContent("您的提现已到账");
        ActivityController<com.zentafen.ui.service.NotificationDetailActivity> detail = Robolectric.buildActivity(
                com.zentafen.ui.service.NotificationDetailActivity.class, new Intent().putExtra("PushMsgEntry", message)).setup().visible();
        detail.newIntent(new Intent().putExtra(DriverConstants.fromKey, DriverConstants.fromFloatKey));
        assertTrue(ScreenText.of(detail.get()).contains("您的提现已到账"));
    }
}
