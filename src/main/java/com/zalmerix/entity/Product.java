/*
 * Data holder for a product. Most fields stay null or 0 until they are set. The image list, size
 * list and contact object start as empty instances, so callers fill them through their getters and
 * never get null. Because Java serialization copies the whole object graph, a Product that goes
 * through a Bundle arrives as a new copy. Changes on the receiving screen do not reach the
 * sender's instance.
 */
package com.zalmerix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product as the home, category, details and order screens read it. It travels in a Bundle to
 * HomeGoodsActivity, so it and everything it holds are Serializable.
 */
public class Product implements Serializable {
	/**
	 * The boxed Integer fields stay null until set, unlike the int fields, which read as 0.
	 */
	private Integer positionId;
	private Integer productId;
	private String title;
	private String image;
	/**
	 * price, priceHistory and discount are kept as strings and are not parsed here. A caller that
	 * does arithmetic on them must handle null or non-numeric text itself.
	 */
	private String price;
	private String priceHistory;
	private String discount;
	/**
	 * originalPrice, buyer, reviewCount and number are ints, so an unset value reads as 0.
	 */
	private int originalPrice;
	private int buyer;
	private int reviewCount;
	private int number;
	/**
	 * The date is kept as three separate parts, each null until set, and nothing checks that they
	 * form a valid date.
	 */
	private Integer dateYear;
	private Integer dateMonth;
	private Integer dateDay;
	private String productsName;
	private String description;
	private String shortDescription;
	private String productsDescriptionUrl;
	/**
	 * The getters return these live lists, so adding through them changes this product directly.
	 */
	private List<String> otherImage = new ArrayList<String>();
	/**
	 * ProductContact is a static nested class, so it serializes without a hidden reference to its
	 * Product, which a non-static inner class would carry.
	 */
	private ProductContact productContact = new ProductContact();
	private List<SizeOption> productSize = new ArrayList<SizeOption>();

	public void setPositionId(Integer positionId) {
		this.positionId = positionId;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceHistory() {
		return priceHistory;
	}

	public void setPriceHistory(String priceHistory) {
		this.priceHistory = priceHistory;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getBuyer() {
		return buyer;
	}

	public void setBuyer(int buyer) {
		this.buyer = buyer;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public Integer getDateYear() {
		return dateYear;
	}

	public void setDateYear(Integer dateYear) {
		this.dateYear = dateYear;
	}

	public Integer getDateMonth() {
		return dateMonth;
	}

	public void setDateMonth(Integer dateMonth) {
		this.dateMonth = dateMonth;
	}

	public Integer getDateDay() {
		return dateDay;
	}

	public void setDateDay(Integer dateDay) {
		this.dateDay = dateDay;
	}

	public String getProductsName() {
		return productsName;
	}

	public void setProductsName(String productsName) {
		this.productsName = productsName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setProductsDescriptionUrl(String productsDescriptionUrl) {
		this.productsDescriptionUrl = productsDescriptionUrl;
	}

	public List<String> getOtherImage() {
		return otherImage;
	}

	public ProductContact getProductContact() {
		return productContact;
	}

	public List<SizeOption> getProductSize() {
		return productSize;
	}

	/**
	 * The delivery lines of the details screen: processing and shipping time.
	 */
	public static class ProductContact implements Serializable {
		/**
		 * Both lines are free text and stay null until set.
		 */
		private String processing;
		private String shipping;

		public String getProcessing() {
			return processing;
		}

		public void setProcessing(String processing) {
			this.processing = processing;
		}

		public String getShipping() {
			return shipping;
		}

		public void setShipping(String shipping) {
			this.shipping = shipping;
		}
	}
}
