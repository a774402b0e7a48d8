/*
 * Builds insurance and order endpoint addresses by appending fixed paths to one base URL. The base
 * is read once through DriverConstants.readBaseUrl, with a default address passed in.
 */
package com.zaldanix.common;

import com.zentafen.DriverConstants;

public class InsureUrls {

    /**
     * Every field below is computed from baseUrl during class initialisation. Reassigning baseUrl
     * later does not change them.
     */
    public static String baseUrl = DriverConstants.readBaseUrl("https://driver-api.example/");
    public static String quoteIndexUrl = baseUrl + "/V6/CarMaster/GetQuoteIndex";
    public static String setInsureCarUrl = baseUrl + "/V6/CarMaster/SetInsureCar";
    public static String updateInsureCarUrl = baseUrl + "/V6/CarMaster/UpdateInsureCar";
    public static String insureSupplementUrl = baseUrl + "/V6/CarMaster/InsureSupplement";
    public static String insureListUrl = baseUrl + "/V6/CarMaster/GetInsureList";
    public static String insureQuoteUrl = baseUrl + "/V6/CarMaster/InsureQuote";
    public static String insureQuoteInfoUrl = baseUrl + "/V6/CarMaster/GetInsureQuoteInfo";
    public static String insureConfirmQuoteUrl = baseUrl + "/V6/CarMaster/InsureConfirmQuote";
    public static String createInsureOrderUrl = baseUrl + "/V6/CarMaster/CreateInsureOrder";
    public static String carMasterOrderDetailUrl = baseUrl + "/V6/CarMaster/GetCarMasterOrderDetail";
}
