/*
 * Shows a scrollable list of malls loaded from a remote endpoint, with paging on scroll, a
 * district filter spinner and a search popup. onCreate builds a first-page URL from the intent's
 * "tag" extra and from either the coordinates held by the application object or cell-tower values,
 * then newThread fetches it on a worker thread. getdata parses the reply through initList into
 * dataArray and posts message 1 (bind the adapter) or 2 (retry-or-leave dialog) to handler.
 * Reaching the list's end runs newThread2, which fetches the nextpg URL and posts message 3 so
 * rows are appended on the UI thread. urlpath, nextpg, cunchu, pageNum and dataArray are shared
 * between the UI thread and the worker threads.
 */
package com.zendalin.product.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.Util.MallImageAndText;
import com.zendalin.product.Util.MallListAdapter;
import com.zendalin.product.model.AllMallListModel;
import com.zendalin.product.model.BdmenuModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxAllMallListModel;
import com.zendalin.product.service.Databasecontorl;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MallListActivity extends Activity {
    private Intent intent;

    /**
     * Rows behind the list; initList replaces it on each full load, changelistinfo appends to it,
     * and the item click indexes into it by row id.
     */
    private List<MallImageAndText> dataArray;
    private ProgressDialog mProgressDialog;
    private MallListAdapter adapter;
    String mall_data;
    private View headerview;
    ListView list;
    View footer;
    private MyCache app;
    int count = 10;
    private TextView titlename;
    private InputMethodManager adviseInputMethod;
    private EditText searchet;
    private Button searchbutton;
    private Button cancelbutton;
    /**
     * Current first-page request URL; onCreate, the spinner and the search buttons rewrite it, and
     * getdata reads it on a worker thread.
     */
    private String urlpath;
    /**
     * Snapshot of the URL built in onCreate, restored when the spinner goes back to position 0.
     */
    private String firsturlpath;
    private String key;
    private PopupWindow pw;

    int lastItem = 0;
    int page = 1;

    private Spinner mallspinner;

    /**
     * Index of the last visible list position, set by onScroll and compared with the adapter count
     * to detect the bottom of the list.
     */
    private int m_nLastItem = 0;
    /**
     * Page figure reported by the parser on a full load; null or "1" turns scroll paging off.
     */
    private String pageNum;

    /**
     * URL of the next page as reported by the parser; newThread2 fetches it and replaces it with
     * the page after.
     */
    private String nextpg;

    /**
     * The nextpg value already requested, so repeated scroll events do not fetch the same page
     * twice; reset to "" on a fresh load or a failed page fetch so paging can run again.
     */
    private String cunchu = "";

    String fil_url;

    String authstr;

    int height;
    URL url;
    private Thread thread;
    HttpURLConnection conn;
    InputStream inStream;
    AllMallListModel info;

    /**
     * The spinner reports position 0 once when it is set up; this flag skips a reload on that
     * first report, since onCreate already calls newThread.
     */
    private boolean isfirst = true;

    /**
     * Receives results from the worker threads: 1 is a loaded first page, 2 is a failed load, 3 is
     * a further page of rows in msg.obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mProgressDialog.dismiss();

                    // A new adapter is built over the dataArray that initList just filled, so
                    // every full load starts the list over.
                    adapter = new MallListAdapter(MallListActivity.this, dataArray, list);
                    list.setAdapter(adapter);

                    break;

                case 2:
                    mProgressDialog.dismiss();

                    // On failure the user can retry, which reruns newThread with the unchanged
                    // urlpath, or close this screen.
                    new AlertDialog.Builder(MallListActivity.this).setTitle("提示")
                                                                  .setMessage("网络不给力！请选择操作！")
                                                                  .setPositiveButton("重新获取",
                                                                                     new DialogInterface.OnClickListener() {

                                                                                         @Override
                                                                                         public void onClick(DialogInterface dialog,
                                                                                                             int whichButton) {
                                                                                             newThread();
                                                                                         }

                                                                                     })
                                                                  .setNegativeButton("返回上一页面",
                                                                                     new DialogInterface.OnClickListener() {
                                                                                         public void onClick(DialogInterface dialog,
                                                                                                             int which) {
                                                                                             finish();
                                                                                         }
                                                                                     })
                                                                  .show();

                    break;
                case 3:
                    // the next page joins the list on the UI thread, where the list reads it
                    changelistinfo((List<AllMallListModel>) msg.obj);
                    // adapter.is is held false while the appended rows are pushed to the list and
                    // the footer is taken off, then set back to true; newThread2 sets it false
                    // before its request starts.
                    adapter.is = false;
                    adapter.notifyDataSetChanged();
                    // Footer was added by newThread2 when the page request began.
                    list.removeFooterView(footer);
                    adapter.is = true;
            }

        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.malllist);

        // Computed once here and appended to every first-page URL this screen builds.
        authstr = GetStr.getStr(this);

        app = (MyCache) getApplication();
        intent = getIntent();

        // When the application object has no value from getWomanUrl yet, the home page and filter
        // menu requests are started before anything else.
        if (app.getWomanUrl() == null) {
            HttpConn.gethomepage(this);
            HttpConn.filtermenu(this);
        }

        // 把id和最大id写到数据库
        String[] mallidarray = intent.getStringArrayExtra("mallidarray");
        String[] maxidarray = intent.getStringArrayExtra("maxarry");

        // Both arrays must be present; entries pair up by index, and the loop runs over
        // mallidarray's length, so maxidarray needs at least as many entries.
        if (mallidarray != null && maxidarray != null) {
            int size = mallidarray.length;
            Databasecontorl db = new Databasecontorl(this);
            db.open();
            for (int i = 0; i < size; i++) {
                // When element 1 of find's result is "0", the pair is saved with a third value of
                // "1"; otherwise the stored max id is updated.
                if (db.find(mallidarray[i])[1].equals("0")) {
                    db.save(mallidarray[i], maxidarray[i], "1");
                    Log.i("************charu***********", mallidarray[i] + "dsafasd" + maxidarray[i]);
                    Log.i("************charu***********", mallidarray[i] + "dsafasd" + maxidarray[i]);
                    Log.i("************charu***********", mallidarray[i] + "dsafasd" + maxidarray[i]);
                    Log.i("************charu***********", mallidarray[i] + "dsafasd" + maxidarray[i]);
                } else {
                    db.update(mallidarray[i], maxidarray[i]);
                }
            }
        }

        // 接受地址
        String tag = intent.getStringExtra("tag");

        // The "tag" extra must be present; "search" adds the encoded key, "push" takes a ready
        // URL, and anything else builds the plain list URL.
        if (tag.equals("search")) {
            key = intent.getStringExtra("key");
            // An empty lx means no coordinates are known, so the cell id, area code, country code,
            // network code and signal strength are sent instead.
            if (app.getLx().equals("")) {
                // UTF-8 is always supported, so the catch is not reached in practice.
                try {
                    urlpath = "http://www.shopguide.example/api/d/allmall?cell_id=" + MyCache.cid
                              + "&location_area_code=" + MyCache.lac + "&mobile_country_code="
                              + MyCache.mcc + "&mobile_network_code=" + MyCache.mnc
                              + "&signal_strength=" + MyCache.qiangdu + "&k="
                              + URLEncoder.encode(key, "utf-8") + "&bd=" + "&authstr="
                              + authstr + "&pg=1";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    urlpath = "http://www.shopguide.example/api/d/allmall?lx=" + app.getLx()
                              + "&ly=" + app.getLy() + "&k=" + URLEncoder.encode(key, "utf-8")
                              + "&bd=" + "&authstr=" + authstr + "&pg=1";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Logged-in users or those with a SIM id get their credentials appended to the query.
            if (app.isIslogin() || app.isHavesimid()) {
                urlpath = urlpath + "&email=" + app.getUsername() + "&password="
                          + app.getPassword();
            }
        } else if (tag.equals("push")) {
            // The pushed URL is used exactly as given, with no authstr or credentials added.
            urlpath = intent.getStringExtra("urlpath");
        } else {
            if (app.getLx().equals("")) {
                urlpath = "http://www.shopguide.example/api/d/allmall?cell_id=" + MyCache.cid
                          + "&location_area_code=" + MyCache.lac + "&mobile_country_code="
                          + MyCache.mcc + "&mobile_network_code=" + MyCache.mnc
                          + "&signal_strength=" + MyCache.qiangdu + "&bd=" + "&authstr="
                          + authstr + "&pg=1";
            } else {
                urlpath = "http://www.shopguide.example/api/d/allmall?lx=" + app.getLx() + "&ly="
                          + app.getLy() + "&bd=" + "&authstr=" + authstr + "&pg=1";
            }
            if (app.isIslogin() || app.isHavesimid()) {
                urlpath = urlpath + "&email=" + app.getUsername() + "&password="
                          + app.getPassword();
            }
        }
        firsturlpath = urlpath;

        searchbutton = (Button) findViewById(R.id.searchButton);
        searchbutton.setOnClickListener(new onclicklistener());

        // The screen stays in one orientation, so rotation does not restart the activity and its
        // running loads.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);// 不随传感器旋转

        String url_str = getIntent().getStringExtra("mall_url");
        if (url_str != null) {
            fil_url = url_str;
        }

        // 得到屏幕的高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;// 高单位每个像素的点

        mallspinner = (Spinner) findViewById(R.id.mallspinner);
        // Entries come from getbdarray, whose order matches the application's district menu list,
        // so a spinner position is also an index into that list.
        ArrayAdapter<String> bdadapter = new ArrayAdapter<String>(this, R.layout.spinnertitle,
                                                                  getbdarray());
        bdadapter.setDropDownViewResource(R.layout.spinnerdropdown);

        mallspinner.setPrompt("选择商圈");
        mallspinner.setAdapter(bdadapter);
        mallspinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {

                    // Position 0 relabels its view, so the spinnertitle layout's root must be a
                    // TextView for this cast.
                    TextView text = (TextView) view;
                    text.setText("选择商圈");

                    // Picking "all" again after startup restores the first URL and reloads.
                    if (isfirst == false) {
                        urlpath = firsturlpath;
                        newThread();
                    }
                    isfirst = false;
                } else {

                    // Any other position filters by the district id at that same index of
                    // getBdmenulistinfo, resets to page 1 and reloads.
                    if (app.getLx().equals("")) {
                        urlpath = "http://www.shopguide.example/api/d/allmall?cell_id=" + MyCache.cid
                                  + "&location_area_code=" + MyCache.lac + "&mobile_country_code="
                                  + MyCache.mcc + "&mobile_network_code=" + MyCache.mnc
                                  + "&signal_strength=" + MyCache.qiangdu + "&bd="
                                  + app.getBdmenulistinfo().get(position).getBdid() + "&authstr="
                                  + authstr + "&pg=1";
                    } else {
                        urlpath = "http://www.shopguide.example/api/d/allmall?lx=" + app.getLx() + "&ly="
                                  + app.getLy() + "&bd="
                                  + app.getBdmenulistinfo().get(position).getBdid() + "&authstr="
                                  + authstr + "&pg=1";
                    }
                    if (app.isIslogin() || app.isHavesimid()) {
                        urlpath = urlpath + "&email=" + app.getUsername() + "&password="
                                  + app.getPassword();
                    }
                    newThread();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        titlename = (TextView) findViewById(R.id.title_name);
        ViewGroup.LayoutParams lp = titlename.getLayoutParams();
        // Title takes a third of the width the application object reports.
        lp.width = app.getWidth() / 3;
        list = (ListView) findViewById(R.id.malllist);
        LayoutInflater inflater = LayoutInflater.from(this);
        footer = inflater.inflate(R.layout.listviewfooter, null);
        headerview = inflater.inflate(R.layout.listheaderkong, null);
        // The header takes list position 0, so positions and data indexes differ by one; the click
        // handler uses the row id instead.
        list.addHeaderView(headerview);

        list.setOnItemClickListener(listener);
        list.setOnScrollListener(new OnScrollListener() {
            // 滚动的时候
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With the header plus 10 rows and positions 4 to 10 on screen, m_nLastItem is
                // 4+7-1=10; if the adapter reports 10 the end is reached at once, while 9 counts
                // only once scrolling stops.
                boolean isLastRow = false;
                if (m_nLastItem == adapter.getCount()) {
                    isLastRow = true;
                } else if (m_nLastItem + 1 == adapter.getCount()) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        isLastRow = true;
                    }
                }
                if (isLastRow) {
                    // A null or "1" page figure means there is only one page, so nothing more is
                    // fetched.
                    if (pageNum == null || pageNum.equals("1")) {

                    } else {
                        if (nextpg != null) {
                            // Equal values mean this next page is already being fetched or was
                            // fetched, so the request is skipped.
                            if (cunchu.equals(nextpg)) {
                                Log.i("(((((((((((((", cunchu);
                                Log.i("(((((nextpg(((((((", nextpg);
                            } else {
                                Log.i("(((((((((((((", "start");
                                newThread2();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Last visible list position, header included.
                m_nLastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });
        newThread();
    }

    /**
     * Builds spinner labels from the application's district menu list; slot 0's name is replaced
     * by the "all" label, and an empty list gives an empty array.
     */
    String[] getbdarray() {

        List<BdmenuModel> listinfo = app.getBdmenulistinfo();
        int size = listinfo.size();
        String[] array = new String[size];

        for (int i = 0; i < size; i++) {
            array[i] = listinfo.get(i).getBdname();
        }
        if (size != 0) {
            array[0] = "全部";
        }

        return array;
    }

    // 获取页面数据的方法
    void getdata() {
        try {
            inStream = getInStream(urlpath);
            // initList fills a new dataArray before message 1 binds it to a new adapter.
            initList(inStream, "1");

            Message mes = handler.obtainMessage();
            mes.what = 1;
            handler.sendMessage(mes);
        } catch (Exception e) {
            Message mes = handler.obtainMessage();
            mes.what = 2;
            handler.sendMessage(mes);
            e.printStackTrace();
        }

    }

    // 新线程
    public void newThread() {
        // The dialog is dismissed by handler case 1 or 2; it is cancelable, so the user can close
        // it while the thread keeps running.
        mProgressDialog = ProgressDialog.show(this, MessageHolder.wait, MessageHolder.loading);
        mProgressDialog.setCancelable(true);
        thread = new Thread() {
            public void run() {
                // The filter menu request runs again before each page load, on the same worker
                // thread.
                HttpConn.filtermenu(MallListActivity.this);
                getdata();
            }
        };
        thread.start();
    }

    public InputStream getInStream(String urlStr) throws Exception {
        return HttpConn.getStream(urlStr, this);
    }

    // 初始化list的方法
    private void initList(InputStream inStream, String pg) throws Exception {
        // The local parser named handler shadows the handler field inside this method.
        SaxAllMallListModel handler = new SaxAllMallListModel();
        List<AllMallListModel> infos1 = handler.getAllMallList(inStream);
        nextpg = handler.getnextpage();
        pageNum = handler.getpagenum();
        // A fresh load clears the requested-page marker so scroll paging can fetch the new nextpg
        // even if it matches an earlier one.
        cunchu = "";

        dataArray = new ArrayList<MallImageAndText>();
        changelistinfo(infos1);
    }

    // 点击事件处理
    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The ListView's header wrapper gives header and footer rows id -1, so only data rows
            // open MallInfoActivity, passing the mall id found at that index of dataArray.
            if ((int) id != -1) {
                Intent intent = new Intent(MallListActivity.this, MallInfoActivity.class);
                intent.putExtra("id", dataArray.get((int) id).getId());
                startActivity(intent);
            }
        }
    };

    /**
     * Appends one row per parsed model to dataArray without clearing it; an empty list adds
     * nothing.
     */
    private void changelistinfo(List<AllMallListModel> listinfo) {
        for (AllMallListModel info : listinfo) {
            MallImageAndText test = new MallImageAndText(info.getid(), info.getname(),
                                                         info.getfar(), info.getlogo(),
                                                         info.getattstatus(),
                                                         info.getalldisnum(),
                                                         info.getbranddisnum());
            dataArray.add(test);
        }
    }

    /**
     * Runs on the UI thread from the scroll listener; the footer is added once, and cunchu is set
     * before the request so further scroll events skip this page.
     */
    void newThread2() {
        adapter.is = false;
        if (list.getFooterViewsCount() == 0) {
            list.addFooterView(footer);
        }
        cunchu = nextpg;
        // Moves the selection one position above the last visible one so the view stays near where
        // the user stopped.
        list.setSelection(m_nLastItem - 1);

        final Thread thread2 = new Thread() {
            public void run() {
                try {
                    // authstr is recomputed and appended to the parser's next-page URL rather than
                    // taken from the field.
                    InputStream input = HttpConn.getStream1(nextpg + "&authstr="
                                                            + GetStr.getStr(MallListActivity.this));
                    SaxAllMallListModel sax = new SaxAllMallListModel();
                    List<AllMallListModel> infos1 = sax.getAllMallList(input);
                    // Replaced before message 3 is sent, so the next scroll to the end targets the
                    // page after this one.
                    nextpg = sax.getnextpage();

                    Message mes = handler.obtainMessage();
                    mes.what = 3;
                    mes.obj = infos1;
                    handler.sendMessage(mes);

                } catch (Exception e) {
                    // Clearing the marker after a failure lets the next scroll retry the same
                    // nextpg.
                    cunchu = "";
                    e.printStackTrace();
                }
            }
        };
        thread2.start();
    }

    /**
     * Inflates the full-screen search popup and routes its cancel button and all four search
     * buttons to one onclicklistener.
     */
    public void openwindow() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup v = (ViewGroup) mLayoutInflater.inflate(R.layout.searchpop, null, true);
        cancelbutton = (Button) v.findViewById(R.id.searchEditbutton);
        cancelbutton.setOnClickListener(new onclicklistener());

        searchet = (EditText) v.findViewById(R.id.searchEdit);

        Button findall = (Button) v.findViewById(R.id.finddiscount);
        findall.setOnClickListener(new onclicklistener());

        Button findjieguo = (Button) v.findViewById(R.id.findjieguo);
        findjieguo.setOnClickListener(new onclicklistener());

        Button findmall = (Button) v.findViewById(R.id.findmall);
        findmall.setOnClickListener(new onclicklistener());

        Button findbrand = (Button) v.findViewById(R.id.findbrand);
        findbrand.setOnClickListener(new onclicklistener());
        pw = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        // A PopupWindow needs a background drawable to close on an outside touch or the back key;
        // an empty bitmap drawable gives it one.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAtLocation((View) findViewById(R.id.malllist_layout), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
        adviseInputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Timer timer = new Timer();
        // The keyboard toggle waits 200 ms so it happens after the popup is on screen.
        timer.schedule(new TimerTask() {
            public void run() {
                adviseInputMethod.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY); // 显示
            }
        }, 200);
    }

    /**
     * Dispatches by view id; every search button shows a toast and does nothing else when the
     * search text is empty.
     */
    class onclicklistener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.searchButton:// 点击放大镜的事件
                    openwindow();
                    break;
                case R.id.searchEditbutton:
                    // 取消按钮
                    adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                    pw.dismiss();
                    break;
                case R.id.finddiscount:// 全站搜
                    // Searching the whole site opens SearchOutActivity with the term under "k".
                    String key = searchet.getText().toString();
                    if (key.equals("")) {
                        Toast.makeText(MallListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
                             .show();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(MallListActivity.this, SearchOutActivity.class);
                        intent.putExtra("k", key);
                        adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                        pw.dismiss();
                        startActivity(intent);
                    }
                    break;
                case R.id.findjieguo:// 本站所有搜索结果
                    String key0 = searchet.getText().toString();
                    if (key0.equals("")) {
                        Toast.makeText(MallListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
                             .show();
                    } else {
                        // If the current URL already carries a search term the popup just closes;
                        // otherwise the encoded term is added to the current URL, keeping any
                        // district filter, and the list reloads.
                        if (urlpath.contains("&k=")) {
                            pw.dismiss();
                        } else {
                            try {
                                urlpath = urlpath + "&k=" + URLEncoder.encode(key0, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            newThread();
                            adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                            pw.dismiss();
                        }
                    }

                    break;
                case R.id.findmall:// 商场搜线程
                    String key1 = searchet.getText().toString();// 搜索的内容
                    if (key1.equals("")) {
                        Toast.makeText(MallListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
                             .show();
                    } else {
                        // Always builds a coordinate URL with an empty district, so any spinner
                        // filter is dropped; credentials are added for logged-in or SIM-id users.
                        if (app.isIslogin() || app.isHavesimid()) {
                            try {
                                // get请求
                                urlpath = "http://www.shopguide.example/api/d/allmall?lx="
                                          + app.getLx() + "&ly=" + app.getLy() + "&k="
                                          + URLEncoder.encode(key1, "utf-8") + "&email="
                                          + app.getUsername() + "&password="
                                          + app.getPassword() + "&bd=" + "&authstr="
                                          + authstr + "&pg=1";
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                urlpath = "http://www.shopguide.example/api/d/allmall?lx="
                                          + app.getLx() + "&ly=" + app.getLy() + "&k="
                                          + URLEncoder.encode(key1, "utf-8") + "&bd=" + "&authstr="
                                          + authstr + "&pg=1";
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        newThread();
                        adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                        pw.dismiss();
                    }
                    break;
                case R.id.findbrand:
                    String key3 = searchet.getText().toString();
                    if (key3.equals("")) {
                        Toast.makeText(MallListActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
                             .show();
                    } else {
                        // Passes "tag" and "key" to BrandListActivity.
                        Intent intent = new Intent();
                        intent.setClass(MallListActivity.this, BrandListActivity.class);
                        intent.putExtra("tag", "search");
                        intent.putExtra("key", key3);
                        adviseInputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, 0);
                        pw.dismiss();
                        startActivity(intent);
                    }
                    break;
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item 0 is logout when logged in and login otherwise; home and search follow with ids
        // Menu.FIRST+1 and Menu.FIRST+2.
        if (app.isIslogin()) {
            menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.zhuxiaostring).setIcon(
                                                                                    getResources().getDrawable(R.drawable.zhuxiao_icon));
        } else {
            menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.loginstring).setIcon(
                                                                                  getResources().getDrawable(R.drawable.login_icon));
        }

        menu.add(Menu.NONE, Menu.FIRST + 1, 1, MessageHolder.homepage).setIcon(
                                                                               getResources().getDrawable(R.drawable.home_page));

        menu.add(Menu.NONE, Menu.FIRST + 2, 2, MessageHolder.searchstring).setIcon(
                                                                                   getResources().getDrawable(R.drawable.searche_icon));

        return super.onCreateOptionsMenu(menu);
    }

    // 菜单点击处理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST:
                // Logout turns off auto-login in shared preferences, clears the login flag and the
                // title, and requests the phone name.
                if (app.isIslogin()) {
                    SharedPreferences settings_info = getSharedPreferences("zendalin", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings_info.edit();
                    editor.putBoolean("autologin", false);
                    editor.commit();
                    app.setIslogin(false);
                    Toast.makeText(this, "您已成功登出", Toast.LENGTH_SHORT).show();
                    titlename.setText("");
                    HttpConn.getphonename(this);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case Menu.FIRST + 1:
                Intent intent = new Intent(this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity, closing the
                // activities above it, and this screen finishes as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                break;
            case Menu.FIRST + 2:
                openwindow();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // 重置menu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is built once, so item 0 is relabeled here each time it opens, since login
        // state can change in between.
        if (app.isIslogin()) {
            menu.getItem(0).setTitle(MessageHolder.zhuxiaostring).setIcon(
                                                                          getResources().getDrawable(R.drawable.zhuxiao_icon));
        } else {
            menu.getItem(0).setTitle(MessageHolder.loginstring).setIcon(
                                                                        getResources().getDrawable(R.drawable.login_icon));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // 写界面用户名处显示,登陆后再跳转回来更新用户名
    @Override
    protected void onStart() {
        // Runs on returning from LoginActivity too, so the title shows the user name after a
        // login.
        if (app.isIslogin()) {
            titlename.setText(app.getUsername());
        } else {
            titlename.setText("");
            HttpConn.getphonename(this);
        }
        super.onStart();
    }
}
