/*
 * Computes an order's bill offline and writes the results to that order's bill row. setOrderEntry
 * must come first: it keeps the order's price text and formula and builds a fresh
 * AnalyticalFormula with this object as its result callback, loaded with the trip's distance,
 * duration, fees and night minutes. calculate then asks for one item per bill column, and each
 * answer arrives through zentafenAnalyticalFormulaResult. Answers are matched to columns by
 * arrival order; when the last one lands, the whole row is updated at once and a broadcast is sent
 * on success.
 */
package com.zentafen.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.zentafen.ZentafenConfig;
import com.zentafen.data.ZentafenProviderData;
import com.zentafen.model.OrderEntry;

import java.util.ArrayList;

/**
 * Feeds one order's fares and trip data into AnalyticalFormula, then evaluates one item formula
 * per column. The results come back one at a time through zentafenAnalyticalFormulaResult and are
 * written to the order's bill row together.
 */
public class BillOfflineCalculator implements AnalyticalFormula.AnalyticalFormulaInterface{

	private AnalyticalFormula modle;
	private Context context;
	private OrderEntry orderEntry;
	private String price;
	private String formula;
	private final String TAG = BillOfflineCalculator.class.getSimpleName();
	/**
	 * Filled by the callback in arrival order, so entry i pairs with colList entry i; the row is
	 * written only once its size equals colList's.
	 */
	private ArrayList<String> resultList = new ArrayList<String>();
	/**
	 * Parallel to paramList: each column is written with the result of the item name at the same
	 * index.
	 */
	ArrayList<String> colList = new ArrayList<String>();
	ArrayList<String> paramList = new ArrayList<String>();

	public BillOfflineCalculator(Context context){this.context = context;}
	
	public void setOrderEntry(OrderEntry orderEntry){
		this.orderEntry = orderEntry;
		price = this.orderEntry.getPrice();
		formula = this.orderEntry.getFormula();
		init();
	}
	
	public void init(){
		modle = new AnalyticalFormula(context.getApplicationContext());
		modle.setAnalyticalFormulaInterface(this);
		modle.setHighSpeed(String.valueOf(orderEntry.getHighwayAmount()));
		// Defaults to 0 when the price text has no matching line or its value cannot be parsed.
		int freeDeadHeadDist = 0;
		try{ 
			 freeDeadHeadDist = getItemInPrice("免费空驶公里数");
		 }catch (Exception e) {
			 e.printStackTrace();
		}
		modle.setNumberOfAirPort(String.valueOf(orderEntry.getAirport()));
		// Start and end are in milliseconds, so dividing by 1000 gives seconds.
		modle.setSystemRecordTheDrivingHour(String.valueOf(secondToHour((orderEntry.getEndDate() - orderEntry.getStartDate())/1000)));
		modle.setSystemRecordTheDrivingTime(String.valueOf(DateUtil.secondToMinute((orderEntry.getEndDate() - orderEntry.getStartDate())/1000)));
		Logger.d(TAG, "时间："+DateUtil.secondToMinute((orderEntry.getEndDate() - orderEntry.getStartDate())/1000));
		// A mileage input above zero takes precedence over the supercritical value. The dead-head
		// figure is that mileage less the free allowance and can go negative.
		if(orderEntry.getInput_distance() > 0){
			modle.setRecordMileage(String.valueOf(resolveKiloMetre(orderEntry.getInput_distance())));
			modle.setDeadHeadKiloMetres(String.valueOf(resolveKiloMetre(orderEntry.getInput_distance()) - freeDeadHeadDist));
		}else{
			modle.setRecordMileage(String.valueOf(resolveKiloMetre(orderEntry.getSupercritical())));
			modle.setDeadHeadKiloMetres(String.valueOf(resolveKiloMetre(orderEntry.getSupercritical()) - freeDeadHeadDist));
		}
		
		modle.setParkingRate(String.valueOf(orderEntry.getParkingAmount()));
		//其他费用
		modle.setOtherExpenses(String.valueOf(orderEntry.getOther_payment()));
		modle.setOrderIsCancelled("0");
		modle.setNightServiceMinutes(String.valueOf(DateUtil.getNightServiceFeeMinutes(orderEntry.getStartDate(),orderEntry.getEndDate())));
        // The returned text is only logged; item values are requested later through calculate.
        String data = modle.excute(formula, price);
		Logger.e(TAG, "formula:"+formula);
		Logger.e(TAG, "price:"+price);
		Logger.e(TAG, "公式解析结果:"+data);
	}
	
	/**
	 * Needs setOrderEntry first, or the formula object is still null. Lists 15 items;
	 * changtukongshifei appears twice.
	 */
	public void calculate(){
		
		colList.add("shichangfeiyong");
		paramList.add("时租费");
		colList.add("lichengfeiyong");
		paramList.add("公里费");//公里费用
		colList.add("total_amount");
		paramList.add("应付金额");//应付金额
		colList.add("passenger_amount");
		paramList.add("订单原始金额");//原始金额
		colList.add("chaoshifei");
		paramList.add("超时费");//超时费
		colList.add("chaogonglifei");
		paramList.add("超公里费");//超公里费
		colList.add("yejianfuwufei");
		paramList.add("夜间服务费");//夜间服务费
		colList.add("jichangfuwufei");
		paramList.add("机场服务费");//机场服务费
		colList.add("changtukongshifei");
		paramList.add("空驶费");//空驶费
		colList.add("taocanfeiyong");
		paramList.add("固定价格");//固定价格
		colList.add("discount_amount");
		paramList.add("订单优惠金额");//优惠
		colList.add("face_pay_amount");
		paramList.add("用户未付金额");
		// 长途服务费
		colList.add("changtukongshifei");
		paramList.add("长途服务费");
		// 长途服务公里数
		colList.add("deadhead_distance");
		paramList.add("长途服务公里数");

		colList.add("chuanhuoyouhuijine");
		paramList.add("串活优惠金额");
		getValues(colList, paramList);
	}
	
	/**
	 * 参数配置所得结果
	 * @param colList
	 * @param paramList
	 */
	private void getValues(ArrayList<String> colList, ArrayList<String> paramList){
		// Mismatched list sizes skip every request, so no row is written.
		if(paramList != null && colList != null && colList.size() == paramList.size()){
			for(int i = 0; i < paramList.size(); i++){
				String formula = modle.obtainAnalytical(paramList.get(i));
				modle.calculation(formula);
			}
		}
	}
	
	
	/**
	 * 计算结果，解析后 得到的对应参数值 result保持到以colList中对应的列值到数据库
	 */
	@Override
	public void zentafenAnalyticalFormulaResult(String result) {
		// An item the formula cannot resolve is stored as zero.
		if(result.equals("undefined")){
			result = "0";
		}
		Logger.d(TAG, "计算结果---"+result);
		resultList.add(result);
		if(resultList.size() == colList.size()){
			ContentValues c = new ContentValues();
			for(int i = 0; i < colList.size(); i++){
				// 空驶费 and 长途服务费 share one column; an item that comes out 0 (or is not in the
				// formula) does not overwrite the other's value there.
				if(!c.containsKey(colList.get(i)) || Double.valueOf(resultList.get(i)) != 0){
					c.put(colList.get(i), Double.valueOf(resultList.get(i)));
				}
			}
			c = putValuesInPrice(c);
			int count = ZentafenProviderData.getInStance(context).updateBill(c, orderEntry.getId(), true);
			Logger.e(TAG, "offline calculate count:"+count);
			if(count > 0){
				Intent broad = new Intent(ZentafenConfig.BROADCAST_BILL_CALCULATE_SUCCESS);
				broad.putExtra("order_id", orderEntry.getId());
				context.sendBroadcast(broad);
			}
		}
	}
	
	/**
	 * Rounds to whole minutes, then to half hours: 5400 s is 90 min, which gives hour 1 and a
	 * remainder of 30, so the result is 1.5. 7500 s gives 2 with a remainder of 5, which does not
	 * exceed 5, so the result stays 2. A remainder of 35 or more gives a full extra hour, and
	 * every result is at least 0.5.
	 */
	private double secondToHour(long destSeconds) {
        // This variable holds minutes, not seconds.
        double second = Math.round(destSeconds * 1f / 60);
        double hour = Math.floor(second * 1.0 / 60);
        second %= 60;
        if (second > 5) {
            if (second < 35) {
                hour += 0.5;
            } else {
                hour += 1;
            }
        }
        if (hour < 0.5) {
            hour = 0.5;
        }
        return hour;
    }
	
	/**
	 * Returns its input unchanged.
	 */
	private double resolveKiloMetre(double kilometre){
		double result = 0.00;
		result = kilometre;
		return result;
	}
	
	/**
	 * Returns the values unchanged.
	 */
	private ContentValues putValuesInPrice(ContentValues c){
		return c;
	}
	
	/**
	 * Reads the first line of the price text that contains key and parses the text after its first
	 * '=' as an int, so "<key>=20" gives 20. A line without '=' is parsed whole. A failed parse or
	 * no match returns 0.
	 */
	private int getItemInPrice(String key){
		int result = 0;
		if(price != null){
			String[] list = price.split("\n");
			for(int i = 0; list != null && i < list.length; i++){
				if(list[i].contains(key)){
					String value = list[i];
					value = value.substring(value.indexOf("=") + 1);
					try{
						result = Integer.parseInt(value);
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
		return result;
	}
}
