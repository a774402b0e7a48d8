/*
 * Gives each fix a car heading. For GPS fixes it keeps an anchor fix. Once the car has moved more
 * than 15 m from that anchor within 20 s, the heading becomes the bearing from the anchor to the
 * new fix. Between 5 and 26 km/h the receiver's own bearing is preferred. A non-GPS fix takes the
 * last GPS-derived heading if the last GPS fix was at most 30 s earlier, and 0 otherwise. The four
 * fields carry this state across calls until algoDestroy.
 */
package com.zentafen.core.location.algorithms;

import android.location.LocationManager;

import com.talrazo.maptoollib.coordinates.GeoUtils;
import com.zentafen.core.location.utils.ZentafenLocation;

/**
 * <B>说明</B><BR>
 * 车方向计算算法
 */
public class CarDirectionAlgo implements ILocationBasedAlgo {
    private static final float SPEED_RATIO = 3.6f;      //米每秒 -> 千米每小时
    /**
     * The thresholds are 5 km/h ≈ 1.39 m/s and 26 km/h ≈ 7.22 m/s, compared against getSpeed in
     * m/s.
     */
    private static final float NATIVE_GPS_TRUST_SPEED_THREDSHOLD_MIN = 5f / SPEED_RATIO; //米/秒
    private static final float NATIVE_GPS_TRUST_SPEED_THREDSHOLD_MAX = 26f / SPEED_RATIO; //米/秒//当速度大26公里的时候，gps的bearing就不靠谱了
    /**
     * Anchor for the two-point bearing. It is replaced only after a time break or a move of over
     * 15 m, so small steps add up. With fixes 6 m apart every 3 s, the fourth fix is 18 m out,
     * yields a bearing and becomes the new anchor.
     */
    private ZentafenLocation mLastCalculatedGpsLocation = null;
    private float mCurrentBearing = 0f;
    private long mLastGpsTime = 0;
    /**
     * Heading handed to non-GPS fixes; it changes only when a GPS fix yields a new bearing.
     */
    private float mLastGpsBearing=0;
    @Override
    public void onLocationChanged(ZentafenLocation yLocation) {
        //回调位置
        //如果是gps，进行前后两个点的打点，利用两点，通过计算得到bearing值；
        if (yLocation == null) {
            return;
        }
        if (LocationManager.GPS_PROVIDER.equals(yLocation.getProvider())) {
            //如果mLastCalculatedGpsLocation为空，说明是第一次进入
            if (mLastCalculatedGpsLocation == null) {
                //保存，用于下次计算
                mLastCalculatedGpsLocation = yLocation;
            } else {

                //通过打点计算bearing
                float distance = GeoUtils.distanceMeters(
                        yLocation.getLatitude(),
                        yLocation.getLongitude(),
                        mLastCalculatedGpsLocation.getLatitude(),
                        mLastCalculatedGpsLocation.getLongitude()
                );
                // Whole seconds by integer division. A 19 999 ms gap gives 19 and still counts as
                // continuous; 20 000 ms gives 20 and just resets the anchor with no bearing.
                long timeGap = (yLocation.getElapsedRealtimeMills() - mLastCalculatedGpsLocation.getElapsedRealtimeMills()) / 1000;
                float speed = yLocation.getSpeed();

                if (timeGap >= 20) {
                    //如果距离上一次时间超过20秒，认为发生了断点，那么不参与计算，替换；
                    mLastCalculatedGpsLocation = yLocation;
                } else if (distance > 15) {
                    //如果上一次和现在的位移大于 15 米，用两点计算固定bearing

                    mCurrentBearing = GeoUtils.bearingDegrees(
                            mLastCalculatedGpsLocation.getLatitude(),
                            mLastCalculatedGpsLocation.getLongitude(),
                            yLocation.getLatitude(),
                            yLocation.getLongitude()
                    );
                    mLastGpsBearing = mCurrentBearing;
                    mLastCalculatedGpsLocation = yLocation;
                }

                //当速率大于5km/h且小于26km/h，使用gps的bearing
                if (yLocation.hasBearing() && speed > NATIVE_GPS_TRUST_SPEED_THREDSHOLD_MIN && speed < NATIVE_GPS_TRUST_SPEED_THREDSHOLD_MAX) {
                    // The receiver bearing is taken only when the direction the fix arrived with
                    // is non-zero beyond 1e-6.
                    if(Math.abs(yLocation.getDirection())>1e-6){
                        mCurrentBearing = yLocation.getBearing();
                        mLastGpsBearing = mCurrentBearing;
                    }

                }

                // Written on every GPS fix after the first, so a fix that triggered neither branch
                // carries the previous heading.
                yLocation.setDirection(mCurrentBearing);

            }
            // Also set on the first GPS fix, which opens the 30 s window for network fixes.
            mLastGpsTime = yLocation.getElapsedRealtimeMills();
        }
        //如果不是gps:三种情况
        //1：刚刚过gps->网络，这个时候直接继承上次bearing即可
        //2：gps一直不好，那么给网络定位，设置bearing为0；
        //3：如果超过30秒没有收到gps，那么设置方向为0；
        else {
            // mLastGpsTime of 0 means no GPS fix has arrived since creation or algoDestroy, so
            // such a fix gets 0.
            if (mLastGpsTime != 0 && yLocation.getElapsedRealtimeMills() - mLastGpsTime <= 30 * 1000) {
                yLocation.setDirection(mLastGpsBearing);
            } else {
                yLocation.setDirection(0);
            }
        }
    }


    @Override
    public void onApplyAlgoResult(ZentafenLocation yLocation) {

    }

    @Override
    public void algoDestroy() {
        // Back to the initial state, so the next GPS fix becomes a fresh anchor without a heading.
        mLastCalculatedGpsLocation = null;
        mCurrentBearing = 0f;
        mLastGpsTime = 0;
        mLastGpsBearing = 0;
    }
}
