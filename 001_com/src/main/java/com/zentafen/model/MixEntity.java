package com.zentafen.model;

/**
 * 推送推送消息时设置的实体类
 * 
 * 
 */
public class MixEntity extends BaseEntry {
	private static final long serialVersionUID = 1L;
	private long id;
	private int typeValue;  //type字段id
	private int responseType;			//推送中的responseType字段
	
	private int waitStrategic;  //等待策略	
	private String driver_distance;  //司机距离 	
	private String Guset_book;  //是否司机不提供预约	
	private int asap;  //是否为快速派单   asap 0-快速单、asap 1-非快速单	
	private int isCollected;  //是否收藏
	private int isPullBlack;  //是否拉黑
	private String media_id;  //音频ID
	private int isHardOrder;//是否是城际接机单
	private int distance_to_start_pos;    //距离出发地点距离

	//订单信息属性：
	private String orderType;		//预约单、实时单、城际单、包日
	private OrderEntry orderEntry;	//注意：赋值时切记判断是否为空
	
	//消息
	private long msgid;
	private MessageEntry msgEntry;
	
	//订单信息
	private String strTime; //上车时间
	private String startAddres;		//上车位置
	private String endAddres;		//目的地位置
	private long expire_time;
	private int estimate_distance; 		//预估距离(单位：        公里)
	private int estimate_time;			//预估时间(单位：        分钟)
	
	private int is_estimate;			//是否有价格信息，0有，1无
	
	private int min_amount;
	private int estimate_price;			//预估价格
	
	private String add_amount; // 不常用路线
	private int is_discountline; // 1：优惠路线  0：普通路线
	
	private String kFmessage;
	
	//增加司机端能否提价
	private int driver_add_price_tag; //标记能否提价  0-不可以  1-可以
	private int driver_add_price_amount;  //最大可提价金额
	
	//增加是否跟新用户端
	private String user;
	
	
	public int getDriver_add_price_tag() {
		return driver_add_price_tag;
	}

	public void setDriver_add_price_tag(int driver_add_price_tag) {
		this.driver_add_price_tag = driver_add_price_tag;
	}

	public int getDriver_add_price_amount() {
		return driver_add_price_amount;
	}

	public void setDriver_add_price_amount(int driver_add_price_amount) {
		this.driver_add_price_amount = driver_add_price_amount;
	}

	public boolean is_Driver_add_price(){
		if(this.driver_add_price_tag==1){
			return true;
		}else{
			return false;
		}
	}

	public int getEstimate_distance() {
		return estimate_distance;
	}

	public void setEstimate_distance(int estimate_distance) {
		this.estimate_distance = estimate_distance;
	}

	public int getEstimate_time() {
		return estimate_time;
	}

	public void setEstimate_time(int estimate_time) {
		this.estimate_time = estimate_time;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getStrTime() {
		return strTime;
	}

	public String getStartAddres() {
		return startAddres;
	}

	public String getEndAddres() {
		return endAddres;
	}

	public int getResponseType() {
		return responseType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public void setStartAddres(String startAddres) {
		this.startAddres = startAddres;
	}

	public void setEndAddres(String endAddres) {
		this.endAddres = endAddres;
	}

	public void setResponseType(int responseType) {
		this.responseType = responseType;
	}

	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public int getWaitStrategic() {
		return waitStrategic;
	}

	public String getDriver_distance() {
		return driver_distance;
	}

	public String getGuset_book() {
		return Guset_book;
	}

	public int getAsap() {
		return asap;
	}

	public int getIsCollected() {
		return isCollected;
	}

	public int getIsPullBlack() {
		return isPullBlack;
	}

	public void setWaitStrategic(int waitStrategic) {
		this.waitStrategic = waitStrategic;
	}

	public void setDriver_distance(String driver_distance) {
		this.driver_distance = driver_distance;
	}

	public void setGuset_book(String guset_book) {
		Guset_book = guset_book;
	}

	public void setAsap(int asap) {
		this.asap = asap;
	}

	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}

	public void setIsPullBlack(int isPullBlack) {
		this.isPullBlack = isPullBlack;
	}

	public int getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(int typeValue) {
		this.typeValue = typeValue;
	}

	public long getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}

	public MessageEntry getMsgEntry() {
		return msgEntry;
	}

	public void setMsgEntry(MessageEntry msgEntry) {
		this.msgEntry = msgEntry;
	}

	public OrderEntry getOrderEntry() {
		return orderEntry;
	}

	public void setOrderEntry(OrderEntry orderEntry) {
		this.orderEntry = orderEntry;
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}

	public int getIsHardOrder() {
		return isHardOrder;
	}

	public void setIsHardOrder(int isHardOrder) {
		this.isHardOrder = isHardOrder;
	}

	public void setkFmessage(String kFmessage) {
		this.kFmessage = kFmessage;
	}

	public String getkFmessage() {
		return kFmessage;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public int getIs_discountline() {
		return is_discountline;
	}

	public void setIs_discountline(int is_discountline) {
		this.is_discountline = is_discountline;
	}

	public String getAdd_amount() {
		return add_amount;
	}

	public void setAdd_amount(String add_amount) {
		this.add_amount = add_amount;
	}

	public int getEstimate_price() {
		return estimate_price;
	}

	public void setEstimate_price(int estimate_price) {
		this.estimate_price = estimate_price;
	}

	public int getMin_amount() {
		return min_amount;
	}

	public void setMin_amount(int min_amount) {
		this.min_amount = min_amount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIs_estimate() {
		return is_estimate;
	}

	public void setIs_estimate(int is_estimate) {
		this.is_estimate = is_estimate;
	}

	public void setDistance_to_start_pos(int distance_to_start_pos) {
		this.distance_to_start_pos=distance_to_start_pos;
	}

	public int getDistance_to_start_pos() {
		return this.distance_to_start_pos;
	}
}
