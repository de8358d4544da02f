/*
 * Runs a shake-to-win lottery screen: when it resumes it lays out the wheel and, for a logged-in
 * user, asks the server how many chances and how many points remain. A phone shake or a tap on the
 * centre starts a draw. Two things then run in parallel: an HTTP request for the result, and a
 * handler-driven spin timer. Whichever of the two finishes second calls shakeReuslt, which picks a
 * landing animation from the prize type. When that animation ends it opens the result screen, and
 * that screen's return can start the next draw. The isShaking, shakeOver and nowCount fields
 * coordinate this hand-off, and all of it runs on the main thread.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.RecordModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.ShakeListener;
import com.chinamobile.storealliance.utils.Util;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONObject;

public class LuckyShakeActivity extends BaseActivity implements HttpTaskListener , ShakeListener.OnShakeListener
{
    private static final String LOG_TAG = "LuckyShakeActivity";
    
    /**
     * Delay in milliseconds between spin-timer ticks; with shakeCount ticks the minimum spin lasts
     * from 12*300 = 3600 ms to 17*300 = 5100 ms.
     */
    private static final int SHAKE_TIME = 300;
    
    /**
     * The what code posted to ShakeHandler; handleMessage ignores any other code.
     */
    private static final int MSG_SHAKE = 100;
    
    /**
     * Stays null until updateTimes first sees a positive chance count, so code that reaches it
     * must come after that reply.
     */
    protected ShakeListener skl;
    
    private TextView shakeTimes, miCount, tvNotice;
    
    private ImageView lucky_zp, center;
    
    /**
     * Remaining draw chances as reported by the server in updateTimes, decremented locally on each
     * successful draw.
     */
    private int shakeTime = 0;
    
    /**
     * True from the start of a draw until its failure path runs or the result screen returns;
     * while set, shakeLucky and onClick do nothing.
     */
    private boolean isShaking, isDestop;
    
    private Button btnLogin;
    
    /**
     * nowCount counts spin-timer ticks and is set to -1 to stop the ShakeHandler loop; shakeCount
     * is the tick target chosen per draw.
     */
    private int nowCount, shakeCount;
    
    private View shake_lucky_split;
    
    private TextView tvLuckyCenter;
    
    /**
     * Holds the prize details parsed from the draw reply; it is passed to the result screen when
     * the landing animation ends.
     */
    private RecordModel model;
    
    /**
     * Last draw reply, stored by onSuccess and cleared by onException, so that shakeReuslt can
     * read it whichever of its two callers comes second.
     */
    private JSONObject jsonObject;
    
    private final int LUCKY_TIMES_TASK = 1, LUCKY_SHAKE_TASK = 2, LUCKY_EXCHANGE_TASK = 3;
    
    /**
     * shakeOver starts true so that a lone shakeReuslt call, such as the one from an exchange
     * failure, goes straight to the result handling; canShake gates shake events to the resumed
     * state.
     */
    private boolean shakeOver = true, canShake = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luck_main2);
        setHeadTitle(R.string.lucky_shake);
        // Starting with no draw in progress lets the first tap or shake through the isShaking
        // guard.
        isShaking = false;
        model = new RecordModel();
        lucky_zp = (ImageView)findViewById(R.id.lucky_zp);
        btnLogin = (Button)findViewById(R.id.btnLogin);
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.tv_lucky_helper).setOnClickListener(this);
        findViewById(R.id.tv_shake_record).setOnClickListener(this);
        findViewById(R.id.shake_lucky_rule).setOnClickListener(this);
        findViewById(R.id.btn_one).setOnClickListener(this);
        findViewById(R.id.btn_all).setOnClickListener(this);
        shakeTimes = (TextView)findViewById(R.id.shake_times);
        miCount = (TextView)findViewById(R.id.lucky_mis);
        tvNotice = (TextView)findViewById(R.id.tv_exchange);
        shake_lucky_split = findViewById(R.id.shake_lucky_split);
        tvLuckyCenter = (TextView)findViewById(R.id.tvLuckyCenter);
        center = (ImageView)findViewById(R.id.lucky_center);
        center.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        
        // 响铃
        initSounds();
        
        // 从桌面进入抽奖，且未登陆，强制用户登陆
        Intent intent = getIntent();
        // Launches from a desktop entry carry DESKTOP=true. For these a logged-out user is sent to
        // login at once, and leaving the screen later returns to MainActivity.
        isDestop = intent.getBooleanExtra("DESKTOP", false);
        if (isDestop && !isLogon())
        {
            doLogin();
        }
    }
    
    private SoundPool soundPool;
    private int soundID;
    private int streamVolume;
    /**
     * Prepares the draw sound once, so that each draw only has to play the already loaded sample
     * id.
     */
    private void initSounds()
    {
        // The three SoundPool arguments are maximum simultaneous streams, stream type (3 equals
        // AudioManager.STREAM_MUSIC) and quality.
        soundPool = new SoundPool(5, 3, 100); // SoundPool对象
        AudioManager mgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The music stream volume is read once here and reused as the play volume for every later
        // draw.
        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的音频大小
        soundID = soundPool.load(this, R.raw.lucky_sound, 0); // 加载音频
    }
    
    /**
     * Switches the screen between its logged-in and logged-out layouts. It is called from onResume
     * and after auto-login, so it must tolerate repeated calls.
     */
    private void initUI()
    {
        if (isLogon())
        {
            findViewById(R.id.shake_not_login).setVisibility(View.GONE);
            findViewById(R.id.tv_lucky_helper).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_exchange).setVisibility(View.VISIBLE);
            int score = 0;
            // A missing or non-numeric score leaves score at 0, which hides the exchange buttons.
            try
            {
                score = Integer.parseInt(AccountInfo.score);
            }
            catch (Exception e)
            {
            }
            // Only a score of at least 5 shows the exchange buttons; updateTimes and the
            // centre-button branch use the same cut-off of 5.
            if (score > 4)
            {
                findViewById(R.id.shake_lucky_btn).setVisibility(View.VISIBLE);
                shake_lucky_split.setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.shake_lucky_btn).setVisibility(View.GONE);
                shake_lucky_split.setVisibility(View.GONE);
            }
            findViewById(R.id.shake_status).setVisibility(View.VISIBLE);
            findViewById(R.id.llShakeStatus).setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            tvLuckyCenter.setText("开始");
            // Each logged-in resume refreshes the chance and point counts from the server; the
            // reply arrives in onSuccess under LUCKY_TIMES_TASK.
            updateData();
        }
        else
        {
            findViewById(R.id.tv_exchange).setVisibility(View.GONE);
            findViewById(R.id.shake_lucky_btn).setVisibility(View.GONE);
            shake_lucky_split.setVisibility(View.GONE);
            findViewById(R.id.shake_not_login).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_lucky_helper).setVisibility(View.VISIBLE);
            findViewById(R.id.shake_status).setVisibility(View.GONE);
            findViewById(R.id.llShakeStatus).setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            tvLuckyCenter.setText("登录后开始");
        }
    }
    
    private void updateData()
    {
        // The task id chosen here is how onSuccess and onException route the reply back to the
        // right branch.
        HttpTask task = new HttpTask(LUCKY_TIMES_TASK, this);
        JSONObject json = new JSONObject();
        try
        {
            json.put("VERSION", Util.getVersionName(this));
            // Null uid, verify string and SID are sent as empty strings so the JSON always carries
            // every key; kw and sid are also passed to the task as separate arguments.
            json.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance",
                "SID", "");
            json.put("CHECK_KW", kw == null ? "" : kw);
            json.put("CHECK_SID", sid == null ? "" : sid);
            task.execute("http://203.0.113.1:8080/client/getLuckyTimes",
                json.toString(), kw, sid);
        }
        catch (Exception e)
        {
         
        }
    }
    
    /**
     * Begins one draw: it checks the guards, gives feedback, sends the request and starts the
     * spin. The request and the spin both later converge on shakeReuslt.
     */
    private void shakeLucky()
    {
        // Drops repeated shakes or taps while a draw is still spinning or its result screen is
        // open.
        if (isShaking)
        {
            return;
        }
        
        // Without a terminal id no draw is sent; checkTerminalId only prompts logged-in users, and
        // isShaking stays false so the user can try again afterwards.
        if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0)
        {
            checkTerminalId();
            return;
        }
        
        isShaking = true;
        // Detaching the shake listener stops further shake events for the rest of this draw; only
        // updateTimes attaches it again.
        skl.setOnShakeListener(null);
        Vibrator vibrator = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        tvLuckyCenter.setText("开始");
        // Plays the preloaded sample once at priority 1 with no loop (0) and normal rate (1f).
        soundPool.play(soundID, streamVolume, streamVolume, 1, 0, 1f); // 播放音频
        
        HttpTask task = new HttpTask(LUCKY_SHAKE_TASK, this);
        JSONObject json = new JSONObject();
        try
        {
            json.put("VERSION", Util.getVersionName(this));
            json.put("TERMINAL_ID", AccountInfo.terminalId);
            json.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance",
                "SID", "");
            json.put("CHECK_KW", kw == null ? "" : kw);
            json.put("CHECK_SID", sid == null ? "" : sid);
            task.execute("http://203.0.113.1:8080/client/getLucky",
                json.toString(), kw, sid);
            // The spin is started only after execute returns without throwing, so a failed request
            // setup never leaves the wheel spinning.
            startShake();
        }
        catch (Exception e)
        {
            Log.w(LOG_TAG, e.toString());
            // Resetting the guard lets a later shake retry after a failure to build or send the
            // request.
            isShaking = false;
        }
    }
    
    /**
     * Loads the continuous spin used while waiting for the result; a linear interpolator keeps the
     * speed constant instead of easing in and out.
     */
    public Animation startRotate()
    {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        return operatingAnim;
    }
    
    public Animation startRotateNo()
    {
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_no);
        // 随机选择一个未中奖动画
        int n = (int) (Math.random() * 2);
        switch (n)
        {
        case 0:
            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_no);
            break;
        
        case 1:
            operatingAnim = AnimationUtils
                    .loadAnimation(this, R.anim.rotate_no2);
            break;
        
        default:
            break;
        }
        
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        return operatingAnim;
    }
    
    public Animation startRotateVouchers()
    {
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_vouchers);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        return operatingAnim;
    }
    
    // 动画效果(抵用券)
    public Animation startRotateCoupon()
    {
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_coupon);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        return operatingAnim;
    }
    
    // 动画效果(免费通话)
    public Animation startRotateCalls()
    {
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_calls);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        return operatingAnim;
    }
    
    // 动画效果(金米)
    public Animation startRotateJimmi()
    {
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotate_jinmi);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        return operatingAnim;
    }
    
    /**
     * Returns a new bitmap rotated by angle degrees about the origin; the filter flag true smooths
     * the resampled pixels.
     */
    public Bitmap rotaingImageView(int angle, Bitmap bitmap)
    {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }
    
    /**
     * Starts the visual spin and the tick loop for a draw; shakeLucky calls it right after sending
     * the request.
     */
    private void startShake()
    {
        nowCount = 0;
        // Setting shakeOver to false arms the two-caller hand-off in shakeReuslt: the first of the
        // timer and the network reply only flips the flag back, and the second does the work.
        shakeOver = false;
        // nextInt(6) gives 0 to 5, so the tick target is 12 to 17 ticks.
        shakeCount = (new Random(System.currentTimeMillis())).nextInt(6) + 12;
        Animation operatingAnim = startRotate();
        lucky_zp.setAnimation(operatingAnim);
        // A new handler is made for each draw; the first message is sent at once and each later
        // tick re-posts itself every SHAKE_TIME ms.
        ShakeHandler handler = new ShakeHandler(this);
        handler.sendEmptyMessage(MSG_SHAKE);
    }
    
    /**
     * Sends an exchange request with the given TIMES value ("1" from the single button and the
     * centre tap, "-1" from the confirmed all-exchange dialog). A reply with FLAG "0" refreshes
     * the counts through updateTimes.
     */
    private void exchange(String times)
    {
        HttpTask task = new HttpTask(LUCKY_EXCHANGE_TASK, this);
        JSONObject json = new JSONObject();
        try
        {
            json.put("VERSION", Util.getVersionName(this));
            json.put("TERMINAL_ID", AccountInfo.terminalId);
            json.put("TIMES", times);
            json.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance",
                "SID", "");
            json.put("CHECK_KW", kw == null ? "" : kw);
            json.put("CHECK_SID", sid == null ? "" : sid);
            task.execute("http://203.0.113.1:8080/client/changeLucky",
                json.toString(), kw, sid);
            // The progress dialog shown here is hidden in onSuccess or onException.
            showInfoProgressDialog();
        }
        catch (Exception e)
        {
            
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Every button is ignored while a draw is in progress, including return, so the user
        // cannot leave during the spin.
        if (isShaking)
        {
            return;
        }
        
        Intent intent = new Intent();
        switch (v.getId())
        {
        case R.id.btn_return:
            // Launches marked DESKTOP bring MainActivity back to the top before this screen
            // finishes, instead of just closing it.
            boolean isDesktop = getIntent().getBooleanExtra("DESKTOP",
                    false);
            if (isDesktop)
            {
                intent.setClass(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            break;
        
        case R.id.btn_all:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle("提示");
            builder.setMessage("确定全部换完吗？");
            // DialogClick id 1 confirms and exchanges with "-1"; id 2 only cancels the dialog.
            builder.setPositiveButton("确定", new DialogClick(1));
            builder.setNegativeButton("取消", new DialogClick(2));
            builder.show();
            break;
        
        case R.id.shake_lucky_rule:
            intent.setClass(this, TextActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("MODE", 4);
            startActivity(intent);
            break;
        
        // The centre button follows the account state: logged out leads to login, remaining
        // chances start a draw, a score below 5 opens the helper screen, and otherwise it
        // exchanges one chance.
        case R.id.lucky_center:
            if (!isLogon())
            {
                doLogin();
            }
            else if (shakeTime > 0)
            {
                shakeLucky();
            }
            else
            {
                try
                {
                    int score = 0;
                    try
                    {
                        score = Integer.parseInt(AccountInfo.score);
                    }
                    catch (Exception e)
                    {
                        Log.w(LOG_TAG, e.toString());
                    }
                    
                     // An unparsable score counts as 0 here, so the user is sent to the helper
                     // screen rather than sent to exchange.
                     if (score < 5)
                     {
                     intent.setClass(this, MiHelperActivity.class);
                     startActivity(intent);
                     }
                     else
                     {
                    exchange("1");
                     }
                }
                catch (Exception e)
                {
                    Log.w(LOG_TAG, e.toString());
                }
            }
            break;
        
        case R.id.tv_shake_record:
            intent.setClass(this, MiRecordListActivity.class);
            startActivity(intent);
            break;
        
        case R.id.btnLogin:
            if (!isLogon())
            {
                doLogin();
            }
            break;
        
        case R.id.btn_one:
            exchange("1");
            break;
        
        case R.id.tv_lucky_helper:
            intent.setClass(this, MiHelperActivity.class);
            startActivity(intent);
            break;
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // After the default back handling, a desktop launch also brings MainActivity to the top,
        // the same as the return button.
        super.onBackPressed();
        Intent intent = null;
        boolean isDesktop = getIntent().getBooleanExtra("DESKTOP", false);
        if (isDesktop)
        {
            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 1001 is the result screen opened by AnimationRotate, and its return ends the
        // draw whatever the result code.
        if (requestCode == 1001)
        {
            isShaking = false;
        }
        
        if (requestCode == 1001 && resultCode == RESULT_OK)
        {
            // A RESULT_OK return with chances left starts the next draw at once, without waiting
            // for a new shake.
            if (shakeTime > 0)
            {
                shakeLucky();
            }
        }
        else if (resultCode == RESULT_FAIL)
        {
            // 退出
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
    
    @Override
    public void onSuccess(int id, JSONObject jsonObject)
    {
        // Replies that arrive while the activity is finishing are dropped, so no views are touched
        // after the screen goes away.
        if (isFinishing())
        {
            return;
        }
        
        // Hidden for every task id, because only the exchange request showed the dialog and hiding
        // it is harmless for the others.
        hideInfoProgressDialog();
        switch (id)
        {
        case LUCKY_TIMES_TASK:
            try
            {
                String times = jsonObject.getString("TIMES");
                String grice = jsonObject.getString("GRICE");
                updateTimes(times, grice);
            }
            catch (Exception e)
            {
                showToast("获取失败");
            }
            break;
        
        case LUCKY_SHAKE_TASK:
            // The reply is stored in the field first because shakeReuslt reads it from there and
            // may instead run later from the spin timer.
            this.jsonObject = jsonObject;
            shakeReuslt();
            break;
        
        case LUCKY_EXCHANGE_TASK:
            try
            {
                String flag = jsonObject.getString("FLAG");
                // Only FLAG "0" applies the new counts; any other flag shows a failure toast, and
                // a reply missing a key is ignored without a message.
                if ("0".equals(flag))
                {
                    String times = jsonObject.getString("TIMES");
                    String grice = jsonObject.getString("GRICE");
                    updateTimes(times, grice);
                }
                else
                {
                    showToast("兑换失败");
                }
            }
            catch (Exception e)
            {
            }
            break;
        }
        
    }
    
    /**
     * Finishes a draw and is always called twice: once by ShakeHandler when the tick target is
     * reached, and once by onSuccess or onException. The first call only sets shakeOver. The
     * second reads jsonObject: for a 15-tick target with a reply after 2 s, the reply call returns
     * early and the tick at 4.5 s handles the result.
     */
    private synchronized void shakeReuslt()
    {
        if (!shakeOver)
        {
            shakeOver = true;
            return;
        }
        
        // A null reply (set by onException) takes the failure branch, which stops the spin and
        // clears isShaking.
        if (jsonObject != null)
        {
            // Setting nowCount to -1 makes any pending ShakeHandler tick stop without re-posting.
            nowCount = -1;
            try
            {
                String flag = jsonObject.getString("FLAG");
                if ("0".equals(flag))
                {
                    if (jsonObject.has("ID"))
                    {
                        model.id = jsonObject.getString("ID");
                    }
                    model.remark = Uri.decode(jsonObject.getString("REMARK"));
                    model.type = jsonObject.getString("TYPE");
                    if (shakeTime > 0)
                    {
                        // The local count drops by one so the label is right without another
                        // server round trip, and it never goes below zero.
                        shakeTime--;
                    }
                    
                    // Prize types matching none of the branches below keep this random no-win
                    // animation; an exact "coupon" and the "coupon_" prefix select different
                    // animations.
                    Animation operatingAnim = startRotateNo();
                     if (model.type.startsWith("service"))
                    {
                        operatingAnim = startRotateNo();
                    }
                     else if (model.type.equals("coupon"))
                     {
                        operatingAnim = startRotateCoupon();
                     }
                     else if (model.type.startsWith("score"))
                    {
                        operatingAnim = startRotateJimmi();
                    }
                     else if (model.type.startsWith("coupon_"))
                     {
                        operatingAnim = startRotateVouchers();
                     }
                     else if (model.type.startsWith("mfee_"))
                     {
                        operatingAnim = startRotateCalls();
                     }
                    
                    // fillAfter keeps the wheel at its final angle after the animation stops, so
                    // the prize stays shown under the result screen.
                    operatingAnim.setFillAfter(true);
                    // Landing animations get a listener, and their end opens the result screen;
                    // the plain spin from startRotate has none.
                    operatingAnim.setAnimationListener(new AnimationRotate());
                    lucky_zp.setAnimation(operatingAnim);
                }
                else if ("1".equals(flag))
                {
                    showToast(jsonObject.getString("MSG"));
                    // FLAG "1" zeroes the chances, so a later centre tap takes the exchange or
                    // helper path instead of drawing.
                    shakeTime = 0;
                    isShaking = false;
                }
                else
                {
                    showToast(jsonObject.getString("MSG"));
                    isShaking = false;
                }
                shakeTimes.setText(String.valueOf(shakeTime));
            }
            catch (Exception e)
            {
                showToast("获取失败");
                isShaking = false;
            }
        }
        else
        // 抽奖过程中遇到异常,结束静止显示提示消息
        {
            // The failure branch clears the wheel animation; a successful draw instead replaces it
            // with a landing animation.
            Toast.makeText(this, "抽奖失败，请稍后再试", Toast.LENGTH_SHORT).show();
            nowCount = -1;
            lucky_zp.clearAnimation();
            isShaking = false;
        }
    }
    
    /**
     * Applies server counts to the labels, to shakeTime, to AccountInfo.score and to the shake
     * listener. Here times must be numeric or parseInt throws out to the caller, while a bad grice
     * only counts as 0 for the score check.
     */
    private void updateTimes(String times, String grice)
    {
        shakeTimes.setText(times);
        miCount.setText(grice);
        shakeTime = Integer.parseInt(times);
        if (shakeTime > 0)
        {
            // The shake listener is created and started only once, the first time chances are
            // positive; later calls just attach this activity to it again.
            if (skl == null)
            {
                skl = new ShakeListener(this);
                skl.start();
            }
            skl.setOnShakeListener(this);
        }
        // The shared score is updated so that initUI and the centre button read the same value on
        // their next use.
        AccountInfo.score = grice;
        if (shakeTime > 0)
        {
            tvNotice.setText(R.string.lucky_mi_enough);
        }
        else
        {
            tvNotice.setText(R.string.lucky_mi_unenough);
        }
        int score = 0;
        try
        {
            score = Integer.parseInt(grice);
        }
        catch (Exception e)
        {
        }
        // With 5 or more points the exchange buttons appear, and with no chances the centre label
        // offers an exchange; below 5 it suggests earning points first.
        if (score >= 5)
        {
            findViewById(R.id.shake_lucky_btn).setVisibility(View.VISIBLE);
            shake_lucky_split.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_lucky_helper).setVisibility(View.VISIBLE);
            if (shakeTime > 0)
            {
                tvLuckyCenter.setText("开始");
            }
            else
            {
                tvLuckyCenter.setText("用金米换机会");
            }
        }
        else
        {
            findViewById(R.id.shake_lucky_btn).setVisibility(View.GONE);
            shake_lucky_split.setVisibility(View.GONE);
            findViewById(R.id.tv_lucky_helper).setVisibility(View.VISIBLE);
            if (shakeTime > 0)
            {
                tvLuckyCenter.setText("开始");
            }
            else
            {
                tvLuckyCenter.setText("先去赚金米吧");
            }
        }
    }
    
    @Override
    public void onException(int id)
    {
        // Draw and exchange failures both clear the stored reply and go through shakeReuslt.
        // During a spin this waits for the timer; otherwise shakeOver is already true and the
        // failure toast shows at once.
        if (id == LUCKY_SHAKE_TASK || id == LUCKY_EXCHANGE_TASK)
        {
            jsonObject = null;
            hideInfoProgressDialog();
            shakeReuslt();
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        checkTerminalId();
        initUI();
        // Shakes are accepted only while the activity is resumed; onPause clears this flag.
        canShake = true;
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Sizes the wheel as a centred square at 80% of the screen width, so a 720 px wide screen
        // gives 576 x 576.
        int width = wm.getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            (int)(width * 0.8),
            (int)(width * 0.8));
        params.gravity = Gravity.CENTER;
        lucky_zp.setLayoutParams(params);
    }
    
    private void checkTerminalId()
    {
        // Asks logged-in users with no terminal id to supply one through dialog 21 before any draw
        // can be sent.
        if (isLogon() && (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0))
        {
            showDialog(21);
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Shakes felt while another screen, such as the result screen, is on top are ignored.
        canShake = false;
    }
    
    @Override
    public void autoLoginBack()
    {
        super.autoLoginBack();
        initUI();
    }
    
    @Override
    public void onShake()
    {
        // Shake events go through the same isShaking and terminal id guards as a tap on the
        // centre.
        if (canShake)
        {
            shakeLucky();
        }
    }
    
    /**
     * Drives the minimum spin time. It holds the activity only weakly, so a pending tick does not
     * keep a closed activity reachable.
     */
    private static class ShakeHandler extends Handler
    {
    	private WeakReference<LuckyShakeActivity> activity;
    	
    	public ShakeHandler(LuckyShakeActivity activity)
        {
    		this.activity = new WeakReference<LuckyShakeActivity>(activity);
        }
    	
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // A tick stops the loop if the activity is finishing or nowCount was set to -1 by a
            // finished draw.
            if (msg.what == MSG_SHAKE && !activity.get().isFinishing() && activity.get().nowCount != -1)
            {
                activity.get().nowCount ++;
                // When the tick target is reached the handler stops re-posting and makes its own
                // call into the hand-off with the network reply.
                if (activity.get().nowCount >= activity.get().shakeCount)
                {
                    activity.get().shakeReuslt();
                }
                else
                {
                    sendEmptyMessageDelayed(MSG_SHAKE, SHAKE_TIME);
                }
            }
        }
        
    }
    
    /**
     * Opens the result screen with the prize model when the landing animation finishes, using
     * request code 1001, which onActivityResult checks.
     */
    class AnimationRotate implements Animation.AnimationListener
    {
        
        @Override
        public void onAnimationEnd(Animation animation)
        {
            Intent intent = new Intent(LuckyShakeActivity.this, LuckyResultActivity.class);
            intent.putExtra("MODEL", model);
            startActivityForResult(intent, 1001);
        }
        
        @Override
        public void onAnimationRepeat(Animation animation)
        {
            
        }
        
        @Override
        public void onAnimationStart(Animation animation)
        {
            
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The shake listener exists only if chances were ever positive, hence the null check
        // before stopping it.
        if (skl != null)
        {
            skl.stop();
        }
        // The SoundPool is released and cleared so that its loaded sample does not outlive the
        // activity.
        soundPool.release();
        soundPool = null;
    }
    
    /**
     * Handles the all-exchange confirmation dialog; the id given at construction chooses the
     * action instead of the button index.
     */
    class DialogClick implements DialogInterface.OnClickListener
    {
        private int id;
        
        public DialogClick(int id)
        {
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (id)
            {
            case 1:
                exchange("-1");
                break;
            
            case 2:
                dialog.cancel();
                break;
            }
        }
        
    }
    
}
