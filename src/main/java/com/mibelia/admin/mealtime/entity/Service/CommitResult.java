/*
 * Holder of the order, prepay, partner, nonce and signature strings, with an int Timestamp.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class CommitResult {
	public String OrderNo;
	public String PrepayId;
	public String PartnerId;
	public String NonceStr;
	public int Timestamp;
	public String Signature;
}
