/*
 * Runs the password-reset screen: the user enters a phone number, requests a verification code,
 * then submits the code with a new password. initVariable binds the views, initListener routes
 * every button to onClick and adds watchers that show each clear icon only while its field has
 * text, and initView prefills the phone and code from the launch bundle. getVerifyCode and
 * verifyState share mVerifyState, so only one code request or countdown runs at a time; a
 * successful send starts schedule(), whose timer releases the flag through verifyEnd() when it
 * finishes. resetPassword checks the inputs locally, then on success opens AccountLoginActivity
 * carrying the phone and password.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.widget.MyTextWatcher;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.plugin.utils.VerifyUtil;
import com.velvonex.sdk.mkt.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * des: 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText mPhoneNumber;
    private EditText mVerifyCode;
    private ImageView mPhoneDelete;
    private ImageView mVerifyCodeDelete;
    private Button mGetVerifyCode;
    private Button mResetPassword;
    private TextView mContactService;
    private EditText mPassword;
    private ImageView mPasswordDelete;
    private ImageView mPasswordVisibility;
    /**
     * False means the password is masked; setPasswordVisibility() flips it on each tap.
     */
    private boolean mIsPasswordVisibility = false;
    /**
     * Set by verifyState() when a code request starts, and cleared by verifyEnd() on a failed send
     * or when the countdown reaches zero; while it is true, taps on the get-code button do
     * nothing.
     */
    private final AtomicBoolean mVerifyState = new AtomicBoolean(false);// 验证码获取状态
    /** The running code countdown, cancelled when the screen is destroyed. */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer is null until a code has been sent successfully; cancelling here stops the
        // countdown from posting UI updates after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void initVariable() {
        mBack = findViewById(R.id.jh_back);
        mPhoneNumber = findViewById(R.id.jh_edit_phone);
        mVerifyCode = findViewById(R.id.jh_edit_verify_code);
        mPhoneDelete = findViewById(R.id.jh_phone_delete);
        mVerifyCodeDelete = findViewById(R.id.jh_verify_code_delete);
        mGetVerifyCode = findViewById(R.id.jh_get_verify_code);
        mResetPassword = findViewById(R.id.jh_reset_password);
        mContactService = findViewById(R.id.jh_contact_service);
        mPassword = findViewById(R.id.jh_edit_password);
        mPasswordDelete = findViewById(R.id.jh_password_delete);
        mPasswordVisibility = findViewById(R.id.jh_password_visibility);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGetVerifyCode.setOnClickListener(this);
        mPhoneDelete.setOnClickListener(this);
        mVerifyCodeDelete.setOnClickListener(this);
        mResetPassword.setOnClickListener(this);
        mContactService.setOnClickListener(this);

        mPhoneNumber.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // INVISIBLE keeps the icon's space in the layout; the whole field text is
                // re-checked on every change, so the icon tracks deletes and pastes alike.
                mPhoneDelete.setVisibility(mPhoneNumber.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mVerifyCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                mVerifyCodeDelete.setVisibility(mVerifyCode.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mPasswordDelete.setOnClickListener(this);
        mPasswordVisibility.setOnClickListener(this);
        mPassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                mPasswordDelete.setVisibility(mPassword.getText().toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void initView() {
        // The bundle may be absent or empty, in which case both fields stay blank; otherwise the
        // phone and code from the caller are prefilled.
        Bundle bundle = getIntent().getBundleExtra(ACTION_PARAMS);
        if (null != bundle && !bundle.isEmpty()) {
            mPhoneNumber.setText(bundle.getString("phone"));
            mVerifyCode.setText(bundle.getString("verify_code"));
        }
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_forget_password;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; a click from any other view falls through and does nothing.
        int id = view.getId();
        if (id == R.id.jh_back) {
            back();
        } else if (id == R.id.jh_phone_delete) {
            phoneDelete();
        } else if (id == R.id.jh_verify_code_delete) {
            verifyCodeDelete();
        } else if (id == R.id.jh_get_verify_code) {
            getVerifyCode();
        } else if (id == R.id.jh_reset_password) {
            resetPassword();
        } else if (id == R.id.jh_contact_service) {
            contactService();
        } else if (id == R.id.jh_password_delete) {
            passwordDelete();
        } else if (id == R.id.jh_password_visibility) {
            setPasswordVisibility();
        }
    }

    /**
     * 删除密码
     */
    private void passwordDelete() {
        mPassword.setText("");
    }

    /**
     * 设置密码可见和不可见
     */
    private void setPasswordVisibility() {
        // The password starts masked, so the first tap switches to plain text through
        // HideReturnsTransformationMethod and shows the visible icon; the next tap restores
        // PasswordTransformationMethod and the invisible icon.
        if (!mIsPasswordVisibility) {
            mPasswordVisibility.setImageResource(R.drawable.jh_password_visible);
            HideReturnsTransformationMethod hideReturnsTransformationMethod =
                    HideReturnsTransformationMethod.getInstance();
            mPassword.setTransformationMethod(hideReturnsTransformationMethod);
        } else {
            TransformationMethod passwordTransformationMethod =
                    PasswordTransformationMethod.getInstance();
            mPassword.setTransformationMethod(passwordTransformationMethod);
            mPasswordVisibility.setImageResource(R.drawable.jh_password_invisible);
        }
        mIsPasswordVisibility = !mIsPasswordVisibility;
    }

    /**
     * 删除手机号
     */
    private void phoneDelete() {
        mPhoneNumber.setText("");
    }

    /**
     * 删除验证码
     */
    private void verifyCodeDelete() {
        mVerifyCode.setText("");
    }

    // 倒计时
    private void schedule() {
        // A daemon timer, so this thread alone does not keep the process alive; it is cancelled
        // when the count reaches zero or the screen is destroyed.
        final Timer timer = new Timer(true);
        mTimer = timer;
        // Counts down from 60. Each tick shows the current value and then decrements it, so the
        // label reads 60s, 59s ... 1s, and the reset happens on the 61st tick, about 60 seconds
        // after the start.
        TimerTask timerTask = new TimerTask() {
            // 秒数
            private int time = 60;

            @Override
            public void run() {
                // The timer thread only posts to the UI thread, so time is read and changed inside
                // the posted Runnable and views are touched only on the UI thread.
                ThreadPoolUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // At zero the state flag is released first so a new request can start,
                        // then the timer is cancelled and the button gets back its clickable
                        // default text and look.
                        if (time == 0) {
                            verifyEnd();
                            timer.cancel();
                            mGetVerifyCode.setClickable(true);
                            // 将剩余时间设置为默认值
                            mGetVerifyCode.setText("获取验证码");
                            mGetVerifyCode.setBackground(getResources().getDrawable(
                                    R.drawable.jh_selector_verification_code_button));
                        } else if (time >= 10) {
                            // Two-digit values use the tight format; single digits get spaces
                            // around them, e.g. 9 shows as 重新获取( 9s ).
                            mGetVerifyCode.setText(String.format("重新获取(%ss)", time--));
                        } else {
                            mGetVerifyCode.setText(String.format("重新获取( %ss )", time--));
                        }
                    }
                });
            }
        };
        // Zero delay shows the first label at once, then one tick follows every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        final String phoneNumber = mPhoneNumber.getText().toString().trim();
        // After trim() an all-whitespace number is empty too; it is rejected before the state flag
        // is touched, so it never blocks later requests.
        if (phoneNumber.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }
        // compareAndSet succeeds only when no request or countdown is in progress; otherwise the
        // tap is ignored with no message.
        if (verifyState()) {
            showMyDialog();
            HttpHelperUtils.sendCode(phoneNumber, 3,
                    "", new HttpCallBack<String>() {
                        @Override
                        public void onFinished(ResponseResult<String> responseResult) {
                            hideMyDialog();
                            // Status code 1 counts as success: the button is disabled and the
                            // countdown starts, and the state flag stays set until it ends. Any
                            // other code releases the flag at once and shows the server's message.
                            if (responseResult.getStatusCode() == 1) {
                                showToast("验证码已发送，请注意查收");
                                mGetVerifyCode.setClickable(false);
                                mGetVerifyCode.setBackground(getResources().getDrawable(
                                        R.drawable.jh_verification_code_disable));
                                schedule();
                            } else {
                                verifyEnd();
                                showToast(responseResult.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 标记验证码获取状态
     *
     * @return true:开始获取验证码
     */
    private boolean verifyState() {
        // Returns true only for the caller that moves the flag from false to true.
        return mVerifyState.compareAndSet(false, true);
    }

    /**
     * 标记验证码获取结束
     */
    private void verifyEnd() {
        // Clears the flag only when it is set; calling it while it is false changes nothing.
        mVerifyState.compareAndSet(true, false);
    }

    /**
     * 返回
     */
    private void back() {
        // Opens the account login screen with an empty bundle, so nothing typed here is carried
        // over.
        startActivity(true, new Bundle(), AccountLoginActivity.class);
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        final String phoneNumber = mPhoneNumber.getText().toString().trim();
        final String verify = mVerifyCode.getText().toString().trim();
        // Trimming drops leading and trailing spaces from the password before both the rule check
        // and the request.
        final String password = mPassword.getText().toString().trim();

        // Checks run in the order phone, code, password, then password rules; the first failure
        // shows its toast and returns, so no request is sent.
        if (phoneNumber.isEmpty()) {
            showToast("请先输入手机号");
            return;
        }

        if (verify.isEmpty()) {
            showToast("请先输入验证码");
            return;
        }

        if (password.isEmpty()) {
            showToast("请先输入密码");
            return;
        }

        if (!VerifyUtil.isPasswordLegal(password)) {
            showToast("密码不符合要求");
            return;
        }

        showMyDialog();
        HttpHelperUtils.forgetPassword("", phoneNumber, verify, password,
                new HttpCallBack<String>() {
                    @Override
                    public void onFinished(ResponseResult<String> responseResult) {
                        hideMyDialog();
                        Log.d("forgetPassword:" + responseResult);
                        // On success the login screen opens with the phone and the new password in
                        // its bundle; on failure the user stays here and sees the server's
                        // message.
                        if (responseResult.getStatusCode() == 1) {
                            showToast("密码修改成功~");
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phoneNumber);
                            bundle.putString("password", password);
                            startActivity(true, bundle, AccountLoginActivity.class);
                        } else {
                            showToast(responseResult.getMessage());
                        }
                    }
                });
    }

    /**
     * 联系客服
     */
    private void contactService() {
        // Unlike back() and a successful reset, this call passes false as the first startActivity
        // argument.
        startActivity(false, new Bundle(), ContactServiceActivity.class);
    }

}
