/*
 * Holds one video title's data as a serializable plain record: identity and text, cover and tab
 * images, episode counts and viewing progress, recommendation fields, and flags such as checked
 * and collect. Every method only reads or writes one field, with nothing computed or checked, so
 * any range or meaning of the numbers comes from whatever fills the bean. The tabImage field is
 * reachable under two pairs of accessor names, and the hot field under two setters.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no serialVersionUID declared, the JVM derives one from the class shape, so adding, removing
 * or retyping fields changes it and stops older serialized beans from being read back.
 */
public class VedioBean implements Serializable{
	private int createType;
	/**
	 * A bean built with new starts with every int at 0, every boolean false and every String and
	 * the list null until a setter runs, so vedioId 0 means "never set" here.
	 */
	private int vedioId;
	private String title;
	private String vedioDesc;
	private String coverImage;
	private String tabImage;
	private String hot;
	private boolean isRecommendVedio;//是否为推荐视频
	private int vedioTotal;//总集数
	private int completeStatus;//连载或完结
	private String thirdId;
	private String type;
	private String showNum;
	private int seeIndex;//看过第几集
	private long seeUpdateTime;
	private int recommendIndex;			
	private String recommendUrl;//推荐链接
	private boolean checked;
	
	private String scriptName;
	private String scriptAuthor;
	private int freeIndex;
	private int adGiveVedioNum;
	private int collect;//是否收藏
	/**
	 * This field is kept by reference: setOrderTags stores the caller's list and getOrderTags
	 * returns that same list, so changes made on either side show up in the bean.
	 */
	private ArrayList<String> orderTags;
	private String topTabsReamrk;
	private int tipMaxIndex;
	private int unlockIndex;//最大已解锁集数
	
	/**
	 * Despite its name, this is an ordinary method and not a constructor: bean.String("x") assigns
	 * hot exactly as setHot("x") does.
	 */
	public void String(String hot){
		this.hot = hot; 
	}
	
	public int getAdGiveVedioNum() {
		return adGiveVedioNum;
	}
	public int getCollect() {
		return collect;
	}
	public int getCompleteStatus() {
		return completeStatus;
	}
	public String getCoverImage() {
		return coverImage;
	}
	public int getCreateType() {
		return createType;
	}
	public int getFreeIndex() {
		return freeIndex;
	}
	public String getHot() {
		return hot;
	}
	public ArrayList<String> getOrderTags() {
		return orderTags;
	}
	public int getRecommendIndex() {
		return recommendIndex;
	}
	public String getRecommendUrl() {
		return recommendUrl;
	}
	public String getScriptAuthor() {
		return scriptAuthor;
	}
	public String getScriptName() {
		return scriptName;
	}
	public int getSeeIndex() {
		return seeIndex;
	}
	public long getSeeUpdateTime() {
		return seeUpdateTime;
	}
	public String getShowNum() {
		return showNum;
	}
	public String getTabImage() {
		return tabImage;
	}
	public String getThirdId() {
		return thirdId;
	}
	public int getTipMaxIndex() {
		return tipMaxIndex;
	}
	public String getTitle() {
		return title;
	}
	public String getTopTabsReamrk() {
		return topTabsReamrk;
	}
	public String getType() {
		return type;
	}
	/**
	 * This reads tabImage, the same field getTabImage returns, so the two getters are
	 * interchangeable.
	 */
	public String getTypeImg(){
		return tabImage;
	}
	public int getUnlockIndex() {
		return unlockIndex;
	}
	public String getVedioDesc() {
		return vedioDesc;
	}
	public int getVedioId() {
		return vedioId;
	}
	public int getVedioTotal() {
		return vedioTotal;
	}
	public boolean isChecked() {
		return checked;
	}
	/**
	 * The getter and setter drop the "is" from the field name, so bean-style property access sees
	 * a property called recommendVedio.
	 */
	public boolean isRecommendVedio() {
		return isRecommendVedio;
	}
	public void setAdGiveVedioNum(int adGiveVedioNum) {
		this.adGiveVedioNum = adGiveVedioNum;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public void setCollect(int collect) {
		this.collect = collect;
	}
	public void setCompleteStatus(int completeStatus) {
		this.completeStatus = completeStatus;
	}
	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}
	public void setCreateType(int createType) {
		this.createType = createType;
	}
	public void setFreeIndex(int freeIndex) {
		this.freeIndex = freeIndex;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public void setOrderTags(ArrayList<String> orderTags) {
		this.orderTags = orderTags;
	}
	public void setRecommendIndex(int recommendIndex) {
		this.recommendIndex = recommendIndex;
	}
	public void setRecommendUrl(String recommendUrl) {
		this.recommendUrl = recommendUrl;
	}
	public void setRecommendVedio(boolean isRecommendVedio) {
		this.isRecommendVedio = isRecommendVedio;
	}
	public void setScriptAuthor(String scriptAuthor) {
		this.scriptAuthor = scriptAuthor;
	}
	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}
	public void setSeeIndex(int seeIndex) {
		this.seeIndex = seeIndex;
	}
	public void setSeeUpdateTime(long seeUpdateTime) {
		this.seeUpdateTime = seeUpdateTime;
	}
	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}
	public void setTabImage(String tabImage) {
		this.tabImage = tabImage;
	}
	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}
	public void setTipMaxIndex(int tipMaxIndex) {
		this.tipMaxIndex = tipMaxIndex;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTopTabsReamrk(String topTabsReamrk) {
		this.topTabsReamrk = topTabsReamrk;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * This writes tabImage, so setTypeImg("a") followed by getTabImage() returns "a". Whichever of
	 * setTabImage and setTypeImg ran last wins.
	 */
	public void setTypeImg(String typeImg) {
		this.tabImage = typeImg;
	}
	public void setUnlockIndex(int unlockIndex) {
		this.unlockIndex = unlockIndex;
	}
	public void setVedioDesc(String vedioDesc) {
		this.vedioDesc = vedioDesc;
	}
	public void setVedioId(int vedioId) {
		this.vedioId = vedioId;
	}
	public void setVedioTotal(int vedioTotal) {
		this.vedioTotal = vedioTotal;
	}	
}
