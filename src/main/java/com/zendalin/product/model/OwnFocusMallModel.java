/*
 * Holds eight String fields for one mall entry, the same set as AllMallListModel plus pagenum,
 * each with a lowercase-named getter and setter that store and return values unchanged; all start
 * as null.
 */
package com.zendalin.product.model;

public class OwnFocusMallModel{

	private String id;
		private String name;
		private String far;
		private String logo;
		private String pagenum;
		private String attstatus;
		private String alldisnum;
		private String branddisnum;
		public String getid() {
			return id;
		}
		public void setid(String id) {
			this.id = id;
		}
		public String getname() {
			return name;
		}
		public void setname(String name) {
			this.name = name;
		}
		public String getfar() {
			return far;
		}
		public void setfar(String far) {
			this.far = far;
		}
		public String getattstatus() {
			return attstatus;
		}
		public void setattstatus(String attstatus) {
			this.attstatus = attstatus;
		}
		public String getalldisnum() {
			return alldisnum;
		}
		public void setalldisnum(String alldisnum) {
			this.alldisnum = alldisnum;
		}
		public String getlogo() {
			return logo;
		}
		public void setlogo(String logo) {
			this.logo = logo;
		}
		public String getbranddisnum() {
			return branddisnum;
		}
		public void setbranddisnum(String branddisnum) {
			this.branddisnum = branddisnum;
		}
		/**
		 * pagenum is kept as text and never parsed here, so any page arithmetic is up to the
		 * caller.
		 */
		public String getpagenum() {
			return pagenum;
		}
		public void setpagenum(String pagenum) {
			this.pagenum = pagenum;
		}
	
		
	  

}
