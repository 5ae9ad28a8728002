/*
 * Abstract base for the app's screens: on create it registers itself in PlayerApplication's
 * activity list, caches the display size and posts a call to the onUiReady hook; on destroy it
 * removes itself again. Permission requests go through AndPermission with one shared rationale
 * listener and one result listener, which forward to the overridable onPermissionsGranted and
 * onPermissionsDenied hooks. Toast and dialog helpers round it out.
 */
package com.xh.common.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.cwpplayer.utils.ClearTextHoverCache;
import com.zalnerex.cwpplayer.utils.PackageUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public abstract class BaseActivity<V,T extends XhBasePresenter<V>> extends XhBaseActivity<V,T> implements IBaseView {


    private static final String TAG = "BaseActivity";
    protected static final int PERMISSION_REQUEST_CODE = 1001;
    private static final int REQUEST_CODE_SETTING = 0x012c;   //权限设置

    /**
     * Filled in onCreate with index 0 as width and index 1 as height; calling getScreenWidth or
     * getScreenHeight before onCreate throws NullPointerException.
     */
    int[] widthHeight;


    /**
     * Rationale支持，使用AndPermission默认对话框。
     */
    private RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            AndPermission.rationaleDialog(BaseActivity.this, rationale).show();
        }
    };

    /**
     * 发起权限申请。
     */
    public void requestPermission(String... permissions) {
        AndPermission.with(this)
                .requestCode(PERMISSION_REQUEST_CODE)
                .permission(permissions)
                .rationale(mRationaleListener)
                .callback(mPermissionListener)
                .send();
    }

    /**
     * 自定义请求码
     *
     * @param requestCode 请求码
     */
    public void requestPermission(int requestCode, String... permissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permissions)
                .rationale(mRationaleListener)
                .callback(mPermissionListener)
                .send();
    }

    /**
     * 回调监听。
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            onPermissionsGranted(requestCode, grantedPermissions);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            onPermissionsDenied(requestCode, deniedPermissions);
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(BaseActivity.this, deniedPermissions)) {
                // The settings dialog is opened with REQUEST_CODE_SETTING, and its result comes
                // back through onActivityResult.
                AndPermission.defaultSettingDialog(BaseActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    /**
     * onRequestPermissionsResult回调在Activity/Fragment/Support
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission asks from its own screen and hands the result to the request's callback,
        // mPermissionListener, so nothing comes through here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean hasPermission(String... permissions) {
        return AndPermission.hasPermission(this, permissions);
    }


    /**
     * 权限申请到了
     */
    public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {
    }


    /**
     * 权限申请失败了
     */
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
        // The default reaction to denial; subclasses override to replace the toast.
        showToast("申请权限失败！");
    }

    public boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void alert(String msg, boolean isExit) {
        // The single button only dismisses the dialog.
        new AlertDialog.Builder(BaseActivity.this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                })
                .show();


    }

    @Override
    public void showToast(String msg) {
        // Null and empty messages are dropped silently; the resource-id overload below has no such
        // check.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showShortSafe(msg);
    }


    public void showToast(@StringRes int msg) {
        ToastUtils.showShortSafe(msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XHLog.d(TAG, "onCreate: " + getLocalClassName());

        // Registration happens after super.onCreate; for a PlayerActivity this also finishes
        // earlier PlayerActivity entries held by the application.
        PlayerApplication.getAppContext().addToActivityList(this);
        widthHeight = PackageUtil.getDisplaySize(this);

        // A posted Runnable runs on the UI thread only after onCreate returns, so whatever a
        // subclass sets up in its own onCreate is in place when onUiReady fires.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onUiReady();
            }
        });
    }

    @Override
    protected void onResume() {
        XHLog.d(TAG, "onResume: " + getLocalClassName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        XHLog.d(TAG, "onPause: " + getLocalClassName());
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        XHLog.d(TAG, "onDestroy: " + getLocalClassName());
        // The activity leaves the application's list before super.onDestroy, and the hover cache
        // is cleared after it.
        PlayerApplication.getAppContext().removeFromActivityList(this);
        super.onDestroy();
        ClearTextHoverCache.clearTextHoverCache();

    }



    @Override
    public void setContentView(@LayoutRes int layout) {
        super.setContentView(layout);
    }

    public int getScreenWidth() {
        return widthHeight[0];
    }

    public int getScreenHeight() {
        return widthHeight[1];
    }

    /**
     * Empty hook, called once per onCreate through the posted Runnable.
     */
    protected void onUiReady() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void setXHContentView() {
        super.setXHContentView();
    }

    /**
     * Puts up a toast with your given view
     */
    public void showToastMessage(String text, View layout) {
        // Only null text is skipped; an empty string still shows a toast, centered with the given
        // view.
        if (text == null) return;
        Toast t = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.setView(layout);
        t.show();
    }

    /**
     * Results are passed to super so fragments receive theirs. Other results, including
     * REQUEST_CODE_SETTING, are not handled unless a subclass overrides this.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isLauncherActivity() {
        // Every subclass reports true unless it overrides this.
        return true;
    }

    protected boolean isNeedHeadView() {
        return false;
    }


}
