/*
 * Process-wide holder for the context that pop layers open in and for the list of those currently
 * shown. show and interrupt both do their work in runnables handed to
 * ThreadPoolUtil.runOnUiThread. A dialog joins the list only once show() succeeds, and leaves it
 * through its dismiss listener.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.content.DialogInterface;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pop layer pages and keeps them until they are dismissed; interrupt() closes them all.
 */
public class PopLayerManager {

    private static PopLayerManager sInstance;
    private Context mContext;
    private final List<PopLayerDialog> mShownDialogs = new ArrayList<>();

    private PopLayerManager() {
    }

    /**
     * The context given last is the one dialogs are shown in.
     */
    public static synchronized PopLayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PopLayerManager();
        }
        if (context != null) {
            // A null context keeps the previous one, so getInstance(null) only returns the
            // instance.
            sInstance.mContext = context;
        }
        return sInstance;
    }

    /**
     * Shows the page; onClose (may be null) runs on any dismissal.
     */
    public void show(final String url, final long id, final Runnable onClose) {
        // The context is read at call time, so a later getInstance with another context does not
        // change where this pop layer opens.
        final Context context = mContext;
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("PopLayerManager show " + id + " " + url);
                final PopLayerDialog dialog = new PopLayerDialog(context, url);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mShownDialogs.remove(dialog);
                        if (onClose != null) {
                            onClose.run();
                        }
                    }
                });
                try {
                    dialog.show();
                    // Added only after show() returns, so a dialog that failed to appear is never
                    // tracked.
                    mShownDialogs.add(dialog);
                } catch (Exception e) {
                    Log.e("PopLayerManager show fail: " + e);
                }
            }
        });
    }

    public void interrupt() {
        ThreadPoolUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy because each dismissal fires the listener that removes from
                // mShownDialogs. clear() then empties the list even if those listeners run later.
                // Each dismissed dialog still runs its onClose.
                for (PopLayerDialog dialog : new ArrayList<>(mShownDialogs)) {
                    dialog.dismiss();
                }
                mShownDialogs.clear();
            }
        });
    }
}
