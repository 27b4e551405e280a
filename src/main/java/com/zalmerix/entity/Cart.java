/*
 * Holds the cart lines and works out the totals from them on each call. Nothing is cached, so the
 * totals follow the current list. CartInfo is an inner, non-static class, so each line must be
 * created through a Cart instance, as in cart.new CartInfo().
 */
package com.zalmerix.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The shopping cart: its lines as the server sent them.
 */
public class Cart {
	private List<CartInfo> cartList = new ArrayList<CartInfo>();

	public List<CartInfo> getCartList() {
		return cartList;
	}

	/**
	 * Sum of price times quantity, as text with two decimals and a ".", e.g. "129.90".
	 */
	public String getCartTotal() {
		double total = 0;
		for (CartInfo info : cartList) {
			// Each price is a string parsed on every call: a null or non-numeric price throws, and
			// a null qty throws when it is unboxed. Example: 49.95 × 2 + 30 × 1 = 129.9.
			total += Double.parseDouble(info.getProductPrice()) * info.getQty();
		}
		// Locale.US fixes the decimal point, so a device locale that uses a comma cannot change
		// the text. %.2f rounds half up, and an empty cart gives "0.00".
		return String.format(Locale.US, "%.2f", total);
	}

	/**
	 * Sum of the quantities of all lines.
	 */
	public int getCartTotalNum() {
		int num = 0;
		for (CartInfo info : cartList) {
			// A null qty throws NullPointerException when it is unboxed, and an empty cart gives
			// 0.
			num += info.getQty();
		}
		return num;
	}

	/**
	 * One cart line.
	 */
	public class CartInfo {
		/**
		 * This and qty are boxed, so an absent value stays null rather than 0.
		 */
		private Integer quoteItemId;
		private String productId;
		private String productImg;
		private String productName;
		private String productPrice;
		private Integer qty;
		private SizeOption sizeOption;

		public Integer getQuoteItemId() {
			return quoteItemId;
		}

		public void setQuoteItemId(Integer quoteItemId) {
			this.quoteItemId = quoteItemId;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductImg() {
			return productImg;
		}

		public void setProductImg(String productImg) {
			this.productImg = productImg;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getProductPrice() {
			return productPrice;
		}

		public void setProductPrice(String productPrice) {
			this.productPrice = productPrice;
		}

		public Integer getQty() {
			return qty;
		}

		public void setQty(Integer qty) {
			this.qty = qty;
		}

		public SizeOption getSizeOption() {
			return sizeOption;
		}

		public void setSizeOption(SizeOption sizeOption) {
			this.sizeOption = sizeOption;
		}
	}
}
