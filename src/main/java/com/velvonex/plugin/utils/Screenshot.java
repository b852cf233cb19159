/*
 * Renders a user's account name and password onto an inflated card layout and stores the card as a
 * JPEG. save picks the layout with or without a logo according to MetaInfo, sets a matching height
 * and fills the two text views. It then passes the view to viewToBitmap and saveImageToGallery.
 * viewToBitmap measures, lays out and draws the view off-screen at exact pixel sizes, because the
 * view is never attached to a window. saveImageToGallery writes through MediaStore on Android 10
 * and later, and to an app-specific external directory before that, returning whether the write
 * succeeded.
 */
package com.velvonex.plugin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.FileUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.sdk.mkt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Screenshot {

    /**
     * The private constructor leaves only the static methods in use.
     */
    private Screenshot() {

    }

    public static boolean save(User user) {
        // The card is 320dp wide. Its height is 271dp with the logo or 230dp without it, and it
        // must suit the chosen layout because both measure specs are EXACTLY.
        int w = DensityUtil.dip2px( 320.0F );
        int h;
        Context context = AppManager.getInstance( ).getContext( );
        View view;
        if (MetaInfo.hasShowLogo( )) {
            // A null parent with attachToRoot false gives a detached view, which has no size until
            // viewToBitmap measures it.
            view = LayoutInflater.from( context ).inflate( R.layout.jh_screen_shot_with_logo, null, false );
            h = DensityUtil.dip2px( 271.0F );
        } else {
            view = LayoutInflater.from( context ).inflate( R.layout.jh_screen_shot_no_logo, null, false );
            h = DensityUtil.dip2px( 230.0F );
        }
        TextView account = (TextView) view.findViewById( R.id.jh_account );
        TextView password = (TextView) view.findViewById( R.id.jh_password );
        // Both labels are prefixed, and the password is shown exactly as getPassword returns it.
        account.setText( "账号：" + user.getUserName() );
        password.setText( "密码：" + user.getPassword() );

        Bitmap bitmap = viewToBitmap( view, w, h );
        return saveImageToGallery( bitmap );
    }


    private static Bitmap viewToBitmap(View view, int w, int h) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec( w, View.MeasureSpec.EXACTLY );
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec( h, View.MeasureSpec.EXACTLY );
        view.measure( widthMeasureSpec, heightMeasureSpec );
        // The layout call is needed so that getWidth and getHeight return the measured size.
        // Without it, both would be 0 and createBitmap would throw.
        view.layout( 0, 0, view.getMeasuredWidth( ), view.getMeasuredHeight( ) );

        // ARGB_4444 takes two bytes per pixel. At a density of 3, a 960 by 813 card with the logo
        // takes 1,560,960 bytes.
        Bitmap bitmap = Bitmap.createBitmap( view.getWidth( ), view.getHeight( ), Bitmap.Config.ARGB_4444 );
        Canvas canvas = new Canvas( bitmap );
        view.draw( canvas );
        return bitmap;
    }

    /**
     * Returns false for a null bitmap or a failed step, and true only after the JPEG has been
     * written.
     */
    public static Boolean saveImageToGallery (Bitmap bmp) {
        if (bmp == null) {
            return false;
        }
        Context context = AppManager.getInstance( ).getContext( );
        String appDirName = "velvonex";
        // The name is "velvonex" plus the current milliseconds plus ".jpg", so 12345 ms gives
        // velvonex12345.jpg.
        String curTime = System.currentTimeMillis( ) + ".jpg";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 适配android 10.0的存图片样式
            try {
                ContentValues values = new ContentValues( );
                values.put( MediaStore.Images.Media.DISPLAY_NAME, appDirName + curTime );
                // The image goes under Pictures/<package name>. appDirName is used only as the
                // file-name prefix, not as a folder.
                values.put( MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + File.separator + context.getPackageName( ) );

                // The insert creates the MediaStore entry first, and FileUtils.write2File then
                // writes the bytes to that Uri.
                Uri insertUri = context.getContentResolver( )
                        .insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
                ByteArrayOutputStream bos = new ByteArrayOutputStream( );
                // The whole JPEG, at quality 100, is built in memory and then handed over as an
                // input stream.
                bmp.compress( Bitmap.CompressFormat.JPEG, 100, bos );
                ByteArrayInputStream bis = new ByteArrayInputStream( bos.toByteArray( ) );
                return FileUtils.write2File( context, insertUri, bis );
            } catch (Exception e) {
                e.printStackTrace( );
                // Any exception in the MediaStore path, including from the insert or the write,
                // makes the method return false.
                return false;
            }
        } else {
            // 图片目录路径 不是SDK卡根目录的绝对路径
            String storePath =
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                            ? context.getExternalFilesDir( null ).getAbsolutePath( )
                            : context.getExternalMediaDirs( )[0].getAbsolutePath( );
            // Below Android N the folder is getExternalFilesDir(null). From N onward it is the
            // first entry of getExternalMediaDirs.
            File appDir = new File( storePath );
            if (!appDir.exists( )) {
                // mkdir creates only the last folder level. If it fails, false is returned before
                // any file is opened.
                boolean mkdir = appDir.mkdir( );
                if (!mkdir) {
                    return false;
                }
            }
            String fileName = appDirName + curTime;
            File file = new File( appDir, fileName );
            try {
                FileOutputStream fos = new FileOutputStream( file );
                bmp.compress( Bitmap.CompressFormat.JPEG, 100, fos );
                fos.flush( );
                // The stream is flushed and closed before the scan broadcast, so the file is
                // complete when the scanner is asked to index it.
                fos.close( );
                // 取出来的file的绝对路径
                String absolutePath = file.getAbsolutePath( );
                Log.d( "图库位置  ==   " + absolutePath );
                // 通知图库更新
                context.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile( file ) ) );
                // true is returned right after the scan broadcast is sent, without waiting for the
                // scan to finish.
                return true;
            } catch (Exception e) {
                // The error is logged and printed, and control falls through to return false.
                Log.e( "saveImageToGallery error " + e );
                e.printStackTrace( );
            }
            return false;
        }
    }

}
