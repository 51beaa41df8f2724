/*
 * A Parcelable value object holding one order address as seven strings, so it can be passed
 * between Android components. writeToParcel writes the fields in a fixed order, and CREATOR reads
 * them back in that same order before handing them to the constructor. The constructor's parameter
 * order matches that parcel order, not the field declaration order.
 */
package com.priverix.cityshop.ui_new;

import android.os.Parcel;
import android.os.Parcelable;

public class Orderaddress implements Parcelable{

	public String name;
	public String area;
	public String address;
	public String number;
	public String id;
	public String city_id;
	public String area_id;
	
	
	/**
	 * Argument order is id, name, city_id, area, area_id, address, number, which is also the
	 * parcel order.
	 */
	public Orderaddress(String id,String name,String city_id,String area,String area_id,String address,String number){
		this.id=id;
		this.name=name;
		this.city_id=city_id;
		this.number=number;
		this.address=address;
		this.area=area;
		this.area_id=area_id;
	}
	public void setArea_id(String area_id){
		this.area_id=area_id;
	}
	public String getArea_id(){
		return area_id;
	}
	public void setName(String name){
		this.name=name;
	}
	public void setnumber(String number){
		this.number=number;
	}
	public void setaddress(String address){
		this.address=address;
	}
	
	public void setArea(String area){
		this.area=area;
		
	}
	
	public String getName(){return name;}
	public String getnumber(){return number;}
	public String getAddress(){return address;}
	public String getArea(){return area;}
	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order must match the read order in createFromParcel. Swapping two writes
		// would silently put values into the wrong fields, because every value is a string.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(city_id);
		dest.writeString(area);
		dest.writeString(area_id);
		dest.writeString(address);
		dest.writeString(number);
	}
	public static final Creator<Orderaddress> CREATOR=new Creator<Orderaddress>() {

		@Override
		public Orderaddress createFromParcel(Parcel source) {
			
			// Reads must follow the exact order in which writeToParcel wrote the fields.
			String id=source.readString();
			String name=source.readString();
			String city_id=source.readString();
			String area=source.readString();
			String area_id=source.readString();
			String address=source.readString();
			String number=source.readString();
			Orderaddress information=new Orderaddress(id,name,city_id,area,area_id,address,number);
			return information;
		}

		@Override
		public Orderaddress[] newArray(int size) {
			return new Orderaddress[size];
		}
	};
	
}
