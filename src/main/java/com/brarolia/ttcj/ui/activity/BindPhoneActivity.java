/*
 * Binds or changes the account's phone number using SMS codes. The "type" extra picks the mode.
 * Type 0 sends phone, code and the current user's unionid to WxBindPresenter in one step. Any
 * other type is a two-step change. First the current phone and code are kept locally, then the
 * form is cleared for the new phone and code, and both pairs go to ReplaceBindPhonePresenter. Both
 * presenters report under wxBindTag, so one branch of onDataLoaded updates the cached user's
 * mobile, finishes and posts 25. Text watchers format the phone as 3-4-4 digits and drive the
 * enabled state of both buttons. A 60-second countdown after each code request locks the get-code
 * button.
 */
package com.brarolia.ttcj.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.brarolia.ttcj.R;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.UserInfo;
import com.brarolia.ttcj.presenter.ReplaceBindPhonePresenter;
import com.brarolia.ttcj.presenter.WxBindPresenter;
import com.brarolia.ttcj.presenter.GetCodePresenter;
import com.brarolia.ttcj.http.HttpTransformer;
import com.brarolia.ttcj.view.base.BaseActivity2;
import com.brarolia.ttcj.util.ToastUtils;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ShapeUtils;
import com.brarolia.ttcj.util.ActivityUtils;
import com.brarolia.ttcj.util.KeyboardUtils;
import com.brarolia.ttcj.util.ClipboardUtils;
import com.brarolia.ttcj.rxbus.RxBus;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.brarolia.ttcj.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BindPhoneActivity extends BaseActivity2 {
    TextView getCodeTv;

    TextView loginTv;
    PublicTitle titleBar;
    ImageView clearIv;

    String getCodeTag = "getCode";
    String wxBindTag = "wxBindPhone";
    String replaceTag = "ReplaceBindPhonePresenter";
    GetCodePresenter getCodePresenter;
    WxBindPresenter bindPresenter;
    ReplaceBindPhonePresenter replacePresenter;
    /**
     * Held so the countdown can be cancelled when the change flow moves to its second step.
     */
    Disposable countdownDisposable;
    /**
     * While true, the phone watchers leave the get-code button alone so typing cannot re-enable it
     * mid-countdown.
     */
    boolean countingDown = false;
    EditText phoneEt;
    EditText codeEt;
    private UserInfo userInfo;
    int type = 0;
    /**
     * Only used when type is not 0. At 0 the user is verifying the current phone; at 1 they are
     * entering the new one.
     */
    int step = 0;
    String phone;
    String code;
    String newPhone;
    String newCode;

    /**
     * 获取验证码倒计时，每秒更新一次
     */
    private void startCountdown() {
        // interval emits 0, 1, 2, … each second, and take(61) stops after 61 ticks. The map turns
        // tick 0 into 60 and tick 60 into 0, so the label counts 60 down to 0. Completion then
        // re-enables the button. bindUntilEvent ends the stream when the activity is destroyed.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .take(61) // 从60倒数到0
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) {
                        return 60L - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long remaining) {
                        // Set on every tick so the text watchers see the countdown as running.
                        countingDown = true;
                        getCodeTv.setEnabled(false);
                        getCodeTv.setText(ActivityUtils.formatString(R.string.login_re_getcode, remaining));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        countingDown = false;
                        setGetCodeEnabled(true);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Runs after the tick showing 0 and restores the default label and the
                        // enabled colour.
                        countingDown = false;
                        setGetCodeEnabled(true);
                    }
                });
    }

    /**
     * 设置获取验证码按钮状态
     */
    private void setGetCodeEnabled(boolean enabled) {
        // Also resets the label to the default text, so it is only called when no countdown label
        // needs to stay.
        getCodeTv.setEnabled(enabled);
        if (enabled) {
            getCodeTv.setTextColor(ActivityUtils.getColor(R.color.color_0a63f6));
        } else {
            getCodeTv.setTextColor(ActivityUtils.getColor(R.color.color_959595));
        }
        getCodeTv.setText(R.string.login_getcode);
    }

    /**
     * Disposing does not fire the completion action, so callers must reset the button and
     * countingDown themselves.
     */
    private void cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    public void onItemClick(View v, Object tag) {
        // Runs before every click so the keyboard never covers the next state.
        KeyboardUtils.hideKeyboard(phoneEt);

        switch (v.getId()) {
            case R.id.activity_login_clear_iv:
                phoneEt.setText("");
                break;

            case R.id.back_iv:
                finish();
                break;
            case R.id.activity_login_getcode_tv://获取验证码
                if (getCodePresenter == null) {
                    getCodePresenter = new GetCodePresenter(getCodeTag, this);
                }
                // Spaces added by the formatter are stripped before sending. Type 0 sends "4", and
                // both steps of the change flow send "5".
                if (type == 0)
                    getCodePresenter.getCode(phoneEt.getText().toString().replaceAll(" ", ""), "4");
                else
                    getCodePresenter.getCode(phoneEt.getText().toString().replaceAll(" ", ""), "5");

                break;
            case R.id.login_tv:
                if (type == 0) {
                    phone = phoneEt.getText().toString().replaceAll(" ", "");
                    code = codeEt.getText().toString();


                    bindPresenter = new WxBindPresenter(wxBindTag, this);
                    Map<String, String> params = new HashMap<>();
                    params.put("phone", phone);
                    params.put("code", code);
                    // The unionid comes from the cached current user, so one must be set before
                    // this screen is used.
                    params.put("unionid", AMTApplication.getCurrentUser().getUnionid());
                    bindPresenter.bind(params);
                } else {
                    // Step 0 makes no request. The old phone and code are kept in fields and sent
                    // together with the new pair in step 1.
                    if (step == 0) {
                        phone = phoneEt.getText().toString().replaceAll(" ", "");
                        code = codeEt.getText().toString();

                        step = 1;
                        titleBar.setTitleTv("更换手机号");
                        loginTv.setText("确认更换");
                        phoneEt.setText("");
                        codeEt.setText("");

                        // The countdown is reset by hand because disposing skips the completion
                        // action, so the new phone can request a code at once.
                        cancelCountdown();
                        getCodeTv.setEnabled(true);
                        countingDown = false;
                        getCodeTv.setTextColor(ActivityUtils.getColor(R.color.color_0a63f6));
                        getCodeTv.setText(R.string.login_getcode);
                    } else {
                        newPhone = phoneEt.getText().toString().replaceAll(" ", "");
                        newCode = codeEt.getText().toString();


                        // Built with wxBindTag, so its success is handled by the same onDataLoaded
                        // branch as binding.
                        replacePresenter = new ReplaceBindPhonePresenter(wxBindTag, this);
                        Map<String, String> params = new HashMap<>();
                        params.put("phone", phone);
                        params.put("code", code);
                        params.put("new_phone", newPhone);
                        params.put("new_code", newCode);
                        replacePresenter.bind(params);
                    }

                }

                break;
            case R.id.public_title_left:
                finish();
                break;
        }
    }

    @Override
    public void showLoading(String tag) {
        showLoading(R.string.loading_hint, true);
    }

    @Override
    public void onError(String tag, String errorCode, String errorInfo) {
        // Errors that arrive while the activity is finishing are dropped instead of toasted.
        if (!isFinishing()) {
            showToast(errorInfo);
        }
    }

    @Override
    public void hideLoading(String tag) {
        hideLoading();
    }

    /**
     * A code response toasts and starts the countdown. A bind or change response stores the new
     * mobile on the cached user; type 0 stores phone and other types store newPhone.
     */
    @Override
    public void onDataLoaded(String tag, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals(getCodeTag, tag)) {
                showToast(R.string.login_getcode_suc);
                startCountdown();
            } else if (TextUtils.equals(wxBindTag, tag)) {
                if (type == 0) {
                    UserInfo userInfoDB = AMTApplication.getCurrentUser();

                    userInfoDB.setMobile(phone);
                    AMTApplication.setCurrentUser(userInfoDB);
                    ToastUtils.showShort("手机号绑定成功");
                } else {
                    ToastUtils.showShort("手机号更换成功");
                    UserInfo userInfoDB = AMTApplication.getCurrentUser();
                    userInfoDB.setMobile(newPhone);
                    AMTApplication.setCurrentUser(userInfoDB);
                }


                finish();
                // Posted after finish() with an empty payload so other screens can refresh.
                RxBus.getDefault().post(25, "");

            }
        }
    }

    @Override
    public void initData() {
        bindTextWatchers();

    }

    @Override
    public void initListener() {
        ClickUtils.setOnClick(getCodeTv, this);
        ClickUtils.setOnClick(loginTv, this);
        ClickUtils.setOnClick(clearIv, this);
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A missing extra gives type 0, the single-step bind mode.
        type = getIntent().getIntExtra("type", 0);
        userInfo = AMTApplication.getCurrentUser();
        titleBar = findViewById(R.id.public_title_fl);
        phoneEt = findViewById(R.id.activity_login_mobile_et);
        codeEt = findViewById(R.id.activity_login_getcode_et);
        getCodeTv = findViewById(R.id.activity_login_getcode_tv);
        loginTv = findViewById(R.id.login_tv);
        clearIv = findViewById(R.id.activity_login_clear_iv);
        if (type == 0) {
            titleBar.setTitleTv("绑定手机");
            loginTv.setText("确定");
        } else {
            titleBar.setTitleTv("当前手机验证");
            loginTv.setText("下一步");
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void bindTextWatchers() {
        char[] chars_pass = getString(R.string.password_limit).toCharArray();

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String text = s.toString();
                int count_text = text.length();

                // count 0 means characters were removed. Deleting the 5th character of "138 1"
                // leaves "138 " with length 4, which is cut to "138" so no trailing separator
                // remains. Length 9 works the same way at the second gap.
                if (count == 0) {
                    if (count_text == 4) {
                        phoneEt.setText(s.subSequence(0, 3));
                    }
                    if (count_text == 9) {
                        phoneEt.setText(s.subSequence(0, 8));
                    }
                }
                // A single typed character that makes the length 4 or 9 gets a space before it.
                // For example, "1381" becomes "138 1" and "138 12345" becomes "138 1234 5", giving
                // 3-4-4 groups. The re-entrant call from setText reports the whole new length as
                // count, so it does not match these cases again.
                if (count == 1) {
                    if (count_text == 4) {
                        String head = s.subSequence(0, 3).toString();
                        String ends = s
                                .subSequence(3, count_text)
                                .toString();
                        phoneEt.setText(head + " " + ends);
                    }
                    if (count_text == 9) {
                        String head = s.subSequence(0, 8).toString();
                        String ends = s
                                .subSequence(8, count_text)
                                .toString();
                        phoneEt.setText(head + " " + ends);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // setText moves the caret to the start, so it is put back at the end after every
                // change.
                phoneEt.setSelection(phoneEt.getText().toString().length());
            }
        });

        final Observable<CharSequence> observableUserNamePass = RxTextView
                .textChanges(phoneEt);
        Observable<CharSequence> observablePasswordPass = RxTextView
                .textChanges(codeEt);

        // Bold text and the clear icon follow whether the phone field is empty. The get-code
        // button is enabled only when the stripped text passes isMobile and no countdown is
        // running.
        observableUserNamePass.compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence charSequence) {
                if (charSequence.length() > 0) {
                    phoneEt.getPaint().setFakeBoldText(true);
                    clearIv.setVisibility(View.VISIBLE);

                } else {
                    phoneEt.getPaint().setFakeBoldText(false);
                    clearIv.setVisibility(View.GONE);
                }

                if (!countingDown) {
                    if (ClipboardUtils.isMobile(charSequence.toString().replaceAll(" ", ""))) {

                        setGetCodeEnabled(true);

                    } else {
                        setGetCodeEnabled(false);
                    }
                }
            }
        });

        observablePasswordPass.compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence charSequence) {

                if (charSequence.length() > 0) {
                    codeEt.getPaint().setFakeBoldText(true);
                } else {
                    codeEt.getPaint().setFakeBoldText(false);
                }
            }
        });

        observableUserNamePass.compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence charSequence) {
                if (!countingDown) {
                    if (ClipboardUtils.isMobile(charSequence.toString().replaceAll(" ", ""))) {

                        setGetCodeEnabled(true);

                    } else {
                        setGetCodeEnabled(false);
                    }
                }
            }
        });


        // textChanges emits each field's current text when subscribed, so the submit state is
        // computed at once. The result is true only when isMobile accepts the stripped phone and
        // the code is exactly 6 characters; a 5-character code like "12345" keeps submit disabled.
        Observable.combineLatest(observableUserNamePass,
                observablePasswordPass,
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence, CharSequence charSequence2) {
                        return ClipboardUtils.isMobile(charSequence.toString().replaceAll(" ", "")) && charSequence2.toString().length() == 6;

                    }
                }).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(new HttpTransformer<Boolean>()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {

                // The enabled and disabled states use the same shape and differ only in the colour
                // resource applied.
                if (aBoolean) {

                    loginTv.setEnabled(true);
                    ShapeUtils.setShapeBackground(loginTv, 0, 0, 50, R.color.color_1d1d1d);
                } else {
                    loginTv.setEnabled(false);
                    ShapeUtils.setShapeBackground(loginTv, 0, 0, 50, R.color.color_501d1d1d);

                }
            }
        });

    }

}
