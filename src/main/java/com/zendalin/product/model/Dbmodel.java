/*
 * Holds three String fields, mallid, maxmallid and maxbrandid, each behind a capitalized getter
 * and setter that pass values through unchanged and leave them null until set.
 */
package com.zendalin.product.model;

public class Dbmodel {
		private String mallid;
		private String maxmallid;
		private String maxbrandid;
		public String getMallid() {
			return mallid;
		}
		public void setMallid(String mallid) {
			this.mallid = mallid;
		}
		public String getMaxmallid() {
			return maxmallid;
		}
		public void setMaxmallid(String maxmallid) {
			this.maxmallid = maxmallid;
		}
		public String getMaxbrandid() {
			return maxbrandid;
		}
		public void setMaxbrandid(String maxbrandid) {
			this.maxbrandid = maxbrandid;
		}
		
}
