/*
 * Carries a trip's navigation data between Android components as a Parcelable: a source string, a
 * coordinate-type tag, start and end points, and an order. writeToParcel and the private Parcel
 * constructor handle the same five values in the same order, so they must change together. The
 * getters that take a target type return the stored point, or a converted copy, only when both the
 * stored tag and the target are "gcj02" or "bd09ll", compared case-insensitively. Any other
 * combination yields null.
 */
package com.zentafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrazo.maptoollib.coordinates.CoordConverter;
import com.talrazo.maptoollib.coordinates.LatLng;
import com.zentafen.ZentafenApplication;
import com.zentafen.core.navi.INavCommonData;

/**
 * 与导航相关的实体类 包含： OrderEntry订单实体 startLatLng 起点经纬度实体 endLatLng
 * 终点经纬度实体
 * 
 */
public class NaviEntry implements android.os.Parcelable, INavCommonData
{
    public static final Parcelable.Creator<NaviEntry> CREATOR = new Parcelable.Creator<NaviEntry>()
                                                              {
                                                                  @Override
                                                                  public NaviEntry createFromParcel(Parcel parcel)
                                                                  {
                                                                      return new NaviEntry(parcel);
                                                                  }

                                                                  @Override
                                                                  public NaviEntry[] newArray(int size)
                                                                  {
                                                                      return new NaviEntry[size];
                                                                  }
                                                              };

    private String                   from;

    /**
     * Names the coordinate system both stored points are in. The String-taking getters throw
     * NullPointerException if a point is stored but this tag is null.
     */
    private String                   mCoordType;
    private LatLng                   mStartLatLng;

    private LatLng                   mEndLatLng;

    private OrderEntry               orderEntry;

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String from)
    {
        this.from = from;
    }

    /**
     * Returns the stored point unchanged, still in mCoordType; use getEndLatLng(String) to get it
     * in a chosen system.
     */
    public LatLng getEndLatLng()
    {
        return mEndLatLng;
    }

    public void setEndLatLng(LatLng endLatLng)
    {
        mEndLatLng = endLatLng;
    }

    public OrderEntry getOrderEntry()
    {
        return orderEntry;
    }

    public void setOrderEntry(OrderEntry orderEntry)
    {
        this.orderEntry = orderEntry;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public NaviEntry()
    {
    }

    @Override
    public String toString()
    {
        return "";
    }

    public String getCoordType()
    {
        return mCoordType;
    }

    public void setCoordType(String coordType)
    {
        mCoordType = coordType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The points travel through Java
     * serialization, so LatLng must be Serializable. The order's class loader is passed so the
     * nested Parcelable can be recreated.
     */
    private NaviEntry(Parcel in)
    {
        from = in.readString();
        // 读入经纬度类型字符串
        mCoordType = in.readString();
        // 读出原始的经纬度对象
        mStartLatLng = (LatLng) in.readSerializable();
        mEndLatLng = (LatLng) in.readSerializable();

        orderEntry = in.readParcelable(OrderEntry.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(from);
        // 写入原始的经纬度字符类型
        out.writeString(mCoordType);
        // 写入原始的经纬度对象
        out.writeSerializable(mStartLatLng);
        out.writeSerializable(mEndLatLng);

        // A null order is written as a null marker and comes back as null.
        out.writeParcelable(orderEntry, flags);
    }

    /**
     * Returns the start point in final_coord_type. Returns null when no point is stored or when
     * either coordinate type is not one of the two recognised. A conversion returns a converted
     * copy, so the stored point stays in mCoordType. final_coord_type must not be null, and
     * mCoordType must be set whenever a point is.
     */
    public LatLng getStartLatLng(String final_coord_type)
    {
        if (mStartLatLng != null)
        {
            if (final_coord_type.equalsIgnoreCase("gcj02"))
            {
                // For example, stored "GCJ02" with target "gcj02" returns the stored instance
                // itself, so a caller that modifies it also modifies this entry.
                if (mCoordType.equalsIgnoreCase("gcj02"))
                    return mStartLatLng;
                else if (mCoordType.equalsIgnoreCase("bd09ll"))
                {
                    // The copy is built from the stored latitude and longitude before conversion,
                    // so the converter never receives mStartLatLng. Only the baidu-to-gcj02
                    // direction needs the application instance passed in.
                    LatLng start = new LatLng(mStartLatLng.getLat(), mStartLatLng.getLon(), mCoordType);
                    CoordConverter.baiduToGcj02(ZentafenApplication.getInstance(), start);
                    return start;
                }
            }
            else if (final_coord_type.equalsIgnoreCase("bd09ll"))
            {
                if (mCoordType.equalsIgnoreCase("gcj02"))
                {
                    LatLng start = new LatLng(mStartLatLng.getLat(), mStartLatLng.getLon(), mCoordType);
                    CoordConverter.gcj02ToBd09(start);
                    return start;
                }
                else if (mCoordType.equalsIgnoreCase("bd09ll"))
                    return mStartLatLng;
            }
        }
        // Reached when no start point is stored, when the target is neither recognised type, or
        // when mCoordType has some other value, such as stored "wgs84" requested as "gcj02".
        return null;
    }

    public LatLng getEndLatLng(String final_coord_type)
    {
        if (mEndLatLng != null)
        {
            // Applies the same decision table as getStartLatLng to the end point.
            // "gcj02".toString() is the same string as the plain literal.
            if (final_coord_type.equalsIgnoreCase("gcj02".toString()))
            {
                if (mCoordType.equalsIgnoreCase("gcj02"))
                    return mEndLatLng;
                else if (mCoordType.equalsIgnoreCase("bd09ll"))
                {
                    LatLng end = new LatLng(mEndLatLng.getLat(), mEndLatLng.getLon(), mCoordType);
                    CoordConverter.baiduToGcj02(ZentafenApplication.getInstance(), end);
                    return end;
                }
            }
            else if (final_coord_type.equalsIgnoreCase("bd09ll"))
            {
                if (mCoordType.equalsIgnoreCase("gcj02"))
                {
                    LatLng end = new LatLng(mEndLatLng.getLat(), mEndLatLng.getLon(), mCoordType);
                    CoordConverter.gcj02ToBd09(end);
                    return end;
                }
                else if (mCoordType.equalsIgnoreCase("bd09ll"))
                    return mEndLatLng;
            }
        }

        // Null here covers the same three cases as for the start point.
        return null;
    }

}
