// Stand-in for the old AMap navigation SDK's TrafficFacilityInfo, absent from the served navi-3dmap 10.0.800: only the parameter type of project listener methods that the served listeners no longer call.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
