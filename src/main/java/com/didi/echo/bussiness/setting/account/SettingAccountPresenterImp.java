/*
 * Drives an account settings screen. On init it copies the current nickname into a
 * UserSettingInfo, loads the remote avatar with Glide, and builds an ImagePicker bound to the
 * hosting SettingAccountActivity. Avatar editing runs from editAvatar to an action sheet, and the
 * chosen item starts a photo capture or an image pick. The activity results are fed back into the
 * picker, which reports the finished file to onImageReady, and that path is shown and stored in
 * settingInfo. saveNickname sends settingInfo, the picker and this presenter to AccountRPCService.
 * init must run before saveInstanceState, because the picker's photo and crop paths are saved from
 * and restored into the object init creates.
 */
package com.didi.echo.bussiness.setting.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.echo.R;
import com.didi.echo.bussiness.setting.SettingContract;
import com.didi.echo.lib.net.rpc.service.AccountRPCService;
import com.didi.echo.storage.ImagePicker;
import com.didi.echo.ui.view.ActionSheetNew;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.sdk.util.BitmapUtil;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastUtils;
import com.didi.usercenter.entity.UserInfo;

import java.io.File;
import java.io.Serializable;

public class SettingAccountPresenterImp implements SettingContract.AccountPresenter, ImagePicker.ImageCallback {
	/**
	 * Bundle keys that keep the picker's crop and photo paths across activity recreation;
	 * initPictureHelper reads them back.
	 */
	private static final String pictureCropPathKey="KEY_PICTURE_CROP_PATH";
	private static final String pictureAvatarPathKey="KEY_PICTURE_AVATAR_PATH";
	/**
	 * Collects what saveNickname sends: the nick from loadUserNick or the user's edit, and the
	 * local image path set in showLocalImage.
	 */
	private UserSettingInfo settingInfo=new UserSettingInfo();
	/**
	 * Stays null when the context is not a SettingAccountActivity; onActionSheetItemClick checks
	 * for that case.
	 */
	private ImagePicker pictureHelper;
	private Context context;
	private SettingContract.AccountView view;
    /**
     * Set by saveInstanceState and cleared by refresh; nothing else in this class reads it.
     */
    private boolean stateSaved;

	public SettingAccountPresenterImp(Context context, SettingContract.AccountView view){
		this.context=context;
		this.view=view;
	}
	
	
	@Override
	public void init(Bundle savedInstanceState) {
		loadUserNick();
		loadUserAvatar();
		// Restoring the saved paths here lets a capture or crop that began before recreation carry
		// on when its result arrives.
		initPictureHelper(savedInstanceState);
	}
	
	@Override
	public void saveInstanceState(Bundle outState){
		outState.putString(pictureAvatarPathKey,this.pictureHelper.getPhotoPath());
		outState.putString(pictureCropPathKey,this.pictureHelper.getCropPath());
        stateSaved=true;
	}
	
	@Override
	public void refresh(){
        stateSaved=false;
	}
	
	@Override
	public void onActivityResult(int requestCode,int result,Intent data){
		// Cancelled or failed results are ignored and leave the picker's stored paths as they are.
		if (result==Activity.RESULT_OK) {
			// Each request code moves the picker one step: handling the returned data, cropping,
			// or delivering the cropped file, which ends in onImageReady.
			switch (requestCode) {
			case 1005:
				pictureHelper.handleResult(data);
				break;
			case 1006:
				pictureHelper.cropPhoto();
				break;
			case 1007:
				pictureHelper.deliverCroppedFile();
				break;
			}
		}
	}

	@Override
	public void onActionSheetItemClick(int menuId,String action) {
		if (pictureHelper==null)
			return;
		// The index follows the order of R.array.avatar_menu: item 0 takes a photo and item 1
		// picks an image; any other index does nothing.
		if (menuId==0)
			pictureHelper.takePhoto();
		else if (menuId==1)
			pictureHelper.pickImage();
	}
	
	@Override
	public void editAvatar() {
		if (!isLoggedIn())
			return;
		showAvatarMenu();
	}


	@Override
	public void saveNickname(String nick) {
		// The nick is stored before the context check, so it is kept even when no request is sent.
		settingInfo.nick=nick;
		if (context==null)
			return;
		// By now settingInfo also holds the local image path from showLocalImage, if an image was
		// chosen.
		AccountRPCService.getInstance(context).updateNick(context, settingInfo, pictureHelper, this);
	}

	public void onDestroy() {
        if (view==null)
            return;
        view.showUploadFailedDialog();
	}

	public void onStop() {
        if (view==null)
            return;
        view.close();
	}
	
	private void showAvatarMenu(){
		ActionSheetNew sheet=new ActionSheetNew();
		Bundle bundle=new Bundle();
		bundle.putStringArray("com.didi.plugin.sdk.action.KEY_LIST_ITEM_ARRAY", ResourcesHelper.getStringArray(context, R.array.avatar_menu));
		sheet.setArguments(bundle);
		addFragment(sheet,bundle);
	}
	
	private void addFragment(Fragment fragment,Bundle bundle){
        if (fragment==null)
            return;
        if (context==null)
            return;
        // Only an activity's support FragmentManager can add the sheet, so any other context skips
        // the menu without notice.
        if (!(context instanceof SettingAccountActivity))
            return;
        FragmentManager manager=((SettingAccountActivity)context).getSupportFragmentManager();
        FragmentTransaction fragTransaction = manager.beginTransaction();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
		fragTransaction.add(fragment, fragment.getClass().getName());
		// commitAllowingStateLoss lets the sheet be added even after the activity state was saved,
		// though that addition may then be lost on restore.
		fragTransaction.commitAllowingStateLoss();
	}
	
	
	public void loadUserNick(){
		UserInfo userInfo=LegacyLoginFacade.e();
		// A missing or empty value leaves the previous nick in settingInfo and leaves the view
		// unchanged.
		if (userInfo!=null && !TextUtils.isEmpty(userInfo.j()))
			settingInfo.nick=userInfo.j();
		if (userInfo!=null && !TextUtils.isEmpty(userInfo.j()) && view!=null)
			view.showNickname(userInfo.j());
	}


	public void loadUserAvatar() {
		UserInfo userInfo = LegacyLoginFacade.e();
		if (userInfo!=null && !TextUtils.isEmpty(userInfo.v()))
            loadAvatarFromUrl(userInfo.v());
	}

	private void loadAvatarFromUrl(String url){
		if (context==null)
			return;
		// The load uses the application context, so Glide does not tie it to the activity's
		// lifecycle.
		Glide.with(context.getApplicationContext()).load(url).asBitmap().into(new SimpleTarget() {
			@Override
			public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
				showAvatarBitmap((Bitmap) resource, glideAnimation);
			}

			public void showAvatarBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				// A null bitmap shows a load-failure toast instead of updating the view.
				if (resource == null) {
					ToastUtils.showToast(context.getApplicationContext(), R.string.userinfo_load_fail);
				} else {
					if (view==null)
						return;
					view.showAvatar(resource);
				}
			}
		});
	}

	private boolean isLoggedIn(){
		return LegacyLoginFacade.e() != null;
	}
	
	private void initPictureHelper(Bundle savedInstanceState) {
		if (context==null)
			return;
		if (!(context instanceof SettingAccountActivity))
			return;
		pictureHelper=new ImagePicker((SettingAccountActivity)context);
		// Registering the presenter routes each finished image to onImageReady.
		pictureHelper.setCallback(this);
		if (savedInstanceState!=null){
			if (savedInstanceState.containsKey(pictureAvatarPathKey))
				pictureHelper.setPhotoPath(savedInstanceState.getString(pictureAvatarPathKey));
			if (savedInstanceState.containsKey(pictureAvatarPathKey))
				pictureHelper.setCropPath(savedInstanceState.getString(pictureCropPathKey));
		}
	}

	@Override
	public void onImageReady(File targetFile) {
		// A null file leaves both the shown avatar and settingInfo unchanged.
		if (targetFile!=null)
			showLocalImage(targetFile.getAbsolutePath());
	}
	
	private void showLocalImage(String loaclImageUrl){
		Bitmap bitmap= BitmapUtil.decodeScaledBitmap(loaclImageUrl, view.getAvatarSize());
        if (bitmap!=null && view!=null)
		    view.showAvatar(bitmap);
        // The path is stored even when decoding returned null, so a later saveNickname still
        // carries it.
        settingInfo.loaclImageUrl=loaclImageUrl;
	}

	
	/**
	 * Implementing Serializable lets it be written into a Bundle or an Intent extra.
	 */
	public static class UserSettingInfo implements Serializable{
		public String nick;
		public String loaclImageUrl;
	}
}
