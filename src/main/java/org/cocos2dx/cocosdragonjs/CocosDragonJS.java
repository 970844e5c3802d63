/*
 * Hosts the game's Cocos2d-x activity and connects it to Downjoy for login and payment and to
 * JPush for push aliases. The static methods Login, SetToken, PayXM, ShowAlert, exitGame and
 * showUserCenter only post a message to the static handler. That handler is created in onCreate
 * and does the work on the UI thread, so none of these methods may run before onCreate has
 * finished. Lifecycle callbacks pass resume and pause to Downjoy and JPush and hold a dim-screen
 * wake lock only while the activity is resumed.
 */
package org.cocos2dx.cocosdragonjs;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;

import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CocosDragonJS extends Cocos2dxActivity {

	private Downjoy downjoy;
	public static boolean fullScreen = true;
	private PowerManager.WakeLock wakeLock;
	private static Context ctx;
	/**
	 * Static so the static entry points can reach it; it holds the handler of the most recently
	 * created instance.
	 */
	private static Handler handler;
	private ProgressDialog dialog;
	private static String uid;
	private static String realUid;
	private static String sessionId;
	private static boolean initSuccess = false;
	private boolean loginCancel = false;
	private boolean WLAN = false;
	private String TAG ="lvbu";
	private boolean isAppForeground = true;
	
	
	// Handler 消息类型
	private static final int HANDLER_GOTO_LOGIN = 1;
	private static final int HANDLER_GOTO_PUSHTOKEN = 2;
	private static final int HANDLER_GOTO_XMPAY = 3;
	private static final int HANDLER_GOTO_EXIT = 4;
	/**
	 * These message codes are shared by the static senders and handleMessage; SHOWALERT has no
	 * case, so ShowAlert falls to default and does nothing.
	 */
	private static final int HANDLER_GOTO_SHOWALERT = 5;
	private static final int HANDLER_GOTO_USERCENTER = 6;
	

    SharedPreferences.Editor editor;
    SharedPreferences mSharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		 // Native libraries are loaded and device details passed on before the parent
		 // Cocos2dxActivity's onCreate runs.
		 JavaToC.LoadAllLibrary(this);
		 JavaToC.setDeviceInfo(UserInfo.MODEL, UserInfo.osName , UserInfo.OpenUDID);

		 super.onCreate(savedInstanceState);
		 getcurrentNetwork();
		 initJpush();
		 initGame();

		// Created last in onCreate, so a static call that arrives earlier finds no handler.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Every handled case except the token case first calls JavaToC.setIsDJPay().
				case HANDLER_GOTO_LOGIN:
					JavaToC.setIsDJPay();
					doDjLogin();

					break;

				case HANDLER_GOTO_PUSHTOKEN:
					// 由 SetToken() 触发
					setJpushToken();
					break;
					
				case HANDLER_GOTO_XMPAY:
					JavaToC.setIsDJPay();
					doDjPay();
					break;

				case HANDLER_GOTO_EXIT:
					JavaToC.setIsDJPay();
					Log.e("CocosDragonJS--->", "gameExit--->");
					break;
					
				case HANDLER_GOTO_USERCENTER:
					JavaToC.setIsDJPay();
					Log.e("CocosDragonJS--->", "showUserCenter--->");
					break;
					
				default:
					break;
				}
			}

		};
	}
	private void initGame() {
		// cp_id、app_id 等参数需要替换成真实的数据
		downjoy = Downjoy.getInstance(this, "YOUR_CP_ID", "YOUR_APP_ID", "1", "YOUR_APP_KEY");
		downjoy.showDownjoyIconAfterLogined(true);

		downjoy.setInitLocation(4);

	}

	protected void onStart() {
		Log.d("GameActivity", "----------onStart---------");
		super.onStart();
	}

	protected void onRestart() {
		Log.d("GameActivity", "----------onRestart---------");
		super.onRestart();
	}

	protected void onResume() {
		Log.d("GameActivity", "----------onResume---------");
		super.onResume();
		if (downjoy != null) {
			downjoy.resume(this);
		}
		// A new wake lock is acquired on each resume and released in onPause, keeping the screen
		// dimly lit only while the game is in front.
		initWakeLock();
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		Log.d("GameActivity", "----------onPause---------");
		super.onPause();
		if (downjoy != null) {
			downjoy.pause();
		}

		releaseWakeLock();
		JPushInterface.onPause(this);
	}

	
	protected void onStop() {
		Log.d("GameActivity", "----------onStop---------");
		super.onStop();
		
	      // isAppForeground is set false here and never set back to true in this class.
	      if(!isAppOnForeground())
	        {
	            //app 进入后台
	            isAppForeground = false;
	        }

	}

	protected void onDestroy() {
		Log.d("GameActivity", "----------onDestroy---------");
		super.onDestroy();

     	// Logout is requested before the instance is destroyed and set to null; the null checks in
     	// onResume and onPause then skip the cleared instance.
     	downjoy.logout(this, new CallbackListener() { 
    		@Override 
    		public void onLogoutSuccess() { 
    		} 
    		@Override 
		    public void onLogoutError(DownjoyError error) { 
    			error.getMErrorCode(); //获取错误码
    			error.getMErrorMessage(); //获取错误信息
    		} 
    		@Override 
    		public void onError(Error e) { 
    		} 
    	}); 

		if (downjoy != null) {
			downjoy.destroy();
			downjoy = null;
		}

	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			// The field is cleared only when the lock was held; a lock that was not held stays
			// referenced until initWakeLock replaces it.
			if (wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		}
	}
	
	public static void Login() {
		Message msg = new Message();
		msg.what = HANDLER_GOTO_LOGIN;
		handler.sendMessage(msg);

	}
	public static void SetToken() {
		Message msg = new Message();
		msg.what = HANDLER_GOTO_PUSHTOKEN;
		handler.sendMessage(msg);
	}
	
	public static void PayXM() {
		Message msg = new Message();
		msg.what = HANDLER_GOTO_XMPAY;
		handler.sendMessage(msg);
	}
	
	public static void ShowAlert() {
		Message msg = new Message();
		msg.what = HANDLER_GOTO_SHOWALERT;
		handler.sendMessage(msg);
	}
	
	public static void exitGame() {
		Message msg = new Message();
		msg.what = HANDLER_GOTO_EXIT;
		handler.sendMessage(msg);
	}
	
	public static void showUserCenter(){
		Message msg =  new Message();
		msg.what = HANDLER_GOTO_USERCENTER;
		handler.sendMessage(msg);
	
	}

	/**
	 * isFastDoubleClick drops a call that arrives too soon after the previous one, so a rapid
	 * repeat request opens no second login dialog.
	 */
	private void doDjLogin() {
		// 连续快速点击两次，过滤掉
		if (com.downjoy.util.Util.isFastDoubleClick()) {
			return;
		} else {
			downjoy.openLoginDialog(this, new CallbackListener() {
				@Override
				public void onLoginSuccess(Bundle commonData) {
					String mid = commonData.getString("dj_mid");
					String username = commonData
							.getString("dj_username");
					String nickname = commonData
							.getString("dj_nickname");
					String token = commonData.getString("dj_token");
					// Only dj_mid reaches the native side, through setLoginResult.
					JavaToC.setLoginResult(mid);
				}

				@Override
				public void onLoginError(DownjoyError djErrorCode) {
					int m_code = djErrorCode.getMErrorCode();// 错误代码
					String m_msg = djErrorCode.getMErrorMessage(); // 错误代码对应的消息
					
					// Both failure callbacks call doDjLogin again, so the dialog reopens until a
					// login succeeds or the double-click filter stops a call.
					doDjLogin();
				}

				@Override
				public void onError(Error error) {
					String errorMessage = error.getMessage();
					doDjLogin();
				}
			});
		}
	}

	private void doDjPay() {
		// 连续快速点击两次，过滤掉
		if (com.downjoy.util.Util.isFastDoubleClick()) {
			return;
		} else {
			// The amount, product name and order id come from the static UserInfo fields, which
			// must be filled before PayXM is called; the order id is sent as the extension info.
			float orderAmount = UserInfo.price; // 注意是float
			String productName = UserInfo.productName;
			String extInfo = UserInfo.orderId;

			downjoy.openPaymentDialog(this, orderAmount, productName, extInfo,
					new CallbackListener() {
						@Override
						public void onPaymentSuccess(String orderNo) {
						}

						@Override
						public void onPaymentError(
								DownjoyError downjoyErrorCode, String orderNo) {
							downjoyErrorCode.getMErrorCode(); // 获取错误码
							downjoyErrorCode.getMErrorMessage(); // 获取错误信息
						}

						@Override
						public void onError(Error error) {
						}

					});

		}
	}


	public void exitSelf() {
		this.finish();
		// finish alone would leave the process running; killProcess ends it right after.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	
	public void getcurrentNetwork()
	{
		ConnectivityManager conn = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);   
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();   
		// Sends "1" for Wi-Fi and "0" for any other active network; with no active network nothing
		// is sent.
		if (networkInfo != null) {   
		if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){   
		   
		// 当前处在Wifi网络下    
			JavaToC.IsWifiState("1");
		}else{   
		   
		// 当前已经连接上其他类型的网络    
			JavaToC.IsWifiState("0");
		}   
		} 

	}
	public boolean isAppOnForeground() {
	    // Returns a list of application processes that are running on the
	    // device
	     
	    ActivityManager activityManager = (ActivityManager) getApplicationContext()
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();
	 
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
	            .getRunningAppProcesses();
	    // Returns true only when a process named exactly like the package reports
	    // IMPORTANCE_FOREGROUND; a null process list counts as background.
	    if (appProcesses == null)
	        return false;
	 
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        // The name of the process that this object is associated with.
	        if (appProcess.processName.equals(packageName)
	                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	    return false;
	}
	 private void initJpush()
	 {
		 Log.e(TAG,"initJpush");
			JPushInterface.init(this.getApplicationContext());
			
			JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
			
	 }
	 private void setJpushToken()
	 {
		 // UserInfo.token becomes the JPush alias with no tags; when it is null nothing is
		 // registered.
		 if(UserInfo.token!=null) {
			 JPushInterface.setAliasAndTags(this.getApplicationContext(), UserInfo.token, null, mAliasCallback);
			 Log.e(" init Jpush with Uid",UserInfo.token);
		 }
	 }
	 private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				// Code 0 is logged as success and 6002 as a timeout; the callback only logs and
				// never retries.
				switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.e(TAG,logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.e(TAG,logs);
					
					break;
				
				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG,logs);
				}

			}

		};
	 
	// 保持屏幕（暗）常亮
		private void initWakeLock() {
			// SCREEN_DIM_WAKE_LOCK keeps the screen on at reduced brightness while the lock is
			// held.
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					"cn");
			wakeLock.acquire();
		}
}
