/*
 * Runs a player-id and password form that, depending on the activity type passed in the launching
 * intent, either registers or logs in an account (TYPE_LOGIN) or binds one (TYPE_BIND). onCreate
 * loads the saved accounts into the shared accounts list, and refreshPlayerId fills the id field
 * from it. The drop-down icon opens AccountPopup, whose AccountAdapter renders that same list. The
 * register and main buttons validate the input, show a LoadingDialog and start a request through
 * an SDK handler or a login strategy. The result listeners that answer those requests are attached
 * in onResume and detached in onPause, and the static accessors let the separate listener classes
 * reach this activity's private state.
 */
package com.galnotra.sdk.domestic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.ButtonClickListener;
import com.galnotra.sdk.base.activity.CommonTitleActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.AccountRepository;
import com.galnotra.sdk.BindHandler;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.widget.DrawableEditText;
import com.galnotra.sdk.RegisterHandler;
import com.galnotra.sdk.domestic.widget.ProtocolWidget;
import com.galnotra.sdk.BindCallback;
import com.galnotra.sdk.LoginResultCallback;
import com.galnotra.sdk.RegisterCallback;
import com.galnotra.sdk.StrategyRegistry;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.DrawableHelper;
import com.galnotra.sdk.ToastHelper;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.HintTextDrawable;
import com.galnotra.sdk.RegisterLoginCallback;
import com.galnotra.sdk.RegisterLoginRequestCallback;
import com.galnotra.sdk.RegisterBindCallback;
import com.galnotra.sdk.RegisterIdTextWatcher;
import com.galnotra.sdk.RegisterPasswordTextWatcher;
import com.galnotra.sdk.RegisterUserDeleteClickListener;
import com.galnotra.sdk.RegisterUserSelectItemListener;
import com.galnotra.sdk.FormValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity
  extends CommonTitleActivity
  implements View.OnClickListener, BaseLoginStrategy.LoginListener, DrawableEditText.DrawableClickListener
{
  public static final String EXTRA_ACCOUNT_NAME = "account_name";
  public static final String EXTRA_ACTIVITY_TYPE = "activity_type";
  public static final String EXTRA_FROM = "from";
  /**
   * Compared with the "from" extra: when it matches, the main button is hidden and the bind-cancel
   * broadcast on back is skipped.
   */
  public static final String LOGIN_SUCCESS_ACTIVITY = "LoginSuccessActivity";
  private static final String TAG = "RegisterActivity";
  /**
   * Any activity type other than these two leaves the register and main buttons doing nothing
   * after validation, and no listeners are attached in onResume.
   */
  public static final int TYPE_BIND = 2;
  public static final int TYPE_LOGIN = 1;
  /**
   * Loaded in onCreate before anything reads it; refreshPlayerId, onDrawableClick, the adapter and
   * onDismiss all read it without a null check.
   */
  private List<User> accounts;
  /**
   * Built lazily on the first tap of the id field's drop-down icon, after layout, so the input's
   * measured width is already known.
   */
  private AccountPopup accountPopup = null;
  private int activityType = TYPE_LOGIN;
  private final ButtonClickListener clickListener;
  /**
   * The account shown in the id field; kept while it is still in accounts, otherwise replaced by
   * the first entry.
   */
  private User currentUser;
  private String from;
  private ImageView logoView;
  /**
   * Replaced on every new request; any showing instance is dismissed first so only one dialog is
   * on screen.
   */
  private LoadingDialog loadingDialog;
  private final LoginResultCallback loginStateCallback;
  private final RegisterCallback loginStateListener;
  /**
   * Recreated on each main-button press; a null result means that press sends no request.
   */
  private BaseLoginStrategy loginStrategy;
  private Button mainButton;
  private DrawableEditText passwordInput;
  private DrawableEditText playerIdInput;
  private ProtocolWidget protocolWidget;
  private Button registerButton;
  private final BindCallback resultHandler;
  private ImageView showPasswordButton;
  
  /**
   * The listeners are built once and kept final so that onPause removes exactly the instances
   * onResume added.
   */
  public RegisterActivity()
  {
    clickListener = new ButtonClickListener(this);
    loginStateCallback = new RegisterLoginCallback(this, this);
    loginStateListener = new RegisterLoginRequestCallback(this, this);
    resultHandler = new RegisterBindCallback(this);
  }
  
  // Accessors used by the listener classes of this activity.
  public static User setCurrentUser(RegisterActivity activity, User user)
  {
    activity.currentUser = user;
    return user;
  }
  
  public static LoadingDialog getLoadingDialog(RegisterActivity activity)
  {
    return activity.loadingDialog;
  }
  
  /**
   * Takes and returns a raw List; the same object is stored, so later changes made through it are
   * seen by the adapter.
   */
  public static List setAccounts(RegisterActivity activity, List accounts)
  {
    activity.accounts = accounts;
    return accounts;
  }
  
  public static String getFrom(RegisterActivity activity)
  {
    return activity.from;
  }
  
  public static DrawableEditText getPlayerIdInput(RegisterActivity activity)
  {
    return activity.playerIdInput;
  }
  
  public static DrawableEditText getPasswordInput(RegisterActivity activity)
  {
    return activity.passwordInput;
  }
  
  public static void refreshPlayerId(RegisterActivity activity)
  {
    activity.refreshPlayerId();
  }
  
  public static AccountPopup getAccountPopup(RegisterActivity activity)
  {
    return activity.accountPopup;
  }
  
  public static List getAccounts(RegisterActivity activity)
  {
    return activity.accounts;
  }
  
  /**
   * Example: with accounts [A, B] and currentUser B just deleted, the list is [A], B is no longer
   * contained, so A becomes current and its name fills the field.
   */
  private void refreshPlayerId()
  {
    if (!accounts.isEmpty())
    {
      if ((currentUser == null) || (!accounts.contains(currentUser))) {
        currentUser = accounts.get(0);
      }
      // Still null when the list's first element is itself null, in which case the field keeps its
      // old text.
      if (currentUser != null) {
        playerIdInput.setText(currentUser.getName());
      }
    }
    else
    {
      // With no accounts there is nothing to drop down, so the arrow drawable is removed as well;
      // onDismiss relies on this by not restoring it.
      playerIdInput.setText("");
      DrawableHelper.setRightDrawable(playerIdInput, null);
    }
    // Passes a null context, unlike onClick, and only picks the normal or dim left icon from the
    // result.
    if (FormValidator.validatePlayerId(null, playerIdInput.getText())) {
      DrawableHelper.setLeftDrawable(playerIdInput, R.drawable.lilith_sdk_domestic_login_player_id_left_icon);
    } else {
      DrawableHelper.setLeftDrawable(playerIdInput, R.drawable.lilith_sdk_domestic_login_player_id_left_icon_dim);
    }
  }
  
  @Override
  public boolean onDrawableClick(View view, int direction, Drawable drawable)
  {
    if (view == playerIdInput)
    {
      // Direction 2 is the only direction enabled on either input in onCreate, and both fields
      // carry their tappable drawable there.
      if (direction == 2)
      {
        if (accountPopup == null) {
          accountPopup = new AccountPopup(this);
        }
        if (accountPopup.isShowing())
        {
          accountPopup.dismiss();
        }
        else if (!accounts.isEmpty())
        {
          accountPopup.showAsDropDown(playerIdInput);
          return true;
        }
      }
      return false;
    }
    if (view == passwordInput)
    {
      if (direction == 2)
      {
        // Both branches show the same forgot-password notice and differ only in which customer
        // email string is inserted.
        if (SdkRuntime.getInstance().isShowLilith()) {
          ToastHelper.makeText(this, getString(R.string.lilith_sdk_domestic_forget_pass_notice, getString(R.string.lilith_sdk_domestic_customer_email)), Toast.LENGTH_SHORT).show();
        } else {
          ToastHelper.makeText(this, getString(R.string.lilith_sdk_domestic_forget_pass_notice, getString(R.string.lilith_sdk_domestic_customer_email_banana)), Toast.LENGTH_SHORT).show();
        }
        return true;
      }
      return false;
    }
    return false;
  }
  
  @Override
  public void onLoginFailed(int code, Map<String, String> map, BaseLoginStrategy strategy)
  {
    if ((loadingDialog != null) && (loadingDialog.isShowing())) {
      loadingDialog.dismiss();
    }
  }
  
  @Override
  public void onLoginSuccess(int code, Map<String, String> map, BaseLoginStrategy strategy) {}
  
  @Override
  protected void onBackPressedDefault()
  {
    // A bind started from anywhere but LOGIN_SUCCESS_ACTIVITY reports an unsuccessful result by
    // broadcast before the normal back handling closes the screen.
    if ((activityType == TYPE_BIND) && (!LOGIN_SUCCESS_ACTIVITY.equals(from)))
    {
      Intent intent = new Intent(SdkConstants.DataKeys.getSdkAction(this));
      intent.putExtra("type", 4);
      intent.putExtra("success", false);
      sendBroadcast(intent);
    }
    super.onBackPressedDefault();
  }
  
  @Override
  public void onClick(View view)
  {
    if (view == registerButton)
    {
      String playerId = playerIdInput.getText().toString();
      String password = passwordInput.getText().toString();
      if (FormValidator.validatePlayerId(this, playerId)
          && FormValidator.validatePassword(this, password))
      {
        boolean checked = true;
        // When the protocol widget is hidden, the agreement counts as accepted.
        if (protocolWidget.getVisibility() == View.VISIBLE) {
          checked = protocolWidget.getChecked();
        }
        if (FormValidator.validateProtocol(this, checked))
        {
          // Register-button path: TYPE_LOGIN goes to the RegisterHandler from getHandler(1),
          // TYPE_BIND to the BindHandler from getHandler(2); results arrive through the listeners
          // added in onResume.
          if (activityType != TYPE_LOGIN)
          {
            if (activityType == TYPE_BIND)
            {
              if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                loadingDialog.dismiss();
              }
              loadingDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
              loadingDialog.show();
              ((BindHandler)SdkRuntime.getInstance().getHandler(2)).bindPlayerAccount(playerId, password, null);
            }
          }
          else
          {
            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
              loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
            loadingDialog.show();
            ((RegisterHandler)SdkRuntime.getInstance().getHandler(1)).register(playerId, password, LoginType.TYPE_LILITH_LOGIN);
          }
        }
      }
    }
    else
    {
      if (view == mainButton)
      {
        String playerId = playerIdInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (!FormValidator.validatePlayerId(this, playerId)) {
          return;
        }
        if (!FormValidator.validatePassword(this, password)) {
          return;
        }
        boolean checked = true;
        if (protocolWidget.getVisibility() == View.VISIBLE) {
          checked = protocolWidget.getChecked();
        }
        if (!FormValidator.validateProtocol(this, checked)) {
          return;
        }
        // The strategy reads the credentials from this map under the keys "player_id" and "pass".
        Map<String, String> loginInfo = new HashMap<>();
        loginInfo.put("player_id", playerId);
        loginInfo.put("pass", password);
        loginStrategy = StrategyRegistry.createLoginStrategy(this, LoginType.TYPE_LILITH_LOGIN, this);
        // When the registry returns null, no dialog is shown and the press has no visible effect.
        if (loginStrategy != null)
        {
          if (activityType != TYPE_LOGIN)
          {
            if (activityType == TYPE_BIND)
            {
              if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                loadingDialog.dismiss();
              }
              loadingDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
              loadingDialog.show();
              loginStrategy.setLoginInfo(loginInfo).startBind();
            }
          }
          else
          {
            if ((loadingDialog != null) && (loadingDialog.isShowing())) {
              loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(this).setMessage(R.string.lilith_sdk_domestic_loading);
            loadingDialog.show();
            loginStrategy.setLoginInfo(loginInfo).startLogin();
          }
        }
      }
      else if (view == showPasswordButton)
      {
        // Ignored while the field is empty, so the icon state only changes when there is text to
        // reveal.
        Editable text = passwordInput.getText();
        if ((text != null) && (text.length() > 0))
        {
          // Changing the transformation method can move the caret, so the selection is saved here
          // and restored after the swap; a caret at 5 stays at 5.
          int selectionStart = passwordInput.getSelectionStart();
          int selectionEnd = passwordInput.getSelectionEnd();
          // Masked text becomes plain with the bright icon; plain text becomes masked with the dim
          // icon.
          if ((passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod))
          {
            passwordInput.setTransformationMethod(null);
            showPasswordButton.setImageDrawable(getResources().getDrawable(R.drawable.lilith_sdk_domestic_show_password));
          }
          else
          {
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            showPasswordButton.setImageDrawable(getResources().getDrawable(R.drawable.lilith_sdk_domestic_show_password_dim));
          }
          passwordInput.setSelection(selectionStart, selectionEnd);
        }
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // When the config switch is off or missing the screen closes at once; the return keeps the
    // view setup below from running.
    if (!SdkRuntime.getInstance().getReadableConfigInfo().getBoolean("lilith_sdk_switcher_login_lilith", false))
    {
      finish();
      return;
    }
    Intent intent = getIntent();
    if (intent != null)
    {
      from = intent.getStringExtra(EXTRA_FROM);
      // Defaults to TYPE_LOGIN when the extra is absent.
      activityType = intent.getIntExtra(EXTRA_ACTIVITY_TYPE, TYPE_LOGIN);
    }
    setContentView(R.layout.lilith_sdk_domestic_activity_register);
    playerIdInput = findViewById(R.id.player_id);
    passwordInput = findViewById(R.id.pass_word);
    protocolWidget = findViewById(R.id.widget_protocol);
    registerButton = findViewById(R.id.btn_register);
    showPasswordButton = findViewById(R.id.btn_show_password);
    logoView = findViewById(R.id.common_logo);
    mainButton = findViewById(R.id.btn_main);
    if (!SdkRuntime.getInstance().isShowLilith())
    {
      if (logoView != null) {
        logoView.setImageResource(R.drawable.lilith_sdk_domestic_banana_logo_title);
      }
    }
    if (SdkRuntime.getInstance().isHideLogo())
    {
      if (logoView != null) {
        logoView.setVisibility(View.INVISIBLE);
      }
    }
    // Hidden rather than removed, and onClick then treats the agreement as accepted.
    if (!SdkRuntime.getInstance().isShowProtocol()) {
      protocolWidget.setVisibility(View.INVISIBLE);
    }
    if (LOGIN_SUCCESS_ACTIVITY.equals(from)) {
      mainButton.setVisibility(View.GONE);
    }
    Window window = getWindow();
    if (window != null)
    {
      // Wrap content in both directions, centred, so the screen sits as a dialog-sized window.
      window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.CENTER);
    }
    // Set before refreshPlayerId, which removes it again when no accounts are saved.
    DrawableHelper.setRightDrawable(playerIdInput, R.drawable.lilith_sdk_domestic_login_pull_down);
    // Must be loaded before refreshPlayerId, which dereferences the list.
    accounts = ((AccountRepository)SdkRuntime.getInstance().getDbHelper(0)).getUsers(LoginType.TYPE_LILITH_LOGIN);
    refreshPlayerId();
    // The watchers are added only after refreshPlayerId has set the initial text, so that setText
    // does not reach them.
    playerIdInput.addTextChangedListener(new RegisterIdTextWatcher(this));
    passwordInput.setTransformationMethod(new PasswordTransformationMethod());
    passwordInput.addTextChangedListener(new RegisterPasswordTextWatcher(this));
    // The password field's tappable right drawable is a text hint; a tap on it shows the
    // forgot-password toast from onDrawableClick.
    DrawableHelper.setRightDrawable(passwordInput, new HintTextDrawable(getString(R.string.lilith_sdk_domestic_register_forget_passwd), getResources().getDimensionPixelSize(R.dimen.lilith_sdk_domestic_font_input), getResources().getColor(R.color.lilith_sdk_font_content_blue)));
    registerButton.setOnClickListener(clickListener);
    mainButton.setOnClickListener(clickListener);
    showPasswordButton.setOnClickListener(clickListener);
    playerIdInput.setDirectionEnable(2);
    playerIdInput.setDrawableClickListener(this);
    passwordInput.setDirectionEnable(2);
    passwordInput.setDrawableClickListener(this);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    if (activityType != TYPE_LOGIN)
    {
      if (activityType == TYPE_BIND) {
        removeListener(resultHandler);
      }
    }
    else
    {
      removeListener(loginStateListener);
      removeListener(loginStateCallback);
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    if (activityType != TYPE_LOGIN)
    {
      if (activityType == TYPE_BIND) {
        addListener(resultHandler, 0);
      }
    }
    else
    {
      addListener(loginStateListener, 0);
      addListener(loginStateCallback, 0);
    }
  }
  
  /**
   * Cached in each row's tag so recycled rows skip findViewById.
   */
  class ViewHolder
  {
    TextView titleText;
    View deleteButton;
    
    private ViewHolder() {}
  }
  
  /**
   * Reads the activity's accounts field directly, so notifyDataSetChanged reflects any change made
   * to that list, including replacement through setAccounts.
   */
  public class AccountAdapter
    extends BaseAdapter
  {
    public final RegisterActivity outer = RegisterActivity.this;
    private AccountAdapter() {}
    
    @Override
    public int getCount()
    {
      return accounts.size();
    }
    
    @Override
    public Object getItem(int position)
    {
      return accounts.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
      // Rows have no stable identity; the id is simply the position.
      return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      if (convertView == null)
      {
        convertView = RegisterActivity.this.getLayoutInflater().inflate(R.layout.lilith_sdk_domestic_login_account_item, null);
        holder = new ViewHolder();
        holder.titleText = convertView.findViewById(R.id.text);
        holder.deleteButton = convertView.findViewById(R.id.del_btn);
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }
      User user = (User)getItem(position);
      holder.titleText.setText(user.getName());
      // A new listener is bound on every call because a recycled row may now show a different
      // user.
      holder.deleteButton.setOnClickListener(new RegisterUserDeleteClickListener(this, user));
      return convertView;
    }
  }
  
  public class AccountPopup
    extends PopupWindow
    implements View.OnTouchListener, PopupWindow.OnDismissListener
  {
    public final RegisterActivity outer = RegisterActivity.this;
    private AccountAdapter adapter;
    
    public static AccountAdapter getAdapter(AccountPopup popup)
    {
      return popup.adapter;
    }
    
    AccountPopup(Context context)
    {
      super(context);
      setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // Width is fixed at construction from the input's measured width times the activity's
      // getScaleX(); with a measured width of 600 and a scale of 0.9 the popup is 540 pixels wide.
      setWidth((int)(playerIdInput.getMeasuredWidth() * RegisterActivity.this.getScaleX()));
      setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      // Outside touches are delivered to the interceptor below before the popup handles them.
      setOutsideTouchable(true);
      setTouchInterceptor(this);
      setOnDismissListener(this);
      View contentView = RegisterActivity.this.getLayoutInflater().inflate(R.layout.lilith_sdk_domestic_login_account_popview, null);
      setContentView(contentView);
      ListView listView = contentView.findViewById(R.id.list);
      adapter = new AccountAdapter();
      listView.setAdapter(adapter);
      // Item taps go to RegisterUserSelectItemListener, which receives both this popup and the
      // activity.
      listView.setOnItemClickListener(new RegisterUserSelectItemListener(this, RegisterActivity.this));
    }
    
    /**
     * Runs before every show, so the list is redrawn from the current accounts and the arrow flips
     * to point up; onDismiss flips it back.
     */
    private void refreshAdapter()
    {
      adapter.notifyDataSetChanged();
      DrawableHelper.setRightDrawable(playerIdInput, R.drawable.lilith_sdk_domestic_login_pull_up);
    }
    
    @Override
    public void onDismiss()
    {
      // With no accounts the right drawable was removed in refreshPlayerId, so no arrow is restored.
      if (!accounts.isEmpty()) {
        DrawableHelper.setRightDrawable(playerIdInput, R.drawable.lilith_sdk_domestic_login_pull_down);
      }
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
      // Consume outside touches on the drop-down icon so that it can toggle the popup itself.
      if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
      {
        // Raw screen coordinates are used because the drawable rect is compared in screen space,
        // not popup space.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        // Consuming the touch stops the popup's own outside dismissal, so the tap on the icon
        // reaches onDrawableClick, which dismisses it instead of dismissing and then reopening.
        if (playerIdInput.getDrawableRect(2).contains((int)rawX, (int)rawY)) {
          return true;
        }
      }
      return false;
    }
    
    @Override
    public void showAsDropDown(View anchor)
    {
      showAsDropDown(anchor, 0, 0);
    }
    
    @Override
    public void showAsDropDown(View anchor, int xOffset, int yOffset)
    {
      refreshAdapter();
      super.showAsDropDown(anchor, xOffset, (int)(yOffset - (1.0F - RegisterActivity.this.getScaleY()) * anchor.getMeasuredHeight()));
    }
    
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
      refreshAdapter();
      super.showAtLocation(parent, gravity, x, y);
    }
  }
}
