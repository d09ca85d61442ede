/** Stand-in for the Baidu map SDK: a search result type of MKSearchListener (never delivered here). */
package com.baidu.mapapi.search;

/**
 * 短串分享检索结果(本替身不产生)
 */
public class MKShareUrlResult {
}
