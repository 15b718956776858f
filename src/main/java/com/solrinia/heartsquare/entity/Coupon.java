/*
 * Coupon decoded from JSON and parceled between components. It holds its id, consumer, memo, kind,
 * three timestamps, the list of options, the chosen option and the rebate rules. The constructor
 * reads the Parcel in the exact order writeToParcel writes it. The chosen option can be changed
 * locally through setCouponOption.
 */
package com.solrinia.heartsquare.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.solrinia.heartsquare.util.CommonUtils;

import java.util.List;

/**
 * 优惠券
 */
public class Coupon extends ErrorResponse implements Parcelable {

	/**
	 * The kind values are private and nothing else in this class reads them.
	 */
	private static final String KIND_EXCHANGE = "exchange";

	private static final String KIND_SHARE = "share";

	private static final String KIND_DOCTOR = "doctor";
	
	// 未使用
	public static final String FILTER_UNUSED = "unused";
	// 已使用
	public static final String FILTER_USED = "used";

	// 券ID
	private String id;

	/**
	 * Maps the consumer_name key into consumer.
	 */
	@SerializedName("consumer_name")
	private String consumer;

	// 备注
	private String memo;

	// 类型
	private String kind;

	// 开始时间
	@SerializedName("start_at")
	private long startAt;

	// 过期时间
	@SerializedName("expire_at")
	private long expireAt;

	// 使用时间
	@SerializedName("consume_at")
	private long consumeAt;

	// 可选项
	private List<CouponOption> options;
	// 选择项
	private CouponOption couponOption;
	// 返券规则
	private List<CouponRule> rules;

	/**
	 * Reads three strings, three longs, then the options list, the chosen option and the rules
	 * list. Each list uses its element class loader so its Parcelable items can be rebuilt.
	 */
	public Coupon(Parcel parcel) {
		id = parcel.readString();
		consumer = parcel.readString();
		memo = parcel.readString();
		kind = parcel.readString();
		startAt = parcel.readLong();
		expireAt = parcel.readLong();
		consumeAt = parcel.readLong();
		options = parcel.readArrayList(CouponOption.class.getClassLoader());
		// A null chosen option is written as a null marker by writeParcelable and comes back as
		// null here.
		couponOption = parcel.readParcelable(CouponOption.class.getClassLoader());
		rules = parcel.readArrayList(CouponRule.class.getClassLoader());
	}

	public String getId() {
		return id;
	}

	public String getMemo() {
		return memo;
	}

	public long getExpireAt() {
		return expireAt;
	}

	public long getConsumeAt() {
		return consumeAt;
	}

	public List<CouponOption> getOptions() {
		return options;
	}

	public CouponOption getCouponOption() {
		return couponOption;
	}

	public void setCouponOption(CouponOption couponOption) {
		this.couponOption = couponOption;
	}

    public List<CouponRule> getRules() {
        return rules;
    }

	/**
	 * Returns null when CommonUtils.isEmpty reports no options; otherwise it returns the element
	 * at index 0.
	 */
	public CouponOption getFirstOption(){
		return !CommonUtils.isEmpty(options)? options.get(0): null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(consumer);
		dest.writeString(memo);
		dest.writeString(kind);
		dest.writeLong(startAt);
		dest.writeLong(expireAt);
		dest.writeLong(consumeAt);
		// writeList writes each element through writeValue, which lets readArrayList rebuild
		// CouponOption and CouponRule items with their class loaders.
		dest.writeList(options);
		dest.writeParcelable(couponOption, flags);
		dest.writeList(rules);
	}

    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {

		@Override
		public Coupon createFromParcel(Parcel source) {
			return new Coupon(source);
		}

		@Override
		public Coupon[] newArray(int size) {
			return new Coupon[size];
		}
	};

}
