/*
 * Holds one nearby place record: its id, name, position, media, counters and flags, all as public
 * String fields with matching getters and setters. Because it is Serializable and every field is a
 * String, a whole record can be serialized as it is. MarkView reads its image, preferential flag,
 * distance and name to fill one marker view.
 */
package com.sy.js.entity;

import java.io.Serializable;

public class NearBy implements Serializable{
	
		/**
		 * The fields are public, so code can read and write them without the accessors. No setter
		 * checks or converts its input.
		 */
		public String id;
		public String info_name;
		public String flash;
		/**
		 * The coordinates are kept as text. A caller that needs numbers must parse both values and
		 * deal with null or malformed strings itself.
		 */
		public String coordinate_x;
			
		public String coordinate_y;
		public String setting_3d_compass;
		public String setting_navigation;
		/**
		 * MarkView starts an asynchronous load for this image address unless Helper.isNull reports
		 * it empty; otherwise it shows a fixed drawable.
		 */
		public String image;
		public String address;
		public String content;
		/**
		 * The counters, including sign_count, comment_conut and attention_count, are strings as
		 * well, so any arithmetic on them needs parsing first.
		 */
		public String sign_count;
		public String comment_conut;
		public String valuation;
		public String info_cat_id;
		public String reco_number;
		/**
		 * MarkView prints this text unchanged before the metre unit. For example, "350" appears as
		 * 350 米.
		 */
		public String distance;
		public String time ;
		public String attention_count ;
		public String icon;
		/**
		 * Only the exact string "1" makes MarkView show mImgYouHui. Null or any other value hides
		 * it.
		 */
		public String preferential;
		public String sign_in_content;
		/**
		 * Assigns each of the 21 arguments to the field with the same name, unchecked, so null
		 * arguments stay null.
		 */
		public NearBy(String id, String info_name, String flash,
				String coordinate_x, String coordinate_y,
				String setting_3d_compass, String setting_navigation,
				String image, String address, String content,
				String sign_count, String comment_conut, String valuation,
				String info_cat_id, String reco_number, String distance,
				String time, String attention_count, String icon,
				String preferential, String sign_in_content) {
			// The class declares no other constructor, so every instance is created here with all
			// 21 values at once.
			super();
			this.id = id;
			this.info_name = info_name;
			this.flash = flash;
			this.coordinate_x = coordinate_x;
			this.coordinate_y = coordinate_y;
			this.setting_3d_compass = setting_3d_compass;
			this.setting_navigation = setting_navigation;
			this.image = image;
			this.address = address;
			this.content = content;
			this.sign_count = sign_count;
			this.comment_conut = comment_conut;
			this.valuation = valuation;
			this.info_cat_id = info_cat_id;
			this.reco_number = reco_number;
			this.distance = distance;
			this.time = time;
			this.attention_count = attention_count;
			this.icon = icon;
			this.preferential = preferential;
			this.sign_in_content = sign_in_content;
		}
		public String getSign_in_content() {
			return sign_in_content;
		}
		public void setSign_in_content(String sign_in_content) {
			this.sign_in_content = sign_in_content;
		}
		public String getAttention_count() {
			return attention_count;
		}
		public void setAttention_count(String attention_count) {
			this.attention_count = attention_count;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getDistance() {
			return distance;
		}
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public String getComment_conut() {
			return comment_conut;
		}
		public void setComment_conut(String comment_conut) {
			this.comment_conut = comment_conut;
		}
		public String getInfo_cat_id() {
			return info_cat_id;
		}
		public void setInfo_cat_id(String info_cat_id) {
			this.info_cat_id = info_cat_id;
		}
		public String getReco_number() {
			return reco_number;
		}
		public void setReco_number(String reco_number) {
			this.reco_number = reco_number;
		}
		public String getFlash() {
			return flash;
		}
		public void setFlash(String flash) {
			this.flash = flash;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getInfo_name() {
			return info_name;
		}
		public void setInfo_name(String info_name) {
			this.info_name = info_name;
		}
		public String getCoordinate_x() {
			return coordinate_x;
		}
		public void setCoordinate_x(String coordinate_x) {
			this.coordinate_x = coordinate_x;
		}
		public String getCoordinate_y() {
			return coordinate_y;
		}
		public void setCoordinate_y(String coordinate_y) {
			this.coordinate_y = coordinate_y;
		}
	
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getSign_count() {
			return sign_count;
		}
		/**
		 * The parameter is named signCount, but it sets sign_count just as the other setters set
		 * their fields.
		 */
		public void setSign_count(String signCount) {
			sign_count = signCount;
		}
		public String getValuation() {
			return valuation;
		}
		public void setValuation(String valuation) {
			this.valuation = valuation;
		}
		public String getSetting_3d_compass() {
			return setting_3d_compass;
		}
		public void setSetting_3d_compass(String setting_3d_compass) {
			this.setting_3d_compass = setting_3d_compass;
		}
		public String getSetting_navigation() {
			return setting_navigation;
		}
		public void setSetting_navigation(String setting_navigation) {
			this.setting_navigation = setting_navigation;
		}
		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public String getPreferential() {
			return preferential;
		}
		public void setPreferential(String preferential) {
			this.preferential = preferential;
		}
		/**
		 * Builds a debug string of the fields in declaration order from id through preferential;
		 * sign_in_content is not included.
		 */
		@Override
		public String toString() {
			return "NearBy [id=" + id + ", info_name=" + info_name + ", flash="
					+ flash + ", coordinate_x=" + coordinate_x
					+ ", coordinate_y=" + coordinate_y
					+ ", setting_3d_compass=" + setting_3d_compass
					+ ", setting_navigation=" + setting_navigation + ", image="
					+ image + ", address=" + address + ", content=" + content
					+ ", sign_count=" + sign_count + ", comment_conut="
					+ comment_conut + ", valuation=" + valuation
					+ ", info_cat_id=" + info_cat_id + ", reco_number="
					+ reco_number + ", distance=" + distance + ", time=" + time
					+ ", attention_count=" + attention_count + ", icon=" + icon
					+ ", preferential=" + preferential + "]";
		}
		
	
}
