/*
 * Models a place as province, city and county ids plus an optional market id, with a level (1
 * province, 2 city, 3 county) taken from the deepest positive id. The id setters and the three-id
 * constructor recompute that level, and containsLocation relies on it to compare places.
 * getLocationId picks one id from the ids directly. Instances pass between Android components as a
 * Parcelable.
 */
package com.cyrotec.app.plugin.common.apiEntity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LocationEntity implements Parcelable {
	private int province_id, city_id, county_id;
	private int marketId;
	private int level;
	private int id;
	private String displayName;
	private int count;
	
	public LocationEntity() {

	}

	public LocationEntity(int province_id, int city_id, int county_id) {
		super();
		this.province_id = province_id;
		this.city_id = city_id;
		this.county_id = county_id;

		// Example: (11, 1101, 0) gives level 2, since the county id is 0 and the city id is
		// positive.
		updateLevel();
	}

	public LocationEntity(int market_id, int at) {
		super();
		this.marketId = market_id;
	}

	/**
	 * If no id is positive, level keeps its previous value.
	 */
	private void updateLevel() {
		if (county_id > 0) {
			level = 3;
		} else if (city_id > 0) {
			level = 2;
		} else if (province_id > 0) {
			level = 1;
		}
	}

	/**
	 * True only when this place is a strictly higher tier that shares the parent id. Example: (11,
	 * 1101, 0) at level 2 against (11, 1101, 110105) at level 3 gives true; equal levels or a
	 * county receiver give false.
	 */
	public boolean containsLocation(LocationEntity locationEntity) {
		boolean result = false;
		if (level == 3) {
			return false;
		}
		if (level < locationEntity.level) {
			if (level == 2 && locationEntity.level == 3) {// 判断市包含县
				if (city_id == locationEntity.city_id) {
					result = true;
				}
			} else if (level == 1 && level < locationEntity.level) {// 判断省包含市或县
				if (province_id == locationEntity.province_id) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * The result rests on the four ids alone; id, level, count and the display name do not change
	 * it.
	 */
	public boolean equalLocation(LocationEntity locationEntity) {
		if (city_id != locationEntity.city_id) {
			return false;
		}

		if (province_id != locationEntity.province_id) {
			return false;
		}

		if (marketId != locationEntity.marketId) {
			return false;
		}

		if (county_id != locationEntity.county_id) {
			return false;
		}

		if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(displayName) && displayName.equals(locationEntity.displayName)) {
			return true;
		}

		return true;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
		updateLevel();
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
		updateLevel();
	}

	public int getCounty_id() {
		return county_id;
	}

	public void setCounty_id(int county_id) {
		this.county_id = county_id;
		updateLevel();
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Bypasses the ids; the next id setter recomputes level and replaces this value.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "[province_id=" + province_id + ", city_id=" + city_id + ", county_id=" + county_id + ", market_id=" + marketId + "displayName=" + displayName + "]";
	}

	public boolean isMarket() {
		return marketId > 0;
	}

	/**
	 * A positive market id wins; otherwise the deepest positive tier. Example: (11, 1101, 0)
	 * returns 1101, and (11, 0, 0) returns 11.
	 */
	public int getLocationId() {
		if (marketId > 0) {
			return marketId;
		}
		int id = getProvince_id();
		if (getCounty_id() > 0) {
			id = getCounty_id();

		} else if (getCity_id() > 0) {
			id = getCity_id();
		}
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in createFromParcel; id and count are not written,
		// so they read back as 0.
		dest.writeInt(province_id);
		dest.writeInt(city_id);
		dest.writeInt(county_id);
		dest.writeInt(level);
		dest.writeInt(marketId);
		dest.writeString(displayName);
	}

	public static final Parcelable.Creator<LocationEntity> CREATOR = new Creator<LocationEntity>() {
		@Override
		public LocationEntity createFromParcel(Parcel source) {
			LocationEntity locationEntity = new LocationEntity();
			locationEntity.setProvince_id(source.readInt());
			locationEntity.setCity_id(source.readInt());
			locationEntity.setCounty_id(source.readInt());
			// Each id setter above recomputed level; this restores the written value, so it must
			// come after them.
			locationEntity.setLevel(source.readInt());
			locationEntity.setMarketId(source.readInt());
			locationEntity.setDisplayName(source.readString());
			return locationEntity;
		}

		@Override
		public LocationEntity[] newArray(int size) {
			return new LocationEntity[size];
		}
	};

}
