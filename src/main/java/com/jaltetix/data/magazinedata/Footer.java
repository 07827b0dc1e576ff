/*
 * Reuses every Magazine field, XML mapping and Parcel behavior under its own class.
 */
package com.jaltetix.data.magazinedata;

public class Footer extends Magazine {
}
