/*
 * Shows a price as "¥" plus the formatted amount. setPrices formats it, stores it for getPrices,
 * and styles the view as a current price (18sp, orange) or a struck-through former price (14sp,
 * grey).
 */
package com.priverix.cityshop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class PirceTextView extends TextView {
	String prices;

	public PirceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PirceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PirceTextView(Context context) {
		super(context);
	}
	
	public void setPrices(float price,Boolean isNew){
		// The pattern groups the integer part in thousands and keeps at most two fraction digits,
		// dropping trailing zeros: 1234.5f gives 1,234.5 where the separator is a comma.
		DecimalFormat decimalFormat=new DecimalFormat("###,###,###,###.##");
		String formattedPrice=decimalFormat.format(price);//format 返回的是字符串
		String tempPrice;
		if(formattedPrice.substring(formattedPrice.indexOf(".") + 1).equals("00")){
			tempPrice=formattedPrice.substring(0,formattedPrice.indexOf(".")-1);
		}else{
			tempPrice=formattedPrice;
		}
		prices=tempPrice+"";
		if(isNew){
			setTextSize(18);
			 setTextColor(Color.parseColor("#ff7f66"));
			 // Only the strikethrough bit is cleared, so a view switched from old-price to
			 // new-price style keeps its other paint flags.
			 this.getPaint().setFlags(this.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			this.setText("¥"+tempPrice);
		}else{
			setTextSize(14);
			 setTextColor(Color.parseColor("#b8b8b8"));
			 // Replaces every paint flag with strikethrough plus anti-aliasing rather than adding
			 // to the current flags.
			 this.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
			 this.setText("¥" + tempPrice);
		}
	}

	public String getPrices() {
		return prices;
	}

}
