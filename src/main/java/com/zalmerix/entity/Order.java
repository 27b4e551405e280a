/*
 * Holds one order's id, number, item count and image. Each order creates its own empty product
 * list, so getProductList never returns null and callers add to it directly.
 */
package com.zalmerix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One order of the user with its products.
 */
public class Order {
	private String orderId;
	private String orderNum;
	/**
	 * The count is kept as it was set and is not worked out from productList, so the two can
	 * differ.
	 */
	private int totalNum;
	private String orderImage;
	private List<Product> productList = new ArrayList<Product>();

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getOrderImage() {
		return orderImage;
	}

	public List<Product> getProductList() {
		return productList;
	}
}
