/*
 * Shows the stored accounts in a drop-down under the player id input, logs the selected one in
 * again through the auto-login strategy, and adds buttons for the other enabled login methods.
 * onCreate and every onResume load the user list from the account repository and then call
 * refreshAccountInput, which sets currentUser and the input text. The popup's adapter reads the
 * same userList field. Listener classes built with this activity reach its private state through
 * the static accessors. Login result events arrive through loginCallback only between onResume and
 * onPause, and strategy failures come back to onFail.
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.ButtonClickListener;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.activity.CommonTitleActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.AccountRepository;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.domestic.widget.SmallLoginButton;
import com.galnotra.sdk.LoginResultCallback;
import com.galnotra.sdk.StrategyRegistry;
import com.galnotra.sdk.DrawableHelper;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.SwitchLoginCallback;
import com.galnotra.sdk.SwitchLoginStrategyListener;
import com.galnotra.sdk.SwitchUserDeleteClickListener;
import com.galnotra.sdk.SwitchUserSelectItemListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the player pick a stored account and log in with it again, or start another login method.
 * The stored user list is reloaded on every resume. While that list is non-empty, currentUser is
 * kept as one of its entries; an empty list leaves it null.
 */
@NotifyLifeCycle
public class SwitchLoginActivity extends CommonTitleActivity implements View.OnClickListener,  BaseLoginStrategy.LoginListener {
    /**
     * Shows the selected user's name. Tapping it toggles the account popup, and its right drawable
     * is the open or closed arrow.
     */
    private EditText playerIdInput;
    /**
     * Created on the first tap of the input, then reused for later taps.
     */
    private AccountPopupWindow accountPopup = null;
    private User currentUser;

    private Button loginButton;			//登录按钮

    private View  lilithLoginButton;
    private View mobileLoginButton;

    private LinearLayout loginButtonGroup;			//第三方登录按钮区域

    /**
     * Holds the auto-login strategy from the latest login-button tap and is replaced on each tap.
     */
    private BaseLoginStrategy loginStrategy;

    private ImageView logoImage;//banana logo or lilith logo

    /**
     * AccountAdapter reads this field at call time, so replacing it changes what the popup lists.
     */
    private List<User> userList;
    /**
     * Filled only by addLoginButton, keyed by each strategy's own type.
     */
    private final Map<LoginType, BaseLoginStrategy> strategyMap = new HashMap<LoginType, BaseLoginStrategy>();
    private final ButtonClickListener clickListener = new ButtonClickListener(this);
    private final LoginResultCallback loginCallback = new SwitchLoginCallback(this, this);

    private LoadingDialog loadingDialog;

    /**
     * Passed to each strategy-built button as its external click listener.
     */
    private final BaseLoginStrategy.LoginStrategyCallback strategyClickListener = new SwitchLoginStrategyListener(this);

    /**
     * Static accessors take the activity explicitly and expose its private fields to code outside
     * this class. The setters return the value they store.
     */
    public static User setCurrentUser(SwitchLoginActivity activity, User user) {
        activity.currentUser = user;
        return user;
    }

    public static LoadingDialog getLoadingDialog(SwitchLoginActivity activity) {
        return activity.loadingDialog;
    }

    public static LoadingDialog setLoadingDialog(SwitchLoginActivity activity, LoadingDialog dialog) {
        activity.loadingDialog = dialog;
        return dialog;
    }

    /**
     * The list passed in replaces the one the popup's adapter reads. Call refreshAccountInput
     * afterwards so the selection and the input text follow the new list.
     */
    public static List setUserList(SwitchLoginActivity activity, List users) {
        activity.userList = users;
        return users;
    }

    public static void refreshAccountInput(SwitchLoginActivity activity) {
        activity.refreshAccountInput();
    }

    public static AccountPopupWindow getAccountPopup(SwitchLoginActivity activity) {
        return activity.accountPopup;
    }

    public static List getUserList(SwitchLoginActivity activity) {
        return activity.userList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_domestic_activity_switch_login);
        playerIdInput = findViewById(R.id.player_id);
        loginButton = findViewById(R.id.btn_main);
        loginButtonGroup = findViewById(R.id.login_btn_group);

        logoImage = findViewById(R.id.common_logo);//find logo

        // The Lilith check and the hide-logo flag are tested independently, so both can apply: the
        // banana image is set and then hidden. INVISIBLE keeps the logo's space in the layout.
        if (!SdkRuntime.getInstance().isShowLilith()) {
            if (logoImage != null) {
                logoImage.setImageResource(R.drawable.lilith_sdk_domestic_banana_logo_title);
            }
        }
        if (SdkRuntime.getInstance().isHideLogo()) {
            if (logoImage != null) {
                logoImage.setVisibility(View.INVISIBLE);
            }
        }
        // Starts with the closed arrow. The popup swaps it to pull_up while open and back to
        // pull_down on dismiss.
        DrawableHelper.setRightDrawable(playerIdInput, R.drawable.lilith_sdk_domestic_login_pull_down);
        playerIdInput.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        // The list must be loaded before refreshAccountInput runs, because refreshAccountInput
        // reads it to pick and show the selected user.
        userList = ((AccountRepository)SdkRuntime.getInstance().getDbHelper(0)).getUsers();
        refreshAccountInput();

        /**
         * 第三方登录按钮设置
         */
        if (StrategyRegistry.isLoginTypeEnabled(LoginType.TYPE_QUICK_LOGIN)) {
            // Buttons go into loginButtonGroup in this order, each only when its type is enabled:
            // quick, mobile, Lilith, WeChat, QQ. Quick, WeChat and QQ buttons are built by their
            // strategies and click through strategyClickListener. The mobile and Lilith buttons
            // are SmallLoginButtons kept in fields so onClick can match them by reference.
            addLoginButton(StrategyRegistry.createLoginStrategy(this, LoginType.TYPE_QUICK_LOGIN, this), loginButtonGroup, null, strategyClickListener);
        }

        if(StrategyRegistry.isLoginTypeEnabled(LoginType.TYPE_MOBILE_LOGIN)) {
            mobileLoginButton = new SmallLoginButton(this)
                    .setIcon(getResources().getDrawable(R.drawable.lilith_sdk_domestic_mobile_login_icon2))
                    .setLabel(getResources().getString(R.string.lilith_sdk_domestic_mobile_login));
            mobileLoginButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mobileLoginButton.setOnClickListener(clickListener);
            loginButtonGroup.addView(mobileLoginButton);
        }

        if(StrategyRegistry.isLoginTypeEnabled(LoginType.TYPE_LILITH_LOGIN)) {
            lilithLoginButton = new SmallLoginButton(this)
                    .setIcon(getResources().getDrawable(R.drawable.lilith_sdk_domestic_lilith_login_icon2))
                    .setLabel(getResources().getString(R.string.lilith_sdk_domestic_lilith_login));
            lilithLoginButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            lilithLoginButton.setOnClickListener(clickListener);
            loginButtonGroup.addView(lilithLoginButton);
        }
        if (StrategyRegistry.isLoginTypeEnabled(LoginType.TYPE_WECHAT_LOGIN)) {
            addLoginButton(StrategyRegistry.createLoginStrategy(this, LoginType.TYPE_WECHAT_LOGIN, this), loginButtonGroup, null, strategyClickListener);
        }
        if (StrategyRegistry.isLoginTypeEnabled(LoginType.TYPE_QQ_LOGIN)) {
            addLoginButton(StrategyRegistry.createLoginStrategy(this, LoginType.TYPE_QQ_LOGIN, this), loginButtonGroup, null, strategyClickListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here as well as in onCreate, so accounts added or removed while another screen
        // was on top show when the user comes back. refreshAccountInput then drops a selection
        // that is no longer in the list.
        userList = ((AccountRepository)SdkRuntime.getInstance().getDbHelper(0)).getUsers();
        refreshAccountInput();
        // Login result events are handled only while resumed; onPause unregisters the same
        // callback.
        registerEventHandler(loginCallback, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterEventHandler(loginCallback);
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            // There is nothing to log in with when the list is empty, because refreshAccountInput
            // sets currentUser to null then.
            if (currentUser == null) {
                return ;
            }
            // The uid is turned into a string by concatenation, and the stored token is sent as
            // the password.
            Map<String, String> params = new HashMap<>();
            params.put("player_id", "" + currentUser.getAppUid());
            params.put("pass", currentUser.getAppToken());
            Bundle extras = new Bundle();
            LoginType loginType = currentUser.getLoginType();
            // type and auth_type are added only when not -1. With getLoginType() = 2 and
            // getAuthType() = -1, the extras carry type "2" and user_name but no auth_type.
            if (loginType != null) {
                if (loginType.getLoginType() != -1) {
                    extras.putString("type", "" + loginType.getLoginType());
                }
                if (loginType.getAuthType() != -1) {
                    extras.putString("auth_type", "" + loginType.getAuthType());
                }
            }

            extras.putString("user_name", currentUser.getName());
            // A new auto-login strategy is created on every tap. If the registry returns null, no
            // dialog is shown and the tap has no effect.
            loginStrategy = StrategyRegistry.createLoginStrategy(this, LoginType.TYPE_AUTO_LOGIN, this);

            if(loginStrategy != null){
                // Any dialog from an earlier tap is dismissed first, so one loading dialog is up
                // at a time; onFail dismisses it when the login fails.
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
                loadingDialog.show();
                loginStrategy.setLoginInfo(params).startLogin(extras);
            }

        } else if (view == playerIdInput) {
            // The popup is built on the first tap rather than in onCreate. Its constructor sizes
            // it from the input's measured width, which is only known once the view has been laid
            // out.
            if (accountPopup == null) {
                accountPopup = new AccountPopupWindow(this);
            }
            // Acts as a toggle. With no stored users the popup is not opened.
            if (accountPopup.isShowing()) {
                accountPopup.dismiss();
            } else {
                if (!userList.isEmpty()) {
                    accountPopup.showAsDropDown(playerIdInput);
                }
            }
       } else if (view == lilithLoginButton) {
            // The Lilith and mobile buttons open their own login activity in login mode. This
            // activity is not finished, so it stays in the back stack.
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra(RegisterActivity.EXTRA_ACTIVITY_TYPE, RegisterActivity.TYPE_LOGIN);
            startActivity(intent);
        } else if (view == mobileLoginButton) {
            Intent intent = new Intent(this, MobileLoginActivity.class);
            intent.putExtra(MobileLoginActivity.EXTRA_ACTIVITY_TYPE, MobileLoginActivity.TYPE_LOGIN);
            startActivity(intent);
        }
    }

    private void addLoginButton(BaseLoginStrategy strategy, ViewGroup layout, Map<String, String> params, BaseLoginStrategy.LoginStrategyCallback callback) {
        // Returns quietly when the registry gave no strategy for this type.
        if(strategy == null || layout == null) {
            return;
        }
        // The strategy is recorded even when it builds no button.
        strategyMap.put(strategy.getType(), strategy);
        // All three callers pass null params and the same strategyClickListener.
        View button = strategy.setLoginInfo(params).setExternalClickListener(callback).createLoginButton(1);
        if(button != null) {
            layout.addView(button);
        }
    }


    /**
     * Caches a row's name and delete views in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView nameText;//账号显示view
        View deleteButton;

        private ViewHolder() {
        }
    }

    /**
     * Drop-down that lists the stored users under the player id input. Opening it refreshes the
     * rows and flips the arrow up; closing it flips the arrow back down.
     */
    public class AccountPopupWindow extends PopupWindow implements View.OnTouchListener, PopupWindow.OnDismissListener {

        public final SwitchLoginActivity outer = SwitchLoginActivity.this;
        private AccountAdapter adapter;//取列表值的适配器

        public static AccountAdapter getAdapter(AccountPopupWindow popup) {
            return popup.adapter;
        }

        AccountPopupWindow(Context context) {
            super(context);
            // A background drawable is set so that, together with setOutsideTouchable(true), a
            // touch outside closes the popup.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is the input's measured width times getScaleX(), cut to an int. For example,
            // 600 px at scale 0.8 gives 480 px.
            setWidth((int)(playerIdInput.getMeasuredWidth()*getScaleX()));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            // Lets onTouch below see touches before the popup handles them.
            setTouchInterceptor(this);
            setOnDismissListener(AccountPopupWindow.this);
            View view = getLayoutInflater().inflate(R.layout.lilith_sdk_domestic_login_account_popview, null);
            setContentView(view);
            ListView listView = view.findViewById(R.id.list);
            adapter = new AccountAdapter();
            listView.setAdapter(adapter);
            // Row taps go to SwitchUserSelectItemListener, which gets both this popup and the
            // activity.
            listView.setOnItemClickListener(new SwitchUserSelectItemListener(this, SwitchLoginActivity.this));
        }

        private void refreshList() {
            // Re-reads userList, so a list replaced through setUserList shows up when the popup
            // opens.
            adapter.notifyDataSetChanged();
            DrawableHelper.setRightDrawable(playerIdInput, R.drawable.lilith_sdk_domestic_login_pull_up);
        }

        @Override
        public void showAsDropDown(View anchor) {
            // Routes the two-argument form through the three-argument override, so every show path
            // refreshes first.
            showAsDropDown(anchor, 0, 0);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {
            refreshList();
            // The y offset is reduced by the share (1 - scaleY) of the input's measured height.
            // With scaleY 0.8 and a height of 100 px, (1 - 0.8) * 100 = 20, so yoff 0 becomes -20
            // and the popup sits 20 px higher. The int cast drops any fraction.
            super.showAsDropDown(anchor, xoff, (int) (yoff-(1-getScaleY())*playerIdInput.getMeasuredHeight()));
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            refreshList();
            super.showAtLocation(parent, gravity, x, y);
        }

        @Override
        public void onDismiss() {
            // With an empty list the arrow is left as refreshAccountInput set it, which is removed.
            if (!userList.isEmpty()) {
                DrawableHelper.setRightDrawable(playerIdInput, R.drawable.lilith_sdk_domestic_login_pull_down);
            }
        }

        /**
         * Consumes outside touches that land on the player id input
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // An outside touch that lands on the input itself is consumed, so the popup stays open
            // and the input's own click then finds it showing and dismisses it. Without this, the
            // outside touch would close the popup and that same click would open it again.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                final int rawX = (int)event.getRawX();
                final int rawY = (int)event.getRawY();
                Rect rect = new Rect();
                playerIdInput.getGlobalVisibleRect(rect);
                if (rect.contains(rawX, rawY)) {
                    return true;
                }
            }
            // All other touches get the default handling, so taps elsewhere outside still close
            // the popup.
            return false;
        }
    }

    /**
     * Adapter over userList, read at call time. Row ids are simply the positions.
     */
    public class AccountAdapter extends BaseAdapter {
        public final SwitchLoginActivity outer = SwitchLoginActivity.this;

        private AccountAdapter() {
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                // A row is inflated only when there is no view to recycle. Recycled rows get their
                // holder back from the tag.
                view = getLayoutInflater().inflate(R.layout.lilith_sdk_domestic_login_account_item, null);
                holder = new ViewHolder();
                holder.nameText = view.findViewById(R.id.text);
                holder.deleteButton = view.findViewById(R.id.del_btn);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            User user = (User)getItem(position);
            holder.nameText.setText(user.getName());
            // A new delete listener is bound on every call, because a recycled row may now show a
            // different user.
            holder.deleteButton.setOnClickListener(new SwitchUserDeleteClickListener(this, user));
            return view;
        }
    }

    /**
     * With users stored, it keeps the current selection if User.equals still finds it in the list,
     * otherwise selects the first entry, then shows that user's name. With no users, it clears the
     * selection and the text, dims the left icon and removes the drop-down arrow.
     */
    private void refreshAccountInput() {
        if (!userList.isEmpty()) {
            // Example: after a reload in which the previously selected user was deleted, contains
            // returns false and the first entry becomes current.
            if (currentUser == null || !userList.contains(currentUser)) {
                currentUser = userList.get(0);
            }
            if (currentUser != null) {
                playerIdInput.setText(currentUser.getName());
                DrawableHelper.setLeftDrawable(playerIdInput, R.drawable.lilith_sdk_domestic_login_player_id_left_icon);
            }
        } else {
            currentUser = null;
            playerIdInput.setText("");
            DrawableHelper.setLeftDrawable(playerIdInput, R.drawable.lilith_sdk_domestic_login_player_id_left_icon_dim);
            DrawableHelper.setRightDrawable(playerIdInput, null);
        }
    }

    @Override
    public void onSuccess(int code, Map<String, String> data, BaseLoginStrategy strategy) {

    }

    @Override
    public void onFail(int code, Map<String, String> data, BaseLoginStrategy strategy) {
        // Hides the dialog shown by the login-button tap, so the screen can be used again for
        // another try.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
