/*
 * Connects the plugin lifecycle callbacks from BasePlugin to the AppLog analytics SDK. onInit
 * configures and starts AppLog once, and the register, login and payment callbacks then forward
 * matching game events through GameReportHelper. Activation, register and payment each first
 * consult a RandomUtils check and return early when it is true, so that event is neither sent nor
 * saved locally. Register, login and payment also stop when checkAdIdIsNull holds, and payment
 * also stops when moneyIsNull holds for the order.
 */
package com.velvonex.plugin.toutiao;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.BasePlugin;
import com.velvonex.base.plugin.RandomUtils;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

public class TouTiaoPlugin extends BasePlugin {

    @Override
    public void onInit(final Context context) {
        // When this check is true, initSDK never runs, so the OAID observer and the local active
        // event are skipped as well.
        if (RandomUtils.whetherDeductionActiveEvent()) {
            return;
        }
        Log.d("TouTiao onInit");

        initSDK( context );
    }


    private void initSDK(Context context) {
        // 请务必调用以下的方法进行广告平台的SDK的初始化
        InitConfig config = new InitConfig( String.valueOf( MetaInfo.readIntValue( "JH_TOUTIAO_AID" ) ),
                MetaInfo.readStrValue( "JH_TOUTIAO_CHANNEL" ) );
        config.setUriConfig( 0 );
        config.setImeiEnable( false );
        config.setAutoTrackEnabled( true );
        config.setLogEnable( true );
        // This setting is static on AppLog and is made before AppLog.init, so it is already in
        // place when the SDK starts.
        AppLog.setEncryptAndCompress( true );
        config.setEnablePlay( true );
        // 设置获取到当前OAID之后的回调
        AppLog.setOaidObserver( new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                // Any exception, such as a null oaid making oaid.id throw, is printed and
                // swallowed, so the callback never throws back into the SDK.
                try {
                    String toutiaoOAID = oaid.id;
                    String velvonexOAID = SharedPreferencesHelper.getString( "android_oaid" );
                    Log.s( "toutiaoOAID is " + toutiaoOAID );
                    Log.s( "velvonexOAID is " + velvonexOAID );
                    EventTrackingUtil.getInstance( ).saveEvent(
                            EventTrackingUtil.uploadToutiaoAndVelvonexOaid( velvonexOAID, toutiaoOAID ) );
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            }
        } );
        AppLog.init( context, config );
        // The local active event, tagged "toutiao", is saved right after init and only on the path
        // where the check in onInit was false.
        EventTrackingUtil.getInstance( ).saveEvent( EventTrackingUtil.uploadActiveEvent( "toutiao" ) );
    }


    @Override
    public void onRegister(Context context, boolean isRegisterSuccess) {
        if (RandomUtils.whetherDeductionRegisterEvent()) {
            return;
        }
        Log.d( "TouTiao onRegister" );

        // super runs before the ad-id check, so the base handling still happens when nothing is
        // sent to AppLog.
        super.onRegister( context, isRegisterSuccess );
        if (checkAdIdIsNull( )) {
            return;
        }
        GameReportHelper.onEventRegister( "UNKNOWN", isRegisterSuccess );
    }

    @Override
    public void onLoginResponse(Context context, UserInfo userInfo) {
        // Login has no RandomUtils check, and super runs before anything else.
        super.onLoginResponse( context, userInfo );

        Log.d( "TouTiao onLogin" );
        if (checkAdIdIsNull( )) {
            return;
        }

        // Login is always reported with "UNKNOWN" and a success flag of true.
        GameReportHelper.onEventLogin( "UNKNOWN", true );
    }

    @Override
    public void onPaySuccess(Context context, Order order) {
        if (RandomUtils.whetherDeductionPayEvent()) {
            return;
        }
        super.onPaySuccess( context, order );

        Log.d( "TouTiao onPaySuccess, order is " + order );
        // The || short-circuits, so moneyIsNull is only evaluated when an ad id is present.
        if (checkAdIdIsNull( ) || moneyIsNull( order )) {
            return;
        }

        Log.d( "TouTiao onPaySuccess, send " );
        // 上报内购
        GameReportHelper
                .onEventPurchase( order.getProductDescription( ), order.getProductName( ), order.getProductId( ),
                        order.getProductCount( ), "unknown",
                        "CNY", true, order.getMoney( )
                                / 100 );
    }

}
