/*
 * Holds the driver app's process-wide settings as public static fields, none of them final: HTTP
 * endpoint addresses, H5 page addresses, activity and broadcast action names, intent and
 * preference keys, response codes, time spans and content provider URIs. The API server root is
 * resolved once by readBaseUrl while the class initializes. Most endpoint fields are then built by
 * joining a path onto that root, in declaration order, so they are fixed for the rest of the
 * process. Other code reads the fields directly. Because every field is mutable, an assignment
 * anywhere changes the value all readers see, but it never rebuilds a value that was derived from
 * it.
 */
package com.zentafen;

import android.net.Uri;

public class DriverConstants {
  /**
   * Static fields initialize in textual order, so this call finishes before any endpoint field
   * below reads baseUrl. If an endpoint declaration were moved above this line, it would
   * concatenate onto null and produce a string beginning with "null". The default passed here wins
   * only when neither the system property nor the stored address gives a non-empty value.
   */
  public static String baseUrl = readBaseUrl("https://driver-api.rides.example/");
  /**
   * Assigns the array object that ServerHosts.HOSTS refers to, not a copy. Writing an element
   * through either field is therefore visible through the other, while reassigning either field
   * afterwards breaks that link.
   */
  public static String[] baseUrls = ServerHosts.HOSTS;

  /**
   * 服务器地址：系统属性 zentafen.base_url 优先，其次调试页保存的地址，都没有时用 defaultUrl
   */
  public static String readBaseUrl(String defaultUrl) {
    // A null result and an empty string are treated alike: both fall through to the next source.
    // Whitespace is not trimmed, so a property holding a single space has length 1 and is returned
    // as the base URL.
    String url = System.getProperty("zentafen.base_url");
    // The preference store is consulted only when ZentafenApplication.getInstance() returns
    // non-null. If it is null when this class is first loaded, the stored address is skipped. With
    // no system property set, the default then wins, even if an address was saved earlier.
    if ((url == null || url.length() == 0) && ZentafenApplication.getInstance() != null) {
      // Whatever the store returns goes through the same null-or-empty test on the next line. A
      // store that yields null or an empty string therefore still ends with defaultUrl.
      url = com.zentafen.ui.PreferenceStore.YCPreferenceManager.getInstance().getCurrentBaseUrl();
    }
    return url == null || url.length() == 0 ? defaultUrl : url;
  }
  /**
   * A plain int held for readers of this field. Nothing in this class derives another value from
   * it, so changing it affects only code that reads it directly.
   */
  public static int connectPort = 3242;
  /**
   * No initializer in this class reads this flag. Flipping it at run time changes none of the
   * address fields, and each online/test pair of page addresses below holds both strings
   * regardless of its value.
   */
  public static boolean isTestMode = false;

  /**
   * Each baseUrl-based address is the root string and its path joined once, at class
   * initialization. Assigning a new baseUrl later leaves this field and every later endpoint field
   * pointing at the old server until each one is reassigned.
   */
  public static String unbindDriverUrl = baseUrl + "/Driver/Unbind";
  public static String getItemOrderUrl = baseUrl + "/order/getItemOrder";
  /**
   * Version segments are spelled with an upper-case V in some paths and a lower-case v in others.
   * Concatenation does no normalization, so each path is sent exactly as written here.
   */
  public static String getOrderUrl = baseUrl + "/V7/Order/GetOrder";
  public static String operateOrderUrl = baseUrl + "/order/operateOrder";
  public static String getConfigureUrl = baseUrl + "/V2/Global/GetConfigure";
  public static String getCommentUserTagsUrl = baseUrl + "/v4/Driver/GetCommentUserTags";
  public static String getDriverBaseInfoUrl = baseUrl + "/V4/Driver/GetDriverBaseInfo";
  public static String getOrderListUrl = baseUrl + "/v4/order/getOrderList";

  public static String memberUrl = baseUrl + "/driver/member";

  public static String setMyInfoUrl = baseUrl + "/v4/Driver/SetMyInfo";
  public static String getPersonalLabelUrl = baseUrl + "/v4/Driver/GetPersonalLabel";

  public static String getLowCarTypeUrl = baseUrl + "/v4/Driver/GetLowCarType";
  public static String getListenCarTypesUrl = baseUrl + "/V6/Driver/GetListenCarTypes";
  public static String setCarTypeUrl = baseUrl + "/v4/Driver/SetCarType";
  public static String updateListenCarTypesUrl = baseUrl + "/V6/Driver/UpdateListenCarTypes";

  public static String downloadAppUrl = baseUrl + "/Global/DownloadApp";
  public static String currentVersionUrl = baseUrl + "/global/currentVersion";

  public static String notifyPositionUrl = baseUrl + "/global/notifyPosition";
  public static String notifyPositionV2Url = baseUrl + "/global/notifyPositionV2";

  public static String getDecisionStatusUrl = baseUrl + "/order/GetDecisionStatus";
  public static String getHistoryListUrl = baseUrl + "/order/getHistoryList";

  public static String getListUrl = baseUrl + "/order/getList";
  public static String calendarUrl = baseUrl + "/calendar/calendar";

  public static String memberStatUrl = baseUrl + "/driver/memberStat";

  public static String setSelfIntroductionUrl = baseUrl + "/driver/SetSelfIntroduction";
  public static String sendMessageUrl = baseUrl + "/driver/SendMessage";
  public static String judgeOfUserUrl = baseUrl + "/driver/JudgeOfUser";

  public static String getPassengerFavoriteUrl = baseUrl + "/Order/GetPassengerFavorite";
  public static String remindFeedbackUrl = baseUrl + "/Driver/RemindFeedback";

  /**
   * Differs from getDriverFileUrl only in the case of the driver segment. The two fields therefore
   * hold different strings, and an equals check between them is false.
   */
  public static String getFileUrl = baseUrl + "/driver/GetFile";
  public static String getServiceOrderListUrl = baseUrl + "/Order/GetServiceOrderList";
  public static String getDriverWebUrl = baseUrl + "/driver/GetDriverUrl";

  public static String getCarInfoUrl = baseUrl + "/driver/GetCarInfo";
  public static String getInviteContentUrl = baseUrl + "/v4/Driver/GetInvateContent";
  public static String getDriverInviteUrl = baseUrl + "/driver/GetDriverInvite";
  public static String calculateOrderUrl = baseUrl + "/V2/Order/CalculateOrder";
  public static String paymentCallbackUrl = baseUrl + "/v3/payment/callback";
  public static String getDriverEvaluteUrl = baseUrl + "/V1/Driver/GetDriverEvalute";

  public static String getDriverEvaluteDetailUrl = baseUrl + "/V1/Driver/GetDriverEvaluteDetail";

  public static String setDriverDepartUrl = baseUrl + "/Order/SetDriverDepart";

  public static String orderHotUrl = baseUrl + "/v4/driver/orderHot";

  public static String getEstimatePriceUrl = baseUrl + "/Order/GetEstimatePrice";

  public static String driverOptionUrl = baseUrl + "/Driver/DriverOption";

  public static String setLoginNameUrl = baseUrl + "/Driver/SetLoginName";

  public static String getCouponContentUrl = baseUrl + "/v4/Driver/GetCouponContent";

  public static String sendCouponUrl = baseUrl + "/v4/Driver/sendCoupon";

  public static String setLimitedUrl = baseUrl + "/v4/Driver/SetLimited";

  public static String setDriverBaseInfoUrl = baseUrl + "/v4/Driver/SetDriverBaseInfo";

  // 司机服务商店扫码列表接口
  public static String driverScanPayListUrl = baseUrl + "/V7/Scan/DriverScanPayList";

  public static String driverScanCheckUrl = baseUrl + "/V7/Scan/DriverScanCheck";

  public static String getOrderStatusUrl = baseUrl + "/V7/Order/GetOrderStatus";

  public static String getAppStartCityUrl = baseUrl + "/v4/Driver/GetAppStartCity";

  public static String estimatedDistanceUrl = baseUrl + "/V6/Driver/EstimatedDistance";

  public static String getDispatchContentUrl = baseUrl + "/v6/Driver/GetDispatchContent";
  public static String changeDispatchUrl = baseUrl + "/v4/Driver/ChangeDispatch";
  public static String contactPassengerUrl = baseUrl + "/V6/Driver/ContactPassenger";

  /**
   * The emergency, doubt, new-order and call-back pages are complete literals, independent of
   * baseUrl, so the override read by readBaseUrl does not move them. The ones ending in
   * "?order_id=" expect the order id to be appended directly, e.g.
   * "...emergencyHelp.html?order_id=123".
   */
  public static String emergencyHelpOnlineUrl =
      "https://online-service.rides.example/callCenter/" + "driver_callcenter/html/emergencyHelp.html?order_id=";
  /**
   * The two literal pieces join with exactly one slash between callCenter and driver_callcenter.
   * Splitting the literal only wraps the line; the compiler folds it into one string.
   */
  public static String emergencyHelpDescriptionOnlineUrl =
      "https://online-service.rides.example/callCenter" + "/driver_callcenter/html/emergencyHelpDescription.html";
  /**
   * The test pages in these pairs use plain http, while their online counterparts use https. Each
   * pair holds two independent strings, and nothing here chooses between them.
   */
  public static String emergencyHelpTestUrl =
      "http://testing.online-service.rides-test.example/" + "callCenter/driver_callcenter/html/emergencyHelp.html?order_id=";
  public static String emergencyHelpDescriptionTestUrl =
      "http://testing.online-service.rides-test.example/" + "callCenter/driver_callcenter/html/emergencyHelpDescription" + ".html";
  public static String orderDoubtOnlineUrl =
      "https://online-service.rides.example/callCenter/" + "driver_callcenter/html/orderDoubt.html?order_id=";
  public static String orderDoubtTestUrl =
      "http://testing.online-service.rides-test.example/" + "callCenter/driver_callcenter/html/orderDoubt.html?order_id=";

  public static String newOrderOnlineUrl =
      "https://online-service.rides.example/callCenter/" + "driver_callcenter/html/new_order.html?order_id=";
  public static String newOrderTestUrl =
      "http://testing.online-service.rides-test.example/" + "callCenter/driver_callcenter/html/new_order.html?order_id=";

  public static String callBackTestUrl =
      "http://testing.online-service.rides-test.example/" + "callCenter/driver_callcenter/html/callBack.html?order_id=";
  public static String callBackOnlineUrl =
      "https://online-service.rides.example/callCenter/" + "driver_callcenter/html/callBack.html?order_id=";


  public static String setHawkEyeUrl = baseUrl + "/v5/Order/SetHawkEye";
  public static String getSupportDriverVersionUrl = baseUrl + "/V5/Driver/GetSupportDriverVersion";

  public static String blackListUrl = baseUrl + "/Driver/BlackList";
  public static String getCollectedListUrl = baseUrl + "/Driver/GetCollectedList";
  public static String createSessionWithCrmUrl = baseUrl + "/order/CreateSessionWithCRM";
  public static String getSessionUrl = baseUrl + "/order/GetSession";
  public static String uploadPhotoUrl = baseUrl + "/driver/UploadPhoto";
  public static String getMediaUrl = baseUrl + "/Driver/GetMedia";
  public static String getDriverFileUrl = baseUrl + "/Driver/GetFile";

  public static String getUserInfoUrl = baseUrl + "/v4/Driver/GetUserInfo";
  public static String earningForDayUrl = baseUrl + "/driver/EarningForDay";
  public static String getShizuPriceUrl = baseUrl + "/driver/GetShizuPrice";
  public static String getFpPriceUrl = baseUrl + "/driver/GetFpPrice";
  public static String setShizuPriceUrl = baseUrl + "/Driver/SetShizuPrice";
  public static String setFpPriceUrl = baseUrl + "/driver/SetFpPrice";
  public static String earningDetailUrl = baseUrl + "/Driver/EarningDetail";
  public static String scoreDetailUrl = baseUrl + "/Driver/ScoreDetail";
  public static String createQuasiDriverUrl = baseUrl + "/Driver/CreateQuasiDriver";
  public static String driverRegisterUrl = baseUrl + "/Driver/DriverRegister";
  public static String initInfoUrl = baseUrl + "/Global/InitInfo";
  public static String getInitConfigureUrl = baseUrl + "/V6/CarMaster/GetInitConfigure";
  public static String getCarBrandUrl = baseUrl + "/Driver/GetCarBrand";
  public static String setDriverImageUrl = baseUrl + "/Driver/SetDriverImage";

  public static String getDriverImageUrl = baseUrl + "/Driver/GetDriverImage";
  public static String deleteDriverImageUrl = baseUrl + "/Driver/DeleteDriverImage";
  public static String regInfoUrl = baseUrl + "/global/RegInfo";
  public static String verifyCooperaStatusUrl = baseUrl + "/Driver/VerifyCooperaStatus";
  public static String getContributionOrderUrl = baseUrl + "/Driver/GetContributionOrder";
  public static String getContributionActivityUrl = baseUrl + "/V7/Driver/GetContributionActivity";
  public static String getDriverIncomeStatUrl = baseUrl + "/Driver/GetDriverIncomeStat";
  public static String getDriverAllOrderUrl = baseUrl + "/v4/Driver/GetDriverAllOrder";
  public static String getDriverIncomeOrderUrl = baseUrl + "/Driver/GetDriverIncomeOrder";
  public static String getDriverIncomeUrl = baseUrl + "/V1/Driver/GetDriverIncome";
  public static String getDriverTodayDataUrl = baseUrl + "/V1/Driver/GetDriverTodayData";
  public static String getDriverDayOrderUrl = baseUrl + "/V1/Driver/GetDriverDayOrder";
  public static String getDriverAccountDetailUrl = baseUrl + "/V2/Driver/getDriverAccountDetail";
  public static String getDriverAccountUrl = baseUrl + "/v4/Driver/GetDriverAccount";
  public static String getWithdrawCashBankUrl = baseUrl + "/v4/Driver/GetWithdrawCashBank";
  /**
   * Same endpoint name as getWithdrawCashBankUrl, but under a V7 segment instead of v4. The two
   * are distinct addresses and can be used side by side.
   */
  public static String getWithdrawCashBankV7Url = baseUrl + "/V7/Driver/GetWithdrawCashBank";
  public static String setBankCardUrl = baseUrl + "/v4/Driver/SetBankCard";
  public static String getBankCodeUrl = baseUrl + "/V7/Driver/GetBankCode";
  public static String unbindBankCardUrl = baseUrl + "/V7/Driver/UnbindBankCard";
  public static String withdrawDriverCashUrl = baseUrl + "/Driver/WithdrawDriverCash";
  public static String taxiDriverWithdrawUrl = baseUrl + "/Driver/TaxiDriverWithdraw";
  public static String withDrawDetailUrl = baseUrl + "/V6/Driver/WithDrawDetail";
  public static String getInBalanceListUrl = baseUrl + "/V4/Driver/GetInBalanceList";
  public static String getDriverAmountUrl = baseUrl + "/V2/Driver/getDriverAmount";
  public static String driverRechargeServiceUrl = baseUrl + "/V2/Driver/DriverRechargeService";
  public static String hasProductTypeUrl = baseUrl + "/driver/HasProductType";
  public static String setShizuDefaultPriceUrl = baseUrl + "/driver/SetShizuDefaultPrice";
  public static String setFpDefaultPriceUrl = baseUrl + "/driver/SetFpDefaultPrice";
  public static String getDriverInfoUrl = baseUrl + "/Driver/GetDriverInfo";
  public static String setCarUrl = baseUrl + "/Driver/SetCar";

  public static String setDriverReportUrl = baseUrl + "/Driver/SetDriverReport";

  public static String notifyRecommendUrl = baseUrl + "/Global/NotifyRecommend";

  public static String verifyBlackListUrl = baseUrl + "/Driver/VerifyBlackList";
  /**
   * Despite the V2 in its name, this is built from the same path as blackListUrl, so the two hold
   * equal strings. Reassigning one field at run time does not change the other.
   */
  public static String blackListV2Url = baseUrl + "/Driver/BlackList";
  public static String setDriverNotesUrl = baseUrl + "/Driver/SetDriverNotes";

  /**
   * Differs from setSelfIntroductionUrl only in the case of the Driver segment. The strings are
   * not equal, even though they name the same endpoint word.
   */
  public static String setDriverSelfIntroductionUrl = baseUrl + "/Driver/SetSelfIntroduction";

  public static String setSellingPointUrl = baseUrl + "/Driver/SetSellingPoint";
  public static String feedBackUrl = baseUrl + "/V4/Driver/FeedBack";
  /**
   * Built from the same path as feedBackUrl, so the two fields start out equal. They are still
   * separate fields, and each can be reassigned independently.
   */
  public static String feedBackV2Url = baseUrl + "/V4/Driver/FeedBack";
  public static String dispatchLineUrl = baseUrl + "/Driver/DispatchLine";

  public static String getChatOrderListUrl = baseUrl + "/Order/GetChatOrderList";
  /**
   * Holds the same string as dispatchLineUrl at initialization; the V2 in the name is not
   * reflected in the path.
   */
  public static String dispatchLineV2Url = baseUrl + "/Driver/DispatchLine";
  public static String uploadDriverPhotoUrl = baseUrl + "/V4/Driver/UploadDriverPhoto";

  public static String getDriverLevelDetailMonthUrl = baseUrl + "/V4/Driver/getDriverLevelDetailMonth";
  public static String getDriverLevelDetailDayUrl = baseUrl + "/V4/Driver/getDriverLevelDetailDay";
  public static String getDriverLevelInfoUrl = baseUrl + "/V4/Driver/GetDriverLevelInfo";
  public static String greencarRegisterUrl = baseUrl + "/V2/Driver/GreencarRegister";
  public static String greencarUrl = baseUrl + "/V2/Driver/Greencar";

  public static String uploadFileUrl = baseUrl + "/Global/UploadFile";
  // 车型认证-获取上传页面的验证码接口
  public static String greencarAuthCodeUrl = baseUrl + "/V2/Driver/GreencarAuthCode";

  public static String getAppealContentUrl = baseUrl + "/v4/Driver/GetAppealContent";

  public static String appealUrl = baseUrl + "/v4/Driver/Appeal";

  public static String getDriverAppealListUrl = baseUrl + "/V4/Driver/GetDriverAppealList";
  public static String getIndexUrl = baseUrl + "/V5/Driver/GetIndex";
  public static String getHomePageUrl = baseUrl + "/V6/CarMaster/GetHomePage";
  public static String getOilStationListUrl = baseUrl + "/V6/CarMaster/GetOilStationList";
  public static String getOilCitiesUrl = baseUrl + "/V6/CarMaster/GetOilCities";
  public static String getInsureIndexUrl = baseUrl + "/V6/CarMaster/GetInsureIndex";
  /**
   * A fixed page address on its own host, not built from baseUrl. The compiler joins the two
   * literal halves into a single string.
   */
  public static String kongchangH5Url = "http://h5.pages.example/h5/6b1ccd99-ccb9-ffe8" + "-c106-f7871202af61.html";

  public static String getInsureCitiesUrl = baseUrl + "/V6/CarMaster/GetInsureCities";
  public static String mapCallDailyUrl = baseUrl + "/v6/Driver/MapCallDaily";
  public static String isFeedbackUsefulUrl = baseUrl + "/V6/Driver/IsFeedbackUseful";
  // 司机拒单提交原因接口
  public static String setRefuseReasonUrl = baseUrl + "/V5/Driver/SetRefuseReason";
  public static String getUnpayAmountUrl = baseUrl + "/V5/Order/GetUnpayAmount";
  // 获取验证码
  public static String createAuthCodeUrl = baseUrl + "/V6/CarMaster/CreateAuthCode";
  public static String createImgCodeUrl = baseUrl + "/V7/Driver/CreateImgCode";
  // 车队长登录
  public static String carMasterLoginUrl = baseUrl + "/V6/CarMaster/Login";
  public static String getSplashUrl = baseUrl + "/V6/CarMaster/GetSplash";
  public static String getPopScreenUrl = baseUrl + "/V6/CarMaster/GetPopScreen";
  // 获取车老板基本信息
  public static String getCarMasterInfoUrl = baseUrl + "/V6/CarMaster/GetCarMasterInfo";
  // 加油订单列表
  public static String getOilOrdersByIdUrl = baseUrl + "/V6/CarMaster/GetOilOrdersById";
  // 完成单列表
  public static String getCarMasterOrderListUrl = baseUrl + "/V6/CarMaster/GetCarMasterOrderList";
  // 完成单详情
  public static String getCarMasterOrderDetailUrl = baseUrl + "/V6/CarMaster/GetCarMasterOrderDetail";
  // 根据车队长id和车号获取车的信息
  public static String getCarByCmIdAndCIdUrl = baseUrl + "/V6/CarMaster/GetCarByCmIdAndCId";
  // 修改对应的车信息
  public static String updateShibeiCarUrl = baseUrl + "/V6/CarMaster/UpdateShibeiCar";
  // 创建车信息
  public static String createShibeiCarUrl = baseUrl + "/V6/CarMaster/CreateShibeiCar";

  // 删除对应的车信息
  public static String deleteCarUrl = baseUrl + "/V6/CarMaster/DeleteCar";

  public static String orderHeatingPowerUrl = baseUrl + "/V6/Driver/OrderHeatingPower";
  public static String participateScoreIntroductionUrl = "https://www.rides" + ".example/cms/page/participateScoreIntroduction.html";
  // 获取服务器时间
  public static String getServerTimeUrl = baseUrl + "/V6/Driver/GetServerTime";
  // 2016报告页面
  public static String driver2016ReportUrl = "http://www.rides.example/cms/page/" + "driver_2016report.html";
  // 获取独立车信息
  public static String getOneMoreCarInfoUrl = baseUrl + "/V6/Driver/GetOneMoreCarInfo";
  // 设置独立车信息
  public static String updateOneMoreCarInfoUrl = baseUrl + "/V6/Driver/UpdateOneMoreCarInfo";
  public static String getCarInfoV7Url = baseUrl + "/V7/Driver/GetCarInfo";
  // 上报足迹
  public static String bookCarFootprintingUrl = baseUrl + "/V6/Driver/BookCarFootprinting";
  // 预约单提醒
  public static String orderRemindUrl = baseUrl + "/v6/Driver/OrderRemind";
  // 获取调度信息
  public static String getDispatchRemindUrl = baseUrl + "/V6/Driver/GetDispatchRemind";
  // 接受调度
  public static String reassignAcceptUrl = baseUrl + "/V6/Driver/ReassignAccept";
  // 司机发送车辆状态接口
  public static String sendCarStatusUrl = baseUrl + "/V7/Driver/SendCarStatus";
  // 改单接口
  public static String changeOrderUrl = baseUrl + "/V7/Driver/ChangeOrder";
  // 检测翻单单的权限
  public static String reassignRollUrl = baseUrl + "/V6/Driver/ReassignRoll";
  // 翻单命令字
  public static String reassignChoiceUrl = baseUrl + "/V6/Driver/ReassignChoice";
  // 查询是否为免责地点
  public static String judgeDisclaimerOrderUrl = baseUrl + "/V6/Driver/JudgeDisclaimerOrder";
  // 过机场单
  public static String judgePrevAirportOrderUrl = baseUrl + "/V6/Driver/JudgePrevAirportOrder";
  // 取消订单接口
  public static String cancelOrderUrl = baseUrl + "/V6/Driver/CancelOrder";

  // 反馈类型列表命令字
  public static String getFeedbackTypeListUrl = baseUrl + "/V6/Driver/getFeedbackTypeList";
  // 反馈接口
  public static String addFeedbackDetailUrl = baseUrl + "/V6/Driver/AddFeedbackDetail";
  // 乘客位置
  public static String getPassengerPositionUrl = baseUrl + "/V6/Driver/GetPassengerPosition";

  public static String heatingPowerUrl = baseUrl + "/V7/Driver/HeatingPower";
  // 司机目的地
  public static String getDriverDestinationUrl = baseUrl + "/V7/Driver/GetDriverDestination";
  public static String setDriverDestinationUrl = baseUrl + "/V7/Driver/SetDriverDestination";
  public static String onTheWayOrderUrl = "http://www.rides" + ".example/cms/page/onthewayOrder.html";
  public static String yanchedianUrl = "https://www.rides.example/cms/page/yanchedianXY" + ".html";
  // 司机好运膨胀月接口
  public static String getDriverRightMonthUrl = baseUrl + "/V7/Driver/GetDriverRightMonth";
  /**
   * The agreement, license and policy pages are absolute literals on the main site. They are
   * unaffected by the base URL override, and changing baseUrl at run time leaves them as they are.
   */
  public static String driverProtocolUrl = "https://www.rides" + ".example/cms/page/driverProtocol.html";
  public static String businessLicenseUrl = "https://www.rides" + ".example/cms/page/businessLicense.html ";
  public static String driverAgreementIosUrl = "https://www.rides" + ".example/app/driver-agreement-for-ios.html";
  public static String driverProtectUrl = "https://www.rides" + ".example/cms/page/driver_protect.html";
  public static String antiCheatingUrl = "https://www.rides.example/cms/page/anti_cheating" + ".html";
  // 获取查询余额的音频path
  public static String getBalanceVoiceUrl = baseUrl + "/V7/Driver/GetBalanceVoice";
  public static String getDriverGradeInfoUrl = baseUrl + "/V7/Driver/GetDriverGradeInfo";
  public static String sensitiveAreaUrl = baseUrl + "/V7/Driver/SensitiveArea";
  public static String driverOrderOptionsUrl = baseUrl + "/V7/Driver/DriverOrderOptions";
  public static String getRiskListUrl = baseUrl + "/V7/Driver/GetRiskList";

  // 司机扫码支付总开关
  public static String driverScanSwitchUrl = baseUrl + "/V7/Scan/DriverScanSwitch";

  // 司机服务商店扫码列表接口
  public static String driverScanServiceStoreUrl = baseUrl + "/V7/Scan/DriverScanServiceStore";

  // 司机服务商店扫码城市列表接口
  public static String driverScanCityUrl = baseUrl + "/V7/Scan/DriverScanCity";

  /* 服务商店 */
  // 获取车队的车辆id和车号列表
  public static String getCarListUrl = baseUrl + "/V6/CarMaster/GetCarList";
  // 创建加油订单
  public static String setOilOrderUrl = baseUrl + "/V6/CarMaster/SetOilOrder";
  // 获取加油订单价格，优惠价格等信息
  public static String getOilOrdersPriceUrl = baseUrl + "/V6/CarMaster/GetOilOrdersPrice";
  // 获取开通的城市列表
  public static String getOilCitiesV2Url = baseUrl + "/V6/CarMaster/GetOilCities";
  // 获取车主名下的违章车辆列表
  public static String getVioCarListUrl = baseUrl + "/V6/CarMaster/GetVioCarList";
  // 获取车辆信息和需要提交的资料列表
  public static String getCarVioInfoUrl = baseUrl + "/V6/CarMaster/GetCarVioInfo";
  // 城市违章处理和扣费接口
  public static String createVioOrderUrl = baseUrl + "/V6/CarMaster/CreateVioOrder";

  /* 车队长 */
  // 申请加盟车队长页面
  public static String joinFleetUrl = "https://h5.rides" + ".example/taxicab/views/join_fleet.html?";
  /**
   * Ends with a bare "?", as joinFleetUrl does. Callers append the query parameters straight after
   * it, e.g. "...join_fleet.html?a=1&b=2".
   */
  public static String joinFleetTestUrl = "https://testing-h5" + ".rides-test.example/taxicab/views/join_fleet.html?";
  // 注册进度查询页面
  public static String registerProgressUrl = "https://h5.rides" + ".example/taxicab/views/register_progress.html";
  public static String registerProgressTestUrl = "https://testing-h5" + ".rides-test.example/taxicab/views/register_progress.html";
  public static String websiteUrl = "https://www.rides.example";
  /**
   * Points directly at the Baidu Maps static image service. By contrast, staticImageMapUrl further
   * down joins "/staticimage" onto baseUrl and so follows the server override.
   */
  public static String baiduStaticImageUrl = "https://api.map.baidu.com/staticimage";
  public static String driverUpgradeV38Url = "https://www.rides" + ".example/cms/preview/page/app/driver_shengjiv38.html";
  // 推荐APP
  public static String recommendedAppsUrl = "https://www.rides.example/app" + "/driver_recommended_apps.html";
  public static String driverAgreementUrl = "https://www.rides.example/app" + "/driver-agreement.html";
  // 绿色团队页面，需要拼接司机ID
  public static String greencarUpgradeUrl = "https://www.rides.example/greencar/upgrade" + ".php?driver_id=";
  /**
   * Ends with "driver_id=", so the driver id goes straight after it, e.g.
   * "...upgrade.php?driver_id=42". The same holds for the driver image pair below.
   */
  public static String greencarUpgradeTestUrl = "https://testing.rides-test" + ".example/greencar/upgrade.php?driver_id=";
  public static String greencarDriverImgUrl = "https://www.rides" + ".example/greencar/driver_img.php?driver_id=";
  public static String greencarDriverImgTestUrl = "https://testing.rides-test" + ".example/greencar/driver_img.php?driver_id=";

  // 司机路线规划
  public static String baiduDirectionUrl = "https://api.map.baidu" + ".com/direction/v1";
  // 视贝直播使用说明
  public static String shibeiInstructionsUrl = "https://dmarket.rides" + ".example/Shibei/instructions";

  // 视贝用户协议
  public static String shibeiAgreementUrl = "https://dmarket.rides" + ".example/Shibei/agreement";

  public static String notJoinUrl = "https://www.rides.example/cms/page/notJoin.html";
  public static String notJoinTestUrl = "https://testing.rides-test.example/cms/page/notJoin.html";
  /**
   * One of the few baseUrl-derived endpoints in this stretch, which otherwise holds absolute page
   * literals. It is the only one here that changes with the server chosen by readBaseUrl.
   */
  public static String isDriverUrl = baseUrl + "/V7/CarMaster/IsDriver";
  // 补全车辆信息页面
  public static String carInfoCompleteTestUrl = "https://testing-appapi-h5.rides.example/Driver/infocomplete/carinfo.html";
  public static String carInfoCompleteUrl = "https://appapi-h5.rides.example/Driver/infocomplete/carinfo.html";
  public static String driverH5IndexUrl = "https://appapi-h5.rides.example/Driver/zhongxin/index.html";
  public static String driverH5IndexTestUrl = "https://testing-appapi-h5.rides.example/Driver/zhongxin/index.html";
  // 注销页面
  public static String logoutUrl = "https://appapi-h5.rides.example/Driver/logout/index.html#/index";
  /**
   * The "#/index" part is a URL fragment. It stays on the client and is not sent in the HTTP
   * request, so the server sees only the path up to index.html.
   */
  public static String logoutTestUrl = "https://testing-appapi-h5.rides-test.example/Driver/logout/index.html#/index";
  // 补全证件信息页面
  public static String credentialsCompleteUrl = "https://appapi-h5.rides.example/Driver/infocomplete/credentials.html";
  public static String credentialsCompleteTestUrl = "https://testing-appapi-h5.rides-test.example/Driver/infocomplete/credentials.html";

  // 版本升级指引页面
  public static String driverUpgradeGuideUrl = "https://www.rides" + ".example/cms/page/driverUpgradeGuide.html";
  // 版本升级活动页面
  public static String activityPageUrl = "https://www.rides" + ".example/cms/page/2019/04/29164826.html";

  public static String uploadFaceRecognitionUrl = baseUrl + "/V6/Driver/UploadFaceRecogintion";
  public static String isFaceRecognitionUrl = baseUrl + "/V6/Driver/IsFaceRecognition";
  public static String getDriverRightHistoryUrl = baseUrl + "/V7/Driver/GetDriverRightHistory";
  public static String updateDriverRightTaskUrl = baseUrl + "/V7/Driver/updateDriverRightTask";
  public static String setDriverGuideUrl = baseUrl + "/V7/Driver/SetDriverGuide";
  public static String getRecognitionSignUrl = baseUrl + "/V7/Driver/GetRecognitionSign";
  public static String getDriverCheckInfoUrl = baseUrl + "/V7/Driver/GetDriverCheckInfo";
  public static String setDriverCheckInfoUrl = baseUrl + "/V7/Driver/SetDriverCheckInfo";
  public static String getWechatCodeUrl = baseUrl + "/V7/Driver/GetWechatCode";
  public static String getDispatchStatUrl = baseUrl + "/V7/Driver/GetDispatchStat";

  // 忙碌状态相关的key和取值
  public static String isBusyKey = "isbusy";
  public static String isBusyUserTempKey = "isbusy_user_temp";
  /**
   * busyValue and noBusyValue are the only two values this class defines for the isBusy keys. Both
   * are plain strings, so any comparison with them must use equals rather than identity.
   */
  public static String busyValue = "busy";
  public static String noBusyValue = "nobusy";
  public static String nameKey = "name";
  public static String voiceBroadcastLabel = "\u8bed\u97f3\u64ad\u62a5";
  public static String promptToneLabel = "\u63d0\u793a\u97f3";
  public static String vibrateLabel = "\u9707\u52a8";
  public static String voiceStateKey = "VOICE_STATE";

  // 接口返回码
  public static int statusCode200 = 200;
  /**
   * Each field's value equals the number in its name. Because the fields are not final, readers
   * get whatever value was last assigned, and a switch statement cannot use them as case labels,
   * since those require constant expressions.
   */
  public static int statusCode431 = 431;
  public static int statusCode432 = 432;
  public static int statusCode433 = 433;
  public static int statusCode434 = 434;
  public static int statusCode400 = 400;
  public static int statusCode500 = 500;
  public static int statusCode555 = 555;
  public static int statusCode201 = 201;
  public static int statusCode499 = 499;
  /**
   * An int pair, 0 and 1, for off/on switches that are carried as numbers rather than booleans.
   */
  public static int flagOff = 0;
  public static int flagOn = 1;

  /**
   * These activity entries are plain strings, not Class objects. The compiler does not check them
   * against any class, so a mistyped or renamed value surfaces only at run time.
   */
  public static String mainActivity = "com.zentafen.main";

  // 跳转主页时的 currentIndex 参数key
  public static String mainActivityCurrentIndexKey = "com.zentafen.mainactivity.currentindex";

  // 从哪个Activity跳转过来,入参必要字段
  public static String fromKey = "from";

  // 浮层弹出的订单
  public static String fromFloatKey = "from_float";

  // 首页的订单
  public static String fromHomeKey = "from_home";

  // 是否为了验证Activity中是否设置了FLAG_ACTIVITY_NEW_TASK
  public static boolean isFlagSet = false;

  public static String orderHandleActivity = "com.zentafen.order.handle";
  public static String loginActivity = "com.zentafen.login";
  public static String aboutActivity = "com.zentafen.about";
  public static String moreActivity = "com.zentafen.more";

  public static String otherMsgDetailsActivity = "com.zentafen.other_msg_details";

  public static String orderDetailsActivity = "com.zentafen.oderdetails";

  public static String completedOrderActivity = "com.zentafen.completedOrder";

  public static String accountActivity = "com.zentafen.account";

  public static String orderAutoCompletedActivity = "com.zentafen.order_auto_completed";// 订单自动完成界面

  public static String orderListActivity = "com.zentafen.orderlist";
  public static String historyOrderActivity = "com.zentafen.history_order";
  // 推送已过期
  @Deprecated
  public static String notificationActivity = "com.zentafen.notification";

  public static String termsActivity = "com.zentafen.terms";

  public static String driverHomeActivity = "com.zentafen.driver.home";

  public static String synchronizationActivity = "com.zentafen.synchronization";
  public static String updateSynchronousOrderAction = "action_update_synchronous_order";
  public static String synchronousOrderDetailAction = "action_synchronous_order_detail";

  public static String setActivity = "com.zentafen.ui.set.setactivity";

  public static String carSetActivity = "com.zentafen.ui.service.CarSetActivity";

  public static String serviceFeatureActivity = "com.zentafen.ui.service.service_feature";

  public static String chatActivity = "com.zentafen.ui.chat";

  public static String currentDayIncomeActivity = "com.zentafen.currentdayincome";

  public static String monthOrHistoryIncomeActivity = "com.zentafen.monthorhistoryincome";

  public static String yesterdayCollectedTimesActivity = "com.zentafen.yesterday.collectedtimes";

  public static String webViewActivity = "com.zentafen.webview";

  public static String driverIntroActivity = "com.zentafen.driverintro";

  public static String dimensionalActivity = "com.zentafen.dimensional";

  // 司机审核信息页面
  public static String driverInformationActivity = "com.zentafen.driverInformation";


  public static String serviceOrderSourceKey = "service_order_source";

  public static String asapAutoAcceptKey = "asap_auto_accept";

  public static String asapOrderEntryKey = "asap.order.entry.key";

  public static String jumpFromOrderDetailKey = "jump_from_orderdetail_key";

  public static String emptyText = "";

  public static String moreActivityKey = "more.activity.com";

  /**
   * Holds "calendar.entry.key", which differs by one letter from calendarEntryKey's
   * "calender.entry.key". They are distinct keys, so a value stored under one is not found under
   * the other.
   */
  public static String calendarRouteKey = "calendar.entry.key";

  public static long noneId = -1;

  public static String chatDriverLocationActivity = "com.zentafen.ui.chat.driverlocation";
  public static String orderDetailsEntryKey = "orderdetails.entry.key";

  public static String offlineNotificationAction = "action_driver_offlinenotification";

  public static String smsShareType = "sms";
  public static String qrShareType = "qr";
  public static String wxShareType = "wx";
  public static String circleShareType = "circle";
  public static String wbShareType = "wb";

  public static String pushOrderUpdateAction = "action_push_order_update";
  public static String notificationRefreshAction = "action_notification_refresh";
  public static String billPaymentAction = "action_bill_payment";
  public static String forwardMessageAction = "action_forward_message";

  /**
   * Same numbers as statusCode200 and statusCode201, but in separate fields. Reassigning one pair
   * leaves the other unchanged.
   */
  public static int httpOk = 200;
  public static int httpCreated = 201;

  /**
   * Copies the string setMyInfoUrl holds at initialization time, so a later assignment to
   * setMyInfoUrl is not seen here. The copy must stay below setMyInfoUrl in the file; placed above
   * it, it would read null. The label alias on the next line works the same way.
   */
  public static String SET_MY_INFO_URL = setMyInfoUrl;
  public static String PERSONAL_LABEL_URL = getPersonalLabelUrl;
  public static String dropOnlineUrl = baseUrl + "/V7/Driver/DropOnline";
  public static String staticImageMapUrl = baseUrl + "/staticimage";
  public static String zentafenHomeUrl = "https://www.rides.example/";
  public static String joinYidaoUrl = "https://www.rides.example/cms/page/joinDriver.html?from=driver";
  /**
   * Takes joinYidaoUrl's value during initialization, including its "?from=driver" query. After
   * that the two fields are independent.
   */
  public static String joinDriverUrl = joinYidaoUrl;
  public static String paymentAgreementUrl = "https://www.rides.example/cms/page/paymentAgreement.html";
  public static String credentialsUrl = "https://www.rides.example/cms/page/credentials.html";
  public static String applyBankCardUrl = "https://www.rides.example/cms/page/applyBankCard.html";

  public static String pushKeyUpdate = "push_key_update";

  // 司机端常用的推送的key值
  public static String driverRemindPush = "driver.remind";

  public static String messagePush = "message.push";
  public static String orderRemarkPush = "order.remark";
  public static String orderAddPush = "order.add";
  public static String orderDeletePush = "order.delete";
  public static String orderUpdatePush = "order.update";
  public static String orderCancelPush = "order.cancel";
  public static String orderDecisionPush = "order.decision";
  public static String recommendConfigPush = "recommend.config";
  public static String orderPaySuccessPush = "order.paysuccess";
  public static String checkVersionKey = "checkversion";
  public static String orderCouponAmountPush = "order.couponamount";
  public static String msgKey = "msg";

  public static String floatComeKey = "float.come";
  public static String messageComeKey = "message.come";
  public static String assignAcceptComeKey = "assign.accept.come";
  public static String newOrderListComeKey = "neworderlist.come";
  public static String autoAcceptComeKey = "auto.accept.come";
  public static String notifyComeKey = "notify.come";
  public static String homeComeKey = "home.come";

  public static String travelComeKey = "travel.come";
  public static String distanceComeKey = "distance.come";
  public static String completedComeKey = "completed.come";
  public static String listComeKey = "list.come";
  public static String dayComeKey = "day.come";

  public static String comeToOrderDetailsKey = "come.to.order_details";

  public static String comeFromOrderDetailsKey = "come.from.order_details";

  public static String orderEntryKey = "order.entry.key";

  public static String calendarEntryKey = "calender.entry.key";

  public static String newOrderDetailMapKey = "new.order.detail.map.com";
  public static String newOrderAssignMapKey = "new.order.assign.map.com";

  public static String incomeOrderDetailKey = "income.order.detail.com";

  public static String distanceTimeDetailKey = "distance.time.detail.come";

  public static String tipComeKey = "tip.come";

  public static String orderHistoryKey = "orderhistory.com";

  public static String appUpdateExceptionAction = "com.zentafen.AppUpdate.exception";
  public static String appUpdateAction = "com.zentafen.AppUpdate.action";
  public static String appUpdateClearMemoryAction = "com.zentafen.AppUpdate" + ".action.clear_memory";

  public static String systemExceptionAction = "com.zentafen.system.exception";

  public static String dateExceptionAction = "com.zentafen.date.exception";

  public static String positionExceptionAction = "com.zentafen.position.exception";

  /**
   * The two pieces join into "android.net.conn.CONNECTIVITY_CHANGE", the platform's
   * connectivity-change broadcast action. The app-specific action names around it are not platform
   * actions.
   */
  public static String connectivityChangeAction = "android.net" + ".conn.CONNECTIVITY_CHANGE";

  /**
   * This finish action and the by-id one on the next line use different prefixes, android.zentafen
   * and com.zentafen. They are unrelated strings, not one extending the other.
   */
  public static String finishActivityAction = "android.zentafen" + ".finish.activity";
  public static String finishActivityByIdAction = "com" + ".zentafen.finish.activity.byid";

  public static String gotVirtualNumberAction = "com.zentafen" + ".got.virtual.number";


  public static String feedbackNewAction = "android.zentafen" + ".feedback.new";
  public static String floatUiRefuseAction = "action_float_ui_refuse";
  public static String cancelOrderAction = "action_cancel_order";
  public static String accessOrderFinishAction = "action_access_order_finish";

  // 监听多媒体推送
  public static String mediaEnvelopeAction = "com.zentafen.media.envelope";
  // 监听多媒体任务完成
  public static String mediaTaskCompleteAction = "com.zentafen.media.task.complete";

  public static String allPointsKey = "all.points";

  public static String longDistanceKey = "long.distance";
  public static String longValidKey = "long.valid";
  public static String longTimeKey = "long.time";

  public static String gpsNumberKey = "gps.number";
  public static String networkNumberKey = "network.number";

  public static String interruptCountKey = "interrupt_count";

  public static String vehicleNumberKey = "vehicle.number";

  public static String pecPaymentUserPhoneKey = "pec_payment_user_phone";

  public static String pecSelectCarBrandRequestTimeKey = "key_pec_select_car_brand_list_request_time";
  public static String pecSelectCarBrandJsonCacheKey = "key_pec_select_car_brand_list_json_cache";

  public static String isReadOrderRemarkKey = "isReadOrderRemark";

  // 派单增加字段
  public static String orderIdKey = "order_id";
  public static String asapNumberKey = "asapnumber";
  public static String isLockKey = "islock";
  public static String isStartKey = "isstart";
  public static String rememberTimeKey = "remembertime";
  public static String isRecallKey = "isrecall";
  // 派单增加字段结束

  public static String newChatNumKey = "newChatNum";

  public static String arrivalRemindKey = "mArrivalRemind";
  public static String remindKey = "mRemind";

  public static String isCloseFacePayTipKey = "isCloseFacePayTip";

  public static String haveFlightChangeKey = "have.flight.change";
  // 本地配置存储当前的城市信息
  public static String locationCityKey = "location_city";

  public static String isConservationKey = "isconservation";

  public static int maxCountLimit = 100000;

  // 时间相关
  public static long twoHoursMillis = 2 * 60 * 60 * 1000;
  /**
   * The product is computed in int arithmetic and only then widened to long: 8 * 60 * 60 * 1000 =
   * 28,800,000, well under Integer.MAX_VALUE (2,147,483,647). A span of 25 days or more written
   * the same way would overflow before widening, so larger spans need a long operand such as
   * 1000L.
   */
  public static long eightHoursMillis = 8 * 60 * 60 * 1000;
  /**
   * 10 * 60 * 1000 gives 600,000 milliseconds, and twoHoursMillis above gives 7,200,000. Both are
   * safely inside int range before widening.
   */
  public static long tenMinutesMillis = 10 * 60 * 1000;

  public static String providerAuthority = "com.zentafen.providers.provider";
  /**
   * Each URI writes the authority out as a literal instead of building on providerAuthority, so
   * changing that field alone leaves these URIs unchanged. Uri.parse runs during class
   * initialization and does not check that any provider with this authority exists.
   */
  public static Uri orderTableUri = Uri.parse("content://com.zentafen.providers.provider/order_table");
  public static Uri cacheTableUri = Uri.parse("content://com.zentafen.providers.provider/cache_table");
  public static Uri messageUri = Uri.parse("content://com.zentafen.providers.provider/message");
  public static Uri chatTableUri = Uri.parse("content://com.zentafen.providers.provider/chat_table");
  public static Uri notificationUri = Uri.parse("content://com.zentafen.providers.provider/notification");
  public static Uri pecInfoUri = Uri.parse("content://com.zentafen.providers.provider/pec_info");

  /**
   * The only volatile field here, so a write from one thread is visible to reads on other threads
   * without locking. The other mutable fields carry no such guarantee: a value assigned on one
   * thread may not be seen on another without some other synchronization.
   */
  public static volatile boolean isReady = false;

  // 位置缓存日志文件名
  public static String locationCacheLogFile = "locationCache.log";

  /**
   * 广播处理常量
   */
  public static String changeLocationDurationAction = "broadcast.chang" + ".location.duration";
  public static String syncConfigAction = "broadcast.sync.config";
  public static String closeAllBaiduMapAction = "action.close.all.baidu.map";
  /**
   * 已过期
   */
  @Deprecated
  public static String progressBarKeyDownAction = "action.prograss.bar" + ".key.down";
  public static String payResultAction = "action.pay.restult";
  public static String tipShowAction = "broadcast.tip.show";
  public static String billCalculateSuccessAction = "broadcast.bill" + ".calculate.success";
  public static String carOwnerLifeSuccessAction = "broadcast.car.owner" + ".life.success";
  public static String orderRejectSuccessAction = "broadcast.order.reject" + ".success";
  public static String orderNormalSuccessAction = "broadcast.order.normal" + ".success";
  public static String synsOrderSuccessAction = "broadcast.syns.order.success";
  public static String billCalculateFailedAction = "broadcast.bill" + ".calculate.failed";
  public static String billSendSuccessAction = "broadcast.bill.send.success";
  public static String billSendFailedAction = "broadcast.bill.send.failed";
  public static String refreshServiceOrderAction = "broadcast.refresh" + ".service.order";
  public static String onlineModeChangedAction = "broadcast.onlinemode" + ".changed";
  public static String newOrderListChangedAction = "broadcast.neworderlist" + ".changed";
  public static String contentObserverAction = "broadcast.content" + ".observer";
  public static String handSynsCacheAction = "broadcast.hand.syns.cache";

  public static String loadOrderListAction = "broadcast.load.order.list";
  public static String loadOrderListSuccessAction = "broadcast.load.order" + ".list.success";

  // 聊天相关的广播
  public static String receiveNewMessageAction = "broadcast.receive.new" + ".message";
  public static String receiveNewChatAction = "broadcast.receive.new.chat";

  /** 支付到账通知 */
  public static String receiveNewPayMoneyAction = "broadcase.receive.new" + ".paymoney";

  public static String memberStatAction = "broadcase.memberstat";

  /** 绑卡信息被修改后通知系统修改显示 */
  public static String receiveBindCardAction = "broadcase.receive.bind" + ".card";

  public static int smallLimit = 10;
  public static int mediumLimit = 16;

  // 车队长获取分享信息接口
  public static String getShareInfoUrl = baseUrl + "/V6/CarMaster/GetShareInfo";

  // 车队长分享日志接口
  public static String setShareLogUrl = baseUrl + "/V6/CarMaster/SetShareLog";

  public static String amendMobileUrl = baseUrl + "/V6/Driver/AmendMobile";

  // 获取可选上车点、下车点列表
  public static String getSuggestPlaceUrl = baseUrl + "/V7/Driver/GetSuggestPlace";
  // 获取当天车主任务清单
  public static String getDriverRightTaskUrl = baseUrl + "/V7/Driver/GetDriverRightTask";
  // 车主领取指定好运任务
  public static String receiveDriverRightUrl = baseUrl + "/V7/Driver/ReceiveDriverRight";
  // 车主一键完成当天可完成的任务
  public static String oneKeyReceiveDriverRightUrl = baseUrl + "/V7/Driver/OneKeyReceiveDriverRight";
  public static String cmsPage2018Url = "https://www.rides.example/cms/page/2018/01/22161914.html";
  // 获取司机的完成收入
  public static String getDriverCompleteIncomeUrl = baseUrl + "/V7_Driver_GetDriverCompleteIncome";

  // 智能电台：获取电台的主播信息
  public static String getAnchorInfoUrl = baseUrl + "/V7/Broadcast/GetAnchorInfo";
  // 智能电台：获取音频列表
  public static String getAudioListUrl = baseUrl + "/V7_Broadcast_GetAudioList";
  // 智能电台：获取章节列表
  public static String getProgramListUrl = baseUrl + "V7/Broadcast/GetProgramList";
  // 智能电台：收藏的章节列表
  public static String getProgramFavoriteListUrl = baseUrl + "V7/Broadcast/GetProgramFavoriteList";
  // 智能电台：收藏一个章节
  public static String addProgramFavoriteUrl = baseUrl + "V7/Broadcast/AddProgramFavorite";
  // 智能电台：取消收藏一个章节
  public static String cancelProgramFavoriteUrl = baseUrl + "V7/Broadcast/CancelProgramFavorite";
  // 智能电台：收藏多个章节
  public static String addProgramFavoritesUrl = baseUrl + "V7/Broadcast/AddProgramFavorites";
  // 智能电台：获取智能电台的模式
  public static String getPlayTypeUrl = baseUrl + "V7/Broadcast/GetPlayType";
  // 智能电台：设置智能电台的模式
  public static String setPlayTypeUrl = baseUrl + "V7/Broadcast/SetPlayType";

  // 签到任务接口
  public static String getDayTaskListUrl = baseUrl + "V7/Task/GetDayTaskList";
  // 月任务列表
  public static String getMonthTaskListUrl = baseUrl + "V7/Task/GetMonthTaskList";
  // 签到
  public static String signTaskUrl = baseUrl + "V7/Task/SignTask";
  // 获取积分任务列表
  public static String getClientDayTaskListUrl = baseUrl + "V7/Task/GetClientDayTaskList";
  // 领取积分
  public static String earnTaskRewardUrl = baseUrl + "V7/Task/EarnTaskReward";
  // 获取用户积分
  public static String getUserCoinUrl = baseUrl + "V7/Task/getUserCoin";

  // 获取红包配置信息
  public static String getRedEnvelopeUrl = baseUrl + "v7/Task/GetRedEnvelope";
  // 修改分享信息
  public static String updateShareUrl = baseUrl + "V7/Task/updateShare";
  // 档案分类：获取标签
  public static String getTagsUrl = baseUrl + "/V7/Broadcast/GetTags";
  // 专辑列表
  public static String getAlbumListUrl = baseUrl + "/V7/Broadcast/GetAlbumList";
  // 专辑信息
  public static String getAlbumInfoUrl = baseUrl + "/V7/Broadcast/GetAlbumInfo";
  // 推荐专辑
  public static String getRecommendAlbumUrl = baseUrl + "/V7/Broadcast/GetRecommendAlbum";
  /**
   * Starts with a slash, as most endpoints here do, unlike several Broadcast and Task paths above
   * that begin with V7 or v7 directly. Both forms are appended to baseUrl exactly as written.
   */
  public static String getDebtDriverInfoUrl = baseUrl + "/Driver/GetDebtDriverInfo";

  // 档案订阅：我的订阅H5url
  public static String subscriptionTestUrl = "https://testing-broadcast-h5" + ".rides-test.example/album/index.html?#/MySubscription?source=2";
  /**
   * Everything after "#" is a fragment, so "source=2" is not a query parameter the server
   * receives. The "?" before "#" opens an empty query, and the route plus its parameter live
   * wholly in the fragment.
   */
  public static String subscriptionUrl = "https://broadcast-h5" + ".rides.example/album/index.html?#/MySubscription?source=2";

  // 档案库：档案一阶页面的H5url
  public static String albumTestUrl = "https://testing-broadcast-h5" + ".rides-test.example/album/index.html?#/?source=2";
  /**
   * Laid out the same way as subscriptionUrl: the route and source=2 sit in the fragment, which is
   * kept out of the HTTP request.
   */
  public static String albumUrl = "https://broadcast-h5" + ".rides.example/album/index.html?#/?source=2";
}
