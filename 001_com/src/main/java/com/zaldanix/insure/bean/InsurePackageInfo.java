/*
 * Holds a set of coverage values keyed by item name, parsed from a flat JSON object, and derives
 * two views of them: how many items are selected and a slash-separated description. An int field
 * counts as selected when it is greater than 0. praseContent walks the items in a fixed order and,
 * for each selected one, asks praseContentItem for a label. The labels come from two
 * caller-supplied maps keyed by the same JSON key names, so an item shows up only if the maps use
 * exactly those keys. In a label, a value of 1 shows only the title and a larger value is also
 * shown in brackets.
 */
package com.zaldanix.insure.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

// {
// 	"damage": 300000,
// 	"compulsory": 1,
// 	"glass": 0,
// 	"driverAmount": 10000,
// 	"spontaneousLoss": 0,
// 	"autoTax": 0,
// 	"engine": 0,
// 	"scratchAmount": 10000,
// 	"theft": 0,
// 	"passengerAmount": 10000,
// 	"iopTotal": 0,
// 	"unableFindThirdParty": 1,
// 	"thirdPartyAmount": 1000000,
//   "glassTypeId": 0,
// }


public class InsurePackageInfo implements Serializable {
	/**
	 * Each field is an int that matches a JSON key of the same name. praseJSONObject leaves it 0
	 * when the key is absent or not numeric, and the rest of the class reads 0 as not selected.
	 */
	private int damage;
	private int compulsory;
	/**
	 * glass is parsed and stored, but neither getCount nor praseContent reads it; both use
	 * glassTypeId instead.
	 */
	private int glass;
	private int glassTypeId;
	private int driverAmount;
	private int spontaneousLoss;
	private int autoTax;
	private int engine;
	private int scratchAmount;
	private int theft;
	private int passengerAmount;
	private int iopTotal;
	private int unableFindThirdParty;
	private int thirdPartyAmount;

	public int getDamage() {
		return damage;
	}

	public void setDamage(int damage) {
		this.damage = damage;
	}

	public int getCompulsory() {
		return compulsory;
	}

	public void setCompulsory(int compulsory) {
		this.compulsory = compulsory;
	}

	public int getGlass() {
		return glass;
	}

	public void setGlass(int glass) {
		this.glass = glass;
	}

	public int getDriverAmount() {
		return driverAmount;
	}

	public void setDriverAmount(int driverAmount) {
		this.driverAmount = driverAmount;
	}

	public int getSpontaneousLoss() {
		return spontaneousLoss;
	}

	public void setSpontaneousLoss(int spontaneousLoss) {
		this.spontaneousLoss = spontaneousLoss;
	}

	public int getAutoTax() {
		return autoTax;
	}

	public void setAutoTax(int autoTax) {
		this.autoTax = autoTax;
	}

	public int getEngine() {
		return engine;
	}

	public void setEngine(int engine) {
		this.engine = engine;
	}

	public int getScratchAmount() {
		return scratchAmount;
	}

	public void setScratchAmount(int scratchAmount) {
		this.scratchAmount = scratchAmount;
	}

	public int getTheft() {
		return theft;
	}

	public void setTheft(int theft) {
		this.theft = theft;
	}

	public int getPassengerAmount() {
		return passengerAmount;
	}

	public void setPassengerAmount(int passengerAmount) {
		this.passengerAmount = passengerAmount;
	}

	public int getIopTotal() {
		return iopTotal;
	}

	public void setIopTotal(int iopTotal) {
		this.iopTotal = iopTotal;
	}

	public int getUnableFindThirdParty() {
		return unableFindThirdParty;
	}

	public void setUnableFindThirdParty(int unableFindThirdParty) {
		this.unableFindThirdParty = unableFindThirdParty;
	}

	public int getThirdPartyAmount() {
		return thirdPartyAmount;
	}

	public void setThirdPartyAmount(int thirdPartyAmount) {
		this.thirdPartyAmount = thirdPartyAmount;
	}

	public int getGlassTypeId() {
		return glassTypeId;
	}

	public void setGlassTypeId(int glassTypeId) {
		this.glassTypeId = glassTypeId;
	}

	/**
	 * Returns null for null input. Otherwise it fills every field with optInt, so a missing key
	 * never makes the parse fail.
	 */
	public static InsurePackageInfo praseJSONObject(JSONObject jobj) {
		if (jobj == null){
			return null;
		}
		InsurePackageInfo info = new InsurePackageInfo();
		info.setDamage(jobj.optInt("damage"));
		info.setCompulsory(jobj.optInt("compulsory"));
		info.setGlass(jobj.optInt("glass"));
		info.setDriverAmount(jobj.optInt("driverAmount"));
		info.setSpontaneousLoss(jobj.optInt("spontaneousLoss"));
		info.setAutoTax(jobj.optInt("autoTax"));
		info.setEngine(jobj.optInt("engine"));
		info.setScratchAmount(jobj.optInt("scratchAmount"));
		info.setTheft(jobj.optInt("theft"));
		info.setPassengerAmount(jobj.optInt("passengerAmount"));
		info.setUnableFindThirdParty(jobj.optInt("unableFindThirdParty"));
		info.setThirdPartyAmount(jobj.optInt("thirdPartyAmount"));
		info.setGlassTypeId(jobj.optInt("glassTypeId"));
		info.setIopTotal(jobj.optInt("iopTotal"));
		return info;
	}

	/**
	 * Counts how many of thirteen items are greater than 0, with glassTypeId counted in place of
	 * glass. For example, damage=300000, compulsory=1, unableFindThirdParty=1,
	 * thirdPartyAmount=1000000 and everything else 0 gives 4.
	 */
	public int getCount() {
		int num = 0;
		if (damage > 0) {
			num++;
		}

		if (compulsory > 0) {
			num++;
		}
		if (autoTax > 0) {
			num++;
		}
		if (glassTypeId > 0) {
			num++;
		}
		if (driverAmount > 0) {
			num++;
		}
		if (spontaneousLoss > 0) {
			num++;
		}
		if (engine > 0) {
			num++;
		}
		if (thirdPartyAmount > 0) {
			num++;
		}
		if (scratchAmount > 0) {
			num++;
		}
		if (unableFindThirdParty > 0) {
			num++;
		}
		if(passengerAmount > 0){
			num++;
		}

		if(theft > 0){
			num++;
		}

		if(iopTotal > 0){
			num++;
		}
		return num;
	}

	/**
	 * Returns null if either map is null. Otherwise it joins the labels of the selected items with
	 * "/" in this order: damage, compulsory, driverAmount, spontaneousLoss, engine,
	 * unableFindThirdParty, scratchAmount, glassTypeId, passengerAmount, theft, iopTotal,
	 * thirdPartyAmount. That order differs from the field order. autoTax is counted by getCount
	 * but gets no label here.
	 */
	public String praseContent(HashMap<String, String> titleMap, HashMap<String, InsureTypeEntry.InsureTypeOptionsEntry> optionsMap) {

		if (titleMap == null || optionsMap == null) {
			return null;
		}

		String descContent = "";
		// damage comes first, so it is appended without a slash; every later item is prefixed with
		// "/".
		if (damage > 0) {
			String tmp = praseContentItem(damage, titleMap, optionsMap, "damage");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += tmp;
			}
		}

		if (compulsory > 0) {
			String tmp = praseContentItem(compulsory, titleMap, optionsMap, "compulsory");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}

		if (driverAmount > 0) {
			String tmp = praseContentItem(driverAmount, titleMap, optionsMap, "driverAmount");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}

		if (spontaneousLoss > 0) {
			String tmp = praseContentItem(spontaneousLoss, titleMap, optionsMap, "spontaneousLoss");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}

		if (engine > 0) {
			String tmp = praseContentItem(engine, titleMap, optionsMap, "engine");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}

		if (unableFindThirdParty > 0) {
			String tmp = praseContentItem(unableFindThirdParty, titleMap, optionsMap, "unableFindThirdParty");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}

		if (scratchAmount > 0) {
			String tmp = praseContentItem(scratchAmount, titleMap, optionsMap, "scratchAmount");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}

		if (glassTypeId > 0) {
			String tmp = praseContentItem(glassTypeId, titleMap, optionsMap, "glassTypeId");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}

		if (passengerAmount > 0) {
			String tmp = praseContentItem(passengerAmount, titleMap, optionsMap, "passengerAmount");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}

		if (theft > 0) {
			String tmp = praseContentItem(theft, titleMap, optionsMap, "theft");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}

		if (iopTotal > 0) {
			String tmp = praseContentItem(iopTotal, titleMap, optionsMap, "iopTotal");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}

		if (thirdPartyAmount > 0) {
			String tmp = praseContentItem(thirdPartyAmount, titleMap, optionsMap, "thirdPartyAmount");
			if (!TextUtils.isEmpty(tmp)) {
				descContent += ("/" + tmp);
			}
		}


		// If damage produced nothing but a later item did, the string starts with "/", and it is
		// removed here. For example, damage 0, compulsory 1 titled "B" and theft 1 titled "T"
		// build "/B/T", and the method returns "B/T". With nothing selected, the result is an
		// empty string, not null.
		if (descContent.startsWith("/")) {
			descContent = descContent.substring(1);
		}

		return descContent;
	}

	/**
	 * Builds the label for one item, taking the title from titleMap and optional option text from
	 * optionsMap, both looked up by the JSON key name.
	 */
	private String praseContentItem(int count, HashMap<String, String> titleMap,
                                    HashMap<String, InsureTypeEntry.InsureTypeOptionsEntry> optionsMap, String key) {
		if (titleMap == null || optionsMap == null || TextUtils.isEmpty(key)) {
			return "";
		}

		String title = titleMap.get(key);
		String text = "";
		if (optionsMap.get(key) != null) {
			text = optionsMap.get(key).getText();
		}
		// With no title for the key, the item is left out entirely even when it is selected.
		if (TextUtils.isEmpty(title) || count < 1) {
			return "";
		}

		// glassTypeId always gets brackets with its option text, even when its value is 1. With no
		// option entry, the label ends in an empty "()".
		if ("glassTypeId".equals(key)) {
			return title + "(" + text + ")";
		}
		// For the other items, a value of 1 shows the bare title. A larger value shows the option
		// text in brackets, or the number itself when there is no text. For example, damage=300000
		// with title "A" and no option text gives "A(300000)".
		if (count == 1) {
			return title;
		} else if (count > 1) {
			return title + "(" + (TextUtils.isEmpty(text) ? (count + "") : text) + ")";
		}

		return "";
	}

}
