/*
 * Login screen that restores saved accounts from UserDao, fills in the last logged-in one, offers
 * a popup list of saved accounts and submits credentials through AccountApi. Results return in
 * onTaskResult. On success it saves the pin and login prefs, stores the password as an upper-case
 * MD5 unless it was already the stored hash, opens the gesture screen and finishes. On error the
 * text goes to LoginHandler through errorMsg and message 99. View setup waits for the first window
 * focus so that nameContainer has a measured width for the popup.
 */
package com.taltevik.jdmbp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taltevik.jdmbp.AppApplication;
import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.adapter.UserListAdapter;
import com.taltevik.jdmbp.manager.AccountApi;
import com.taltevik.jdmbp.manager.HttpClientHelper;
import com.taltevik.jdmbp.db.PluginFavDao;
import com.taltevik.jdmbp.db.ShopDao;
import com.taltevik.jdmbp.db.UserDao;
import com.taltevik.jdmbp.domain.ShopInfo;
import com.taltevik.jdmbp.domain.User;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.LoadingDialog;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

import java.util.List;

public class LoginActivity extends BaseActivity {
	ImageView avatarView;
	private EditText nameInput;
	EditText passwordInput;
	private  ImageView expandButton;
	View nameContainer;
	PopupWindow accountPopup;
	private int popupWidth;
	
	private String userName;
	private String password;
			
	private AccountApi loginTask;	
	private UserDao userStore;
	private BaseAdapter accountAdapter;
	/**
	 * True when the typed password equals a stored 32-character password for the same user,
	 * meaning the field still holds the saved hash. It is then sent as is and saved unchanged.
	 */
	private boolean passwordHashed=false;
	private ShopDao shopStore =new ShopDao();
	/**
	 * Guards initViews so it runs only on the first focus change.
	 */
	private boolean initialized=false;
	
	/**
	 * Loaded in onCreate and shared with UserListAdapter for the popup list.
	 */
	List<User> users =null;	
	/**
	 * Holds the last server error until the handler handles message 99.
	 */
	protected String errorMsg="";
		
	Handler handler=new LoginHandler(this);
		
	/**
	 * Posts the code to handler, so the UI reaction runs on that handler's looper.
	 */
	private void postMessage(int what){
		Message msg = Message.obtain();
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	/**
	 * Fills both fields, putting the stored password value into the password field. The avatar is
	 * loaded from the shop logo only when a shop record exists for the pin. A null user is
	 * ignored.
	 */
	void fillAccount(User user){
		if(null!=user){
			nameInput.setText(user.getUserPin());
			passwordInput.setText(user.getPassword());
			if(null== shopStore)
				 shopStore =new ShopDao();
			
			ShopInfo shopInfo =shopStore.findShop(user.getUserPin());
			if(null!=shopInfo){
				imageLoader.loadImage(shopInfo.getLogoUrl(),new AvatarLoadingListener(this));
			}
		}
	}
		
	private void openForgotPassword(){
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri=Uri.parse("https://passport.shop.example/findloginpassword/fillAccountName.action");
		intent.setData(uri);		
		startActivity(intent);		
	}
	
	/**
	 * An empty name or password shows a toast and returns before any request is made. For example,
	 * a field still holding the saved 32-character hash gives passwordHashed=true, while a typed
	 * plain password gives false and is sent as plain text.
	 */
	private void submitLogin(){
		AppApplication.splashShown=true;
		userName =nameInput.getText().toString();
		if(TextUtils.isEmpty(userName)){
			CommonUtils.showToast(this, "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return;
		}
		password =passwordInput.getText().toString();
		if(TextUtils.isEmpty(password)){
			CommonUtils.showToast(this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			return;
		}
		if(null== userStore)
			 userStore =new UserDao();
		User user=userStore.findUser(userName);
		if(user!=null&&user.getPassword()!=null){
			if(user.getPassword().length()==32&&
					password.equals(user.getPassword())){
				passwordHashed=true;
			}else{
				passwordHashed=false;
			}
		}else{
			passwordHashed=false;
		}
		hideKeyboard();
		LoadingDialog.showDialog(this, "\u767b\u5f55\u4e2d....");
		loginTask.login(userName,password,passwordHashed);
	}
	
	/**
	 * Result code 1 is success and 99 is failure; a null bundle is ignored after the base class
	 * call.
	 */
	@Override
	public void onTaskResult(int resultCode, Bundle bundle) {
		super.onTaskResult(resultCode, bundle);
			
		if(null==bundle)
			return;
		
		switch(resultCode){
			case 1:{
				String pin =bundle.getString("pin");
				PrefUtils.putString("logined_user",pin);
				PrefUtils.putBoolean("islogined", true);
				User user =new User();
				user.setUserPin(pin);
				if(passwordHashed)
					user.setPassword(password);
				else{
					// The hash is stored instead of the typed text, so fillAccount later puts the
					// 32-character hash back and submitLogin recognises it.
					user.setPassword(CommonUtils.md5Upper(password));
				}
				userStore.saveUser(user);
				
				openGesturePassword();
				this.finish();
			}
			break;
			case 99:{
				errorMsg=bundle.getString("showMsg");
				postMessage(99);
			}
			break;						
		}
	}
	
	void setAvatar(Bitmap bitmap){
		avatarView.setImageBitmap(CommonUtils.toRoundBitmap(bitmap));
	}
		
	/**
	 * Deletes the pin's favourites and user row, refreshes the list and clears the inputs.
	 * accountAdapter is only created in showAccountPopup, so this expects the popup to have been
	 * built. If the removed pin was the last logged-in one, the login prefs and web cookies are
	 * cleared too.
	 */
	void removeAccount(String pin){
		new PluginFavDao().deleteFavs(pin);
		if(null==userStore)
			userStore=new UserDao();
		userStore.deleteUser(pin);
		accountAdapter.notifyDataSetChanged();
		this.fillAccount(new User("", ""));
		if(users.size()==0){
			expandButton.setVisibility(View.INVISIBLE);
		}
		String lastLogined=PrefUtils.getString("logined_user");
		if(pin.equals(lastLogined)){
			PrefUtils.putString("logined_user", null);
			PrefUtils.putBoolean("islogined", false);
			HttpClientHelper.clearWebCookies();
		}
	}
		
	/**
	 * The expand button and popup are set up only when saved accounts exist. The popup width is
	 * the container width minus 1dp, which needs a finished layout, hence the call from
	 * onWindowFocusChanged. showAccountPopup only builds the popup and does not show it.
	 */
	void initViews(){				
		nameInput=(EditText)findViewById(R.id.login_name);
		nameInput.addTextChangedListener(new LoginTextWatcher(this));
				
		passwordInput=(EditText)findViewById(R.id.login_password);
		if(0<users.size()){
			expandButton=(ImageView)findViewById(R.id.img_expand_logined);
			expandButton.setVisibility(View.VISIBLE);
			nameContainer=findViewById(R.id.container_login_name);
			popupWidth=nameContainer.getWidth()-CommonUtils.dip2px(this, 1);
			expandButton.setOnClickListener(new LoginPopupClickListener(this));
			if(!this.isFinishing()){
				showAccountPopup();
			}
		}
		String lastLogined=PrefUtils.getString("logined_user");
		if(!TextUtils.isEmpty(lastLogined)){
			// Every matching user is filled in turn, so the last match wins.
			for(User user: users ){
				if(lastLogined.equals(user.getUserPin())){
					fillAccount(user);
				}
			}
		}
	}
	
	void showAccountPopup(){
		ListView listView=(ListView)LayoutInflater.from(this).inflate(R.layout.view_list, null);
		accountAdapter =new UserListAdapter(this,R.layout.option_login_select, users,handler);
		listView.setAdapter(accountAdapter);
		// The popup is focusable and outside-touchable; setting a background drawable lets touches
		// outside it dismiss it.
		accountPopup =new PopupWindow(listView,popupWidth,ListView.LayoutParams.WRAP_CONTENT,true);
		accountPopup.setOutsideTouchable(true);
		accountPopup.setBackgroundDrawable(new BitmapDrawable());
	}
	
	void dismissPopup(){
		if(null!= accountPopup){
			if( accountPopup.isShowing()){
				accountPopup.dismiss();
			}
		}
	}
	
	/**
	 * Enter key-down events are consumed here and return true, so the focused field never receives
	 * them. Only key-up and other keys reach the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean handled=true;
		if((KeyEvent.KEYCODE_ENTER==event.getKeyCode())&&(KeyEvent.ACTION_UP!=event.getAction())){
			// A held key repeats its key-down; only the first one logs in.
			if(event.getRepeatCount()==0)
				submitLogin();
		}else
			handled=super.dispatchKeyEvent(event);
		return handled;
	}
	
	void openGesturePassword(){
		Intent intent=new Intent(this,UnlockGesturePasswordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("showForLogin", true);
		startActivity(intent);
	}
	
	/**
	 * Dismisses the popup before finishing so its window does not outlive the activity.
	 */
	@Override
	public void finish() {
		dismissPopup();
		super.finish();
	}
	
	public void onClick(View view){
		switch(view.getId()){
			case R.id.btn_login:
				this.submitLogin();
				break;
			case R.id.link_forget_passwd:
				this.openForgotPassword();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Resets the last pause time to 0 on the login screen.
		AppApplication.setLastPauseTime(0L);
		
		avatarView=(ImageView)findViewById(R.id.avatar_user);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.user_header);
		avatarView.setImageBitmap(CommonUtils.toRoundBitmap(bitmap));
								
		loginTask=new AccountApi(this);		
		userStore =new UserDao();
		users = userStore.listUsers();				
	}
	@Override
	protected void onDestroy() {
		// Clears the splashShown flag that submitLogin set.
		AppApplication.splashShown=false;
		super.onDestroy();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(!initialized){
			initViews();
			initialized=true;
		}
	}
}
