/*
 * Shows the logged-in user's account screen: a title bar with a back action, a round default
 * avatar, and the pin, shop name and opening date of the shop stored for that user. onCreate binds
 * the views before loading data, because loadUserInfo writes into the text views that initViews
 * finds. The remote shop logo is fetched through the inherited imageLoader and handed to
 * UserLogoLoadListener.
 */
package com.taltevik.jdmbp.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.jdmbp.BaseActivity;
import com.taltevik.jdmbp.component.TitleBar;
import com.taltevik.jdmbp.db.ShopDao;
import com.taltevik.jdmbp.domain.ShopInfo;
import com.taltevik.jdmbp.util.CommonUtils;
import com.taltevik.jdmbp.util.PrefUtils;
import com.taltevik.mobileplugin.R;

public class SettingUserManagerActivity extends BaseActivity {
	
	private TitleBar titleBar;
	private ShopDao shopInfoStore;
	
	private TextView userNameView, shopNameView, shopDateView;
    ImageView userLogoView;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_usermanager);
		
		initViews();
		loadUserInfo();
	}
	
	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.titlebar_user_manager);
		titleBar.setBackLeftBtnVisible(View.VISIBLE);
		titleBar.setTitleCenterTxt(R.string.txt_setting_user_manager);
		titleBar.setBackLeftLayoutClickListener(new SettingUserManagerCloseListener(this));
        this.userLogoView = (ImageView) findViewById(R.id.userlogo_imageview);

        // The bundled user_header image is rounded and shown right away, so the avatar is not
        // blank while the shop logo loads.
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_header);
        logoBitmap = CommonUtils.toRoundBitmap(logoBitmap); // 这个时候的图片已经被处理成圆形的了
        userLogoView.setImageBitmap(logoBitmap);
		
		this.userNameView = (TextView) findViewById(R.id.username_textview);
		this.shopNameView = (TextView) findViewById(R.id.shopname_textview_right);
		this.shopDateView = (TextView) findViewById(R.id.shopdate_textview_right);
	}
	
	private void loadUserInfo() {
		// The DAO is created lazily and kept in the field for later calls.
		if (shopInfoStore == null) {
			shopInfoStore = new ShopDao();
		}
		
		String userName = PrefUtils.getString("logined_user");
		// The shop is looked up by the user name saved under logined_user in preferences.
		ShopInfo shop = shopInfoStore.findShop(userName);
        // With no stored shop, the fields keep their layout text and no logo is requested.
        if (shop != null) {
            userNameView.setText(shop.getPin());
            shopNameView.setText(shop.getShopName());

            // openTime is converted to a Long timestamp and formatted with the yyyy.MM.dd pattern,
            // giving dot-separated year, month and day.
            String openTime = CommonUtils.formatTimestamp(Long.valueOf(shop.getOpenTime()), "yyyy.MM.dd");
            shopDateView.setText(openTime);

            this.imageLoader.loadImage(shop.getLogoUrl(), new UserLogoLoadListener(this));
        }
	}

}
