package com.calravo.tenwords.util;

/**
 * 常量
 */
public class MyConstant {

	/**
	 * 打赏按钮旁的分享语（服务器没有给出时随机选一句）
	 */
	public static String[] random_string = {
			"觉得今天的不错，就分享给朋友吧",
			"好东西要和朋友一起看",
			"看完了？顺手分享一下吧" };

	/**
	 * 小编的话（服务器没有给出时随机选一句）
	 */
	public static String[] random_string2 = {
			"今天的十条是小编一条条挑出来的，看得开心就打赏一下吧～",
			"每天十条，不多不少，明天还在这里等你",
			"小编今天也很努力，给点鼓励好不好",
			"笑一笑十年少，今天你笑了吗？",
			"喜欢就分享，不喜欢就告诉小编" };
}
