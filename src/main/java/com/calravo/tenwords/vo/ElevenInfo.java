package com.calravo.tenwords.vo;

import java.util.List;

/**
 * quiz4.php 的结果：列表底部的问答、测试、应用推荐或小编推荐
 */
public class ElevenInfo extends BaseVo {

	private int qtype;
	private String qtitle;
	private String qcontent;
	private String qresult;
	private String slink;
	private String spiclink;
	private String qshareUrl;
	private String qshare;
	private String qcomment;
	private String xid;
	private String datetime;
	private int qaid;
	private List<Option> data;
	private List<RecomInfo> hotlist;
	private int tagfocus;

	public int getQtype() {
		return qtype;
	}

	public void setQtype(int qtype) {
		this.qtype = qtype;
	}

	public String getQtitle() {
		return qtitle;
	}

	public void setQtitle(String qtitle) {
		this.qtitle = qtitle;
	}

	public String getQcontent() {
		return qcontent;
	}

	public void setQcontent(String qcontent) {
		this.qcontent = qcontent;
	}

	public String getQresult() {
		return qresult;
	}

	public void setQresult(String qresult) {
		this.qresult = qresult;
	}

	public String getSlink() {
		return slink;
	}

	public void setSlink(String slink) {
		this.slink = slink;
	}

	public String getSpiclink() {
		return spiclink;
	}

	public void setSpiclink(String spiclink) {
		this.spiclink = spiclink;
	}

	public String getQshareUrl() {
		return qshareUrl;
	}

	public void setQshareUrl(String qshareUrl) {
		this.qshareUrl = qshareUrl;
	}

	public String getQshare() {
		return qshare;
	}

	public void setQshare(String qshare) {
		this.qshare = qshare;
	}

	public String getQcomment() {
		return qcomment;
	}

	public void setQcomment(String qcomment) {
		this.qcomment = qcomment;
	}

	public String getXid() {
		return xid;
	}

	public void setXid(String xid) {
		this.xid = xid;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public int getQaid() {
		return qaid;
	}

	public void setQaid(int qaid) {
		this.qaid = qaid;
	}

	public List<Option> getData() {
		return data;
	}

	public void setData(List<Option> data) {
		this.data = data;
	}

	public List<RecomInfo> getHotlist() {
		return hotlist;
	}

	public void setHotlist(List<RecomInfo> hotlist) {
		this.hotlist = hotlist;
	}

	public int getTagfocus() {
		return tagfocus;
	}

	public void setTagfocus(int tagfocus) {
		this.tagfocus = tagfocus;
	}
}
