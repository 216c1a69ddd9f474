package com.zendalin.product.model;

/**
 * Holder for one brand found by a search: the fields of AllBrandModel (a search answer gives no
 * attstatus), null until set.
 */
public class SearchAllModel extends AllBrandModel {
}
