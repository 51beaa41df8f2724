/*
 * Wraps a list of TradeInsInfo entries with add, get and size. It also carries the public counters
 * NowCount and NowValue, which start at zero and are left for callers to update.
 */
package com.priverix.cityshop.vo;

import java.util.ArrayList;

public class TradeInsInfoArray {
	public ArrayList<TradeInsInfo> arrayList;
	public int NowCount;
	public int NowValue;
	
	public TradeInsInfoArray(){
		arrayList = new ArrayList<TradeInsInfo>();
		NowCount = 0;
		NowValue = 0;
	}
	
	public void add(TradeInsInfo object){
		arrayList.add(object);
	}
	
	public TradeInsInfo get(int position){
		return arrayList.get(position);
	}
	
	public int size(){
		return arrayList.size();
	}
}
