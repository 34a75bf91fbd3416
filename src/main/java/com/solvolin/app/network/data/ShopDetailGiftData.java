/*
 * Response wrapper whose data field is a list of ShopDetailGift entries.
 */
package com.solvolin.app.network.data;

import com.solvolin.app.network.respond.RespondData;

import java.util.List;

public class ShopDetailGiftData extends RespondData{
 public List<ShopDetailGift> data;
}
