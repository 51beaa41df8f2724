package com.priverix.cityshop.model;

/**
 * The constructor only copies its arguments and checks none of them.
 */
public class Module {
	/**
	 * 模块数据对象
	 */
	public Module(int type, String icon, String title, int is_show) {
		this.type = type;
		this.icon = icon;
		this.title = title;
		this.is_show = is_show;
	}

	public String title;// [标题]文本
	public String icon;// [图标]图片
	public int is_show; // [是否显示]0 不显示；1 显示
	public int type;// [类型]
}
