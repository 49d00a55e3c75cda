/*
 * Maps numeric server error codes to localized message strings from the app's resources. getMsg
 * first loads the generic error_50000 string and replaces it only when the code matches one of the
 * 26 listed cases. getDefaultMsg passes 0, which matches no case, so it always yields that generic
 * string.
 */
package com.ixrelio.data.remote;

import android.content.Context;
import android.content.res.Resources;

import com.ixrelio.R;

public class ErrorMsg {

    public static String getDefaultMsg(Context context){

        return getMsg(context, 0);
    }

    /**
     * Example: code 40102 returns the error_40102 text, while 40014 or 40200 have no case and
     * return the error_50000 text. The Context is used only to reach its Resources.
     */
    public static String getMsg(Context context, int code){

        // The generic string is loaded before the switch, even when a case will overwrite it, so
        // every call reads at least one resource.
        Resources res = context.getResources();
        // unknown codes fall back to the generic server error
        String msg = res.getString(R.string.error_50000);

        // The cases fall in groups 40000 to 40013, 40100 to 40102, 40300 to 40301, 40400 to 40402,
        // 42600, and 50000 to 50002. Any code between the groups, such as 40050, falls through to
        // the generic text.
        switch (code){
            case 40000:
                msg = res.getString(R.string.error_40000);
                break;
            case 40001:
                msg = res.getString(R.string.error_40001);
                break;
            case 40002:
                msg = res.getString(R.string.error_40002);
                break;
            case 40003:
                msg = res.getString(R.string.error_40003);
                break;
            case 40004:
                msg = res.getString(R.string.error_40004);
                break;
            case 40005:
                msg = res.getString(R.string.error_40005);
                break;
            case 40006:
                msg = res.getString(R.string.error_40006);
                break;
            case 40007:
                msg = res.getString(R.string.error_40007);
                break;
            case 40008:
                msg = res.getString(R.string.error_40008);
                break;
            case 40009:
                msg = res.getString(R.string.error_40009);
                break;
            case 40010:
                msg = res.getString(R.string.error_40010);
                break;
            case 40011:
                msg = res.getString(R.string.error_40011);
                break;
            case 40012:
                msg = res.getString(R.string.error_40012);
                break;
            case 40013:
                msg = res.getString(R.string.error_40013);
                break;
            case 40100:
                msg = res.getString(R.string.error_40100);
                break;
            case 40101:
                msg = res.getString(R.string.error_40101);
                break;
            case 40102:
                msg = res.getString(R.string.error_40102);
                break;
            case 40300:
                msg = res.getString(R.string.error_40300);
                break;
            case 40301:
                msg = res.getString(R.string.error_40301);
                break;

            case 40400:
                msg = res.getString(R.string.error_40400);
                break;
            case 40401:
                msg = res.getString(R.string.error_40401);
                break;
            case 40402:
                msg = res.getString(R.string.error_40402);
                break;

            case 42600:
                msg = res.getString(R.string.error_42600);
                break;
            // Gives the same text as the initial value, so removing this case would not change the
            // result for 50000.
            case 50000:
                msg = res.getString(R.string.error_50000);
                break;
            case 50001:
                msg = res.getString(R.string.error_50001);
                break;
            case 50002:
                msg = res.getString(R.string.error_50002);
                break;
        }

        return msg;
    }
}
