/*
 * Maps an action string to a PageExecuter and launches it. create strips the query with
 * formatAction, then asks createMe, createTenant, createMessage and elseMessage in that order and
 * returns the first non-null executer, while each step still receives the full action so its query
 * parameters can be parsed. startActivityForResult turns a missing executer into a failed
 * ActionResult and a log entry instead of throwing.
 */
package com.huawei.nis.android.gridbee.system;

import android.app.Activity;
import android.util.Log;

import com.huawei.nis.android.core.utils.StringUtils;
import com.huawei.nis.android.gridbee.manager.ActionResult;

public class SystemPageFactory {

    public static final String TAG = "SystemPageFactory";

    public static PageExecuter create(String strAction) {
        Log.e(TAG, "PageExecuter = " + strAction);

        // Lookups compare only the page part, so "detail?id=7" and "detail?id=8" select the same
        // executer.
        String page = formatAction(strAction);

        PageExecuter executer = createMe(page, strAction);
        if (executer != null) {
            return executer;
        }

        executer = createTenant(page, strAction);
        if (executer != null) {
            return executer;
        }

        executer = createMessage(page, strAction);
        if (executer != null) {
            return executer;
        }

        executer = elseMessage(page, strAction);
        if (executer != null) {
            return executer;
        }

        return null;
    }

    public static ActionResult startActivity(Activity activity, String strTarget) {
        // -1 is passed through to the executer, and PageExecuter.startActivity only requests a
        // result for codes of 0 or more.
        return startActivityForResult(activity, strTarget, -1);
    }

    public static ActionResult startActivityForResult(Activity activity, String strTarget, int requestCode) {
        PageExecuter actionExecuter = create(strTarget);

        ActionResult actionResult = null;
        if (actionExecuter != null) {
            actionResult = actionExecuter.startActivityForResult(activity, requestCode);
        } else {
            actionResult = new ActionResult();
            actionResult.setSuccessed(false);
            Log.e(TAG, "未找到action[" + strTarget + "]所对应的原生页面");
        }
        return actionResult;
    }

    public static String formatAction(String action) {
        String page = action;
        // For "detail?id=7" the page is "detail"; with no '?' or a '?' at index 0 the action is
        // returned unchanged.
        if (!StringUtils.isEmpty(page) && page.indexOf("?") > 0) {
            page = page.substring(0, page.indexOf("?"));
        }
        return page;
    }

    public static PageExecuter createMe(String page, String action) {
        return null;
    }

    public static PageExecuter createTenant(String page, String action) {
        return null;
    }

    public static PageExecuter createMessage(String page, String action) {
        return null;
    }

    public static PageExecuter elseMessage(String page, String action) {
        PageExecuter executer = null;
        // The page is compared without regard to case, so "AppInformation" also matches; both
        // branches leave executer null, so null is returned for every page.
        if ("appInformation".equalsIgnoreCase(page)) {

        } else {

        }
        return executer;
    }
}
