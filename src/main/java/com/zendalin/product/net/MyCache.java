/*
 * Holds app-wide state as an Application subclass: instance fields keep login details, list-page
 * URLs, screen size, the current position and mall, type, brand, discount and comment data, read
 * and written through plain accessors. onCreate fills the rest. getLocation seeds the coordinates
 * from the last network fix, lets the last GPS fix override them, then registers a listener that
 * keeps rewriting them. The device model, brand and release then go into static fields, and getcid
 * reads the subscriber id, cell and operator codes and registers a signal-strength listener. The
 * static fields are shared by every piece of code in the process that reads them.
 */
package com.zendalin.product.net;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.zendalin.product.model.BdmenuModel;
import com.zendalin.product.model.BrandHeadDiscountModel;
import com.zendalin.product.model.BrandHeadModel;
import com.zendalin.product.model.BtypemenuModel;
import com.zendalin.product.model.DiscussModel;
import com.zendalin.product.model.FarModel;

import java.util.List;

public class MyCache extends Application {
    private boolean havesimid; // 是否有sim卡
    private String phonename;// 登陆名
    private String phonepassword;// 密码
    private boolean havefiltermenu;
    private int width;
    private int height;
    /**
     * These are plain holders: nothing in this class assigns the URLs except their setters.
     */
    private String nearinfoUrl;
    private String malllistUrl;
    private String brandlistUrl;
    private String manUrl;
    private String womanUrl;
    private String sportsUrl;
    private String shoesUrl;
    private String cosmeticsUrl;
    private String jewerryUrl;
    private String ver;
    private String phonenum;
    /**
     * These are static, so code can read them without the Application instance; onCreate and
     * getcid write them, and the signal listener keeps qiangdu current.
     */
    public static   String sdk;// sdk版本
    public static  String xinghao;//手机型号
    public static  String changshang;// 手机厂商
    public static int qiangdu; // 手机信号强度
    /**
     * These are written only by getcid. They keep their defaults, 0 here and 1 for cid, on CDMA
     * phones or when no GSM cell location is available.
     */
    public static int mcc;
    public static int mnc;
    public static int cid =1;
    public static int lac;
    
    
    
    
    /**
     * getcid fills this from the subscriber id before the phone-type check, so it is set on CDMA
     * phones as well.
     */
    private String imsi; // imsi ID
    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    private boolean islogin = false;
    /**
     * Both start empty and hold a coordinate as text from String.valueOf(double); they stay empty
     * until a last known fix exists or the listener delivers one.
     */
    private String lx = "";// 纬度
    private String ly = "";// 经度

    private String username;
    private String password;
    /**
     * The setters below store the list reference as given, not a copy.
     */
    private List<FarModel> farlistinfo;// 附近商场
    private List<BtypemenuModel> btypelistinfo;// 类型信息
    private List<BdmenuModel> bdmenulistinfo;// 品牌信息
    private BrandHeadModel brandHead;
   
    private List<BrandHeadDiscountModel> discountList;
    private List<DiscussModel> commentList;
    

    public boolean isHavesimid() {
        return havesimid;
    }

    public void setHavesimid(boolean havesimid) {
        this.havesimid = havesimid;
    }

    public String getPhonename() {
        return phonename;
    }

    public void setPhonename(String phonename) {
        this.phonename = phonename;
    }

    public String getPhonepassword() {
        return phonepassword;
    }

    public void setPhonepassword(String phonepassword) {
        this.phonepassword = phonepassword;
    }

    public String getNearinfoUrl() {
        return nearinfoUrl;
    }

    public void setNearinfoUrl(String nearinfoUrl) {
        this.nearinfoUrl = nearinfoUrl;
    }

    public String getMalllistUrl() {
        return malllistUrl;
    }

    public void setMalllistUrl(String malllistUrl) {
        this.malllistUrl = malllistUrl;
    }

    public String getBrandlistUrl() {
        return brandlistUrl;
    }

    public void setBrandlistUrl(String brandlistUrl) {
        this.brandlistUrl = brandlistUrl;
    }

    public String getManUrl() {
        return manUrl;
    }

    public void setManUrl(String manUrl) {
        this.manUrl = manUrl;
    }

    public String getWomanUrl() {
        return womanUrl;
    }

    public void setWomanUrl(String womanUrl) {
        this.womanUrl = womanUrl;
    }

    public String getSportsUrl() {
        return sportsUrl;
    }

    public void setSportsUrl(String sportsUrl) {
        this.sportsUrl = sportsUrl;
    }

    public String getShoesUrl() {
        return shoesUrl;
    }

    public void setShoesUrl(String shoesUrl) {
        this.shoesUrl = shoesUrl;
    }

    public String getCosmeticsUrl() {
        return cosmeticsUrl;
    }

    public void setCosmeticsUrl(String cosmeticsUrl) {
        this.cosmeticsUrl = cosmeticsUrl;
    }

    public String getJewerryUrl() {
        return jewerryUrl;
    }

    public void setJewerryUrl(String jewerryUrl) {
        this.jewerryUrl = jewerryUrl;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public boolean isHavefiltermenu() {
        return havefiltermenu;
    }

    public void setHavefiltermenu(boolean havefiltermenu) {
        this.havefiltermenu = havefiltermenu;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getLy() {
        return ly;
    }

    public void setLy(String ly) {
        this.ly = ly;
    }

    public boolean isIslogin() {
        return islogin;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<FarModel> getFarlistinfo() {
        return farlistinfo;
    }

    public void setFarlistinfo(List<FarModel> farlistinfo) {
        this.farlistinfo = farlistinfo;
    }

    public List<BtypemenuModel> getBtypelistinfo() {
        return btypelistinfo;
    }

    public void setBtypelistinfo(List<BtypemenuModel> btypelistinfo) {
        this.btypelistinfo = btypelistinfo;
    }

    public List<BdmenuModel> getBdmenulistinfo() {
        return bdmenulistinfo;
    }

    public void setBdmenulistinfo(List<BdmenuModel> bdmenulistinfo) {
        this.bdmenulistinfo = bdmenulistinfo;
    }

    public BrandHeadModel getBrandHead() {
        return brandHead;
    }

    public void setBrandHead(BrandHeadModel brandHead) {
        this.brandHead = brandHead;
    }

    public List<BrandHeadDiscountModel> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<BrandHeadDiscountModel> discountList) {
        this.discountList = discountList;
    }

    public List<DiscussModel> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DiscussModel> commentList) {
        this.commentList = commentList;
    }


    /**
     * Lists are cleared before their references are dropped, so any other holder of the same list
     * objects also sees them empty. Afterwards these getters return null until the setters are
     * called again; lists never set, or already dropped, are skipped.
     */
    public void clean() {
        brandHead = null;
        if (discountList != null) discountList.clear();
        if (commentList != null) commentList.clear();
        discountList = null;
        commentList = null;
    }


    private LocationListener gpsListener = null;
    private LocationListener networkListner = null;
    LocationManager locationManager;
    private void getLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);// 获取系统LocationManager服务
        networkListner = new MyLocationListener();

        // 先取网络定位
        String lp = LocationManager.NETWORK_PROVIDER;
        // getLastKnownLocation returns null when the provider has no cached fix; the null checks
        // then leave lx and ly untouched, which means empty on a fresh start.
        Location locationnetwork = locationManager.getLastKnownLocation(lp);

        if (locationnetwork != null) {
            ly = String.valueOf(locationnetwork.getLongitude());
            lx = String.valueOf(locationnetwork.getLatitude());
        }
        // 如果两者都不为空,取GPS的。
        // 其次选择GPS定位
        lp = LocationManager.GPS_PROVIDER;
        Location locationgps = locationManager.getLastKnownLocation(lp);
        if (locationgps != null) {
            ly = String.valueOf(locationgps.getLongitude());
            lx = String.valueOf(locationgps.getLatitude());
        }
        lp = LocationManager.NETWORK_PROVIDER;
        // Only the network provider gets live updates, with a minimum time of 30000 ms and a
        // minimum distance of 0 metres, so any movement counts once the time condition allows an
        // update.
        locationManager.requestLocationUpdates(lp, 30000, 0, networkListner);

    }

    /**
     * getLocation and getcid both call getSystemService, which needs the Application's base
     * context, so they run here and not in a constructor or field initializer.
     */
    @Override
    public void onCreate() {
        // 设定定为监听
        getLocation();
        xinghao = Build.MODEL;
        changshang = Build.BRAND;
        sdk = Build.VERSION.RELEASE;
        getcid();
        
    }

    /**
     * Each new fix overwrites ly with the longitude and lx with the latitude as strings. The other
     * callbacks do nothing, so a disabled provider leaves the last values in place.
     */
    class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            ly = String.valueOf(location.getLongitude());
            lx = String.valueOf(location.getLatitude());

        }

        @Override
        public void onProviderDisabled(String provider) {
        }


        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }
    
    
    /**
     * Both stay in fields after getcid, and MyListener remains registered with tm for
     * signal-strength events.
     */
    TelephonyManager tm;
    MyPhoneStateListener MyListener;
    
    /**
     * The signal listener is registered first. The subscriber id is then read, and on any phone
     * type other than CDMA so are the GSM cell id, area code and operator codes, all into the
     * static fields.
     */
    void getcid(){  // 获取的我要的CID和信号强度
        
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        MyListener   = new MyPhoneStateListener();
        //register the listener to the telephony manager
        tm.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
        
        int Phonetype = tm.getPhoneType();
        imsi =tm.getSubscriberId();
        if (Phonetype != tm.PHONE_TYPE_CDMA) {
            // The cell location is taken as a GsmCellLocation on non-CDMA phones. When it is null,
            // cid, lac, mcc and mnc keep their previous values.
            GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
            if (gsmCellLocation != null) {
               cid = gsmCellLocation.getCid();
               lac = gsmCellLocation.getLac();
               String operator = tm.getNetworkOperator();
               // An empty operator string leaves both codes 0. Otherwise the first three digits
               // are MCC and the rest is MNC, e.g. "31026" gives mcc 310 and mnc 26.
               if (operator.equals("")) {
                   mcc = 0;
                   mnc = 0;
               } else {
                   mcc = Integer.valueOf(operator.substring(0, 3));
                   mnc = Integer.valueOf(operator.substring(3));
               }
               Log.i("fadf", "fadfad");
            }
            
        }
        
    }
    
    /**
     * The platform calls onSignalStrengthChanged on each update because getcid listened with
     * LISTEN_SIGNAL_STRENGTH, so qiangdu is 0 before the first update and the latest ASU value
     * after it.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        /* Get the Signal strength from the provider, each time there is an update */
        
        
        //Retrieve the signal level in ASU units
        @Override
        public void onSignalStrengthChanged(int asu) {
            qiangdu = asu;
            super.onSignalStrengthChanged(asu);
        }
    }



}
