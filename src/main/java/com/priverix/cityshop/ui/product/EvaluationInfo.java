/*
 * One review: author name, time, review text and star score.
 */
package com.priverix.cityshop.ui.product;

public class EvaluationInfo {
	
		public String name;
		public String time;
		public String review;
		public float score;

}
