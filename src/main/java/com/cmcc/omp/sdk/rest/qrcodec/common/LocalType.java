/*
 * A fixed set of type tags; their order fixes each constant's ordinal().
 */
package com.cmcc.omp.sdk.rest.qrcodec.common;

public enum LocalType {
	URL, CARD, SMS, MAIL, TXT, TEL, MEBKM, WEBSITE, NONE, GOODS, BOOK, VIDEO
}
