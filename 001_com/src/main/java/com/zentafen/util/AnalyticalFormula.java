/*
 * Turns formula text into JavaScript expressions and evaluates them in a hidden WebView. excute
 * takes newline-separated "name=expression" formulas and "name=value" variables, substitutes
 * variable values and then the local values set through the setters, rewrites round, min, max,
 * ceil and floor as Math calls, and sorts each result by whether CJK characters remain in it.
 * Formulas that still contain CJK names get the expressions of finished formulas substituted in,
 * round after round, until no more resolve. A resolved expression is read with obtainAnalytical
 * and passed to calculation, whose page function alerts the value to the listener set with
 * setAnalyticalFormulaInterface. The WebView and the listener are static, so all instances share
 * them, and results build up in the lists until clear() is called.
 */
package com.zentafen.util;

import android.content.Context;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公式计算处理类
 * 
 */
public class AnalyticalFormula {

	
	/**
	 * Plain names that passGongSi rewrites to the Math forms below; replacement is textual, so the
	 * name is rewritten even inside a longer word.
	 */
	private static final String ROUND ="round" ;
	private static final String MIN ="min" ;
	private static final String MAX ="max" ;
	private static final String CEIL ="ceil" ;
	private static final String FLOOR ="floor" ;
	
	private static final String MATH_MIN ="Math.min" ;
	private static final String MATH_MAX ="Math.max" ;
	private static final String MATH_ROUND="Math.round" ;
	private static final String MATH_FLOOR="Math.floor" ;
	private static final String MATH_CEIL="Math.ceil" ;
	
	/**
	 * CJK names of locally supplied values; the third substitution pass in excute replaces each
	 * one with its entry in mapLocalData.
	 */
	private static final String LOCAL_RECORD_MILEAGE = "系统记录行驶公里数";
	private static final String LOCAL_SYSTEM_RECORD_DRIVING_TIME = "系统记录行驶分钟";
	private static final String LOCAL_NUMBER_OF_AIRPORT_SERVICES = "机场服务数量";
	private static final String LOCAL_ORDER_IS_CANCELLED = "订单是否取消";
	private static final String LOCAL_NIGHT_SERVICE_MINUTES = "夜间服务时长";
	private static final String LOCAL_DEADHEAD_KILOMETRES = "空驶公里";
	private static final String LOCAL_HIGH_SPEED_FEE = "高速费";
	private static final String LOCAL_PARKING_RATE = "停车费";
	private static final String LOCAL_OTHER_EXPENSES = "其他费用";
	private static final String LOCAL_SYSTEM_RECORD_DRIVING_HOUR = "系统记录行驶时长";
	private static final String LOCAL_ALONG_WAY_DISCOUT_FEE = "串活优惠金额";
	
	
	/**
	 * Text built by printGongShiResult and returned by excute.
	 */
	String mlastData = "";
	private Context context;
	/**
	 * Static, so one WebView and one listener serve every instance, and the listener set last
	 * receives every alert.
	 */
	private static WebView rfInfo = null;
	private static AnalyticalFormulaInterface analyticalFormulaInterface = null;
	/**
	 * Formulas with no CJK characters left, which are the results obtainAnalytical reads;
	 * hanZiListData holds those still naming something in CJK, and tempNoHanZiListData collects
	 * entries freed during one passLastData round.
	 */
	private List<GongShiEntry> noHanZiListData = new ArrayList<GongShiEntry>();
	private List<GongShiEntry> tempNoHanZiListData = new ArrayList<GongShiEntry>();
	private List<GongShiEntry> hanZiListData = new ArrayList<GongShiEntry>();
	/**
	 * Maps a formula key to its body after the first pass, for formulas whose key is also a
	 * variable name; the second pass skips such variables, and passLastData clears the map.
	 */
	private Map<String,String> tempChangLiangData = new HashMap<String,String>();
	private Map<String, String> mapLocalData = new HashMap<String,String>();
	private final String TAG = AnalyticalFormula.class.getSimpleName();
	private String[] local_cons = {LOCAL_RECORD_MILEAGE,LOCAL_SYSTEM_RECORD_DRIVING_TIME,LOCAL_NUMBER_OF_AIRPORT_SERVICES,
			LOCAL_ORDER_IS_CANCELLED,LOCAL_NIGHT_SERVICE_MINUTES,LOCAL_DEADHEAD_KILOMETRES,
			LOCAL_HIGH_SPEED_FEE,LOCAL_PARKING_RATE,LOCAL_OTHER_EXPENSES,LOCAL_SYSTEM_RECORD_DRIVING_HOUR,LOCAL_ALONG_WAY_DISCOUT_FEE};
		
	/**
	 * Sets the local values to "0" and makes sure the shared WebView exists; only the first
	 * instance creates the view.
	 */
	public AnalyticalFormula(Context context) {
		super();
		this.context = context;
		initData();
		initWebView();
	}

	/**
	 * Gives every local name "0", so an unset local value enters a formula as 0; both branches
	 * store the same value.
	 */
	private void initData() {
		for(int i = 0; i < local_cons.length; i++){
			if(local_cons[i].equals(LOCAL_ORDER_IS_CANCELLED)){
				mapLocalData.put(local_cons[i], "0");
			}else{
				mapLocalData.put(local_cons[i], "0");
			}
		}
	}
	
	/**
	 * Builds the shared view once. The page defines rfInfo(x), which alerts its argument so
	 * HarlanWebChromeClient can hand the value back as text. The view uses the application
	 * context, so the static reference does not keep the caller's context alive.
	 */
	private void initWebView()
	{	
		if(rfInfo == null)
		{
			rfInfo = new WebView(context.getApplicationContext());
			WebSettings webSettings = rfInfo.getSettings();
			webSettings.setDomStorageEnabled(false);
			webSettings.setAppCacheEnabled(false);
			webSettings.setDatabaseEnabled(false);
			webSettings.setJavaScriptEnabled(true);
			String data = "<html><meta charset='gbk'><script type='text/javascript'> function rfInfo(jsonStr) { alert( jsonStr ); }</script></html>";
			rfInfo.loadData(data, "text/html", "UTF-8");
			rfInfo.setWebChromeClient(new HarlanWebChromeClient());
		}
	}
	/**
	 * Does the same as the instance version without needing an instance; nothing happens if the
	 * view already exists.
	 */
	public static void initWebView(Context context)
	{	
		if(rfInfo == null)
		{
			rfInfo = new WebView(context.getApplicationContext());
			WebSettings webSettings = rfInfo.getSettings();
			webSettings.setDomStorageEnabled(false);
			webSettings.setAppCacheEnabled(false);
			webSettings.setDatabaseEnabled(false);
			webSettings.setJavaScriptEnabled(true);
			String data = "<html><meta charset='gbk'><script type='text/javascript'> function rfInfo(jsonStr) { alert( jsonStr ); }</script></html>";
			rfInfo.loadData(data, "text/html", "UTF-8");
			rfInfo.setWebChromeClient(new HarlanWebChromeClient());
		}
	}
	/**公式计算
	 * @param vSplitData  公式 内容
	 * @param variableData  变量 内容
	 * 
	 */
	public String excute(String vSplitData,String variableData) {
		
		String lastData = "";
		mlastData = "";
		Set<Map.Entry<String, String>> localEntrySet = mapLocalData.entrySet();
		// A line "name=" has nothing after split, so its value falls back to "0" in the catch
		// blocks below.
		String[] changLiangdata = variableData.split("\n");
		// Longest names come first, so a variable whose name contains a shorter name is
		// replaced before the shorter one can break it apart. The sort compares only the keys
		// of the "key=value" lines.
		changLiangdata = changLiangSort(changLiangdata);
		//将公式中的后面的内容进行处理，规则时消除==和<=和>=的干扰，为后面分割后面的值
		String[] splitData = vSplitData.split("\n");
		// Masks "<=", ">=" and "==" so split("=") cuts only at the assignment sign: "费=a>=b?1:2"
		// becomes "费=a>%b?1:2" and splits into "费" and "a>%b?1:2", while unmasked the body would
		// stop at "a>". passGongSi restores them.
		for(int i = 0; i < splitData.length; i++){
			if(splitData[i].contains("<=")){
				String buf = splitData[i].replaceAll("<=", "<%");
				splitData[i] = buf;
			}
			if(splitData[i].contains(">=")){
				String buf = splitData[i].replaceAll(">=", ">%");
				splitData[i] = buf;
			}
			if(splitData[i].contains("==")){
				String buf = splitData[i].replaceAll("==", "%%");
				splitData[i] = buf;
			}
		}
        /**********第一次进行字符串的替换*****************/
		for(int i = 0; i< splitData.length; i++){
			// Each formula line must contain "=" with text after it, or formulaSplit[1] throws;
			// text after a further "=" is dropped.
			String[] formulaSplit = splitData[i].split("=");//分割得到key=value或者key==vale或者key<=value或者key>=value
			String albInfo = formulaSplit[1];
			for(int j = 0; j <changLiangdata.length; j++){
				String[]  changLiangSplit = changLiangdata[j].split("=");
				String key = changLiangSplit[0];//变量的key
				String values ;
				try {
					values = changLiangSplit[1];//变量的value
				} catch (Exception e) {
					e.printStackTrace();
					values = "0";
				}
				// Only a variable named like the formula itself is substituted in this pass, so
				// "x=x*2" with variable "x=3" becomes "x=3*2".
				if(formulaSplit[0].equals(key)){
				    albInfo = albInfo.replace(key, values);
					tempChangLiangData.put(formulaSplit[0], albInfo);
				}
				
			}
			// Rebuilds the formula text so the second pass starts from the substituted bodies.
			lastData += formulaSplit[0] + "=" + albInfo + "\n";
		}
	   /***************第二次进行字符串的替换*****************/
		splitData = lastData.split("\n");
		// The array is already sorted, so this keeps the order by key length.
		changLiangdata = changLiangSort(changLiangdata);
		for(int i = 0; i< splitData.length; i++){
			String[] formulaSplit = splitData[i].split("=");//分割得到key=value或者key==vale或者key<=value或者key>=value
			String albInfo = formulaSplit[1];
			for(int j = 0; j <changLiangdata.length; j++){
				boolean isEX = false;
				String[]  changLiangSplit = changLiangdata[j].split("=");
				String key = changLiangSplit[0];//变量的key
				// A variable that is also a formula key is skipped, so other formulas keep its
				// name and passLastData can later put that formula's expression there if CJK text
				// remains.
				String tempValue = tempChangLiangData.get(key);
				if(tempValue != null && !tempValue.equals("")){
					isEX = true;
				}
				if(!isEX){
					String values ;
					try {
						values = changLiangSplit[1];//变量的value
					} catch (Exception e) {
						e.printStackTrace();
						values = "0";
					}
					// Keys and values are replaced as literal text.
					albInfo = albInfo.replace(key, values);
				}
			}
			
			/**第三次进行字符串的替换**************************/
			for (Map.Entry<String, String> entry : localEntrySet) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Local keys are plain CJK text, so replaceAll matches them literally; values come
				// from the setters or the "0" default.
				albInfo = albInfo.replaceAll(key, value);  
			}
			// Runs before the CJK check, so the stored value is already a JavaScript expression
			// with its comparison operators restored.
			albInfo = passGongSi(albInfo);
			// A CJK character left over means the expression still names a formula or value not
			// yet replaced.
			if(!isContainsHanzhi(albInfo)){//判断是否含有汉字true 则含有汉字
				GongShiEntry object = new GongShiEntry();
				object.key = formulaSplit[0];
				object.value = albInfo;
				noHanZiListData.add(object);
			}else{
				GongShiEntry object = new GongShiEntry();
				object.key = formulaSplit[0];
				object.value = albInfo;
				hanZiListData.add(object);
			}
		}
			
		/**第四次进行替换**/
		passLastData();
		Log.i("lastData", "==================VOID======================");
		// Output lists unresolved entries, a separator, then the resolved ones, followed by the
		// end marker from printGongShiResult.
		printGongShiResult();
	  
		// mlastData is reset at the start of each excute call, so the text holds only the
		// results of this call.
		mlastData += "=============== end ===============\n";
		return mlastData;
	}


	/**
	 * 根据字符串的长度进行对象的排序
	 */
	private void noHanZiListDataSort() {
		// Exchange sort in place by key length, longest first, swapping whenever a later key is
		// longer; equal lengths may not keep their input order.
		for(int i = 0; i < noHanZiListData.size(); i++){
			for(int j = i; j < noHanZiListData.size(); j++){
				if(noHanZiListData.get(i).key.length() < (noHanZiListData.get(j).key.length())){
					GongShiEntry temp = noHanZiListData.get(i);
					noHanZiListData.set(i, noHanZiListData.get(j));
					noHanZiListData.set(j, temp);
				}
			}
		}
	}

	/**
	 * Sorting first puts longer keys ahead, so with keys "总费用" and "费用" the longer one is replaced
	 * whole before "费用" can split it. Entries that never resolve stay in hanZiListData with the
	 * substitutions made so far.
	 */
	private void  passLastData(){
		noHanZiListDataSort();
        for(int j = 0; j < hanZiListData.size(); j++){
			GongShiEntry hanziGongShiEn = hanZiListData.get(j);
			for(int i = 0; i< noHanZiListData.size(); i++){
				GongShiEntry noGongShi = noHanZiListData.get(i);
				if(hanziGongShiEn.value.contains(noGongShi.key)){
					// The value is rewritten in place, so partial substitutions persist even if
					// the entry stays unresolved.
					hanziGongShiEn.value = hanziGongShiEn.value.replaceAll(noGongShi.key,noGongShi.value);
				    if(!isContainsHanzhi(hanziGongShiEn.value)){
				    	tempNoHanZiListData.add(hanziGongShiEn);
				    }
				}	
			}
		}
        // Every entry moved here is removed from hanZiListData, so each recursive round shrinks
        // that list and recursion ends once a round frees nothing or the list is empty.
        if(tempNoHanZiListData.size() > 0){
        	for(int i = 0; i < tempNoHanZiListData.size(); i++){
        		noHanZiListData.add(tempNoHanZiListData.get(i));
        		hanZiListData.remove(tempNoHanZiListData.get(i));
        	}
        	tempNoHanZiListData.clear();
        	if(hanZiListData.size() > 0 ){
        		passLastData();
        	}
        }
        // Cleared so the next excute call starts without this call's skip list.
        if((tempChangLiangData != null) && (tempChangLiangData.size() > 0 )){
        	tempChangLiangData.clear();
        }
       
	}
	/**
	 * 打印公式计算后的结果
	 */
	private void printGongShiResult() {
		 
		// Each entry is written as "key=value" on its own line.
		for(int i = 0; i< hanZiListData.size(); i++){
			 GongShiEntry object = hanZiListData.get(i);
			 mlastData += (object.key + "=" + object.value + "\n");
		 }
					
		 mlastData += "==============================\n";
					
		 for(int i = 0; i< noHanZiListData.size(); i++){
			 GongShiEntry object = noHanZiListData.get(i);
			 mlastData += (object.key + "=" + object.value + "\n");
		 }
		 mlastData += "=============== end ===============\n";
	}

	/**
	 * 对公式的规则进行替换，得到js中能处理的公式
	 * 将字符串的后面个变量值替换成js能处理的函数语句
	 * @param albInfo 变量后面的值
	 * @return 替换后的数据
	 */
	private String passGongSi(String albInfo) {
		
		if(albInfo.contains(MAX)){
			  albInfo = albInfo.replaceAll(MAX, MATH_MAX);
		}
		// Rewrites each "round(x,2)" (and ceil, floor) as "round((x)*100)/100", walking back from ",2)"
		// to its own "(". Any other ",2)" is left alone. This runs before "round" becomes "Math.round".
		int two = albInfo.indexOf(",2)");
		while(two >= 0){
			int open = two - 1;
			// Walks left from just before ",2)", counting ")" and "(" so round(min(a,b),2) skips
			// the inner pair and stops at the "(" after round. If no "(" is found, open ends at -1
			// and head is empty, so nothing is rewritten.
			for(int depth = 0; open >= 0 && (depth > 0 || albInfo.charAt(open) != '('); open--){
				if(albInfo.charAt(open) == ')') depth++;
				if(albInfo.charAt(open) == '(') depth--;
			}
			String head = albInfo.substring(0, Math.max(open, 0));
			if(head.endsWith(ROUND) || head.endsWith(CEIL) || head.endsWith(FLOOR)){
				// Example: "round(a*1.5,2)+1" becomes "round((a*1.5)*100)/100+1", which after the
				// Math rewrite below rounds to two decimals.
				albInfo = head + "((" + albInfo.substring(open + 1, two) + ")*100)/100" + albInfo.substring(two + 3);
			}
			two = albInfo.indexOf(",2)", two + 1);
		}
		if(albInfo.contains(MIN)){
			  albInfo = albInfo.replaceAll(MIN, MATH_MIN);
		}
		if(albInfo.contains(FLOOR)){
			  albInfo = albInfo.replaceAll(FLOOR, MATH_FLOOR);
		}
		if(albInfo.contains(ROUND)){
			  albInfo = albInfo.replaceAll(ROUND, MATH_ROUND);
		    
		}
		if(albInfo.contains(CEIL)){
			  albInfo = albInfo.replaceAll(CEIL, MATH_CEIL);
		}
		// Restores the comparison operators masked at the start of excute.
		if(albInfo.contains("<%")){
			  albInfo = albInfo.replaceAll("<%", "<=");
		}
		if(albInfo.contains(">%")){
			  albInfo = albInfo.replaceAll(">%", ">=");
		}
		if(albInfo.contains("%%")){
			  albInfo = albInfo.replaceAll("%%", "==");
		}
		Logger.d(TAG,"albInfo------" + albInfo);
		return albInfo;
	}


	/**
	 * 检查字符串是否包含汉字
	 * 
	 * @param value
	 */
	private boolean isContainsHanzhi(String value) {
		// Matches one character in U+4E00 to U+9FA5; find() is true at the first such character
		// and false for an empty string. The pattern is compiled on every call.
		String regEx = "[\\u4e00-\\u9fa5]"; 
		String text = value;
		Pattern pattern = Pattern.compile(regEx); 
		Matcher matcher = pattern.matcher(text); 
		return matcher.find(); 		
	}


	/**
	 * 清空保存公式结果对象的集合
	 */
	public void clear() {
		// Call before reusing the instance for another excute, since excute only appends to these
		// lists.
		noHanZiListData.clear();
		tempNoHanZiListData.clear();
		hanZiListData.clear();
		tempChangLiangData.clear();
		// This also resets the local values to their "0" defaults until their setters are
		// called again.
		mapLocalData.clear();
		initData();
	}
	
	/**
	 * One formula: key is its name, value its expression at the current stage of substitution.
	 */
	public class GongShiEntry{
		public String key;
		public String value;
	}

	/**
	 * 获取公式结果集合
	 * @return List<GongShiEntry>
	 */
	public List<GongShiEntry> getGongShiRelsultList() {
		// Returns the live list, so later excute or clear calls change what the caller holds.
		return noHanZiListData;
	}


	/**
	 * 根据key获取公式结果
	 * @param key
	 * @return
	 */
	public String obtainAnalytical(String key) {
		String analytical = "";
		List<GongShiEntry> gongShiRelsultList = noHanZiListData;
		// Scans the whole list, so a duplicate key yields its last entry and an unknown key yields
		// ""; only resolved formulas are searched.
		for(int i = 0; i < gongShiRelsultList.size(); i++){
			GongShiEntry gongShiEntry = gongShiRelsultList.get(i);
			if(gongShiEntry.key.equals(key)){
				analytical = gongShiEntry.value;
			}
		}
		Logger.e(TAG, "key:"+key + "  formula:" + analytical);
		return analytical;
	}
	
	/**
	 * 进行公式计算后的回掉接口
	 * @param analyticalFormulaInterface
	 */
	public void setAnalyticalFormulaInterface(
			AnalyticalFormulaInterface analyticalFormulaInterface) {
		// Stored in a static field, so it replaces the listener for every instance.
		AnalyticalFormula.analyticalFormulaInterface = analyticalFormulaInterface;
	}
	
	
	private static class HarlanWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		    // The listener is read without a null check, so setAnalyticalFormulaInterface must be
		    // called before calculation. confirm() closes the alert, and returning true tells the
		    // WebView the alert was handled, so no dialog appears.
		    analyticalFormulaInterface.zentafenAnalyticalFormulaResult(message);
		    	result.confirm(); 
			    return true;  
		}
	}
	/**
	 * 进行公式计算后回掉接口
	 */
	public interface AnalyticalFormulaInterface{
		/**
		 * Receives the alerted value as text.
		 */
		void zentafenAnalyticalFormulaResult(String message);
	}
	/**
	 * 设置本地变量
	 *本地变量 ："系统记录行驶时长",
	 *@param drivingTime
	 */
	public void setSystemRecordTheDrivingHour(String drivingTime) {
		// Each setter overwrites its local value until clear() resets it to "0"; set values before
		// excute, whose third pass reads them, and give text that is valid in a JavaScript
		// expression.
		mapLocalData.put(LOCAL_SYSTEM_RECORD_DRIVING_HOUR,drivingTime);
		Logger.d(TAG, "行驶时长(半小时)："+"---"+drivingTime);
		
	}

	/**
	 * 设置本地变量
	 *本地变量 :行驶时长分钟
	 *@param drivingTime
	 */
	public void setSystemRecordTheDrivingTime(String drivingTime) {
		mapLocalData.put(LOCAL_SYSTEM_RECORD_DRIVING_TIME,drivingTime);
		Logger.d(TAG, "行驶时长分钟："+"---"+drivingTime);
	}

	/**
	 * 设置行驶公里数
	 * @param recod_mileage
	 */
	public void setRecordMileage(String recod_mileage) {
		mapLocalData.put(LOCAL_RECORD_MILEAGE,recod_mileage);
		Logger.d(TAG, "系统记录行驶公里数："+"---"+recod_mileage);
	}

	/**
	 * 设置空驶公里数
	 * @param deadHeadKiloMetres
	 */
	public void setDeadHeadKiloMetres(String deadHeadKiloMetres) {
		mapLocalData.put(LOCAL_DEADHEAD_KILOMETRES, deadHeadKiloMetres);
		Logger.d(TAG, "空驶公里："+"---"+deadHeadKiloMetres);
	}

	/**
	 * 设置机场服务数量
	 * @param numberOfAirPort
	 */
	public void setNumberOfAirPort(String numberOfAirPort) {
		mapLocalData.put(LOCAL_NUMBER_OF_AIRPORT_SERVICES, numberOfAirPort);
	}

	/**
	 * 设置高速费
	 * @param highSpeedFee
	 */
	public void setHighSpeed(String highSpeedFee) {
		mapLocalData.put(LOCAL_HIGH_SPEED_FEE, highSpeedFee);
		Logger.d(TAG, "高速费："+"---"+highSpeedFee);
	}

	/**
	 * 设置停车费
	 * @param parkingRate
	 */
	public void setParkingRate(String parkingRate) {
		mapLocalData.put(LOCAL_PARKING_RATE, parkingRate);
		Logger.d(TAG, "停车费："+"---"+parkingRate);
	}

	/**
	 * 设置其他费用
	 * @param otherExpenses
	 */
	public void setOtherExpenses(String otherExpenses) {
		mapLocalData.put(LOCAL_OTHER_EXPENSES, otherExpenses);
		Logger.d(TAG, "其他费用："+"---"+otherExpenses);
	}
	
	/**
	 * 设置订单是否取消
	 * @param orderIsCancelled
	 */
	public void setOrderIsCancelled(String orderIsCancelled) {
		mapLocalData.put(LOCAL_ORDER_IS_CANCELLED, orderIsCancelled);
	}

	/**
	 * 设置夜间服务时长
	 * @param hightService
	 */
	public void setNightServiceMinutes(String hightService) {
		mapLocalData.put(LOCAL_NIGHT_SERVICE_MINUTES, hightService);
	}
	
	/**
	 * 对变量按长度排序
	 * @param changLiangdata
	 */
	private String[] changLiangSort(String[] changLiangdata) {
		// Same descending exchange sort as noHanZiListDataSort, comparing the text before "="; a
		// line without "=" is compared by its full length. Sorts in place and returns the same
		// array.
		for(int i = 0; i < changLiangdata.length; i++){
			for(int j = i; j < changLiangdata.length; j++){
				if(changLiangdata[i].split("=")[0].length() < changLiangdata[j].split("=")[0].length()){
					String temp = changLiangdata[i];
					changLiangdata[i] = changLiangdata[j];
					changLiangdata[j] = temp;
				}
			}
		}
		return changLiangdata;
	}
	
	 
	public void calculation(String analytical){
		// The expression becomes the argument, so the WebView evaluates it and rfInfo alerts the
		// result; "Math.round((3.456)*100)/100" reaches the listener as "3.46". The value arrives
		// later through onJsAlert, not as a return value.
		rfInfo.loadUrl("javascript:rfInfo(" + analytical  + ")");
	}
}
