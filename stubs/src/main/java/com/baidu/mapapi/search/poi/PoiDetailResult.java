// Stand-in for the Baidu Map SDK's PoiDetailResult: a search answer the project receives but never asks for.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
