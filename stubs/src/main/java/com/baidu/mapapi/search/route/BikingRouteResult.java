// Stand-in for the Baidu Map SDK's BikingRouteResult: a search answer the project receives but never asks for.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
