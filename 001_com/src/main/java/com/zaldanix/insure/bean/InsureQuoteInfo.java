/*
 * Combines the vehicle, the chosen coverage and the per-insurer results of one quote, parsed from
 * a JSON object with "auto", "insure_package" and "insure_company_list" sections. paraseJSONObject
 * hands each section to the matching bean's parser. getQuoteSuccess then judges the resulting
 * insurer list.
 */
package com.zaldanix.insure.bean;

import com.zaldanix.insure.bean.insureCompany.InsureCompanyInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

// {
// 	"auto": {
// 		"insure_car_vin": ...,
// 		"insure_car_model": ...,
// 		"insure_user_name": ...,
// 		"transfer_car": ...,
// 		"car_master_name": ...,
// 		"insure_car_engine_no": ...,
// 		"insure_car_register_date": ...,
// 		"insure_car_id": ...,
// 		"vehicle_number": ...,
// 		"insure_user_identity": ...,
// 		"car_master_identity": ...
// 	},
// 	"insure_package": {
// 		"theft": 0,
// 		"damage": 300000,
// 		"compulsory": 1,
// 		"passengerAmount": 100000,
// 		"glass": 0,
// 		"driverAmount": 100000,
// 		"spontaneousLoss": 0,
// 		"autoTax": 0,
// 		"engine": 0,
// 		"scratchAmount": 10000,
// 		"iopTotal": 0,
// 		"unableFindThirdParty": 1,
// 		"glassTypeId": 0,
// 		"thirdPartyAmount": 1000000
// 	},
// 	"insure_company_list": {

// 	}
// }

public class InsureQuoteInfo implements Serializable {
	private AutoInfo autoInfo;
	private InsurePackageInfo insurePackageInfo;
	private ArrayList<InsureCompanyInfo> insureCompanyInfoList;
	private String autoInfoStr;

	public AutoInfo getAutoInfo() {
		return autoInfo;
	}

	public void setAutoInfo(AutoInfo autoInfo) {
		this.autoInfo = autoInfo;
	}

	public InsurePackageInfo getInsurePackageInfo() {
		return insurePackageInfo;
	}

	public void setInsurePackageInfo(InsurePackageInfo insurePackageInfo) {
		this.insurePackageInfo = insurePackageInfo;
	}

	public ArrayList<InsureCompanyInfo> getInsureCompanyInfoList() {
		return insureCompanyInfoList;
	}

	public void setInsureCompanyInfoList(ArrayList<InsureCompanyInfo> insureCompanyInfoList) {
		this.insureCompanyInfoList = insureCompanyInfoList;
	}

	public String getAutoInfoStr() {
		return autoInfoStr;
	}

	public void setAutoInfoStr(String autoInfoStr) {
		this.autoInfoStr = autoInfoStr;
	}

	public static InsureQuoteInfo paraseJSONObject(JSONObject jobj) {
		if (jobj == null) {
			return null;
		}

		InsureQuoteInfo quoteInfo = new InsureQuoteInfo();
		quoteInfo.setAutoInfo(AutoInfo.praseJSONObject(jobj.optJSONObject("auto")));
		// Keeps the raw text of the "auto" value alongside the parsed AutoInfo. optString gives an
		// empty string when the key is absent.
		quoteInfo.setAutoInfoStr(jobj.optString("auto"));
		quoteInfo.setInsurePackageInfo(InsurePackageInfo.praseJSONObject(jobj.optJSONObject("insure_package")));

		// The insurer section is a JSON object whose values are insurer objects, so each key is
		// visited and its value is parsed, but the keys themselves are not kept. If the section is
		// missing, the list field stays null.
		JSONObject insureCompanyListObject = jobj.optJSONObject("insure_company_list");
		if (insureCompanyListObject != null) {
			Iterator<String> companyNames = insureCompanyListObject.keys();
			ArrayList<InsureCompanyInfo> companys = new ArrayList<>();
			while (companyNames.hasNext()) {
				InsureCompanyInfo company = InsureCompanyInfo
						.praseJSONObject(insureCompanyListObject.optJSONObject(companyNames.next()));
				// Null parse results are dropped, so the list holds no null elements after
				// parsing.
				if (company != null) {
					companys.add(company);
				}
			}
			quoteInfo.setInsureCompanyInfoList(companys);
		}

		return quoteInfo;
	}

	/**
	 * Returns true only when the list is non-empty, has no null element and every insurer's code
	 * is 200, 2008 or 404. For example, codes 200 and 404 give true, while 200 and 500 give false.
	 * The first code outside those three ends the loop early with false.
	 */
	public boolean getQuoteSuccess() {
		if (insureCompanyInfoList == null || insureCompanyInfoList.size() == 0) {
			return false;
		}
		
		for(int i=0;i<insureCompanyInfoList.size();i++){
			InsureCompanyInfo insureCompanyInfo = insureCompanyInfoList.get(i);
			if(insureCompanyInfo == null){
				return false;
			}
			
			if(insureCompanyInfo.getCode() != 200 && insureCompanyInfo.getCode() != 2008 && insureCompanyInfo.getCode() != 404){
				return false;
			}
		}
		
		return true;
	}
}
