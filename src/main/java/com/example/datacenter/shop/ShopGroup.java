package com.example.datacenter.shop;

/** The shop's tabs, one per catalogue category; the sell tab has none. */
public enum ShopGroup
{
	/**
	 * Same names and order as ShopCategory. Add a category to both together.
	 */
	COMPONENTS,
	INFRASTRUCTURE,
	USED
}
