/*
 * A plain data holder for one product review: its ids, rating, customer name, text and date, each
 * read and written through a getter and setter with no checks.
 */
package com.zalmerix.entity;

public class ReViews {
	private Integer reviewsId;
	private Integer productsId;
	/**
	 * The rating is a boxed Integer, so it stays null until it is set, like both ids.
	 */
	private Integer reviewsRating;
	private String customersName;
	private String reviewsText;
	/**
	 * The date is kept as a String; nothing here parses it or checks its format.
	 */
	private String date;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public Integer getReviewsId() {
		return reviewsId;
	}
	public void setReviewsId(Integer reviewsId) {
		this.reviewsId = reviewsId;
	}
	public Integer getProductsId() {
		return productsId;
	}
	public void setProductsId(Integer productsId) {
		this.productsId = productsId;
	}
	public Integer getReviewsRating() {
		return reviewsRating;
	}
	public void setReviewsRating(Integer reviewsRating) {
		this.reviewsRating = reviewsRating;
	}
	public String getCustomersName() {
		return customersName;
	}
	public void setCustomersName(String customersName) {
		this.customersName = customersName;
	}
	public String getReviewsText() {
		return reviewsText;
	}
	public void setReviewsText(String reviewsText) {
		this.reviewsText = reviewsText;
	}
	
	
}
