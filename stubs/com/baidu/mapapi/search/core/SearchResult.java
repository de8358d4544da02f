// Stand-in for the Baidu Map SDK's search result base (com.baidu.mapapi.search.core.SearchResult).
// ERRORNO keeps the SDK's spelling.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		/**
		 * The SDK's ERRORNO has more codes than these three.
		 */
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
