package com.welbelix.fusionsdk.entity;

/**
 * An order the game asks to pay: its goods id and its bill number.
 */
public class FsOrderInfo {
	private final String goodsId;
	private final String usBillNo;

	public FsOrderInfo(String goodsId, String usBillNo) {
		this.goodsId = goodsId;
		this.usBillNo = usBillNo;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getUsBillNo() {
		return usBillNo;
	}
}
