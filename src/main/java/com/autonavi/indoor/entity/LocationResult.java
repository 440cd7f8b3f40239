/*
 * Holds one indoor position fix (coordinates, floor, accuracy, weight, building id, timestamp,
 * step count and online/offline source) and moves it between forms. The forms are an Android
 * Parcel, a JSON string, readable text, and a compact big-endian byte layout for whole lists. Each
 * form carries its own subset of fields, so adding a field means touching each one that should
 * keep it.
 */
package com.autonavi.indoor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.autonavi.indoor.util.L;
import com.autonavi.indoor.util.MapUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationResult implements Parcelable, Comparable<LocationResult> {
	public final static int ONLINE = 2;
	public final static int OFFLINE = 1;

	public double x = 0;		// 横坐标
	public double y = 0;
	public int z = 0;				// 楼层
	public float r = 0;			// 精度
	public float a = 0;
	public float w = 0;			// 权重
	public String bid;				// 定位到的indoor_id
	/**
	 * Defaults to creation time; decode and the Parcel constructor overwrite it.
	 */
	public long t = System.currentTimeMillis();

	public int d = 0;				// 距离上次输出结果步数
	public int o = 0;				// 定位方式,在线 2， 离线 1

	public double step_length_ = 0;
	public double zero_angle_ = 0;
	public long location_t_ = 0;
	public double other_left;

	public LocationResult() {

	}

	// Compare方法重载,用于对List数组排列
	public int compareTo(LocationResult another){
		// Arguments are reversed, so sorting orders by weight descending: w 0.8 sorts before w
		// 0.5.
		return Float.compare(another.w, this.w);
	}

	// Parcelable implementation
	LocationResult(Parcel in){
		x = in.readDouble();
		y = in.readDouble();
		z = in.readInt();
		r = in.readFloat();
		a = in.readFloat();
		w = in.readFloat();
		t = in.readLong();
		d = in.readInt();
		o = in.readInt();
		bid = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(x);
		out.writeDouble(y);
		out.writeInt(z);
		out.writeFloat(r);
		out.writeFloat(a);
		out.writeFloat(w);
		out.writeLong(t);
		out.writeInt(d);
		out.writeInt(o);
		out.writeString(bid);
	}

	public static final Parcelable.Creator<LocationResult> CREATOR
	= new Parcelable.Creator<LocationResult>() {
		public LocationResult createFromParcel(Parcel in) {
			return new LocationResult(in);
		}

		public LocationResult[] newArray(int size) {
			return new LocationResult[size];
		}
	};

	public String toString(){
		return DateFormat.format("yyyy-MM-dd HH:mm:ss",t)+" Result: "+bid + ", "
				+d+", "+z+" Floor "+"("+x+","+y+"), "+r+", "+a+", "+w+", "+t+", "
				+(o==ONLINE ? "Online" : o==OFFLINE ? "Offline" : "Unknown");
	}

	/**
	 * bid is left out. JSONObject.put throws on NaN or infinite doubles, so the keys after such a
	 * value are skipped and the partial object is still returned.
	 */
	public String toJson(){
		JSONObject json = new JSONObject();
		try {
			json.put("x", x);
			json.put("y", y);
			json.put("z", z);
			json.put("r", r);
			json.put("a", a);
			json.put("w", w);
			json.put("t", t);
			json.put("d", d);
			json.put("o", o);
		} catch (JSONException e) {
			L.d(e);
		}

		return json.toString();
	}

	/**
	 * Reverses encocde. Null input gives an empty list. A truncated buffer throws partway through,
	 * and the records read before the failure are still returned. A negative count yields an empty
	 * list. bid stays null.
	 */
	public static ArrayList<LocationResult> decode(byte[] array) {
		ArrayList<LocationResult> resultlist = new ArrayList<LocationResult>();
		if (array == null)
			return resultlist;
		try {
			ByteBuffer buffer = ByteBuffer.wrap(array);
			int count = buffer.getInt();
			for (int i=0; i<count; i++){
				LocationResult result = new LocationResult();
				result.x = buffer.getDouble();
				result.y = buffer.getDouble();
				// Floor is stored as a short, so values outside the short range come back changed.
				result.z = buffer.getShort();
				result.t = buffer.getLong();
				result.r = buffer.getFloat();
				result.w = buffer.getFloat();
				result.a = buffer.getFloat();
				result.d = buffer.getInt();
				result.o = buffer.getInt();

				resultlist.add(result);
			}
		} catch (Throwable e) {
			L.d(e);
		}

		return resultlist;
	}

	/**
	 * Each record writes 46 bytes (8+8+2+8+4+4+4+4+4) but 48 are reserved. For two records, 100
	 * bytes are allocated and 96 written, and only position() bytes are handed to copyOf. The
	 * field order differs from the Parcel order, and decode must match it.
	 */
	public static byte[] encocde(ArrayList<LocationResult> resultlist) {
		ByteBuffer buffer = ByteBuffer.allocate(4 + resultlist.size()*48);
		buffer.putInt(resultlist.size());
		for (LocationResult result : resultlist){
			buffer.putDouble(result.x);
			buffer.putDouble(result.y);
			buffer.putShort((short) result.z);
			buffer.putLong(result.t);
			buffer.putFloat(result.r);
			buffer.putFloat(result.w);
			buffer.putFloat(result.a);
			buffer.putInt(result.d);
			buffer.putInt(result.o);
		}

		return MapUtils.copyOf(buffer.array(), buffer.position());
	}
}
