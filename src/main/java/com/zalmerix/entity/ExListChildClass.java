package com.zalmerix.entity;

/**
 * A subcategory under a group of the category list; it holds the same fields as a group.
 */
public class ExListChildClass extends ExListViewClass {
}
