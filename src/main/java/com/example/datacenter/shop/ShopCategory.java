package com.example.datacenter.shop;

/** The catalogue's categories; the vendor's own infrastructure skips scarcity pricing. */
public enum ShopCategory
{
	COMPONENTS,
	INFRASTRUCTURE,
	USED;

	/**
	 * Only INFRASTRUCTURE counts as vendor, which also keeps its new stock on sale for good.
	 */
	public boolean isVendor()
	{
		return this == INFRASTRUCTURE;
	}
}
