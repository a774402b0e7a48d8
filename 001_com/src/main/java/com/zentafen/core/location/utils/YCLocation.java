/*
 * Holds the same location fields as ZentafenLocation in plain members and copies between the two
 * forms through two static converters. Both converters move only longitude, latitude, coordinate
 * system, provider, time, city and address string; accuracy, district, province, satellite count,
 * data source, error code, mock flag and location type keep their defaults in the new object. A
 * round trip through both converters therefore drops those fields.
 */
package com.zentafen.core.location.utils;

import java.io.Serializable;

/**
 * Serializable plain holder for location data. It does not extend Location, so it can be stored or
 * passed where ZentafenLocation cannot.
 */
public class YCLocation implements Serializable
{
	/**
	 * Default 0, so a holder that was never filled reads as latitude 0, longitude 0 rather than as
	 * an absent position.
	 */
	private double mLatitude = 0;
	private double mLongitude = 0;

	private long time;
	private String provider;

	private float accuracy;

	private String coordinateSys;
	private String district;
	private int satelliteNumber;

	private String addrStr;
	private String province;
	private String city;

	private int dataSource;

	private int errorCode;

	private boolean isFromMockProvider;

	private int locationType;

	public String getProvider()
	{
		return provider;
	}

	public void setProvider(String provider)
	{
		this.provider = provider;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public double getLatitude()
	{
		return mLatitude;
	}

	public void setLatitude(double latitude)
	{
		this.mLatitude = latitude;
	}

	public double getLongitude()
	{
		return mLongitude;
	}

	public void setLongitude(double longitude)
	{
		this.mLongitude = longitude;
	}

	public String getCoordinateSystem()
	{
		return coordinateSys;
	}

	public void setCoordinateSystem(String coord)
	{
		this.coordinateSys = coord;
	}

	public int getDataSource()
	{
		return dataSource;
	}

	public void setDataSource(int dataSource)
	{
		this.dataSource = dataSource;
	}

	public String getAddrStr()
	{
		return addrStr;
	}

	public void setAddrStr(String addrStr)
	{
		this.addrStr = addrStr;
	}

	public String getProvince()
	{
		return province;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public float getAccuracy()
	{
		return accuracy;
	}

	public void setAccuracy(float accuracy)
	{
		this.accuracy = accuracy;
	}

	public int getSatelliteNumber()
	{
		return satelliteNumber;
	}

	public void setSatelliteNumber(int satellite)
	{
		satelliteNumber = satellite;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return this.errorCode;
	}

	public boolean isFromMockProvider()
	{
		return isFromMockProvider;
	}

	public void setFromMockProvider(boolean isFromMockProvider)
	{
		this.isFromMockProvider = isFromMockProvider;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	/**
	 * Any exception thrown while copying, including the one from a null argument, is printed and
	 * the empty or partly filled YCLocation is still returned, so the result is never null.
	 */
	public static YCLocation convertYCLocation(ZentafenLocation yclocation)
	{
		YCLocation ycTmp = new YCLocation();

		try
		{
			ycTmp.setLongitude(yclocation.getLongitude());
			ycTmp.setLatitude(yclocation.getLatitude());
			ycTmp.setCoordinateSystem(yclocation.getCoordinateSystem());
			ycTmp.setProvider(yclocation.getProvider());
			ycTmp.setTime(yclocation.getTime());
			ycTmp.setCity(yclocation.getCity());
			ycTmp.setAddrStr(yclocation.getAddrStr());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ycTmp;
	}

	/**
	 * Builds the Location subclass with the stored provider, then sets the same provider again
	 * through setProvider. If an exception is thrown, for example when ycLocation is null, it is
	 * printed and the result is either null or only partly filled, so callers can receive null.
	 */
	public static ZentafenLocation convertZentafenLocation(YCLocation ycLocation)
	{
		ZentafenLocation yclocationTmp = null;
		String pvd = "";

		try
		{
			pvd = ycLocation.getProvider();
			yclocationTmp = new ZentafenLocation(pvd);

			yclocationTmp.setLongitude(ycLocation.getLongitude());
			yclocationTmp.setLatitude(ycLocation.getLatitude());
			yclocationTmp.setCoordinateSystem(ycLocation.getCoordinateSystem());
			yclocationTmp.setProvider(pvd);
			yclocationTmp.setTime(ycLocation.getTime());
			yclocationTmp.setCity(ycLocation.getCity());
			yclocationTmp.setAddrStr(ycLocation.getAddrStr());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return yclocationTmp;
	}

	/**
	 * Lists every field, including those the converters do not copy.
	 */
	@Override
	public String toString() {
		return "YCLocation{" +
				"mLatitude=" + mLatitude +
				", mLongitude=" + mLongitude +
				", time=" + time +
				", provider='" + provider + '\'' +
				", accuracy=" + accuracy +
				", coordinateSys='" + coordinateSys + '\'' +
				", district='" + district + '\'' +
				", satelliteNumber=" + satelliteNumber +
				", addrStr='" + addrStr + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", dataSource=" + dataSource +
				", errorCode=" + errorCode +
				", isFromMockProvider=" + isFromMockProvider +
				", locationType=" + locationType +
				'}';
	}
}
