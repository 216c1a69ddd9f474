/*
 * Implements Android Parcelable so an instance can be written to a Parcel and rebuilt from one.
 * writeToParcel writes mallid, ppmallall, ppnum, ppmallname and distance in that order, and the
 * private Parcel constructor must read them back in the same order. helper is not written, so a
 * rebuilt copy has a null helper.
 */
package com.zendalin.product.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NearbyModel implements Parcelable{

	String helper;
	private String distance;
	public String getHelper() {
		return helper;
	}
	public void setHelper(String helper) {
		this.helper = helper;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	private int mallid;
	public int getMallid() {
		return mallid;
	}
	public void setMallid(int mallid) {
		this.mallid = mallid;
	}
	public String getPpmallname() {
		return ppmallname;
	}
	public void setPpmallname(String ppmallname) {
		this.ppmallname = ppmallname;
	}
	public int getPpmallall() {
		return ppmallall;
	}
	public void setPpmallall(int ppmallall) {
		this.ppmallall = ppmallall;
	}
	public int getPpnum() {
		return ppnum;
	}
	public void setPpnum(int ppnum) {
		this.ppnum = ppnum;
	}
	private String ppmallname;
	private int ppmallall;
	private int ppnum;

	public NearbyModel() {
		
	}
	
    private NearbyModel(Parcel in) {
		mallid=in.readInt();
		ppmallall=in.readInt();
		ppnum=in.readInt();
		ppmallname=in.readString();
		distance=in.readString();
	}

	@Override
	public int describeContents() {
		// Returns 0, declaring no special contents such as file descriptors in the parceled data.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mallid);
		dest.writeInt(ppmallall);
		dest.writeInt(ppnum);
		dest.writeString(ppmallname);
		dest.writeString(distance);
	}
	/**
	 * Android uses this static CREATOR to unmarshal instances; newArray returns an array whose
	 * slots are all null.
	 */
	public static final Parcelable.Creator<NearbyModel> CREATOR = new Parcelable.Creator<NearbyModel>() {  
        public NearbyModel createFromParcel(Parcel in) {  
            return new NearbyModel(in);  
        }  
  
		public NearbyModel[] newArray(int size) {  
            return new NearbyModel[size];  
        }  
  
    };  
	
	
}
