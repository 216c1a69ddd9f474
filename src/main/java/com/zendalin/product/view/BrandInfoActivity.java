/*
 * Shows one brand's detail screen. onCreate builds a request URL from the brand id in the intent,
 * and newThread fetches and parses the brand XML on a worker thread into head, info and discuss.
 * The worker reports back only through handler messages: 1 fills the views with adddata, and 2
 * offers a retry or leaving the screen. cellthread toggles the follow state on another worker
 * thread, which answers with 3, 4 or 5. head, info, discuss and isattention are written by worker
 * threads and read by the handler and click code, so most UI code assumes a load has already
 * succeeded.
 */
package com.zendalin.product.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalin.product.Const.MessageHolder;
import com.zendalin.product.R;
import com.zendalin.product.Util.Asyncclass;
import com.zendalin.product.Util.CommentAdapter;
import com.zendalin.product.Util.FileTool;
import com.zendalin.product.Util.GetStr;
import com.zendalin.product.Util.HttpConn;
import com.zendalin.product.model.BrandHeadDiscountModel;
import com.zendalin.product.model.BrandHeadModel;
import com.zendalin.product.model.DiscussModel;
import com.zendalin.product.net.MyCache;
import com.zendalin.product.net.SaxBrandInfoMo;
import com.zendalin.product.net.SaxComment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class BrandInfoActivity extends Activity {

    MyCache cache;
    ImageView logo,heart,discount;
    Button more;
    TextView name,disnum,branddiscountnum,brandattentionnum,brandtype,brandshow,brandmalltext;
    String url,brandid;
    /**
     * These fragments are joined in onCreate, so a brand id of 42 gives the query part
     * "brandinfo?id=42", followed by "&authstr=" and the value from GetStr.
     */
    String BRANDINFO="brandinfo?";
    String ID="id=";
    String AUTHSTR="&authstr=";
    Button ifmention;
    ListView bd_list;
    /**
     * 品牌头
     */
    BrandHeadModel head;
    /**
     * 品牌优惠信息
     */
    List<BrandHeadDiscountModel> info;
    InputStream inStream;
    private TextView titlename; 
    private MyCache app;
    private Button post_button,postbutton;
    private EditText content_et;
    private ListView commentlistview;
    private TextView comment_tile;
    /**
     * 评论实体
     */
    List<DiscussModel> discuss;
    /**
     * True while the user follows the brand. adddata sets it from head's followstate, and handler
     * cases 3 and 4 flip it. cellthread reads it to choose the request state: 1 to unfollow, 2 to
     * follow.
     */
    private boolean isattention;
    private ProgressDialog mProgressDialog;
    private Thread thread;
    private ScrollView sw;
    private LinearLayout lineardiscuss;
	
    /**
     * Created as a field on the thread that builds the activity, so handleMessage runs there and
     * may touch views. The message codes are 1 loaded, 2 load failed, 3 unfollowed, 4 followed, 5
     * follow request rejected.
     */
    private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Every case first dismisses the dialog, because each message ends a request that
				// newThread or cellthread started with a progress dialog.
				mProgressDialog.dismiss();
				// Data is filled in before the scroll view is shown; initInfo hid it, so the user
				// never sees the empty layout.
				adddata();
				sw.setVisibility(View.VISIBLE);
				break;
			case 2:
				mProgressDialog.dismiss();
				if (isFinishing()) break; // the screen is gone: nothing to show on it
				new AlertDialog.Builder(BrandInfoActivity.this)
				.setTitle("提示").setMessage("网络不给力！请选择操作！")
				.setPositiveButton("重新获取", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Retrying reruns the whole load, which opens a fresh progress dialog and
						// starts a new worker thread.
						newThread();
					}
				})
				.setNegativeButton("返回上一页面",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}

				}).show();
				break;
			case 3:
				mProgressDialog.dismiss();
				Toast.makeText(BrandInfoActivity.this, "操作成功", Toast.LENGTH_LONG).show();
				// Case 3 answers a state 1 request, so the button goes back to the attention
				// drawable and the next tap sends a follow.
				isattention=false;
				ifmention.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention));
				break;
			case 4:
				mProgressDialog.dismiss();
				Toast.makeText(BrandInfoActivity.this, "操作成功", Toast.LENGTH_LONG).show();
				isattention=true;
				ifmention.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel));
				break;
			case 5:
				mProgressDialog.dismiss();
				Toast.makeText(BrandInfoActivity.this, "操作失败", Toast.LENGTH_LONG).show();
				break;
			}

		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brandinfo);
        app=(MyCache)getApplication();
        
        // The brand id arrives under the extra key "discountid"; when it is absent, url stays
        // null.
        brandid=getIntent().getStringExtra("discountid");
        if(brandid!=null){
            if(app.isIslogin()||app.isHavesimid()){
            // Username and password go into the query string only when the app reports a login or
            // a SIM id; otherwise just the id and auth string are sent.
            url = "http://www.shop.example/api/d/" + BRANDINFO+ID+brandid+"&email="+app.getUsername()+"&password="+app.getPassword()+AUTHSTR+GetStr.getStr(this);
            }else{
            url = "http://www.shop.example/api/d/" + BRANDINFO+ID+brandid+AUTHSTR+GetStr.getStr(this);
            }
            // log without the credentials carried by the url
            Log.i("BRADN-URL`", BRANDINFO+ID+brandid);
        }
        // initInfo must run before newThread, because handler case 1 uses sw and the other views
        // it looks up.
        initInfo();
        newThread();
       
    }
    public void newThread(){
		//开启线程
		mProgressDialog=ProgressDialog.show(BrandInfoActivity.this, MessageHolder.wait, MessageHolder.loading);
		// Cancelling the dialog does not stop the worker thread; its message still arrives and is
		// handled later.
		mProgressDialog.setCancelable(true);
		thread=new Thread(){
			@Override
			public void run() {
				// The network read and parse happen off the UI thread; results reach the screen
				// only through handler messages.
				initUrl();
			};

		};

		thread.start();
	}
    /**
     * 初始化控件
     */
    private void initInfo() {
    	sw=(ScrollView)findViewById(R.id.brandinfoall);
    	sw.setVisibility(View.GONE);
    	lineardiscuss=(LinearLayout)findViewById(R.id.discuss_linear);
    	lineardiscuss.setOnClickListener(new listener());
        titlename=(TextView)findViewById(R.id.title_name);
        
        android.view.ViewGroup.LayoutParams lp1=titlename.getLayoutParams();
        // The title width is set to a third of the screen width that the application object
        // reports.
        lp1.width=app.getWidth()/3;
        more=(Button)findViewById(R.id.brand_info_more);
        more.setOnClickListener(new listener()); 
        LinearLayout linearbrandmall=(LinearLayout)findViewById(R.id.linear_brandmall);
        linearbrandmall.setOnClickListener(new listener());
        name=(TextView)findViewById(R.id.title_change);
        logo=(ImageView)findViewById(R.id.brand_info_logo);
        Drawable da=getResources().getDrawable(R.drawable.loading_image);
        android.view.ViewGroup.LayoutParams lp=logo.getLayoutParams();
       
        // The logo is sized 8 pixels smaller than the loading image in each dimension, so a 100x80
        // drawable gives a 92x72 logo.
        lp.height=da.getIntrinsicHeight()-8;
        lp.width=da.getIntrinsicWidth()-8;
        disnum=(TextView)findViewById(R.id.brand_discount);
        branddiscountnum=(TextView)findViewById(R.id.brand_discount_num);
        brandattentionnum=(TextView)findViewById(R.id.brand_attention_num);
        ifmention=(Button)findViewById(R.id.brand_info_attention);
        ifmention.setOnClickListener(new listener());
        bd_list=(ListView)findViewById(R.id.branddislist);
        LinearLayout discuss_onclick=(LinearLayout)findViewById(R.id.discuss_onclick);
        discuss_onclick.setOnClickListener(new listener());
        brandtype=(TextView)findViewById(R.id.brand_info_type);
        brandshow=(TextView)findViewById(R.id.brand_info_show);
        brandmalltext=(TextView)findViewById(R.id.brand_info_mall);
	
    }
private String brandname;
    /**
     * 添加值
     */
    void adddata() {
    	brandname=head.getname();
    	name.setText(brandname);
    	// cachetupian hands Asyncclass only the ImageView, so the logo address is attached to the
    	// view as its tag first.
    	logo.setTag(head.getlogo());
    	cachetupian(logo, head.getid()); 
    	bd_list.setAdapter(new baseadpater(this));
    	android.view.ViewGroup.LayoutParams lap=bd_list.getLayoutParams();
    	Drawable da=getResources().getDrawable(R.drawable.brand_discount);
    	int height=da.getIntrinsicHeight();
    	// List height is the row count, capped at three, times the intrinsic height of the
    	// brand_discount drawable. With 40 pixel rows, five discounts give 120 and one gives 40.
    	// With no discounts the height is left unchanged and the more button is disabled with a
    	// notice.
    	if(info.size()>2){
    		lap.height=height*3;
    	}else if(info.size()==2){
    		lap.height=height*2;
    	}else if(info.size()==1){
    		lap.height=height;
    	}else if(info.size()==0){
    		more.setClickable(false);
    		more.setText("不好意思，我们品牌暂时没有优惠活动");
    	}
    	bd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
									
				Intent intent=new Intent();
				intent.setClass(BrandInfoActivity.this, DiscountDetailActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// arg2 is the clicked position. getCount caps rows at three, so it always indexes
				// one of the first three entries of info.
				intent.putExtra("discoutId", info.get(arg2).getid());
				startActivity(intent);
			}
		});
    	disnum.setText("品牌折扣：");
        branddiscountnum.setText(head.getdisnum()+"条");
        brandattentionnum.setText( head.getfollownum());
        // Only the exact string "0" counts as not following; any other followstate value is
        // treated as following.
        if(head.getfollowstate().equals("0")){
        	isattention=false;
        	ifmention.setBackgroundDrawable(getResources().getDrawable(R.drawable.attention));
        }else{
        	isattention=true;
        	ifmention.setBackgroundDrawable(getResources().getDrawable(R.drawable.cancel));
        }
        brandtype.setText(head.getbrandtype());
        brandshow.setText(head.getbranddesc());
        brandshow.setMaxLines(5);
        brandmalltext.setText("北京"+head.getbrandmalln()+"家店铺");
        
        TextView com_user=(TextView)findViewById(R.id.comment_user);
        TextView  com_time=(TextView)findViewById(R.id.comment_time);
        TextView com_content=(TextView)findViewById(R.id.comment_content);
        // Only the first comment is previewed here; a null list shows the no-comments placeholder
        // in a different color.
        if(discuss!=null){
        com_user.setText(discuss.get(0).getuser_fullname());
        com_time.setText("(发布于："+discuss.get(0).getpost_date()+")");
        com_content.setText(discuss.get(0).getpost_msg());
        }else{
        	com_user.setText("暂无评论");
        	com_user.setTextColor(getResources().getColor(R.color.zhekouqita));
        }

    }

    /**
     * 读取网页，解析XML
     */
    private void initUrl() {

        
	        // Runs on the worker thread. A null head or any exception sends message 2, so a
	        // partial parse never reaches adddata.
	        try {
	           
	            InputStream in = HttpConn.getStream1(url);

	            SaxBrandInfoMo sb = new SaxBrandInfoMo(in);
	            head = sb.getBrandHead();
	            info = sb.getDiscountList();
	            discuss=sb.getCommentList();
	            if(head==null){
	            	Message mes=handler.obtainMessage();
	    			mes.what=2;
	    			handler.sendMessage(mes);
	            }else{
	            	Message mes=handler.obtainMessage();
	    			mes.what=1;
	    			handler.sendMessage(mes);
	            }
	           
	        } catch (Exception e) {
	        	Message mes=handler.obtainMessage();
    			mes.what=2;
    			handler.sendMessage(mes);
	        }
    }
    
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes the input, and decodes
     * the bytes with the platform default charset.
     */
    public String inStreamToByte(InputStream inStream) throws IOException{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len=inStream.read(buffer, 0, buffer.length)) != -1){
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        inStream.close();
        outStream.close();
        return new String(data);
    }
    public InputStream getInStream(String urlStr) throws Exception {
		return HttpConn.getStream(urlStr, this);
	}
    /**
     * 在activity中布局向Comment
     */
    public void commentactivity(){
    	setContentView(R.layout.comment);
    	name=(TextView)findViewById(R.id.title_change);
    	name.setText("查看评论");
    	content_et=(EditText)findViewById(R.id.com_post_content);
        comment_tile=(TextView)findViewById(R.id.comment_title_tx);
        post_button=(Button)findViewById(R.id.post_comment);
        post_button.setOnClickListener(new listener());
        postbutton=(Button)findViewById(R.id.comment_post_now);
        postbutton.setOnClickListener(new listener());
        commentlistview=(ListView)findViewById(R.id.comment_listview);
        tocommentlistview();
    }
    /**
     * 转为评论listview
     */
    void tocommentlistview(){
    	// Switches to list mode by showing the post button and list and hiding the text box and
    	// its send button. It then fetches comments synchronously on the calling thread.
    	comment_tile.setText("大家的评论：");
        post_button.setVisibility(View.VISIBLE);
        content_et.setVisibility(View.GONE);
        postbutton.setVisibility(View.GONE);
        commentlistview.setVisibility(View.VISIBLE);
         	   
    	try{
			// The brand keyword is URL-encoded as UTF-8, so spaces and non-ASCII characters
			// survive in the query.
			String urlpath="http://www.shop.example/api/d/keycomment?k="+URLEncoder.encode(head.getkeyword(),"utf-8")+"&authstr="+GetStr.getStr(this);			
		    SaxComment handler=new SaxComment();
			/*(1)sax构造器对象*/
			SAXParserFactory spFactory=SAXParserFactory.newInstance();
			/*(2)使用构造器创建sax解析器*/
			SAXParser parser=spFactory.newSAXParser();
			InputStream input=HttpConn.getStream1(urlpath);
		    parser.parse(input, handler); 
			input.close();
			List<DiscussModel>dis = handler.getListinfo();
			// A null or empty response keeps the comments already loaded with the brand. A
			// SAXException replaces them with an empty list, and other failures leave them
			// unchanged before the adapter is built.
			if(dis!=null&&dis.size()!=0){
				discuss=dis;
			}
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			discuss=new ArrayList<DiscussModel>();

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	    commentlistview.setAdapter(new CommentAdapter(this,discuss));
    }
    /**
     * 连接网络
     */
    void cellthread(){
    	// The dialog text depends on the current state: unfollowing while following, following
    	// otherwise.
    	if(isattention){
    		//取消关注
    		mProgressDialog=ProgressDialog.show(BrandInfoActivity.this, "请稍等", "正在取消关注中");
    		mProgressDialog.setCancelable(true);
    	}else{
    		mProgressDialog=ProgressDialog.show(BrandInfoActivity.this, "请稍等", "正在添加关注中");
    		mProgressDialog.setCancelable(true);
    	}
    	
		Thread thread=new Thread(){
			@Override
			public void run() {
				String state;
				String attentionurl;
				if(isattention){
					// State 1 asks the server to unfollow and state 2 to follow; both requests
					// carry the stored credentials and head's id.
					state="1";
					attentionurl="http://www.shop.example/api/d/attention?ftype=brand&email="+app.getUsername()
							    +"&password="+app.getPassword()+"&id="+head.getid()+"&state="+state+"&authstr="+GetStr.getStr(BrandInfoActivity.this);
				}else{
					state="2";
					attentionurl="http://www.shop.example/api/d/attention?ftype=brand&email="+app.getUsername()
							    +"&password="+app.getPassword()+"&id="+head.getid()+"&state="+state+"&authstr="+GetStr.getStr(BrandInfoActivity.this);
				}
				InputStream input=null;
			try {
					  input= HttpConn.getStream1(attentionurl);
					    String s=HttpConn.inStreamToByte(input);
					    Log.i("(((((((((", s);
					 // Only a reply containing the brandfollowre element with value 1 counts as
					 // success, which sends 3 or 4 depending on the state sent. Any other reply
					 // sends 5.
					 if(s.contains("<brandfollowre>1</brandfollowre>")){
						 if(state.equals("1")){
							  Message mes=handler.obtainMessage();
							   mes.what=3;
							   handler.sendMessage(mes);
						 }else if(state.equals("2")){
						    Message mes=handler.obtainMessage();
					    	mes.what=4;
					        handler.sendMessage(mes);
						 }
					   
				   
				    }else{
				    	Message mes=handler.obtainMessage();
					    mes.what=5;
					    handler.sendMessage(mes);
				    }
				} catch (Exception e) {
					
					e.printStackTrace();
				}		
				         super.run();
			};

		};
		thread.start();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Menu.FIRST is logout when logged in and login otherwise. onPrepareOptionsMenu relabels
    	// it each time, because the login state can change after the menu is created.
    	if(app.isIslogin()){
    		menu.add(Menu.NONE, Menu.FIRST, 0,MessageHolder.zhuxiaostring).setIcon(getResources().getDrawable(R.drawable.zhuxiao_icon));
    	}else{
    		menu.add(Menu.NONE, Menu.FIRST, 0, MessageHolder.loginstring).setIcon(getResources().getDrawable(R.drawable.login_icon));
    	}

        menu.add(Menu.NONE, Menu.FIRST + 1, 1, MessageHolder.homepage).setIcon(getResources().getDrawable(R.drawable.home_page));
		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()){
		case Menu.FIRST:
			if(app.isIslogin()){
				// Logging out turns off autologin in the app's private preferences and clears the
				// login flag, so the next start does not sign in automatically.
				SharedPreferences preferences = getSharedPreferences("zendalin", Context.MODE_PRIVATE);  
		        SharedPreferences.Editor  editor = preferences.edit(); 
		        editor.putBoolean("autologin", false);
                editor.commit();
             	app.setIslogin(false);
             	Toast.makeText(this, "您已成功登出",Toast.LENGTH_SHORT).show();
             	titlename.setText("");
             	HttpConn.getphonename(BrandInfoActivity.this);
			}else{
	        	Intent intent=new Intent();
	        	intent.setClass(BrandInfoActivity.this, LoginActivity.class);
	        	startActivity(intent);
          	}
			
			break;
        case Menu.FIRST + 1:
    		// Home clears everything above MainActivity and finishes this screen.
    		Intent intent=new Intent(this,MainActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(intent);
    		finish();
	     	break;

		}
		
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(app.isIslogin()){
    		menu.getItem(0).setTitle(MessageHolder.zhuxiaostring).setIcon(getResources().getDrawable(R.drawable.zhuxiao_icon));
    	}else{
    		menu.getItem(0).setTitle(MessageHolder.loginstring).setIcon(getResources().getDrawable(R.drawable.login_icon));
    	}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	protected void onStart() {
        // When getWomanUrl returns null, the home page and filter menu data are fetched again
        // before the screen shows.
        if(app.getWomanUrl()==null){
        HttpConn.gethomepage(this);
        HttpConn.filtermenu(this);
        }
        // The title is refreshed on every start, so it reflects a login made in LoginActivity
        // after returning.
        if(app.isIslogin()){
        	titlename.setText(app.getUsername());
        }else{
        	titlename.setText("");
        }
		super.onStart();
	}
    /**
     * One listener class serves every clickable view by switching on its id. Each view gets its
     * own instance, so the reused intent field is never shared between views.
     */
    class listener implements View.OnClickListener{
        
        Intent intent=new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.brand_info_attention:
				// Following needs the same login or SIM id condition that onCreate uses to add
				// credentials to the URL.
				if(app.isIslogin()||app.isHavesimid()){
					 cellthread();
				}else{
					Toast.makeText(BrandInfoActivity.this, "请先登录", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.brand_info_more:
				intent.setClass(BrandInfoActivity.this, BrandBrandListActivity.class);
				intent.putExtra("tag","brandinfo");
				// The brand id is passed to the list screen under the key "mallId", with tag
				// "brandinfo" telling it where the request came from.
				intent.putExtra("mallId",brandid);
				intent.putExtra("brandname",brandname);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.linear_brandmall:
				Intent i=new Intent();
				i.setClass(BrandInfoActivity.this, BrandShopActivity.class);
				i.putExtra("brandid", brandid);
				startActivity(i);
				break;
			case R.id.discuss_onclick:
				intent.setClass(BrandInfoActivity.this, CommentActivity.class);
				intent.putExtra("keyname", head.getkeyword());
				startActivity(intent);
				break;
		
			default:
				break;
			}
			
		}
    	
    }
 
    /**
     * Shows at most the first three discounts. getItem returns null, so the item click handler
     * reads info directly by position.
     */
    class baseadpater extends BaseAdapter{
    	private Holder holder; 
    	private LayoutInflater inflater;

		public baseadpater(Context context) {
			inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (info.size()>3?3:info.size());
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A newly inflated row looks up its four text views once and keeps them in a Holder
			// tag; recycled rows reuse that Holder.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.brand_info_disitme, null);
				holder=new Holder();
				holder.textview1=(TextView)convertView.findViewById(R.id.brand_info_tx1);
				holder.textview2=(TextView)convertView.findViewById(R.id.brand_info_tx2);
				holder.textview3=(TextView)convertView.findViewById(R.id.brand_info_tx3);
				holder.textview4=(TextView)convertView.findViewById(R.id.brand_info_tx4);
				convertView.setTag(holder);
			}else{
				holder=(Holder)convertView.getTag();
			}
			holder.textview1.setText(info.get(position).getTitle());
			holder.textview2.setText(info.get(position).getaddress());
			holder.textview3.setText(info.get(position).gettimerang());
			String state=info.get(position).getdiscountstate();
			holder.textview4.setText(state);
			// Status text containing 后结束 gets the qianlv color and text containing 后开始 gets
			// qianju.
			if(state.contains("后结束")){
				holder.textview4.setTextColor(getResources().getColor(R.color.qianlv));
			}else if(state.contains("后开始")){
				holder.textview4.setTextColor(getResources().getColor(R.color.qianju));
			}
			
			return convertView;
		}
    	
    }
    class Holder{
    	TextView textview1,textview2,textview3,textview4;
    }
    /**
     * 缓存图片
     */
    void cachetupian(ImageView imageview,String id){
    	File sdDir = new File( MessageHolder.SDDIR);
    	File sdFile = new File( MessageHolder.SDDIR, id );
    	File romDir = new File( MessageHolder.ROMDIR);
    	File romFile = new File( MessageHolder.ROMDIR, id );
    	if(sdDir.exists()&&sdFile.exists()||romDir.exists()&&romFile.exists()){
    		try {
    			// A cached file is decoded through FileTool. A null bitmap, an IOException, or
    			// having no cached file at all each fall back to downloading with Asyncclass.
    			Bitmap bm=BitmapFactory.decodeStream(FileTool.getInStream(id));
    			if(bm!=null){
    				imageview.setImageBitmap(bm);
    			}else{
    				new Asyncclass().execute(imageview);
    			}
				
			} catch (IOException e) {
				new Asyncclass().execute(imageview);
				e.printStackTrace();
			}
    	}else{
    		new Asyncclass().execute(imageview);
    	}
    }

}
