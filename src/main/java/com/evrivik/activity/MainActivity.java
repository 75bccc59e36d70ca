/*
 * Hosts the app's four tabs in a RadioGroup. Each check swaps the container to a new fragment
 * loaded with that tab's UrlConstant URL. It also owns a Umeng share service, configured through
 * setShareController, and starts a Baidu update check on creation. Activity results are passed to
 * the Alibaba callback handler and the Umeng SSO handler, then used to reselect a tab. Back needs
 * two presses within two seconds to exit unless isCanBack is set, and every tab change clears that
 * flag.
 */
package com.evrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.evrivik.R;
import com.evrivik.base.AppManager;
import com.evrivik.base.BaseActivity;
import com.evrivik.constant.UrlConstant;
import com.evrivik.controller.ShareController;
import com.evrivik.fragment.CartFragment;
import com.evrivik.fragment.HomeFragment;
import com.evrivik.fragment.ListFragment;
import com.evrivik.fragment.MemberFragment;
import com.evrivik.utils.L;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

public class MainActivity extends BaseActivity implements OnCheckedChangeListener {

    private RadioGroup tabBar;
    /**
     * Supplies the share content and the SSO handler used in onActivityResult.
     */
    private UMSocialService shareController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Each code maps to a tab index (10 to 0, 11 to 1, 12 to 2, 13 to 3). onActivityResult accepts
     * a code either as a request code with RESULT_OK or as the result code itself.
     */
    public static final int HOME_CODE=10;
    public static final int LIST_CODE=11;
    public static final int CART_CODE=12;
    public static final int MEMBER_CODE=13;
    /**
     * When true, onBackPressed does nothing at all: no exit prompt and no call to super.
     */
    private boolean isCanBack = false;
    /**
     * Time of the last back press that showed the prompt. It starts at 0, so the first press
     * always prompts.
     */
    private long time;
    
    public void setIsCanBack(boolean isCanBack) {
		this.isCanBack = isCanBack;
	}
    
    public void setShareController(String content, String imageUrl){
    	shareController.setShareContent(content);
    	shareController.setShareMedia(new UMImage(this, imageUrl));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = (RadioGroup) findViewById(R.id.tabBar);
        tabBar.setOnCheckedChangeListener(this);
        getIntent().getStringExtra("id");
        // The listener is attached first, so this check fires onCheckedChanged and loads the home
        // fragment.
        tabBar.check(R.id.homeRadio);
        ShareController.initSharePlatform(this, shareController, null, null);
        BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
    }
    
    /**
     * 设置tabBar的可见性，true可见，false不可见
     * @param isVisible
     */
    public void setTabBarIsVisible(boolean isVisible){
    	if(tabBar != null){
    		if(isVisible)tabBar.setVisibility(RadioGroup.VISIBLE);
    		else tabBar.setVisibility(RadioGroup.GONE);
    	}
    }

    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch (checkedId) {
		case R.id.homeRadio:
			HomeFragment homeFragment = HomeFragment.newInstance(UrlConstant.HOME_URL);
			// Allowing state loss lets a tab switch run after onSaveInstanceState (for example
			// from onActivityResult via setChecked) without an IllegalStateException; such a
			// change may be lost if the activity is restored.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFragment).commitAllowingStateLoss();
			break;
		case R.id.goodsRadio:
			ListFragment goodFragment = ListFragment.newInstance(UrlConstant.LIST_URL);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, goodFragment).commitAllowingStateLoss();
			break;
		case R.id.cartRadio:
			CartFragment cartFragment = CartFragment.newInstance(UrlConstant.CART_URL);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, cartFragment).commitAllowingStateLoss();
			break;
		case R.id.memberRadio:
			MemberFragment memberFragment = MemberFragment.newInstance(UrlConstant.MEMBER_URL);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, memberFragment).commitAllowingStateLoss();
			break;
		default:
			break;
		}
		// Reset on every tab change, so back-handling must be re-enabled for each new fragment.
		isCanBack=false;
	}
    /**
     * 设置tabbar 选中状态
     * @param index
     * @param isChecked
     */
    public void setChecked(int index, boolean isChecked){
    	if(tabBar != null){
    		// index must be 0 to 3 in the group's child order. Checking an unchecked button fires
    		// onCheckedChanged and rebuilds that tab's fragment; checking the one already checked
    		// changes nothing.
    		RadioButton tab = (RadioButton) tabBar.getChildAt(index);
    		tab.setChecked(isChecked);
    	}
    }
    
    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

		@Override
		public void onCheckComplete() {
			
		}
		
	}
    
    @Override
    public void onBackPressed() {
    if (!isCanBack) {
    		// Example: time is 0 and the first press comes at 10000 ms, a gap of at least 2000, so
    		// the prompt shows and time becomes 10000. A press at 11500 gives 1500 < 2000, so the
    		// app exits.
    		if(System.currentTimeMillis()-time>=2000){
        		time=System.currentTimeMillis();
        		Toast("再按一次退出程序！");
        	}else{
        		// Calls AppManager's exit, then super to finish this activity.
        		AppManager.getInstance().exit();
        		super.onBackPressed();
        	}
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

    	// If the Alibaba handler throws, the default handling runs instead. The SSO and tab steps
    	// below run in both cases.
    	try {
    	    // sdk回调
    	    CallbackContext.onActivityResult(requestCode, resultCode, intent);
    	} catch (Exception e) {
    	    super.onActivityResult(requestCode, resultCode, intent);
    	}
        // SSO授权回调
        UMSsoHandler ssoHandler = shareController.getConfig().getSsoHandler(requestCode) ;
        // Null when requestCode does not belong to a pending SSO authorization.
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
        L.i(TAG, "requestCode="+requestCode+"----resultCode="+resultCode);

        if (requestCode == HOME_CODE && resultCode == RESULT_OK) {
			setChecked(0, true);
		}
        if (requestCode == LIST_CODE && resultCode == RESULT_OK) {
			setChecked(1, true);
		}
        if (requestCode == CART_CODE && resultCode == RESULT_OK) {
			setChecked(2, true);
		}
        if (requestCode == MEMBER_CODE && resultCode == RESULT_OK) {
			setChecked(3, true);
		}
        // A result code equal to a tab code selects that tab whatever the request code. Example:
        // resultCode 12 checks the cart tab.
        switch (resultCode) {
		case HOME_CODE:
			setChecked(0, true);
			break;
		case LIST_CODE:
			setChecked(1, true);
			break;
		case CART_CODE:
			setChecked(2, true);
			break;
		case MEMBER_CODE:
			setChecked(3, true);
			break;
		default:
			break;
		}
    }
}
