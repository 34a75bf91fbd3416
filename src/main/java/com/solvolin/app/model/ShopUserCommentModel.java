package com.solvolin.app.model;

/**
 * Unlike other models, createTime is a formatted string here, not a long. label holds a code such
 * as "3".
 */
public class ShopUserCommentModel {
	public long consumerId;// "ConsumerId": 6,
	public String consumerName;// "ConsumerName"
	public String consumerIcon;
	public String consumerNumber;
	public String providerName;// ": "等一下",
	public long orderId;// "OrderId": 8,
	public long paymentOrderId;// "PaymentOrderId": 27,
	public long serviceProductId;// "ServiceProductId": 8,
	public String serviceProductName;// "ServiceProductName": "洗车",
	public long serviceProductPrice;// "ServiceProductPrice": 20,
	public String image;// "Image"
	public String label;
	public String content;// "Content": "速度快，做的不错，以后还会找他们维修！",
	public String createTime;// "CreateTime": "2014/11/25 17:16:57",
	public long id;// "Id": 1,
	public double markpoint;

	/*
	 {"ConsumerId":6,
	 "ProviderName": "等一下",
	 "OrderId": 8,
	 "PaymentOrderId": 27,
	 "ServiceProductId": 8,
	 "ServiceProductName": "洗车",
	 "ServiceProductPrice": 20,
	 "Content": "速度快，做的不错，以后还会找他们维修！",
	 "CreateTime": "2014/11/25 17:16:57",
	 "Id": 1,
	 "ConsumerIcon": null,
	 "ConsumerNumber": null,

	 "Markpoint": 4.0,
	 "Label": "3"
	 */

}
