/*
 * Base for launching a native screen from an action string: the constructor parses the action's
 * query parameters into pageParameter, subclasses implement startActivityForResult, and
 * startActivity gives them a shared launch that reports the outcome as an ActionResult.
 */
package com.huawei.nis.android.gridbee.system;

import android.app.Activity;
import android.content.Intent;

import com.huawei.nis.android.gridbee.manager.ActionResult;

public abstract class PageExecuter {

    public PageParameter pageParameter;

    public PageExecuter(String strAction) {
        this.pageParameter = new PageParameter(strAction);
    }

    /**
     * Implementations build their own intent and can pass it, with requestCode unchanged, to
     * startActivity below.
     */
    public abstract ActionResult startActivityForResult(Activity activity, int requestCode);

    public ActionResult startActivity(Activity activity, int requestCode, Intent intent) {
        ActionResult actionResult = new ActionResult();
        try {
            // A negative code, such as the -1 the factories pass, starts the activity without
            // asking for a result.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            actionResult.setSuccessed(true);
        } catch (Exception e) {
            // Any launch exception, for example no matching activity, is swallowed and only shows
            // up as a failed result.
            actionResult.setSuccessed(false);
        }
        return actionResult;
    }
}
