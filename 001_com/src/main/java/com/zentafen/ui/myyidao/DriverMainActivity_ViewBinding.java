/*
 * Connects the views of a DriverMainActivity layout to the activity's fields and sends clicks on
 * seventeen of those views to the activity's single onViewClicked handler. The constructor finds
 * each required view by resource id under the given root view. Where the field has a layout type
 * it casts the view, then stores it in the activity. For each clickable view it also keeps a
 * private reference and installs a debouncing listener. unbind reverses this: it nulls the
 * activity's fields, detaches every listener and drops the references. It works only once after
 * the constructor; any later call throws.
 */
package com.zentafen.ui.myyidao;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.R;

/**
 * Binding object for one activity instance; it holds the activity and the clickable views until
 * unbind is called on it.
 */
public class DriverMainActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this binding fills; unbind sets it to null, and that null is what
     * marks the binding as already cleared.
     */
    private DriverMainActivity target;
    /**
     * From here down, one field per clickable view, kept so unbind can remove the listener even
     * from views that have no activity field of their own, such as the evaluation or order rows.
     */
    private View llDriverGradeView;
    private View llMyParticipateCreditsView;
    private View llMyServiceScoreView;
    private View llMyNetworkCarCertificatesView;
    private View llDebugModeView;
    private View rlUpgradeCarContainerView;
    private View mRlMyWalletView;
    private View llMyEvaluationView;
    private View rlDriverInformationView;
    private View llMyOrderView;
    private View llCustomServiceView;
    private View llMyNotificationView;
    private View llMyTaskView;
    private View llMyReplayView;
    private View llMySubscribeView;
    private View llMyCarView;
    private View llMyCheckCarAddressView;

    /**
     * Runs on the main thread because it touches views. Each lookup fails with an exception naming
     * the quoted field or method if the id is absent from the inflated layout, so the layout must
     * contain every id used below.
     */
    @UiThread
    public DriverMainActivity_ViewBinding(DriverMainActivity driverMainActivity, View view) {
        this.target = driverMainActivity;
        // findRequiredViewAsType does the lookup and the cast in one step; it is used for views
        // that only need a field and no click handling.
        driverMainActivity.ivDriverHeadPhoto = Utils.findRequiredViewAsType(view, R.id.iv_driver_head_photo, "field 'ivDriverHeadPhoto'", ImageView.class);
        driverMainActivity.tvDispatchStatus = Utils.findRequiredViewAsType(view, R.id.tv_dispatch_status, "field 'tvDispatchStatus'", TextView.class);
        driverMainActivity.llDriverNameAndCarType = Utils.findRequiredViewAsType(view, R.id.ll_driver_name_and_car_type, "field 'llDriverNameAndCarType'", LinearLayout.class);
        driverMainActivity.tvDriverInfoName = Utils.findRequiredViewAsType(view, R.id.tv_driver_info_name, "field 'tvDriverInfoName'", TextView.class);
        driverMainActivity.tvDriverCarType = Utils.findRequiredViewAsType(view, R.id.tv_driver_car_type, "field 'tvDriverCarType'", TextView.class);
        // Clickable views with a field are found first and cast separately, because the same
        // uncast view is also kept for the listener; the description names both the field and the
        // method so a missing id reports both uses.
        View driverGradeView = Utils.findRequiredView(view, R.id.ll_driver_grade, "field 'llDriverGrade' and method 'onViewClicked'");
        driverMainActivity.llDriverGrade = Utils.castView(driverGradeView, R.id.ll_driver_grade, "field 'llDriverGrade'", LinearLayout.class);
        // Kept on the binding, not read back from the activity, so unbind can still reach the view
        // after it has nulled the activity's field.
        this.llDriverGradeView = driverGradeView;
        // Butter Knife's debouncing listener ignores a click while an earlier click on any bound
        // view is still being handled, so a fast double tap does not trigger two navigations.
        driverGradeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every listener in this constructor forwards to the same onViewClicked, so that
                // method must tell the sources apart from the passed view, for example by its id.
                driverMainActivity.onViewClicked(view);
            }
        });
        driverMainActivity.tvGradeScore = Utils.findRequiredViewAsType(view, R.id.tv_grade_score, "field 'tvGradeScore'", TextView.class);
        driverMainActivity.tvGradeLevel = Utils.findRequiredViewAsType(view, R.id.tv_grade_level, "field 'tvGradeLevel'", TextView.class);
        driverMainActivity.tvServiceStar = Utils.findRequiredViewAsType(view, R.id.tv_service_star, "field 'tvServiceStar'", TextView.class);
        View participateCreditsView = Utils.findRequiredView(view, R.id.ll_my_participate_credits, "field 'llMyParticipateCredits' and method 'onViewClicked'");
        driverMainActivity.llMyParticipateCredits = Utils.castView(participateCreditsView, R.id.ll_my_participate_credits, "field 'llMyParticipateCredits'", LinearLayout.class);
        this.llMyParticipateCreditsView = participateCreditsView;
        participateCreditsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        driverMainActivity.tvParticipationPoints = Utils.findRequiredViewAsType(view, R.id.tv_participation_points, "field 'tvParticipationPoints'", TextView.class);
        driverMainActivity.tvParticipationPointsName = Utils.findRequiredViewAsType(view, R.id.tv_participation_points_name, "field 'tvParticipationPointsName'", TextView.class);
        View serviceScoreView = Utils.findRequiredView(view, R.id.ll_my_service_score, "field 'llMyServiceScore' and method 'onViewClicked'");
        driverMainActivity.llMyServiceScore = Utils.castView(serviceScoreView, R.id.ll_my_service_score, "field 'llMyServiceScore'", LinearLayout.class);
        this.llMyServiceScoreView = serviceScoreView;
        serviceScoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        driverMainActivity.tvServiceScore = Utils.findRequiredViewAsType(view, R.id.tv_service_score, "field 'tvServiceScore'", TextView.class);
        driverMainActivity.tvServiceScoreName = Utils.findRequiredViewAsType(view, R.id.tv_service_score_name, "field 'tvServiceScoreName'", TextView.class);
        driverMainActivity.llDispatchRate = Utils.findRequiredViewAsType(view, R.id.ll_dispatch_rate, "field 'llDispatchRate'", LinearLayout.class);
        // The divider line is bound as a plain View, so no cast is needed and any view type in the
        // layout is accepted.
        driverMainActivity.lineDispatchRate = Utils.findRequiredView(view, R.id.line_dispatch_rate, "field 'lineDispatchRate'");
        driverMainActivity.tvDispatchRate = Utils.findRequiredViewAsType(view, R.id.tv_dispatch_rate, "field 'tvDispatchRate'", TextView.class);
        driverMainActivity.tvAccountBalance = Utils.findRequiredViewAsType(view, R.id.tv_account_balance, "field 'tvAccountBalance'", TextView.class);
        driverMainActivity.tvOrderCount = Utils.findRequiredViewAsType(view, R.id.tv_order_count, "field 'tvOrderCount'", TextView.class);
        driverMainActivity.tvNotificationCount = Utils.findRequiredViewAsType(view, R.id.tv_my_notification_count, "field 'tvNotificationCount'", TextView.class);
        driverMainActivity.tvMyCarInfo = Utils.findRequiredViewAsType(view, R.id.tv_my_car_info, "field 'tvMyCarInfo'", TextView.class);
        View networkCarCertificatesView = Utils.findRequiredView(view, R.id.ll_my_network_car_certificates, "field 'llMyNetworkCarCertificates' and method 'onViewClicked'");
        driverMainActivity.llMyNetworkCarCertificates = Utils.castView(networkCarCertificatesView, R.id.ll_my_network_car_certificates, "field 'llMyNetworkCarCertificates'", LinearLayout.class);
        this.llMyNetworkCarCertificatesView = networkCarCertificatesView;
        networkCarCertificatesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        // Like the dispatch-rate divider, this certificate divider is bound as a plain View with
        // no cast.
        driverMainActivity.lineMyNetworkCarCertificates = Utils.findRequiredView(view, R.id.line_my_network_car_certificates, "field 'lineMyNetworkCarCertificates'");
        driverMainActivity.tvMyNetworkCarCertificates = Utils.findRequiredViewAsType(view, R.id.tv_my_network_car_certificates, "field 'tvMyNetworkCarCertificates'", TextView.class);
        driverMainActivity.tvMyNetworkCarCertificatesState = Utils.findRequiredViewAsType(view, R.id.tv_my_network_car_certificates_state, "field 'tvMyNetworkCarCertificatesState'", TextView.class);
        View debugModeView = Utils.findRequiredView(view, R.id.ll_debug_mode, "field 'llDebugMode' and method 'onViewClicked'");
        driverMainActivity.llDebugMode = Utils.castView(debugModeView, R.id.ll_debug_mode, "field 'llDebugMode'", LinearLayout.class);
        this.llDebugModeView = debugModeView;
        debugModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        // The upgrade-car element is stored directly without a cast, so the activity field only
        // needs to accept a View; its layout id differs from the field name, so renaming either
        // side must keep this lookup in step.
        View upgradeCarView = Utils.findRequiredView(view, R.id.ll_driver_info_upgrade_car_type, "field 'rlUpgradeCarContainer' and method 'onViewClicked'");
        driverMainActivity.rlUpgradeCarContainer = upgradeCarView;
        this.rlUpgradeCarContainerView = upgradeCarView;
        upgradeCarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        // The wallet row must be a RelativeLayout in the layout; any other type makes the cast
        // throw while binding.
        View myWalletView = Utils.findRequiredView(view, R.id.rl_my_wallet, "field 'mRlMyWallet' and method 'onViewClicked'");
        driverMainActivity.mRlMyWallet = Utils.castView(myWalletView, R.id.rl_my_wallet, "field 'mRlMyWallet'", RelativeLayout.class);
        this.mRlMyWalletView = myWalletView;
        myWalletView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        // From here on the views only carry a click handler: the activity gets no field, and this
        // binding holds the only reference used to detach the listener later.
        View evaluationView = Utils.findRequiredView(view, R.id.ll_my_evaluation, "method 'onViewClicked'");
        this.llMyEvaluationView = evaluationView;
        evaluationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        // Driver-information row: no activity field, click only, forwarded to onViewClicked like
        // the rest.
        View driverInformationView = Utils.findRequiredView(view, R.id.rl_driver_information, "method 'onViewClicked'");
        this.rlDriverInformationView = driverInformationView;
        driverInformationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        View myOrderView = Utils.findRequiredView(view, R.id.ll_my_order, "method 'onViewClicked'");
        this.llMyOrderView = myOrderView;
        myOrderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        View customServiceView = Utils.findRequiredView(view, R.id.ll_custom_service, "method 'onViewClicked'");
        this.llCustomServiceView = customServiceView;
        customServiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        View notificationView = Utils.findRequiredView(view, R.id.ll_my_notification, "method 'onViewClicked'");
        this.llMyNotificationView = notificationView;
        notificationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        // Task, replay, subscribe, car and check-car-address rows follow the same click-only
        // pattern down to the end of the constructor.
        View taskView = Utils.findRequiredView(view, R.id.ll_my_task, "method 'onViewClicked'");
        this.llMyTaskView = taskView;
        taskView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        View replayView = Utils.findRequiredView(view, R.id.ll_my_replay, "method 'onViewClicked'");
        this.llMyReplayView = replayView;
        replayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        View subscribeView = Utils.findRequiredView(view, R.id.ll_my_subscribe, "method 'onViewClicked'");
        this.llMySubscribeView = subscribeView;
        subscribeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        View myCarView = Utils.findRequiredView(view, R.id.ll_my_car, "method 'onViewClicked'");
        this.llMyCarView = myCarView;
        myCarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
        View checkCarAddressView = Utils.findRequiredView(view, R.id.ll_my_check_car_address, "method 'onViewClicked'");
        this.llMyCheckCarAddressView = checkCarAddressView;
        checkCarAddressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                driverMainActivity.onViewClicked(view);
            }
        });
    }

    /**
     * Meant to be called once, when the activity's views go away; after it returns, the activity's
     * bound fields are null and must not be used.
     */
    @Override
    public void unbind() {
        // Read into a local first so the single null check on target decides whether this call is
        // the first.
        DriverMainActivity driverMainActivity = this.target;
        if (driverMainActivity != null) {
            // Target is cleared before any other work, so even if a later step throws, a repeat
            // call is still rejected as already cleared.
            this.target = null;
            // Nulls every activity field set in the constructor so the activity no longer holds
            // views from the layout it was bound to.
            driverMainActivity.ivDriverHeadPhoto = null;
            driverMainActivity.tvDispatchStatus = null;
            driverMainActivity.llDriverNameAndCarType = null;
            driverMainActivity.tvDriverInfoName = null;
            driverMainActivity.tvDriverCarType = null;
            driverMainActivity.llDriverGrade = null;
            driverMainActivity.tvGradeScore = null;
            driverMainActivity.tvGradeLevel = null;
            driverMainActivity.tvServiceStar = null;
            driverMainActivity.llMyParticipateCredits = null;
            driverMainActivity.tvParticipationPoints = null;
            driverMainActivity.tvParticipationPointsName = null;
            driverMainActivity.llMyServiceScore = null;
            driverMainActivity.tvServiceScore = null;
            driverMainActivity.tvServiceScoreName = null;
            driverMainActivity.llDispatchRate = null;
            driverMainActivity.lineDispatchRate = null;
            driverMainActivity.tvDispatchRate = null;
            driverMainActivity.tvAccountBalance = null;
            driverMainActivity.tvOrderCount = null;
            driverMainActivity.tvNotificationCount = null;
            driverMainActivity.tvMyCarInfo = null;
            driverMainActivity.llMyNetworkCarCertificates = null;
            driverMainActivity.lineMyNetworkCarCertificates = null;
            driverMainActivity.tvMyNetworkCarCertificates = null;
            driverMainActivity.tvMyNetworkCarCertificatesState = null;
            driverMainActivity.llDebugMode = null;
            driverMainActivity.rlUpgradeCarContainer = null;
            driverMainActivity.mRlMyWallet = null;
            // Removing each listener breaks the link from the view back to the activity through
            // the anonymous listener before the reference is dropped.
            this.llDriverGradeView.setOnClickListener(null);
            this.llDriverGradeView = null;
            this.llMyParticipateCreditsView.setOnClickListener(null);
            this.llMyParticipateCreditsView = null;
            this.llMyServiceScoreView.setOnClickListener(null);
            this.llMyServiceScoreView = null;
            this.llMyNetworkCarCertificatesView.setOnClickListener(null);
            this.llMyNetworkCarCertificatesView = null;
            this.llDebugModeView.setOnClickListener(null);
            this.llDebugModeView = null;
            this.rlUpgradeCarContainerView.setOnClickListener(null);
            this.rlUpgradeCarContainerView = null;
            this.mRlMyWalletView.setOnClickListener(null);
            this.mRlMyWalletView = null;
            // The click-only views are detached the same way; they were never stored on the
            // activity, so there is nothing to null there.
            this.llMyEvaluationView.setOnClickListener(null);
            this.llMyEvaluationView = null;
            this.rlDriverInformationView.setOnClickListener(null);
            this.rlDriverInformationView = null;
            this.llMyOrderView.setOnClickListener(null);
            this.llMyOrderView = null;
            this.llCustomServiceView.setOnClickListener(null);
            this.llCustomServiceView = null;
            this.llMyNotificationView.setOnClickListener(null);
            this.llMyNotificationView = null;
            this.llMyTaskView.setOnClickListener(null);
            this.llMyTaskView = null;
            this.llMyReplayView.setOnClickListener(null);
            this.llMyReplayView = null;
            this.llMySubscribeView.setOnClickListener(null);
            this.llMySubscribeView = null;
            this.llMyCarView.setOnClickListener(null);
            this.llMyCarView = null;
            this.llMyCheckCarAddressView.setOnClickListener(null);
            this.llMyCheckCarAddressView = null;
            return;
        }
        // Reached only when target was already null, meaning unbind ran before on this binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
